package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.builder.PostFormBuilder;

import okhttp3.OkHttpClient;

/**
 * Stand-in for okhttputils' OkHttpUtils: entry point of the form-post builder, backed by one
 * shared okhttp3 client; callbacks are delivered on the main Looper.
 */
public class OkHttpUtils {
	private static final OkHttpClient CLIENT = new OkHttpClient();
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	public static PostFormBuilder post() {
		return new PostFormBuilder();
	}

	public static OkHttpClient getOkHttpClient() {
		return CLIENT;
	}

	public static Handler getDelivery() {
		return MAIN;
	}
}
