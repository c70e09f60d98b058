/*
 * Stores string, boolean and int settings in one private SharedPreferences file named config. The
 * file is fetched from the application instance on every call, and subclasses define their own
 * keys on top of these methods.
 */
package com.taltator.mqedt.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.zennera.android.api.base.TZApplication;

/**
 * Base of the app's settings: keys and values kept in one SharedPreferences file.
 */
public class Config {

	private static final String FILE_NAME = "config";

	private SharedPreferences getPreferences() {
		return TZApplication.getInstance().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	public void saveInfo(String key, String value) {
		// commit() writes before returning, so the value is persisted once the call ends.
		getPreferences().edit().putString(key, value).commit();
	}

	public void saveInfo(String key, boolean value) {
		getPreferences().edit().putBoolean(key, value).commit();
	}

	public void saveInfo(String key, int value) {
		getPreferences().edit().putInt(key, value).commit();
	}

	/** 未保存时返回null */
	public String loadString(String key) {
		return getPreferences().getString(key, null);
	}

	/** 未保存时返回0 */
	public int loadInt(String key) {
		// A stored 0 and a missing key both return 0 and cannot be told apart.
		return getPreferences().getInt(key, 0);
	}

	public boolean loadBoolean(String key, boolean defValue) {
		return getPreferences().getBoolean(key, defValue);
	}

	public void removeInfo(String key) {
		getPreferences().edit().remove(key).commit();
	}
}
