/*
 * Shows a WebView page named by the launching Intent, with the same title bar, share button and
 * mobcallback bridge as HtmlDetailActivity. Photo calls from the page store the upload address in
 * the static postUrl and start a picker, and the uploads are sent from onActivityResult. Rotating
 * to landscape hides the title bar and the system bars, and portrait restores them. Links opened
 * through the bridge stack further instances of this same activity, and onDestroy releases the
 * WebView.
 */
package com.taltator.mqedt.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.Share;

import com.alibaba.fastjson.JSONObject;
import com.taltator.mqedt.R;
import com.taltator.mqedt.control.LocService;
import com.taltator.mqedt.widget.ICCWebChromeViewClient;
import com.taltator.mqedt.widget.ICCWebViewClient;
import com.yanzhenjie.album.Album;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class HtmlDetailForVideoActivity extends Activity implements View.OnClickListener {

    /**
     * Request codes shared between the bridge's picker calls and onActivityResult, so the two
     * values must stay distinct.
     */
    public static final int ALBUM = 1;
    public static final int CARMER = 2;
    private Handler mHandler = new Handler();

    //图片上传地址
    public static String postUrl = "";

    private List<File> files = new ArrayList<>();

    private ICCWebViewClient viewClient;
    private ICCWebChromeViewClient chromeViewClient;
    private int carmerCount = 0;

    private TextView backText;
    private TextView titleText;
    private TextView listText;
    private View indCaseTop;

    private ArrayList<String> mImageList; // album返回值
    private WebView webView;
    private boolean isShare;
    private String title;
    private String content;
    private String imageURL;
    private String url;
    private static final int MY_PERMISSIONS_REQUEST_CAMERA = 10011;
    private boolean hasTopbar = true;
    /**
     * The window's root view, cached in initView so that onConfigurationChanged can switch the
     * system bars.
     */
    View decorView;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_web_view);

        init();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Reads the current resources configuration rather than newConfig. Landscape hides the
        // title bar plus the status and navigation bars; portrait shows them again only when
        // hasTopbar is true, so a screen opened without a top bar keeps it hidden after rotating
        // back.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            indCaseTop.setVisibility(View.GONE);
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else if (this.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT && hasTopbar) {
            indCaseTop.setVisibility(View.VISIBLE);
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the WebView's resources when the activity goes away; the view cannot be used after
        // this call.
        webView.destroy();
    }

    private void init() {
        initParameter();

        initView();

        setView();
    }

    /**
     * Absent strings stay null, isShare defaults to false and hasTopbar to true, and setView
     * depends on these values.
     */
    private void initParameter() {
        Intent intent = this.getIntent();
        isShare = intent.getBooleanExtra("isShare", false);
        title = intent.getStringExtra("title");
        content = intent.getStringExtra("content");
        imageURL = intent.getStringExtra("imageURL");
        url = intent.getStringExtra("URL");
        hasTopbar = intent.getBooleanExtra("hasTopbar", true);
    }

    private void initView() {
        backText = (TextView) findViewById(R.id.tvLeft);
        titleText = (TextView) findViewById(R.id.tvTitle);
        listText = (TextView) findViewById(R.id.tvRight);
        webView = (WebView) findViewById(R.id.webView1);
        indCaseTop = findViewById(R.id.indCaseTop);
        // Captured here because onConfigurationChanged has no other reference to the window.
        decorView = getWindow().getDecorView();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setView() {
        if(!hasTopbar) {
            indCaseTop.setVisibility(View.GONE);
        }

        backText.setText("返回");
        backText.setOnClickListener(this);

        titleText.setText(title);

        if (isShare) {
            listText.setText("分享");
            listText.setOnClickListener(this);
        } else {
            listText.setVisibility(View.INVISIBLE);
        }

        // Exposes the GeoLocation methods to page scripts as window.mobcallback, and it is
        // installed before loadUrl so the first page can use it.
        this.webView.addJavascriptInterface(new GeoLocation(), "mobcallback");

        chromeViewClient = new ICCWebChromeViewClient(this);

        viewClient = new ICCWebViewClient(this, "数据加载中...");
        // After every page load without a native top bar, it calls the page's checkAndroid()
        // function.
        viewClient.setPageFinished(new ICCWebViewClient.IPageFinished() {
            @Override
            public void onPageFinished() {
                if(!hasTopbar) {
                    webView.loadUrl("javascript:checkAndroid()");
                }
            }
        });

        webView.setWebViewClient(viewClient);
        webView.setWebChromeClient(chromeViewClient);
        WebSettings webSettings = webView.getSettings();
        //设置WebView属性，能够执行Javascript脚本
        webSettings.setJavaScriptEnabled(true);
        // Every load bypasses the HTTP cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setSupportZoom(false);

        webView.loadUrl(url);
    }

    /**
     * 按返回键操作并且不退出程序的方法
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isReturn = false;

        //在webview中返回时不退出程序
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }

            isReturn = true;
        }
        return isReturn;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvLeft:
                finish();
                break;
            case R.id.tvRight:
                Share share = new Share();
                // Uses the address the WebView currently shows, so the shared link follows any
                // navigation inside the page.
                share.share(this, title, content, imageURL, webView.getUrl());
                break;
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case ALBUM:
                if (resultCode == RESULT_OK) { // 判断是否选择了图片。
                    // 相册选择结果就在这个集合中。
                    mImageList = Album.parseResult(data);

                    PostFormBuilder post = OkHttpUtils.post().url(postUrl);
                    // Keeps every compressed file so both callbacks can remove them after the
                    // request.
                    final List<File> batch = new ArrayList<>();

                    // Each picked path is compressed to at most 640x480 as PNG at quality 75 in
                    // the public Pictures directory and posted as part file1, file2 and so on: two
                    // picks give file1 and file2 in one request.
                    for(int i = 0; i < mImageList.size(); i ++) {
                        Log.d("img", mImageList.get(i));

                        File image = new File(mImageList.get(i));

                        File comImg = new Compressor.Builder(this)
                                .setMaxWidth(640)
                                .setMaxHeight(480)
                                .setQuality(75)
                                .setCompressFormat(Bitmap.CompressFormat.PNG)
                                .setDestinationDirectoryPath(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath())
                                .build()
                                .compressToFile(image);

                        batch.add(comImg);

                        post.addFile("file" + (i + 1), comImg.getName(), comImg);
                    }
                    post.build().execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // Compressed copies are removed whether the upload fails or succeeds.
                            for(File file : batch) {
                                file.delete();
                            }
                            Toast.makeText(HtmlDetailForVideoActivity.this, "图片上传失败", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            for(File file : batch) {
                                file.delete();
                            }

                            // Passes the server reply to the page's getFilelist as a single
                            // escaped string literal.
                            webView.loadUrl("javascript:getFilelist(" + toJsString(response) + ")");
                        }
                    });
                } else {
                    Toast.makeText(this, "当前未选择图片", Toast.LENGTH_SHORT).show();
                }
                break;
            case CARMER:
                // Without RESULT_OK the camera branch does nothing and shows no toast.
                if (resultCode == RESULT_OK) { // 判断是否选择了图片。
                    // 相册选择结果就在这个集合中。
                    ArrayList<String> result = Album.parseResult(data);

                    // Only the first returned path is uploaded, as a single part named file.
                    File img = new File(result.get(0));

                    File comImg = new Compressor.Builder(this)
                            .setMaxWidth(640)
                            .setMaxHeight(480)
                            .setQuality(75)
                            .setCompressFormat(Bitmap.CompressFormat.PNG)
                            .setDestinationDirectoryPath(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath())
                            .build()
                            .compressToFile(img);


                    OkHttpUtils.post()
                            .addFile("file", comImg.getName(), comImg)
                            .url(postUrl)
                            .build()
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    comImg.delete();
                                    Toast.makeText(HtmlDetailForVideoActivity.this, "图片上传失败", Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onResponse(String response, int id) {
                                    Log.d("picture", response);

                                    webView.loadUrl("javascript:getFilelist(" + toJsString(response) + ")");

                                    carmerCount++;

                                    comImg.delete();
                                }
                            });
                }
                break;
        }
    }

    private static String toJsString(String value) {
        String s = String.valueOf(value);
        StringBuilder sb = new StringBuilder(s.length() + 2).append('\'');
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c < 0x20 || c == '\'' || c == '"' || c == '\\' || c == '%' || c == '<' || c == '>'
                    || c == 0x2028 || c == 0x2029) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.append('\'').toString();
    }

    /**
     * Exposes the private WebView to callers that hold this activity.
     */
    public WebView getWebView() {
        return webView;
    }

    /**
     * WebView calls these bridge methods on a background thread, not on the UI thread.
     */
    class GeoLocation {
        @JavascriptInterface
        public void webviewBack() {
            finish();
        }
        @JavascriptInterface
        public String geolocation() {
            // Packs LocService's static longitude and latitude into JSON text with keys lng and
            // lat.
            JSONObject obj = new JSONObject();
            obj.put("lng", LocService.longitude);
            obj.put("lat", LocService.latitude);
            return obj.toJSONString();
        }
        @JavascriptInterface
        public void openGalleyImg(String imgCount, String url) {
            // The page passes its current image count as text; with 4 already held, the picker
            // allows 9 - 4 = 5 more, and non-numeric text makes parseInt throw.
            int count = Integer.parseInt(imgCount);

            postUrl = url;

            Album.album(HtmlDetailForVideoActivity.this)
                    .requestCode(ALBUM)
                    .selectCount(9 - count)
                    .columnCount(2)
                    .camera(false)
                    .start();
        }
        @JavascriptInterface
        public void openCamera(String url) {
            postUrl = url;

            Album.camera(HtmlDetailForVideoActivity.this)
                    .requestCode(CARMER)
                    .start();
        }
        @JavascriptInterface
        public void openUrl(String url) {
            // Starts a new instance of this same activity with only URL set, so each opened link
            // stacks another screen that starts with the top bar and no share button.
            Intent intent = new Intent(HtmlDetailForVideoActivity.this, HtmlDetailForVideoActivity.class);
            intent.putExtra("URL", url);
            startActivity(intent);
        }
    };
}
