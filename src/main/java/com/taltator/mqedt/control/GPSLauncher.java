/*
 * Holds one process-wide GPSTools. The setter ignores null, and the getter lazily creates a
 * default instance when none was set.
 */
package com.taltator.mqedt.control;

import com.taltator.mqedt.util.GPSTools;

/**
 * 存储获取一个GPSTools
 */
public class GPSLauncher {

	private static GPSTools gps;

	/**
	 * 初始化GPS
	 * @param gpsTools
	 */
	public static void setGPSTools(GPSTools gpsTools){
		if (gpsTools != null) {
			gps = gpsTools;
		}
	}
	
	/**
	 * 返回GPS
	 * @return
	 */
	public static GPSTools getGPSTools(){
		if(gps == null){
			gps = new GPSTools();
		}
		return gps;
		
	}
	  
}
