/*
 * Thin wrappers over android.util.Log at info and error level; the one-argument forms log under
 * the fixed tag "TZLog".
 */
package com.zennera.android.api.log;

import android.util.Log;

/**
 * 日志输出
 */
public class TZLog {

	private static final String TAG = "TZLog";

	public static void i(String msg) {
		Log.i(TAG, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void e(String msg) {
		Log.e(TAG, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
