/*
 * Saves and reloads one address string through Config, both methods sharing the ADDRESS key.
 */
package com.taltator.mqedt.util;

public class NHWYConfig extends Config {

	//地址的存储键
	private final static String ADDRESS = "password";
	
	public void saveAddress(String address) {
		saveInfo(ADDRESS, address);
	}
	
	/**
	 * Returns loadString's result unchanged, including whatever Config gives for a never-saved
	 * key.
	 */
	public String loadAddres() {
		String address = loadString(ADDRESS);
		return address;
	}
	
}
