// Stand-in for okhttputils' RequestCall (com.zhy, not served by any registry).
package com.zhy.http.okhttp.request;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Stand-in for okhttputils' RequestCall: sends a built request asynchronously on the shared
 * okhttp3 client and hands the outcome to the callback on the main Looper.
 */
public class RequestCall {
	private final Request request;

	public RequestCall(Request request) {
		this.request = request;
	}

	public void execute(final StringCallback callback) {
		OkHttpUtils.getOkHttpClient().newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(final Call call, final IOException e) {
				deliverError(call, e, callback);
			}

			@Override
			public void onResponse(final Call call, Response response) {
				try {
					if (!response.isSuccessful()) {
						deliverError(call, new IOException("request failed, response code " + response.code()), callback);
						return;
					}
					final String body = response.body().string();
					OkHttpUtils.getDelivery().post(new Runnable() {
						@Override
						public void run() {
							callback.onResponse(body, 0);
						}
					});
				} catch (IOException e) {
					deliverError(call, e, callback);
				} finally {
					response.close();
				}
			}
		});
	}

	private void deliverError(final Call call, final Exception e, final StringCallback callback) {
		OkHttpUtils.getDelivery().post(new Runnable() {
			@Override
			public void run() {
				callback.onError(call, e, 0);
			}
		});
	}
}
