package com.taltator.mqedt.widget;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.taltator.mqedt.util.DialogUtil;

/**
 * Keeps web links inside the WebView, shows a progress dialog with the given text while a page
 * loads, and hands other schemes (tel:, mailto:, ...) to the system.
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
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (url.startsWith("http://") || url.startsWith("https://")) {
			return false;
		}
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
		return true;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		DialogUtil.showDialog(activity, loadingText);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		DialogUtil.close();
		if (pageFinished != null) {
			pageFinished.onPageFinished();
		}
	}

	/** 页面加载完成回调 */
	public interface IPageFinished {
		void onPageFinished();
	}
}
