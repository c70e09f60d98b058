/*
 * Shows one news item in a WebView, loading the item's URL with the current user's ID added as a
 * query parameter. onCreate inflates the layout and then calls init, which reads the News extra
 * from the intent before anything that uses it. A title bar offers a back button and a share
 * button, and the back key steps through the page history before closing.
 */
package com.taltator.mqedt.view;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.Share;

import com.taltator.mqedt.R;
import com.taltator.mqedt.R;
import com.taltator.mqedt.base.ICCActivity;
import com.taltator.mqedt.control.Launcher;
import com.taltator.mqedt.model.News;
import com.taltator.mqedt.widget.ICCWebChromeViewClient;
import com.taltator.mqedt.widget.ICCWebViewClient;

public class NewsDetailActivity extends ICCActivity
{
	private WebView webView;
	private News news;
	@Override protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_view);
		init();
	}

	@SuppressLint("SetJavaScriptEnabled") private void init()
	{
		// Must run before initTitle and the URL build, because both read news.
		initIntent();
		initTitle();
		this.webView = (WebView) findViewById(R.id.webView1);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		// Picks the separator by whether a query string already exists: "page" with user 7 becomes
		// "page?userID=7", and "page?a=1" becomes "page?a=1&userID=7".
		String url = news.getUrl().concat(news.getUrl().contains("?") ? "&userID=" : "?userID=").concat(Launcher.getNowUser().getUserID() + "");
		System.err.print(url);
		webView.loadUrl(url);

		webView.setWebViewClient(new ICCWebViewClient(this, "数据加载中..."));
		webView.setWebChromeClient(new ICCWebChromeViewClient(this));
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
	}

	@Override public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// Goes back through in-page history first and closes only when there is none;
			// returning true consumes the key.
			if (webView.canGoBack())
			{
				webView.goBack();
			} else
			{
				this.finish();
			}
			return true;
		}
		return false;
	}

	private void initIntent()
	{
		this.news = (News) getIntent().getSerializableExtra("News");
	}

	private void initTitle()
	{
		TextView tvBack = (TextView) findViewById(R.id.tvLeft);
		TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
		TextView tvList = (TextView) findViewById(R.id.tvRight);
		tvTitle.setText(news.getTitle());
		tvList.setText("分享");
		tvList.setVisibility(View.VISIBLE);
		tvList.setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View v)
			{
				// Shares the WebView's current URL, so links followed inside the page are what
				// gets shared.
				new Share().share(NewsDetailActivity.this, news.getTitle(), news.getContent(), "", webView.getUrl());
			}
		});
		tvBack.setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View v)
			{
				finish();
			}
		});
	}

}
