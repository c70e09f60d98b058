/*
 * Lists one circle's activities in pages of ten, with pull-to-refresh and load-more. init reads
 * the extras, registers the refresh receiver, builds the adapter and starts the first load.
 * Requests run on a background thread and return through handler, which parses them into setData.
 * Row clicks open CircleActActivity2 with the chosen CircleAct, and the receiver reloads the list
 * on its action until onDestroy removes it.
 */
package com.taltator.mqedt.view;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.taltator.mqedt.R;
import com.taltator.mqedt.adapter.TZCommonAdapter;
import com.taltator.mqedt.base.ICCActivity;
import com.taltator.mqedt.control.CircleWebService;
import com.taltator.mqedt.control.Launcher;
import com.taltator.mqedt.control.WebService;
import com.taltator.mqedt.model.CircleAct;
import com.taltator.mqedt.model.TZViewHolder;
import com.taltator.mqedt.util.TimeConverter;
import com.taltator.mqedt.widget.XListView;
import com.zennera.android.api.log.TZToastTool;
import com.zennera.android.api.network.ThreadTool;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 圈子活动列表 (extras circleID, circleName, createAccess). "新建" for creators opens
 * CircleActCreateActivity, which broadcasts ACTIVITY_NAME back when an activity is made.
 */
public class CircleActListActivity extends ICCActivity implements View.OnClickListener,
		XListView.IXListViewListener {

	/**
	 * This serves both as the receiver's action and as the "from" extra handed to the create
	 * screen.
	 */
	private static final String ACTIVITY_NAME = "CircleActListActivity";
	/**
	 * Passed as the first argument of every list request.
	 */
	private static final int CIRCLE_ACT_LIST = 1;
	private static final int takeNumber = 10;

	private int circleID;
	private String circleName;
	private int createAccess;
	private int userID;

	private XListView mListView;
	private List<CircleAct> circleActs;
	private TZCommonAdapter<CircleAct> circleActListAdapter;
	private CircleWebService mCircleWebService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_circle_act_list);
		init();
	}

	private void init() {
		Intent intent = getIntent();
		// Missing extras fall back to -1.
		circleID = intent.getIntExtra("circleID", -1);
		circleName = intent.getStringExtra("circleName");
		createAccess = intent.getIntExtra("createAccess", -1);
		// The current user's ID goes with every list request.
		userID = Launcher.getNowUser().getUserID();
		mCircleWebService = new CircleWebService(handler);
		registerReceiver(refreshReceiver, new IntentFilter(ACTIVITY_NAME));

		TextView backText = (TextView) findViewById(R.id.tvLeft);
		TextView titleText = (TextView) findViewById(R.id.tvTitle);
		TextView lisText = (TextView) findViewById(R.id.tvRight);
		backText.setOnClickListener(this);
		titleText.setText(circleName);
		// Only exactly 1 shows the create button; the -1 default hides it.
		if (1 == createAccess) {
			lisText.setText("新建");
			lisText.setOnClickListener(this);
		} else {
			lisText.setVisibility(View.INVISIBLE);
		}

		mListView = (XListView) findViewById(R.id.list);
		// The list is created before the adapter that shows it and is only changed in place
		// afterwards.
		circleActs = new ArrayList<CircleAct>();
		circleActListAdapter = new TZCommonAdapter<CircleAct>(this, circleActs,
				R.layout.item_circle_act_list) {
			@Override
			public void convert(TZViewHolder holder, final CircleAct circleAct, int position) {
				holder.setCircleImage(R.id.ivCircleImage,
						WebService.getPicUrl() + circleAct.getCircleSmallPath(),
						R.drawable.ico_loading_photo);
				holder.setText(R.id.tvName, circleAct.getTitle());
				holder.setText(R.id.tvDescription, circleAct.getContent());
				holder.setText(R.id.tvTime, circleAct.getcreateTimeTimeStr());
				// The row opens the detail normally; the comment view opens it with isComment set
				// to true.
				holder.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						openCircleAct(circleAct, false);
					}
				});
				holder.setOnClickListener(R.id.tvComment, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						openCircleAct(circleAct, true);
					}
				});
			}
		};
		mListView.setAdapter(circleActListAdapter);
		mListView.setPullLoadEnable(false);
		mListView.setXListViewListener(this);

		// The first page loads as soon as the screen is built.
		onRefresh();
	}

	/**
	 * isComment opens the detail with the comment box already showing.
	 */
	private void openCircleAct(CircleAct circleAct, boolean isComment) {
		Intent intent = new Intent(this, CircleActActivity2.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("circleAct", circleAct);
		bundle.putBoolean("isComment", isComment);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tvLeft:
				finish();
				break;
			case R.id.tvRight:
				Intent intent = new Intent(this, CircleActCreateActivity.class);
				// from carries ACTIVITY_NAME, the action this screen's receiver listens for.
				intent.putExtra("from", ACTIVITY_NAME);
				intent.putExtra("circleID", circleID);
				startActivity(intent);
				break;
			default:
				break;
		}
	}

	private void setData(int isRefresh, List<CircleAct> list) {
		// isRefresh is msg.arg2: 1 replaces the list and stamps the refresh time, and other values
		// append only activities not already equal to one in it.
		if (isRefresh == 1) {
			circleActs.clear();
			circleActs.addAll(list);
			mListView.setRefreshTime(TimeConverter.date2Str(new Date(), "MM-dd HH:mm"));
		} else {
			for (CircleAct circleAct : list) {
				if (!circleActs.contains(circleAct)) {
					circleActs.add(circleAct);
				}
			}
		}
		// A reply of 10 keeps load-more on; a reply of 4 turns it off.
		mListView.setPullLoadEnable(takeNumber == list.size());
		circleActListAdapter.notifyDataSetChanged();
	}

	@Override
	public void onRefresh() {
		ThreadTool.execute(new Runnable() {
			@Override
			public void run() {
				mCircleWebService.getCircleActListNext(CIRCLE_ACT_LIST, userID, circleID, 0, takeNumber);
			}
		});
	}

	@Override
	public void onLoadMore() {
		// Skip is read before the task starts; with 10 shown, the next request skips 10.
		final int skip = circleActs.size();
		ThreadTool.execute(new Runnable() {
			@Override
			public void run() {
				mCircleWebService.getCircleActListNext(CIRCLE_ACT_LIST, userID, circleID, skip, takeNumber);
			}
		});
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String info = "";
			// arg1 1 is success; other values show the network toast.
			switch (msg.arg1) {
				case 1:
					try {
						JSONArray jsonList = ((JSONObject) msg.obj).getJSONArray("CircleActivities");
						List<CircleAct> list = new ArrayList<CircleAct>();
						for (int i = 0; i < jsonList.length(); i++) {
							list.add(new CircleAct(jsonList.getJSONObject(i)));
						}
						// An empty reply only toasts on a refresh, so an empty load-more page
						// passes silently.
						if (list.isEmpty() && msg.arg2 == 1) {
							info = "抱歉，暂无数据！";
						}
						setData(msg.arg2, list);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				default:
					info = "网络异常！\n请稍后重新尝试";
					break;
			}
			// Both indicators are stopped after any reply so no spinner stays on screen.
			mListView.stopRefresh();
			mListView.stopLoadMore();
			if (!info.equals("")) {
				TZToastTool.essential(info);
			}
		}
	};

	private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any broadcast with ACTIVITY_NAME reloads from the start.
			onRefresh();
		}
	};

	@Override
	protected void onDestroy() {
		// This pairs with the register in init.
		unregisterReceiver(refreshReceiver);
		super.onDestroy();
	}
}
