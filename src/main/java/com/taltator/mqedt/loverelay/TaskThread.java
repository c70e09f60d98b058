/*
 * Carries one task submission to a background thread. run() hands the values captured at
 * construction to TaskWebService.getInstance().submitTask2() and does nothing else.
 */
package com.taltator.mqedt.loverelay;

import java.util.List;

public class TaskThread extends Thread{

	private int typeID;
	private String phone;
	private String content;
	private int regionID;
	private String contact;
	private String address;
	private List<String> photoPaths;
	
    public TaskThread(int typeID, String phone, String content, int regionID, String contact, String address, List<String> photoPaths){
    	this.typeID = typeID;
    	this.phone = phone;
    	this.content = content;
    	this.regionID = regionID;
    	this.contact = contact;
    	this.address = address;
    	this.photoPaths = photoPaths;
    }
    
    /**
     * This constructor leaves photoPaths null, so run() passes null as the photo list.
     */
    public TaskThread(int typeID, String phone, String content, int regionID, String contact, String address){
    	this.typeID = typeID;
    	this.phone = phone;
    	this.content = content;
    	this.regionID = regionID;
    	this.contact = contact;
    	this.address = address;
    }

    @Override  
    public void run() {
    	TaskWebService.getInstance().submitTask2(typeID, phone, content, regionID, contact, address, photoPaths);
    }
}
