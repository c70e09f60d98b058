/*
 * Builds the circles tab as a list. Its header holds the category and big data entries plus the
 * street's fixed circles, and its rows are the user's joined circles, paged ten at a time.
 * onRefresh starts two independent worker calls. fixedHandler fills the header rows, while
 * joinedHandler fills the paged list, reports failures and ends the pull animations. Tapping a
 * fixed row or a joined row goes through openCircle, which sends circle 190 to its own page and
 * any other to CircleActivity. The view and its data survive detach and re-attach, because init
 * runs only once.
 */
package com.taltator.mqedt.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.taltator.mqedt.R;
import com.taltator.mqedt.adapter.CircleListAdapter;
import com.taltator.mqedt.base.ICCFragment;
import com.taltator.mqedt.control.CircleWebService;
import com.taltator.mqedt.control.Launcher;
import com.taltator.mqedt.model.Circle;
import com.taltator.mqedt.util.SaveStreetID;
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
 * 圈子 tab: entries to the circle categories and the circle big data, the street's fixed circles
 * (GetCirclesOfHome) and, paged below them, the circles the user joined (GetJoinedCircles).
 * Both replies come with what 0, so each call has its own service and handler.
 */
public class CircleFragment extends ICCFragment implements XListView.IXListViewListener,
		View.OnClickListener {

	/**
	 * Page size for joined circles, also compared with each reply's size to decide whether load
	 * more stays on.
	 */
	private static final int takeNumber = 10;

	private View mView;
	private XListView mListView;
	/**
	 * Holds the fixed circles as ordinary views, because this part of the header is not a list
	 * itself.
	 */
	private LinearLayout fixedLayout;

	/**
	 * Backs fixedAdapter, which only builds row views and is never attached to a list.
	 */
	private List<Circle> fixedCircles = new ArrayList<Circle>();
	private List<Circle> joinedCircles = new ArrayList<Circle>();
	private CircleListAdapter fixedAdapter;
	private CircleListAdapter joinedAdapter;

	private CircleWebService fixedWebService;
	private CircleWebService joinedWebService;

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is kept, so a re-attached tab shows what it had and does not load again.
		if (mView == null) {
			mView = inflater.inflate(R.layout.fragment_circle, container, false);
			init(inflater);
		}
		return mView;
	}

	private void init(LayoutInflater inflater) {
		// Each service reports to its own handler, so the two replies cannot be mistaken for each
		// other.
		fixedWebService = new CircleWebService(fixedHandler);
		joinedWebService = new CircleWebService(joinedHandler);

		View header = inflater.inflate(R.layout.view_circle_header, null);
		header.findViewById(R.id.circle_types_entry).setOnClickListener(this);
		header.findViewById(R.id.circle_data_entry).setOnClickListener(this);
		fixedLayout = (LinearLayout) header.findViewById(R.id.circle_fixed_layout);
		fixedAdapter = new CircleListAdapter(getActivity(), fixedCircles, R.layout.item_list2, false);

		mListView = (XListView) mView.findViewById(R.id.circle_joined_list);
		// The header is added before setAdapter, which older ListView versions require.
		mListView.addHeaderView(header);
		joinedAdapter = new CircleListAdapter(getActivity(), joinedCircles, R.layout.item_list2, false);
		mListView.setAdapter(joinedAdapter);
		// Load more stays off until a reply returns a full page.
		mListView.setPullLoadEnable(false);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Header rows map to null through the header-wrapping adapter.
				Object item = parent.getAdapter().getItem(position);
				if (item instanceof Circle) {
					openCircle((Circle) item);
				}
			}
		});

		onRefresh();
	}

	/** ID 为 190 的圈子进入专用页面 */
	private void openCircle(Circle circle) {
		Intent intent;
		if (190 == circle.getId())
			intent = new Intent(getActivity(), HBQYCircleActivity.class);
		else
			intent = new Intent(getActivity(), CircleActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("circle", circle);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.circle_types_entry:
				startActivity(new Intent(getActivity(), CircleTypeActivity.class));
				break;
			case R.id.circle_data_entry:
				startActivity(new Intent(getActivity(), CircleDataActivity.class));
				break;
			default:
				break;
		}
	}

	@Override
	public void onRefresh() {
		ThreadTool.execute(new Runnable() {
			@Override
			public void run() {
				// The street ID comes from SaveStreetID storage, and the user ID is read on the
				// worker thread when the call runs.
				fixedWebService.getFixedCircles(SaveStreetID.getInstence().loadStreetID(),
						Launcher.getNowUser().getUserID());
			}
		});
		ThreadTool.execute(new Runnable() {
			@Override
			public void run() {
				// A refresh always restarts the joined circles from skip 0.
				joinedWebService.getJoinedCircles(Launcher.getNowUser().getUserID(), 0, takeNumber);
			}
		});
	}

	@Override
	public void onLoadMore() {
		// Skip counts only joined rows, not the header; with 10 shown, the next request is skip
		// 10, take 10.
		final int skip = joinedCircles.size();
		ThreadTool.execute(new Runnable() {
			@Override
			public void run() {
				joinedWebService.getJoinedCircles(Launcher.getNowUser().getUserID(), skip, takeNumber);
			}
		});
	}

	private List<Circle> readCircles(JSONObject body) throws JSONException {
		// Both replies carry their circles under "Circles"; a missing array throws, and each
		// handler only logs it.
		JSONArray jsonList = body.getJSONArray("Circles");
		List<Circle> circles = new ArrayList<Circle>();
		for (int i = 0; i < jsonList.length(); i++) {
			circles.add(new Circle(jsonList.getJSONObject(i)));
		}
		return circles;
	}

	/**
	 * The fixed circles are few, so they are laid out as plain rows in the list header.
	 */
	private void setFixedCircles(List<Circle> circles) {
		fixedCircles.clear();
		fixedCircles.addAll(circles);
		// Old rows are removed first, so a refresh replaces the header circles instead of
		// appending to them.
		fixedLayout.removeAllViews();
		for (int i = 0; i < fixedCircles.size(); i++) {
			final Circle circle = fixedCircles.get(i);
			// A null convert view makes the adapter build a fresh row for each position, so each
			// row can be added to the layout separately.
			View row = fixedAdapter.getView(i, null, fixedLayout);
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// circle is captured per row, so each row opens its own circle.
					openCircle(circle);
				}
			});
			fixedLayout.addView(row);
		}
	}

	private void setJoinedCircles(int isRefresh, List<Circle> circles) {
		// An arg2 of 1 replaces the list and stamps the time. Otherwise the page is appended,
		// skipping circles already present by contains.
		if (isRefresh == 1) {
			joinedCircles.clear();
			joinedCircles.addAll(circles);
			mListView.setRefreshTime(TimeConverter.date2Str(new Date(), "MM-dd HH:mm"));
		} else {
			for (Circle circle : circles) {
				if (!joinedCircles.contains(circle)) {
					joinedCircles.add(circle);
				}
			}
		}
		// A full page of 10 keeps load more on; a shorter one, such as 6, turns it off.
		mListView.setPullLoadEnable(takeNumber == circles.size());
		joinedAdapter.notifyDataSetChanged();
	}

	@SuppressLint("HandlerLeak")
	private Handler fixedHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A failure is told by the joined-circles reply, which goes to the same server.
			if (msg.arg1 == 1) {
				try {
					setFixedCircles(readCircles((JSONObject) msg.obj));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler joinedHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String info = "";
			switch (msg.arg1) {
				case 1:
					try {
						setJoinedCircles(msg.arg2, readCircles((JSONObject) msg.obj));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				default:
					info = "网络异常！\n请稍后重新尝试";
					break;
			}
			// The spinners are stopped only here, so a pull ends when the joined reply arrives,
			// whatever the fixed reply does.
			mListView.stopRefresh();
			mListView.stopLoadMore();
			if (!info.equals("")) {
				TZToastTool.essential(info);
			}
		}
	};
}
