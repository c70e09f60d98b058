/*
 * WebViewClient that opens a DialogUtil progress dialog showing loadingText whenever a page starts
 * loading. It closes the dialog when the page finishes and then calls the optional IPageFinished
 * callback.
 */
package com.taltator.mqedt.widget;

import android.app.Activity;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.taltator.mqedt.util.DialogUtil;

/**
 * Shows a progress dialog with the given text while a page loads, and tells an IPageFinished when
 * it has loaded.
 */
public class ICCWebViewClient extends WebViewClient {

	private final Activity activity;
	private final String loadingText;
	private IPageFinished pageFinished;

	public ICCWebViewClient(Activity activity, String loadingText) {
		this.activity = activity;
		this.loadingText = loadingText;
	}

	public void setPageFinished(IPageFinished pageFinished) {
		this.pageFinished = pageFinished;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		// Called on every page start, so each navigation opens the loading dialog again.
		DialogUtil.showDialog(activity, loadingText);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		// The dialog is closed before the callback runs, so the callback sees it already gone.
		DialogUtil.close();
		// The callback is optional; without setPageFinished only the dialog handling takes place.
		if (pageFinished != null) {
			pageFinished.onPageFinished();
		}
	}

	/** 页面加载完成回调 */
	public interface IPageFinished {
		void onPageFinished();
	}
}
