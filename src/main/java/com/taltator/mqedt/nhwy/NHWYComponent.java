/*
 * Holds one row of a list screen that shows components, addresses or construction units, filled
 * either from explicit values or from a service JSON object. The JSON constructor accepts each
 * kind's own name and number keys into the same two fields, so one class serves all three lists.
 */
package com.taltator.mqedt.nhwy;

import java.io.Serializable;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 部件管理 阐述的部件体
 */
public class NHWYComponent implements Serializable {
	private String name;
	private String number;
	private Long time;
	private String community;
	private int typeID;
	
	public NHWYComponent(){
		
	}
	
	public NHWYComponent(String name,String number,Long time,String community,int typeID){
		this.name=name;
		this.number=number;
		this.time=time;
		this.community=community;
		this.typeID=typeID;
	}
	
	/**
	 * Keys are checked in a fixed order, so if several name keys are present the last one wins,
	 * UnitName over AddressName over ComponentsName; a JSONException stops parsing and leaves the
	 * remaining fields unset.
	 */
	public NHWYComponent(JSONObject json){
		try {
			if(json.has("ComponentsName")){
				this.name=json.getString("ComponentsName");
			}
			if(json.has("ComponentsNO")){
				this.number=json.getString("ComponentsNO");
			}
			if(json.has("AddressName")){
				this.name=json.getString("AddressName");
			}
			if(json.has("AddressNO")){
				this.number=json.getString("AddressNO");
			}
			if(json.has("UnitName")){
				this.name=json.getString("UnitName");
			}
			if(json.has("UnitNO")){
				this.number=json.getString("UnitNO");
			}
			if(json.has("CreateTime")){
				// CreateTime is scaled by 1000, e.g. 1500000000 becomes 1500000000000; this is the
				// value the list screen passes to TimeConverter for display.
				this.time=json.getLong("CreateTime")*1000;
			}
			if(json.has("CommunityName")){
				this.community=json.getString("CommunityName");
			}
			if(json.has("PathType")){
				this.typeID=json.getInt("PathType");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getNumber() {
		return number;
	}
	public void setNumber(String number) {
		this.number = number;
	}
	public Long getTime() {
		return time;
	}
	public void setTime(Long time) {
		this.time = time;
	}
	public String getCommunity() {
		return community;
	}
	
	public int getTypeID(){
		return typeID;
	}
	
	@Override
	public int hashCode() {
		// Only name, number, time and community feed the hash; typeID is left out.
		return Objects.hash(name,number,time,community);
	}
	
}
