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
		if (activity == null || activity.isFinishing()) {
			return;
		}
		dialog = new ProgressDialog(activity);
		dialog.setMessage(text);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	public static void close() {
		if (dialog != null) {
			try {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			} catch (IllegalArgumentException e) {
				// 所属窗口已销毁
			}
			dialog = null;
		}
	}
}
