/*
 * Checks runtime permissions against the application context, which is kept instead of the given
 * context so that no activity is retained.
 */
package com.taltator.mqedt.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/**
 * 权限检测工具
 */
public class PermissionsChecker {

	private final Context mContext;

	public PermissionsChecker(Context context) {
		mContext = context.getApplicationContext();
	}

	/** 是否缺少其中任一权限 */
	public boolean lacksPermissions(String... permissions) {
		for (String permission : permissions) {
			// Returns on the first denied permission; an empty argument list yields false.
			if (ContextCompat.checkSelfPermission(mContext, permission) == PackageManager.PERMISSION_DENIED) {
				return true;
			}
		}
		return false;
	}
}
