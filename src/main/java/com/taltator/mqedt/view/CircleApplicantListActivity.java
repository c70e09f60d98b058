/*
 * Shows a paged list of applicants to the circle given by the "circleID" intent extra.
 * Pull-to-refresh and load-more each start a worker thread that asks the web service for up to ten
 * entries, at offset zero or at the current list size. The service answers through the handler,
 * which parses the "Members" array and passes it to setData with the refresh flag from arg2.
 * setData replaces or extends the list, enables load-more only after a full page, and hands the
 * list to the adapter.
 */
package com.taltator.mqedt.view;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.taltator.mqedt.R;
import com.taltator.mqedt.adapter.CircleApplicantListAdapter;
import com.taltator.mqedt.base.ICCActivity;
import com.taltator.mqedt.control.CircleWebService;
import com.taltator.mqedt.model.Circler;
import com.taltator.mqedt.util.TimeConverter;
import com.taltator.mqedt.widget.XListView;
import com.zennera.android.api.log.TZToastTool;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 圈子申请成员列表
 */
public class CircleApplicantListActivity extends ICCActivity implements View.OnClickListener,
		XListView.IXListViewListener {

	private int circleID;
	/**
	 * Page size for every request; a reply of exactly this many entries turns load-more on.
	 */
	private final int takeNumber = 10;
	private List<Circler> circlers;
	private CircleApplicantListAdapter circleApplicantListAdapter;
	private XListView mListView;
	private CircleWebService mCircleWebService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list1);
		init();
	}

	private void init() {
		// Falls back to 0 when the extra is absent.
		this.circleID = this.getIntent().getIntExtra("circleID", 0);
		TextView backTextView = (TextView) findViewById(R.id.tvLeft);
		TextView titleTextView = (TextView) findViewById(R.id.tvTitle);
		TextView lisTextView = (TextView) findViewById(R.id.tvRight);
		mListView = (XListView) findViewById(R.id.list);
		// 设置监听
		backTextView.setOnClickListener(this);
		titleTextView.setText("圈子申请成员");
		lisTextView.setVisibility(View.INVISIBLE);
		// The handler is created with the activity, so replies from the worker threads are
		// processed in handleMessage rather than on those threads.
		mCircleWebService = new CircleWebService(circleApplicantListHandler);
		circlers = new ArrayList<Circler>();
		circleApplicantListAdapter = new CircleApplicantListAdapter(this, circlers, circleID);
		mListView.setAdapter(circleApplicantListAdapter);
		mListView.setPullLoadEnable(false);
		mListView.setXListViewListener(this);
		// Loads the first page right away.
		onRefresh();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvLeft:
			finish();
			break;
		default:
			break;
		}

	}

	/**
	 * A flag of 1 replaces the list; any other value appends entries not already present by
	 * equals. A reply of 10 enables load-more, and a reply of 7 disables it.
	 */
	public void setData(int isRefresh, List<Circler> list) {
		if (isRefresh == 1) {
			circlers.clear();
			circlers = list;
			mListView.setRefreshTime(TimeConverter.date2Str(new Date(), "MM-dd HH:mm"));
		} else {
			for (Circler circler : list) {
				if (!circlers.contains(circler)) {
					circlers.add(circler);
				}
			}
		}

		if (takeNumber == list.size()) {
			mListView.setPullLoadEnable(true);
		} else {
			mListView.setPullLoadEnable(false);
		}

		circleApplicantListAdapter.setList(isRefresh, circlers);

	}

	@SuppressLint("HandlerLeak")
	private Handler circleApplicantListHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			String info = "";
			// An arg1 of 1 means success; any other value shows the network error toast.
			switch (msg.arg1) {
			case 1:
				try {
					JSONObject jo = (JSONObject) msg.obj;
					JSONArray jsonList = jo.getJSONArray("Members");
					int size = jsonList.length();
					List<Circler> circlers = new ArrayList<Circler>();
					if (size > 0) {
						for (int i = 0; i < size; i++) {
							Circler circler = new Circler(0, jsonList.getJSONObject(i));

							circlers.add(circler);
						}
					} else {
						info = "抱歉，暂无数据！";
					}
					// Runs even for an empty reply, so an empty refresh clears the list.
					setData(msg.arg2, circlers);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				break;
			default:
				info = "网络异常！\n请稍后重新尝试";
				break;
			}
			// Both indicators are stopped whatever the outcome, including a JSON failure.
			stopLoad();
			if (!info.equals("")) {
				TZToastTool.essential(info);
			}

		}

	};

	@Override
	public void onRefresh() {
		new RefreshCircleApplicantListThread().start();
	}

	@Override
	public void onLoadMore() {
		new GetCircleApplicantListNextThread().start();
	}

	private void stopLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}

	private class RefreshCircleApplicantListThread extends Thread {
		@Override
		public void run() {
			mCircleWebService.getCircleApplicantListNext(circleID, 0, takeNumber);
		}
	}

	private class GetCircleApplicantListNextThread extends Thread {
		@Override
		public void run() {
			// The offset is the current count, so with 10 loaded the next page starts at entry 10.
			mCircleWebService.getCircleApplicantListNext(circleID, circlers.size(), takeNumber);
		}
	}

}
