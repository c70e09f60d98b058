/*
 * Keeps one int street ID under a fixed key through Config's saveInfo and loadInt, via a single
 * lazily created instance.
 */
package com.taltator.mqedt.util;

public class SaveStreetID extends Config{

	private static SaveStreetID instence;
	
	private final String USER_STREETID = "streetID";
	
	private SaveStreetID(){}
	
	public static SaveStreetID getInstence() {
		if (instence == null) {
			instence = new SaveStreetID();
		}
		return instence;
	}
	
	public void saveStreetID(int streetID) {
		saveInfo(USER_STREETID, streetID);
	}
	
	public int loadStreetID() {
		return loadInt(USER_STREETID);
	}
	
}
