/*
 * Opens a web page in a WebView, with the current user's ID and name appended as query parameters.
 * The title bar's left button closes the screen. The hardware back key first walks back through
 * the page history and closes the screen only when there is none left.
 */
package com.taltator.mqedt.view;

import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.taltator.mqedt.R;
import com.taltator.mqedt.base.ICCActivity;
import com.taltator.mqedt.control.Launcher;
import com.taltator.mqedt.model.ICCServer;
import com.taltator.mqedt.widget.ICCWebChromeViewClient;
import com.taltator.mqedt.widget.ICCWebViewClient;

/**
 * 红芯党建界面
 */
public class HXDJActivity extends ICCActivity {

	private WebView webView;

	private static final String URL = ICCServer.local("http://203.0.113.10:8081/?");


	@Override
	protected void onCreate(Bundle state) {
		super.onCreate(state);
		setContentView(R.layout.activity_web_view);
		init();
	}

	private void init() {
		initTitle();


		webView = (WebView) findViewById(R.id.webView1);
		webView.getSettings().setJavaScriptEnabled(true);
		// Forces every load to come from the network instead of the WebView cache.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

		// Example: user ID 42 named "Li Ming" gives URL + "EUserId=42&EName=Li%20Ming". Only the
		// name is encoded with Uri.encode, and a null name becomes the text "null" through
		// String.valueOf.
		String pageURL = URL.concat("EUserId=").concat(String.valueOf(Launcher.getNowUser().getUserID())).concat("&EName=").concat(Uri.encode(String.valueOf(Launcher.getNowUser().getName())));
		webView.loadUrl(pageURL);

		webView.setWebViewClient(new ICCWebViewClient(this, "信息加载中..."));
		webView.setWebChromeClient(new ICCWebChromeViewClient(this));

	}

	private void initTitle(){
		TextView tvLeft = (TextView) findViewById(R.id.tvLeft);
		TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
		TextView tvRight = (TextView) findViewById(R.id.tvRight);
		tvTitle.setText("红芯党建");
		tvLeft.setText("首页");
		tvRight.setVisibility(View.INVISIBLE);
		tvLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				HXDJActivity.this.finish();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed by returning true; any other key returns false without calling
		// super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (webView.canGoBack()) {
				webView.goBack();// 返回前一个页面
			} else {
				this.finish();
			}
			return true;
		}
		return false;
	}
}
