/*
 * Shows a web page whose address and title come from the launching Intent, but only after a
 * background check of that address. init sets up the title bar and WebView, then starts a thread
 * that runs run(). run() checks the URL with NetWorkUtils.validStatusCode and sends a message
 * whose what is 1 or 0 to the main-thread handler. On 1 the handler loads the page through
 * showInWeb; otherwise it hides the progress bar and shows the no-data text. The back key and the
 * left title button step back through WebView history before leaving the screen.
 */
package com.taltator.mqedt.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.taltator.mqedt.R;
import com.taltator.mqedt.base.ICCActivity;
import com.taltator.mqedt.util.NetWorkUtils;

public class QbHysxActivity extends ICCActivity implements Runnable, View.OnClickListener {

    WebView webView; // 网络加载控件
    // 网络链接
    String url;
    // 顶部控件
    TextView tvTitleLeft, tvTitle, tvTitleRight;
    ProgressBar pbLoad;
    TextView tvNoData; // 暂无数据提示

    // 线程用
    Handler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qb_hysx);
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        webView = (WebView) findViewById(R.id.id_wv_detail);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true); // 打开JS支持
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE); // 强制不加载缓存
        tvTitleLeft = (TextView) findViewById(R.id.tvLeft);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitleRight = (TextView) findViewById(R.id.tvRight);
        tvNoData = (TextView) findViewById(R.id.id_tv_all_noData);
        pbLoad = (ProgressBar) findViewById(R.id.id_all_pb);

        tvTitleLeft.setOnClickListener(this);
        // INVISIBLE rather than GONE keeps the right view's space in the title bar layout.
        tvTitleRight.setVisibility(View.INVISIBLE);

        // 从INTENT中获取URL
        Intent intent = getIntent();
        if (intent != null) {
            url = intent.getStringExtra("url");
            System.err.print(url);
            tvTitle.setText(intent.getStringExtra("title"));

            // Created on the main thread without a Looper argument, so handleMessage runs on the
            // main thread and may touch views; the worker thread started below only reports
            // through this handler.
            handler = new Handler() {

                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == 1) {
                        showInWeb(url);
                    } else {
                        pbLoad.setVisibility(View.GONE);
                        tvNoData.setVisibility(View.VISIBLE);
                    }
                    super.handleMessage(msg);
                }
            };
            // run() executes on this separate thread, so the URL check does not block the main
            // thread; its result reaches the UI only as a message.
            Thread t = new Thread(this);
            t.start();
        }
    }

    /**
     * 在WEB控件显示
     *
     * @param url 显示的连接
     */
    private void showInWeb(String url) {
        // The page stays hidden while it loads and the progress bar stays up; the WebChromeClient
        // below swaps them once progress reaches 100.
        webView.setVisibility(View.GONE);
        webView.loadUrl(url);
        // Loading the clicked URL in the same view and returning true keeps link navigation inside
        // this WebView and its back history.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == 100) {
                    pbLoad.setVisibility(View.GONE);
                    webView.setVisibility(View.VISIBLE);
                }
            }

        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // The back key first pops WebView history; only when there is none does the default
        // activity handling run.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack(); // goBack()表示返回WebView的上一页面
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;

    }


    /**
     * 线程监测网络连接情况
     */
    @Override
    public void run() {
        Message obj = new Message();
        if (NetWorkUtils.validStatusCode(url)) {
            // what 1 means the URL passed the check; handleMessage treats every other value,
            // including this 0, as failure.
            obj.what = 1;
        } else {
            obj.what = 0;
        }
        handler.sendMessage(obj);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvLeft:
                // Same order as the back key: go back in the page history if possible, otherwise
                // close the activity.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
                break;
        }
    }
}
