package com.taltator.mqedt.util;

/**
 * Remembers the server version the user chose not to install.
 */
public class UpdateConfig extends Config {

	private static final String CANCELED_CODE = "canceledVersionCode";
	private static final String CANCELED_NAME = "canceledVersionName";

	/** 记录用户取消的版本 */
	public void cancel(int versionCode, String versionName) {
		saveInfo(CANCELED_CODE, versionCode);
		saveInfo(CANCELED_NAME, versionName);
	}

	/** 该版本是否已被用户取消更新 */
	public boolean isCanceled(int versionCode, String versionName) {
		return loadInt(CANCELED_CODE) == versionCode && versionName != null
				&& versionName.equals(loadString(CANCELED_NAME));
	}
}
