/*
 * WebChromeClient that shows a page's JavaScript alert as a non-cancelable AlertDialog on the
 * given activity, with the title 提示 and a single 确定 button.
 */
package com.taltator.mqedt.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Shows the page's alert() in a dialog.
 */
public class ICCWebChromeViewClient extends WebChromeClient {

	private final Activity activity;

	public ICCWebChromeViewClient(Activity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
		// Not cancelable, so the button is the only way to close the dialog and release the
		// script.
		new AlertDialog.Builder(activity)
				.setTitle("提示")
				.setMessage(message)
				.setCancelable(false)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// confirm lets the WebView's paused alert call return.
						result.confirm();
					}
				})
				.show();
		// Returning true tells the WebView the alert is handled here, so it does not show its own.
		return true;
	}
}
