/*
 * Reads the device's ANDROID_ID and the installed package's version code and name through the
 * application instance. Both version getters share getPackageInfo.
 */
package com.taltator.mqedt.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.zennera.android.api.base.TZApplication;

/**
 * Device id and the installed app version.
 */
public class PhoneTools {

	/** 设备标识（ANDROID_ID） */
	public static String getDeviceId() {
		return Settings.Secure.getString(TZApplication.getInstance().getContentResolver(),
				Settings.Secure.ANDROID_ID);
	}

	public static int getVersionCode() {
		PackageInfo info = getPackageInfo();
		// A 0 code (and an empty name below) stands for package info that could not be read.
		return info == null ? 0 : info.versionCode;
	}

	/**
	 * Unlike the other getters, this is an instance method, so callers need a PhoneTools object.
	 */
	public String getVersionName() {
		PackageInfo info = getPackageInfo();
		return info == null ? "" : info.versionName;
	}

	private static PackageInfo getPackageInfo() {
		Context context = TZApplication.getInstance();
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}
}
