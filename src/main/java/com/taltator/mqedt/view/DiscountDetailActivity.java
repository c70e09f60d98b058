/*
 * Shows one discount's web page in a WebView with JavaScript enabled and caching off. initIntent
 * must run first, because both the title and the URL read the Discount passed under the Discount
 * extra. The page URL is that discount's URL with the current user's id appended.
 */
package com.taltator.mqedt.view;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.taltator.mqedt.R;
import com.taltator.mqedt.base.ICCActivity;
import com.taltator.mqedt.control.Launcher;
import com.taltator.mqedt.model.Discount;
import com.taltator.mqedt.widget.ICCWebChromeViewClient;
import com.taltator.mqedt.widget.ICCWebViewClient;

public class DiscountDetailActivity extends ICCActivity {
    private Discount discount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        init();
    }

    private void init() {
        initIntent();
        initTitle();
        WebView webView = (WebView) findViewById(R.id.webView1);
        webView.getSettings().setJavaScriptEnabled(true);
        // Appends the id as one more query parameter, e.g. a URL ending in ?a=1 with user 7
        // becomes ?a=1&userId=7.
        String discountDetailURL = discount.getUrl().concat("&userId=")
                .concat(String.valueOf(Launcher.getNowUser().getUserID()));
        System.err.println(discountDetailURL);
        webView.loadUrl(discountDetailURL);
        webView.setWebViewClient(new ICCWebViewClient(this, "优惠信息加载中..."));
        webView.setWebChromeClient(new ICCWebChromeViewClient(this));
        // LOAD_NO_CACHE makes the view fetch from the network instead of its cache.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
    }

    private void initIntent() {
        discount = (Discount) getIntent().getSerializableExtra("Discount");
    }

    private void initTitle() {
        TextView tvBack = (TextView) findViewById(R.id.tvLeft);
        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        TextView tvList = (TextView) findViewById(R.id.tvRight);
        tvTitle.setText(discount.getDiscountName());
        // Hidden because this screen has no right-hand action; only the left text, which finishes,
        // is wired.
        tvList.setVisibility(View.INVISIBLE);
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
