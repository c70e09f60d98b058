/*
 * Shows short toasts with the Application kept by TZApplication; essential always shows, and debug
 * shows only when the app's FLAG_DEBUGGABLE bit is set.
 */
package com.zennera.android.api.log;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.zennera.android.api.base.TZApplication;

/**
 * 提示工具：essential 总是提示，debug 只在可调试的包中提示
 */
public class TZToastTool {

	public static void essential(final String msg) {
		final Context context = TZApplication.getInstance();
		// Posting to the main looper lets a caller on any thread, such as a pool thread, show a
		// toast.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public static void debug(String msg) {
		if ((TZApplication.getInstance().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
			essential(msg);
		}
	}
}
