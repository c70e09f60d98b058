/*
 * Shows a single web page titled with a fixed text, built from the current user's ID, with
 * JavaScript enabled and caching turned off. The back key first walks the web view's history and
 * closes the activity only when there is nothing left to go back to. The title bar's back text
 * closes the activity at once, and the list button is hidden.
 */
package com.taltator.mqedt.zmxf;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.taltator.mqedt.R;
import com.taltator.mqedt.R;
import com.taltator.mqedt.control.Launcher;
import com.taltator.mqedt.widget.ICCWebChromeViewClient;
import com.taltator.mqedt.widget.ICCWebViewClient;

import java.util.Locale;

public class ZMSCActivity extends Activity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        init();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        initTitle();
        webView = (WebView) findViewById(R.id.webView1);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // %d needs getUserID to return an integral type, or String.format throws; Locale.CHINA
        // fixes the digit format, so a user ID of 42 gives "?userID=42".
        String url = String.format(Locale.CHINA, "http://www.baidu.com/?userID=%d", Launcher.getNowUser().getUserID());
        System.err.print(url);
        webView.loadUrl(url);
        webView.setWebViewClient(new ICCWebViewClient(ZMSCActivity.this, "数据加载中..."));
        webView.setWebChromeClient(new ICCWebChromeViewClient(ZMSCActivity.this));
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed. Other keys return false without calling super, so the
        // activity's default key handling does not run for them.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
            return true;
        }
        return false;
    }

    private void initTitle() {
        TextView tvBack = (TextView) findViewById(R.id.tvBack);
        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        TextView tvList = (TextView) findViewById(R.id.tvList);

        tvTitle.setText("最美上城");
        // GONE also removes the list button from the layout, so it takes no space.
        tvList.setVisibility(View.GONE);

        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


}
