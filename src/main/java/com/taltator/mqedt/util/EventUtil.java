/*
 * Two small helpers: one hides the soft keyboard for an activity's focused view, and one formats a
 * time stamp given in seconds.
 */
package com.taltator.mqedt.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class EventUtil {

	/** 收起软键盘 */
	public static void closeKeyboard(Activity activity) {
		View view = activity.getCurrentFocus();
		// With no focused view there is no window token to hide with, so nothing happens.
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/** Formats a Unix time stamp in seconds. */
	public static String getStrByStamp(long stamp, String pattern) {
		// Seconds are multiplied by 1000 for Date; for example, 60 formats as one minute after the
		// epoch in the device time zone.
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(stamp * 1000));
	}
}
