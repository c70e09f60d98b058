/*
 * Lists the circles of the category passed in the "circleType" extra, ten at a time, and opens one
 * when tapped. Pull to refresh and load more both run getCircleListNext on a worker thread. The
 * reply reaches handler on the main thread, which parses "Circles", warns when a refresh finds
 * none, merges through setData and ends the pull animations.
 */
package com.taltator.mqedt.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.taltator.mqedt.R;
import com.taltator.mqedt.adapter.CircleListAdapter;
import com.taltator.mqedt.base.ICCActivity;
import com.taltator.mqedt.control.CircleWebService;
import com.taltator.mqedt.control.Launcher;
import com.taltator.mqedt.model.Circle;
import com.taltator.mqedt.model.CircleType;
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
 * 圈子列表：一个圈子分类下的圈子（extra "circleType"）
 */
public class CircleListActivity extends ICCActivity implements XListView.IXListViewListener {

	/**
	 * First argument of every list call; handleMessage does not check msg.what.
	 */
	private static final int CIRCLE_LIST = 1;
	private static final int takeNumber = 10;

	/**
	 * Gives the title and the category ID for every request, so the activity needs the
	 * "circleType" extra.
	 */
	private CircleType circleType;
	private int userID;
	private XListView mListView;
	private List<Circle> circles;
	private CircleListAdapter circleListAdapter;
	private CircleWebService mCircleWebService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_circle_list);
		init();
	}

	private void init() {
		circleType = (CircleType) getIntent().getSerializableExtra("circleType");
		// The user ID is read once here and reused for every page.
		userID = Launcher.getNowUser().getUserID();
		mCircleWebService = new CircleWebService(handler);
		initTitle();

		mListView = (XListView) findViewById(R.id.list);
		circles = new ArrayList<Circle>();
		circleListAdapter = new CircleListAdapter(this, circles, R.layout.item_list2, false);
		mListView.setAdapter(circleListAdapter);
		mListView.setPullLoadEnable(false);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Object item = parent.getAdapter().getItem(position);
				// Items that are not a Circle are ignored, so only data rows open a page.
				if (item instanceof Circle) {
					openCircle((Circle) item);
				}
			}
		});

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
		titleTextView.setText(circleType.getCircleTypeName());
		lisTextView.setVisibility(View.INVISIBLE);
	}

	/** ID 为 190 的圈子进入专用页面 */
	private void openCircle(Circle circle) {
		Intent intent;
		if (190 == circle.getId())
			intent = new Intent(this, HBQYCircleActivity.class);
		else
			intent = new Intent(this, CircleActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("circle", circle);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	private void setData(int isRefresh, List<Circle> list) {
		// An arg2 of 1 replaces the list and stamps the refresh time. Any other value appends the
		// page and skips circles already present by contains.
		if (isRefresh == 1) {
			circles.clear();
			circles.addAll(list);
			mListView.setRefreshTime(TimeConverter.date2Str(new Date(), "MM-dd HH:mm"));
		} else {
			for (Circle circle : list) {
				if (!circles.contains(circle)) {
					circles.add(circle);
				}
			}
		}
		// 10 returned rows keep load more on, and 3 turn it off. An exactly full last page costs
		// one extra empty request before it turns off.
		mListView.setPullLoadEnable(takeNumber == list.size());
		circleListAdapter.notifyDataSetChanged();
	}

	@Override
	public void onRefresh() {
		ThreadTool.execute(new Runnable() {
			@Override
			public void run() {
				mCircleWebService.getCircleListNext(CIRCLE_LIST, userID, circleType.getId(), 0, takeNumber);
			}
		});
	}

	@Override
	public void onLoadMore() {
		// Skip is read on the main thread before the worker starts; with 30 rows shown, the
		// request is skip 30, take 10.
		final int skip = circles.size();
		ThreadTool.execute(new Runnable() {
			@Override
			public void run() {
				mCircleWebService.getCircleListNext(CIRCLE_LIST, userID, circleType.getId(), skip, takeNumber);
			}
		});
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String info = "";
			switch (msg.arg1) {
				case 1:
					try {
						JSONArray jsonList = ((JSONObject) msg.obj).getJSONArray("Circles");
						List<Circle> list = new ArrayList<Circle>();
						for (int i = 0; i < jsonList.length(); i++) {
							list.add(new Circle(jsonList.getJSONObject(i)));
						}
						// Only an empty refresh warns; an empty load more just turns load more off
						// through setData.
						if (list.isEmpty() && msg.arg2 == 1) {
							info = "抱歉，暂无数据！";
						}
						setData(msg.arg2, list);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				default:
					// Any arg1 other than 1 counts as a network failure.
					info = "网络异常！\n请稍后重新尝试";
					break;
			}
			mListView.stopRefresh();
			mListView.stopLoadMore();
			if (!info.equals("")) {
				TZToastTool.essential(info);
			}
		}
	};
}
