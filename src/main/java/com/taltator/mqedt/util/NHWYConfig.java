package com.taltator.mqedt.util;

public class NHWYConfig extends Config {

	//地址的存储键
	private final static String USER_PASSWORD = "password";
	
	public void saveAddress(String address) {
		saveInfo(USER_PASSWORD, address);
	}
	
	public String loadAddres() {
		String address = loadString(USER_PASSWORD);
		return address;
	}
	
}
