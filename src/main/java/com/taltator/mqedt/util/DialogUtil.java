package com.taltator.mqedt.util;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * One modal progress dialog for the whole app: showDialog(activity, text) replaces any open one,
 * close() dismisses it.
 */
public class DialogUtil {

	private static ProgressDialog dialog;

	public static void showDialog(Activity activity, String text) {
		close();
		dialog = new ProgressDialog(activity);
		dialog.setMessage(text);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	public static void close() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}
}
