/*
 * Carries one task submission off the calling thread. The constructor stores the form values, and
 * run() hands them unchanged to the ZMXFWebService singleton's submitTask, so start() must be
 * called for the request to be sent.
 */
package com.taltator.mqedt.zmxf;

import java.util.List;

public class ZMXFThread extends Thread {
    private	int					typeID;
    private String				phone;
    private String 				content;
    private int					regionID;
    private String				contact;
    private String 				address;
    private List<String> 		photoPaths;

    public ZMXFThread(int _typeID,
                      String _phone,
                      String _content,
                      int _regionID,
                      String _contact,
                      String _address,
                      List<String> _photoPaths) {
        typeID =_typeID;
        phone = _phone;
        content = _content;
        regionID = _regionID;
        contact = _contact;
        address = _address;
        photoPaths = _photoPaths;
    }

    @Override
    public void run() {
        // photoPaths holds the caller's list reference, so changes the caller makes before this
        // line runs are seen here.
        ZMXFWebService.getInstance().submitTask(typeID, phone, content,
                regionID, contact, address, photoPaths);
    }
}
