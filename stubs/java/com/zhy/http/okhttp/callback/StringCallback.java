package com.zhy.http.okhttp.callback;

import okhttp3.Call;

/**
 * Stand-in for okhttputils' StringCallback: receives a request's body as a String, or its
 * failure; both are called on the main thread.
 */
public abstract class StringCallback {
	public abstract void onError(Call call, Exception e, int id);

	public abstract void onResponse(String response, int id);
}
