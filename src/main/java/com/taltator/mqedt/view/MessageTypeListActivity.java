/*
 * Shows the user's reminder types with their unread counts and the latest reminder of each, and
 * reloads every time the screen resumes. onResume calls the service on a worker thread. handler
 * receives the reply on the main thread, and body2Types turns it into the adapter's list.
 */
package com.taltator.mqedt.view;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.taltator.mqedt.R;
import com.taltator.mqedt.adapter.MessageTypeAdapter;
import com.taltator.mqedt.base.ICCActivity;
import com.taltator.mqedt.control.MessageWebService;
import com.taltator.mqedt.model.MessageHistory;
import com.taltator.mqedt.model.MessageType;
import com.zennera.android.api.log.TZToastTool;
import com.zennera.android.api.network.ThreadTool;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的消息：按提醒类型列出未读条数和最新一条提醒（RemindService GetRemindTypes），
 * 点一行进入该类型的提醒历史（MessageTypeAdapter 打开 MessageHistoryListActivity）。
 * 回复 Body.RemindTypes[]：RTID 类型ID，Count 未读条数，LastRemindHistoryLog 最新提醒（可为 null）。
 */
public class MessageTypeListActivity extends ICCActivity {

	private MessageTypeAdapter adapter;
	private MessageWebService webService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_type_list);
		TextView tvLeft = (TextView) findViewById(R.id.tvLeft);
		TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
		findViewById(R.id.tvRight).setVisibility(View.INVISIBLE);
		tvTitle.setText("我的消息");
		tvLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The list starts empty and is filled by the first reply.
		adapter = new MessageTypeAdapter(this, new ArrayList<MessageType>());
		((ListView) findViewById(R.id.lvMessageType)).setAdapter(adapter);
		webService = new MessageWebService(handler);
	}

	@Override
	protected void onResume() {
		super.onResume();
		ThreadTool.execute(new Runnable() {
			@Override
			public void run() {
				// Runs in onResume rather than onCreate, so the counts are read again after
				// returning from a history page.
				webService.getMessageTypes();
			}
		});
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// An arg1 other than 1 is a network failure and leaves the shown list as it was.
			if (msg.arg1 != 1) {
				TZToastTool.essential("网络异常！\n请稍后重新尝试");
				return;
			}
			try {
				adapter.setList(body2Types((JSONObject) msg.obj));
			} catch (JSONException e) {
				e.printStackTrace();
				// A parse failure gets its own message, separate from the network one.
				TZToastTool.essential("服务器异常！");
			}
		}
	};

	private List<MessageType> body2Types(JSONObject body) throws JSONException {
		List<MessageType> types = new ArrayList<MessageType>();
		JSONArray array = body.getJSONArray("RemindTypes");
		for (int i = 0; i < array.length(); i++) {
			JSONObject json = array.getJSONObject(i);
			// Types whose RTID getforID does not know are skipped; a reply with three entries, one
			// of them unknown, gives two rows.
			MessageType type = MessageType.getforID(json.getInt("RTID"));
			if (type == null) {
				continue;
			}
			// A missing Count is read as 0 unread.
			type.setNumb(json.optInt("Count", 0));
			// isNull is true for both a missing key and a JSON null, and either case leaves the
			// latest message null.
			type.setLastMsg(json.isNull("LastRemindHistoryLog") ? null
					: new MessageHistory(json.getJSONObject("LastRemindHistoryLog")));
			types.add(type);
		}
		return types;
	}
}
