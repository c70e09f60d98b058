/*
 * Asks the user for the runtime permissions a caller names, then closes and reports the outcome
 * through its result code. Callers use the static startActivityForResult, which stores the
 * permissions under EXTRA_PERMISSIONS for onCreate to read.
 */
package com.taltator.mqedt.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;

import com.taltator.mqedt.base.ICCActivity;
import com.taltator.mqedt.util.PermissionsChecker;

/**
 * 运行时权限申请页：申请调用方给出的权限，有未授予的权限时返回结果 1。
 */
public class PermissionsActivity extends ICCActivity {

	public static final int PERMISSIONS_DENIED = 1;

	private static final int PERMISSION_REQUEST_CODE = 0;
	private static final String EXTRA_PERMISSIONS = "com.taltator.mqedt.permission.extra_permission";

	private PermissionsChecker mChecker;

	public static void startActivityForResult(Activity activity, int requestCode, String... permissions) {
		Intent intent = new Intent(activity, PermissionsActivity.class);
		intent.putExtra(EXTRA_PERMISSIONS, permissions);
		ActivityCompat.startActivityForResult(activity, intent, requestCode, null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mChecker = new PermissionsChecker(this);
		String[] permissions = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
		// When nothing is missing the page closes at once without setting a result, so the caller
		// gets the default RESULT_CANCELED.
		if (mChecker.lacksPermissions(permissions)) {
			ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST_CODE);
		} else {
			finish();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Checks again through the checker instead of reading grantResults; any permission still
		// missing sets PERMISSIONS_DENIED, otherwise the result stays the default.
		if (mChecker.lacksPermissions(permissions)) {
			setResult(PERMISSIONS_DENIED);
		}
		finish();
	}
}
