/*
 * Fetches the unread reminder counts and passes their total to a caller's Handler. getInstance
 * stores the handler and calls refresh, which runs MessageWebService.getMessageTypes on a
 * ThreadTool worker with replyHandler as the reply target. The reply arrives on the main looper,
 * where every RemindTypes entry's Count is summed and forwarded. The single instance keeps only
 * the latest handler, so each call also redirects later replies.
 */
package com.taltator.mqedt.model;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.taltator.mqedt.control.MessageWebService;
import com.zennera.android.api.network.ThreadTool;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 未读提醒计数。getInstance(handler) 向服务器取各提醒类型的未读条数（GetRemindTypes），
 * 有未读时把总数以 what 4、arg1 = 条数 发给 handler（没有未读时不发：主页把 arg1 0 当作服务器异常，角标本就隐藏）。
 */
public class MessageBox {

	private static final int HANDLE_MESSAGE = 4;

	private static MessageBox instance;

	private Handler target;

	private final Handler replyHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Only a reply with arg1 1 is parsed; any other reply, or a JSON error, reaches target
			// not at all.
			if (msg.arg1 != 1) {
				return;
			}
			int count = 0;
			try {
				JSONArray types = ((JSONObject) msg.obj).getJSONArray("RemindTypes");
				for (int i = 0; i < types.length(); i++) {
					count += types.getJSONObject(i).getInt("Count");
				}
			} catch (JSONException e) {
				e.printStackTrace();
				return;
			}
			// Example: counts 2, 0 and 3 send what 4 with arg1 5.
			if (count > 0) {
				target.sendMessage(target.obtainMessage(HANDLE_MESSAGE, count, 0));
			}
		}
	};

	private MessageBox() {
	}

	public static MessageBox getInstance(Handler handler) {
		if (instance == null) {
			instance = new MessageBox();
		}
		instance.target = handler;
		instance.refresh();
		return instance;
	}

	private void refresh() {
		ThreadTool.execute(new Runnable() {
			@Override
			public void run() {
				new MessageWebService(replyHandler).getMessageTypes();
			}
		});
	}
}
