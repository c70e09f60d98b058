/*
 * Lets the user score the other members of a circle activity and submit those scores. The member
 * list loads in pages of ten through CircleWebService on background threads. A single handler
 * takes both kinds of reply and routes on msg.what: CIRLCER_LIST replies are parsed into the list
 * and CIRLCER_EVALUATE replies report the submission result. Row positions are recorded through
 * the static setCirclerPosition. The submit button turns those positions into a JSON array of
 * UserID and GetScore pairs and sends it. A refresh or a successful submission clears the recorded
 * positions.
 */
package com.taltator.mqedt.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.taltator.mqedt.R;
import com.taltator.mqedt.adapter.CirclerListAdapter;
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
 * 圈子活动评价圈友 Activity
 */
public class CircleActEvalCirclerActivity extends Activity implements
		XListView.IXListViewListener, View.OnClickListener {

	private CircleWebService mCircleWebService;

	private XListView mListView;
	private Button submitButton;
	private List<Circler> circlers;
	/**
	 * Static so setCirclerPosition can be called without an instance; each init replaces it with a
	 * new list, and its entries index into circlers.
	 */
	private static List<Integer> circlerPosition;
	private CirclerListAdapter circlerListAdapter;
	/**
	 * Built on the UI thread in onClick and read by the evalCircler thread.
	 */
	private JSONArray circlerScoreJsonArray;

	private int circleActID;
	/**
	 * Passed to the service as a request code and matched against msg.what in handleMessage.
	 */
	private final int CIRLCER_LIST = 1;
	private final int CIRLCER_EVALUATE = 2;
	private final int takeNumber = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_circle_act_eval_circler);

		init();
	}

	private void init() {
		initTitle();

		// Stays -1 when the extra is missing and is sent as is in both requests.
		circleActID = getIntent().getIntExtra("circleActID", -1);
		mCircleWebService = new CircleWebService(handler);
		mListView = (XListView) findViewById(R.id.list);
		submitButton = (Button) findViewById(R.id.activity_eval_circler_submit);
		circlers = new ArrayList<Circler>();
		circlerPosition = new ArrayList<Integer>();
		circlerScoreJsonArray = new JSONArray();
		circlerListAdapter = new CirclerListAdapter(this, circlers);

		mListView.setAdapter(circlerListAdapter);
		mListView.setPullLoadEnable(false);
		mListView.setXListViewListener(this);
		submitButton.setOnClickListener(this);

		onRefresh();
	}

	private void initTitle() {
		TextView backTextView = (TextView) findViewById(R.id.tvLeft);
		TextView titleTextView = (TextView) findViewById(R.id.tvTitle);
		TextView lisTextView = (TextView) findViewById(R.id.tvRight);

		backTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		titleTextView.setText("评价圈友");

		lisTextView.setVisibility(View.INVISIBLE);
	}

	/**
	 * Duplicates are ignored so each row is sent once; init must have run first, because the list
	 * is created there.
	 */
	public static void setCirclerPosition(int position) {
		if (!circlerPosition.contains(position)) {
			circlerPosition.add(position);
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case CIRLCER_LIST:
				circlerList(msg);
				break;
			case CIRLCER_EVALUATE:
				evalCircler(msg);
				break;
			default:
				break;
			}
		};

		private void circlerList(Message msg) {
			String info = "";
			switch (msg.arg1) {
			case 1:
				try {
					JSONArray jsonList = ((JSONObject) msg.obj)
							.getJSONArray("EvaluationMembers");
					int size = jsonList.length();
					List<Circler> circlers = new ArrayList<Circler>();

					if (size > 0) {
						for (int i = 0; i < size; i++) {
							Circler circler = new Circler(
									jsonList.getJSONObject(i));
							circlers.add(circler);
						}
					} else {
						// An empty page still reaches setData, so an empty refresh clears the
						// rows.
						info = "抱歉，暂无数据！";
					}

					setData(msg.arg2, circlers);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;

			default:
				info = "网络异常！\n请稍后重新尝试";
				break;
			}

			// Only the list path stops the indicators, because a submission does not use pull
			// loading.
			stopLoad();

			if (!info.equals("")) {
				TZToastTool.essential(info);
			}
		}

		// Status 1 clears the recorded positions, status 0 keeps them so the same scores can be
		// sent again, and any other status shows no toast.
		private void evalCircler(Message msg) {
			String info = "";
			switch (msg.arg1) {
			case 1:
				try {
					JSONObject jsonObject = (JSONObject) msg.obj;
					int status = jsonObject.getInt("Status");

					switch (status) {
					case 0:
						info = "对不起，评价圈友失败！";
						break;
					case 1:
						info = "恭喜你，评价圈友成功！";
						circlerPosition.clear();
						break;

					default:
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;

			default:
				info = "网络异常！\n请稍后重新尝试";
				break;
			}

			if (!info.equals("")) {
				TZToastTool.essential(info);
			}
		}
	};

	/**
	 * A refresh flag of 1 drops the old rows, the recorded positions and the built score array,
	 * since old positions would no longer match the new rows; any other value appends only members
	 * not already present.
	 */
	private void setData(int isRefresh, List<Circler> list) {
		if (isRefresh == 1) {
			circlers.clear();
			circlerPosition.clear();
			circlerScoreJsonArray = new JSONArray();
			// The received list itself becomes the backing list, so later pages are appended to
			// it.
			circlers = list;
			mListView.setRefreshTime(
					TimeConverter.date2Str(new Date(), "MM-dd HH:mm"));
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

		// Hands the current list to the adapter, which matters after a refresh replaced the list
		// object.
		circlerListAdapter.setList(circlers);

	}

	/**
	 * 刷新详情
	 */
	@Override
	public void onRefresh() {
		new RefreshCirclerListThread().start();
	}

	/**
	 * 加载更多
	 */
	@Override
	public void onLoadMore() {
		new GetCirclerListNextThread().start();
	}

	/**
	 * 数据刷新时，停止刷新
	 */
	private void stopLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}

	/**
	 * 刷新数据 Thread
	 */
	private class RefreshCirclerListThread extends Thread {

		@Override
		public void run() {
			mCircleWebService.getCirclerListNext(CIRLCER_LIST, circleActID, 0,
					takeNumber);
		}
	}

	/**
	 * 加载下一页数据 Thread
	 */
	private class GetCirclerListNextThread extends Thread {

		@Override
		public void run() {
			// The offset is the number of members already loaded, read from this background
			// thread.
			mCircleWebService.getCirclerListNext(CIRLCER_LIST, circleActID,
					circlers.size(), takeNumber);
		}
	}

	private class evalCircler extends Thread {
		@Override
		public void run() {
			mCircleWebService.evalCircler(CIRLCER_EVALUATE, circleActID,
					circlerScoreJsonArray.toString());
		}
	}

	@Override
	public void onClick(View v) {

		// Rebuilt on each click from the current positions; for example, positions 0 and 3 give a
		// two-element array holding those members' ids and circle scores.
		circlerScoreJsonArray = new JSONArray();
		for (int i : circlerPosition) {
			Circler circler = circlers.get(i);
			JSONObject jsonObject = new JSONObject();

			try {
				jsonObject.put("UserID", circler.getId());
				jsonObject.put("GetScore", circler.getCircleScore());
			} catch (JSONException e) {
				e.printStackTrace();
			}

			circlerScoreJsonArray.put(jsonObject);
		}

		// Started even when no position is recorded, in which case the array sent is empty.
		new evalCircler().start();
	}

}
