/*
 * Opens a web page inside the app with the current user's name and password as URL-encoded query
 * parameters, under a title bar with a back button. A WebViewClient keeps every navigation in this
 * WebView and drives a progress dialog. A WebChromeClient marks the load as failed when the page
 * title is empty or mentions an error, 404 or no network. Both clients write the shared loadErr
 * flag, which onPageFinished reads to swap the page for an error text. The back key steps back
 * through page history before closing the activity.
 */
package com.taltator.mqedt.view;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.taltator.mqedt.R;
import com.taltator.mqedt.base.ICCActivity;
import com.taltator.mqedt.control.Launcher;

public class TTMSActivity extends ICCActivity{
	private WebView webView;
	private TextView tvErrData;
	private static final String URL = "http://community.example/shop/miaoshalist.aspx?";
	/**
	 * Set by either client on failure; read when a page finishes.
	 */
	private boolean loadErr = false;
	private Dialog progressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {  
	    super.onCreate(savedInstanceState);  
	    setContentView(R.layout.activity_web_view);
	    init();
	}
	
	private void init() {
		initTitle();
		webView = (WebView) findViewById(R.id.webView1);
		tvErrData = (TextView) findViewById(R.id.tvErrData);
		// Shown at once, before the first page starts, and cancelled when a page finishes or
		// fails.
		progressDialog = ProgressDialog.show(TTMSActivity.this, null, "页面加载中...");
		
		// 设置支持javascript脚本  
	    webView.getSettings().setJavaScriptEnabled(true);
	    // Every load goes to the network, skipping the cache.
	    webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
	    
	    // E.g. a user name "a b" becomes username=a%20b; String.valueOf turns a null value into
	    // the text "null".
	    String url = URL.concat("username=")
	    		.concat(Uri.encode(String.valueOf(Launcher.getNowUser().getUserName())))
	    		.concat("&password=")
	    		.concat(Uri.encode(String.valueOf(Launcher.getNowUser().getPassword())));
	    // Clients are set before loadUrl so the first page's callbacks reach them.
	    setWebViewClient();
	    setWebChromeClient();
		webView.loadUrl(url);
	}
	
	//根据页面标题判断是否加载出错
	private void setWebChromeClient() {
		webView.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onReceivedTitle(WebView view, String title) {  
				// The Latin words are checked case-insensitively by lowercasing the title first.
				if(TextUtils.isEmpty(title) || title.toLowerCase().contains("error")  
						|| title.toLowerCase().contains("404") || title.toLowerCase().contains("无法连接网络")) {  
					loadErr = true;  
				}  
			}
		});
	}

	  
	//WebViewClient主要帮助WebView处理各种通知、请求事件的  
	private void setWebViewClient(){
		 webView.setWebViewClient(new WebViewClient() { 
			 
			 //这个方法是让webView在本Activity中打开的  
			 @Override
			 public boolean shouldOverrideUrlLoading(WebView view,  
					 WebResourceRequest request) {
				 // Returning true after loading the URL here keeps links inside this WebView.
				 view.loadUrl(request.getUrl().toString());
				 return true;
			 } 
			 
			 //网页加载开始时调用，显示加载提示旋转进度条  
			 @Override
			 public void onPageStarted(WebView view, String url, Bitmap favicon) {
				 super.onPageStarted(view, url, favicon);  
				 try {
					 // Any exception from showing the dialog is only printed, so the page keeps
					 // loading.
					 progressDialog.show();
				 } catch (Exception e) {
					 e.printStackTrace();
				 }
			 }         
			 //网页加载结束时调用，隐藏加载提示旋转进度条  
			 @Override
			 public void onPageFinished(WebView view, String url) {  
				 super.onPageFinished(view, url);  
				 // Swaps the page for the error text when either failure path has set the flag.
				 if(loadErr) {
					 webView.setVisibility(View.GONE);
					 tvErrData.setVisibility(View.VISIBLE);
				 }
				 progressDialog.cancel();
			 }         
			 //网页加载出错时调用，隐藏加载提示旋转进度条  
			 @Override
			 public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {  
				 super.onReceivedError(view, request, error);  
				 // The dialog is cancelled here too; if onPageFinished follows, it then hides the
				 // page.
				 loadErr = true;  
				 progressDialog.cancel();
			 } 
		 });
	}
	
	private void initTitle() {
		TextView tvBack = (TextView) findViewById(R.id.tvLeft);  
		TextView tvTitle = (TextView) findViewById(R.id.tvTitle);  
		TextView tvList = (TextView) findViewById(R.id.tvRight);
		  
		tvTitle.setText("天天秒杀");  
		tvBack.setText("返回");  
		// INVISIBLE keeps the right slot's space, so the title stays where the layout places it.
		tvList.setVisibility(View.INVISIBLE);
		
		tvBack.setOnClickListener(new View.OnClickListener() {  
            @Override  
            public void onClick(View v) {  
				finish();
            }  
        });
	}
	// 设置回退   
	// 覆盖Activity类的onKeyDown(int keyCoder,KeyEvent event)方法  
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;  
		// The back key is consumed either way; other keys return false without calling super.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			if (webView.canGoBack()) {  
				webView.goBack(); //goBack()表示返回webView的上一页面  
			} else {
				finish();
			}
			flag = true;
		}
		return flag;
	}
}
