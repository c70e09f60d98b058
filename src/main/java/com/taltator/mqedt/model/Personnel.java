/*
 * Holds one personnel record (ID, name, address and state) decoded from a JSON object, with plain
 * getters and setters for later edits; the JSON constructor is the only constructor.
 */
package com.taltator.mqedt.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Personnel extends ArrayAdapterItem implements Serializable {
	private int personnelID;
	private String personnelName;
	private String personnelAddress;
	private int personnelState;
	
	
	/**
	 * A key is copied only when isNull is false, which in org.json covers both an absent key and
	 * an explicit null, so missing fields keep 0 or null. A present value that getInt cannot read
	 * as a number throws JSONException to the caller.
	 */
	public Personnel(JSONObject json) throws JSONException{
		if (!json.isNull("PersonnelID")){
			personnelID = json.getInt("PersonnelID");
		}
		if (!json.isNull("PersonnelName")){
			personnelName = json.getString("PersonnelName");
		}
		if (!json.isNull("PersonnelAddress")){
			personnelAddress = json.getString("PersonnelAddress");
		}
		if (!json.isNull("PersonnelState")){
			personnelState = json.getInt("PersonnelState");
		}
	}

	public String getPersonnelAddress() {
		return personnelAddress;
	}

	public void setPersonnelAddress(String personnelAddress) {
		this.personnelAddress = personnelAddress;
	}

	public int getPersonnelID() {
		return personnelID;
	}

	public void setPersonnelID(int personnelID) {
		this.personnelID = personnelID;
	}

	public String getPersonnelName() {
		return personnelName;
	}

	public void setPersonnelName(String personnelName) {
		this.personnelName = personnelName;
	}

	public int getPersonnelState() {
		return personnelState;
	}

	public void setPersonnelState(int personnelState) {
		this.personnelState = personnelState;
	}

}
