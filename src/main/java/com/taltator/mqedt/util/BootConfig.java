/*
 * Stores and reads a boolean launch flag under the "isBooted" key through Config's save and load
 * helpers.
 */
package com.taltator.mqedt.util;

public class BootConfig extends Config {

	// 启动状态的存储键
	private final static String IS_BOOT = "isBooted";

	/**
	 * 标记应用程序已经启动过
	 */
	public void boot() {
		saveInfo(IS_BOOT, true);
	}

	/** 读取启动状态，默认为true */
	public boolean isBoot() {
		boolean isBoot = loadBoolean(IS_BOOT, true);
		return isBoot;
	}

}
