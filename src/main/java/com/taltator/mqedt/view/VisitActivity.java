/*
 * Shows a web page in a WebView under a title bar whose only active control is the left back
 * button. The launching Intent supplies the title, a URL part and a "from" marker, and that marker
 * chooses how the final URL is built. init reads the Intent before building the title bar and the
 * WebView, since both need those fields. The back key walks the WebView's history before it closes
 * the screen.
 */
package com.taltator.mqedt.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.taltator.mqedt.R;
import com.taltator.mqedt.base.ICCActivity;
import com.taltator.mqedt.control.Launcher;
import com.taltator.mqedt.control.WebService;
import com.taltator.mqedt.widget.ICCWebChromeViewClient;
import com.taltator.mqedt.widget.ICCWebViewClient;

public class VisitActivity extends ICCActivity implements
		View.OnClickListener {
	private String mTitle;
	private String url, from;
	private WebView mWebView;
	private Activity mActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_view);
		init();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void init() {
		// Kept so the anonymous and key handlers can finish this activity.
		mActivity = this;
		initIntent();
		initTitle();
		initView();
	}

	private void initView() {
		mWebView = (WebView) findViewById(R.id.webView1);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// "Briefing" appends the given URL to the attachment base address.
		// "SocialWorkerVisitActivity" treats the given URL as a prefix for the current user's id.
		// Any other or missing marker ignores the URL and uses the visit service address plus the
		// user id.
		if (from != null && from.equals("Briefing")) {
			mWebView.loadUrl(WebService.getAccessoryFileUrl() + url);
		} else if (from != null && from.equals("SocialWorkerVisitActivity")) {
			// 社工走访登记
			mWebView.loadUrl(url + Launcher.getNowUser().getUserID());
		} else {
			mWebView.loadUrl(WebService.getVisiServicerUrl()
					+ Launcher.getNowUser().getUserID());
		}
		mWebView.setWebViewClient(new ICCWebViewClient(this, "数据加载中..."));
		mWebView.setWebChromeClient(new ICCWebChromeViewClient(this));
	}

	private void initTitle() {
		TextView mBackTextView = (TextView) findViewById(R.id.tvLeft);
		TextView mTitleTextView = (TextView) findViewById(R.id.tvTitle);
		TextView mLisTextView = (TextView) findViewById(R.id.tvRight);
		mBackTextView.setText("返回");
		mBackTextView.setOnClickListener(this);
		mTitleTextView.setText(mTitle);
		// The right button is hidden but keeps its space, which keeps the title centred.
		mLisTextView.setVisibility(View.INVISIBLE);
	}

	private void initIntent() {
		Intent mIntent = getIntent();
		mTitle = mIntent.getStringExtra("title");
		url = mIntent.getStringExtra("URL");
		// Any of these may be null when the extra is absent; initView checks only "from" against
		// null.
		from = getIntent().getStringExtra("from");
	}

	// 回退键事件处理
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back always consumes the event: it steps back one page while history exists, and it
			// closes the activity only once none is left.
			if (mWebView.canGoBack()) {
				mWebView.goBack(); // goBack()表示返回WebView的上一页面
			} else {
				mActivity.finish();
			}
			return true;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvLeft:
			mActivity.finish();
			break;
		}
	}
}
