/*
 * Shows a circle statistics screen with three totals (circles, members, activities) and three
 * popularity rankings. onCreate binds the views, sets the title, then initData builds the adapters
 * and starts four background threads that call CircleWebService, which was given mHandler. The
 * request codes passed to the service are the same values handleMessage switches on, so each reply
 * goes to its own section method on the handler's thread. Tapping any "more" view requests up to 8
 * entries for all three rankings. Once an 8-entry reply is shown, that section's "more" view is
 * hidden, and later 3-entry replies for it are ignored.
 */
package com.taltator.mqedt.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.taltator.mqedt.R;
import com.taltator.mqedt.adapter.CircleListAdapter;
import com.taltator.mqedt.adapter.CircleMemberListAdapter;
import com.taltator.mqedt.adapter.TZCommonAdapter;
import com.taltator.mqedt.base.ICCActivity;
import com.taltator.mqedt.control.CircleWebService;
import com.taltator.mqedt.control.Launcher;
import com.taltator.mqedt.control.WebService;
import com.taltator.mqedt.model.Circle;
import com.taltator.mqedt.model.CircleAct;
import com.taltator.mqedt.model.Circler;
import com.taltator.mqedt.model.TZViewHolder;
import com.zennera.android.api.log.TZToastTool;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CircleDataActivity extends ICCActivity implements
		View.OnClickListener {

	/** 控件 */
	private TextView mCircleCountTextView;
	private TextView mCirclerCountTextView;
	private TextView mActivityCountTextView;
	private TextView mCircleCountPlusTextView;
	private TextView mCirclerCountPlusTextView;
	private TextView mActivityCountPlusTextView;
	private LinearLayout mCircleListLayout;
	private LinearLayout mActivityListLayout;
	private LinearLayout mCirclerListLayout;
	private ListView mCircleListView;
	private ListView mActivityListView;
	private ListView mCirclerListView;
	private TextView mCircleMoreTextView;
	private TextView mCirclerMoreTextView;
	private TextView mActivityMoreTextView;
	
	/**
	 * Template for each activity row: "$1" becomes the member count and "$2" the 1-based rank,
	 * e.g. memberNum 12 at position 0 gives rank 1; String.replace is literal, so "$" needs no
	 * escaping.
	 */
	private String countDetail = "参与人数$1人，排名第$2";

	/** 载入默认值 */
	private static final int defaultTakeNumber = 3;
	/** 最大载入数量 */
	private static final int maxTakeNumber = 8;
	/**
	 * Any total above MAX_COUNT shows this text with the plus marker made visible; a total of
	 * exactly 9999 shows as a plain number with no marker.
	 */
	private static final String MAX_COUNT_STRING = "9999";
	private static final int MAX_COUNT = 9999;

	/** 当前用户 */
	private int userID;

	/** 人气圈子集合 */
	private List<Circle> mCircles;
	/** 人气活动集合 */
	private List<CircleAct> mCircleActivities;

	/** 人气圈子适配器 */
	private CircleListAdapter mCircleListAdapter;
	/** 人气活动适配器 */
	private TZCommonAdapter<CircleAct> mCircleActRankListAdapter;
	/** 人气圈友适配器 */
	private CircleMemberListAdapter mCircleMemberListAdapter;

	/** 圈子服务接口 */
	private CircleWebService mCircleWebService;

	/****** Handler参数 *******************************************/
	private static final int CIRCLE_STATISTICS = 1;
	/**
	 * These codes go out with each service request and come back as msg.what, so each value must
	 * stay unique among the four.
	 */
	private static final int CIRCLE_RANK = 2;
	private static final int ACTIVITY_RANK = 3;
	private static final int CIRCLER_RANK = 4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_circle_data);
		init();
	}

	/**
	 * initView must run before initData, because initData attaches adapters and listeners to the
	 * list views that initView looks up.
	 */
	private void init() {
		initView();
		initTitle();
		initData();
	}

	private void initTitle() {
		TextView tvLeft = (TextView) findViewById(R.id.tvLeft);
		TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
		TextView tvRight = (TextView) findViewById(R.id.tvRight);
		tvLeft.setOnClickListener(this);
		tvTitle.setText("圈子大数据");
		// INVISIBLE, unlike GONE, keeps the right-hand view's space in the title bar layout.
		tvRight.setVisibility(View.INVISIBLE);
	}

	private void initView() {
		// The three summary blocks reuse the same child ids (count, count_plus, title,
		// count_unit), so each lookup is scoped to its own block rather than done on the activity.
		LinearLayout mCircleRankLayout = (LinearLayout) findViewById(R.id.layout_circle);
		LinearLayout mCirclerRankLayout = (LinearLayout) findViewById(R.id.layout_circler);
		LinearLayout mCircleActRankLayout = (LinearLayout) findViewById(R.id.layout_circle_act);

		mCircleCountTextView = (TextView) mCircleRankLayout
				.findViewById(R.id.count);
		mCirclerCountTextView = (TextView) mCirclerRankLayout
				.findViewById(R.id.count);
		mActivityCountTextView = (TextView) mCircleActRankLayout
				.findViewById(R.id.count);

		mCircleCountPlusTextView = (TextView) mCircleRankLayout
				.findViewById(R.id.count_plus);
		mCirclerCountPlusTextView = (TextView) mCirclerRankLayout
				.findViewById(R.id.count_plus);
		mActivityCountPlusTextView = (TextView) mCircleActRankLayout
				.findViewById(R.id.count_plus);

		((TextView) mCircleRankLayout.findViewById(R.id.title))
				.setText("圈子总数");
		((TextView) mCirclerRankLayout.findViewById(R.id.title))
				.setText("圈友总数");
		((TextView) mCircleActRankLayout.findViewById(R.id.title))
				.setText("活动总数");

		((TextView) mCircleRankLayout.findViewById(R.id.count_unit))
				.setText("个");
		((TextView) mCirclerRankLayout.findViewById(R.id.count_unit))
				.setText("位");
		((TextView) mCircleActRankLayout.findViewById(R.id.count_unit))
				.setText("次");

		mCircleListLayout = (LinearLayout) findViewById(R.id.circle_linearLayout);
		mActivityListLayout = (LinearLayout) findViewById(R.id.activity_linearLayout);
		mCirclerListLayout = (LinearLayout) findViewById(R.id.circler_linearLayout);
		mCircleListView = (ListView) findViewById(R.id.circle);
		mCirclerListView = (ListView) findViewById(R.id.circler);
		mActivityListView = (ListView) findViewById(R.id.activity);

		mCircleMoreTextView = (TextView) findViewById(R.id.circle_more);
		mCirclerMoreTextView = (TextView) findViewById(R.id.circler_more);
		mActivityMoreTextView = (TextView) findViewById(R.id.activity_more);
		// All three "more" views share this listener; onClick treats every id other than tvLeft as
		// a "more" tap.
		mCircleMoreTextView.setOnClickListener(this);
		mCirclerMoreTextView.setOnClickListener(this);
		mActivityMoreTextView.setOnClickListener(this);
	}

	/**
	 * 设置隐藏
	 * 
	 * @param view
	 */
	private void hiddenView(View view) {
		// GONE also acts as a flag: the rank handlers check for it to decide whether a short reply
		// may still replace the list.
		view.setVisibility(View.GONE);
	}

	/**
	 * 设置本view的高度
	 * 
	 * @param setView
	 *            最底层View
	 * @param view
	 *            要做高度切割的类型
	 */
	private void setViewHeight(LinearLayout setView, ListView view) {
		// Copies the parent layout's current height onto the ListView; before the first layout
		// pass getHeight returns 0.
		int h = setView.getHeight();
		ViewGroup.LayoutParams params = view.getLayoutParams();
		params.height = h;
		view.setLayoutParams(params);
	}

	private void initData() {
		

		// Read once here and reused by every circle and activity rank request thread.
		userID = Launcher.getNowUser().getUserID();

		mCircleWebService = new CircleWebService(mHandler);

		// The adapter holds this same list object; circleRank clears and refills it in place, so
		// the field must not be reassigned.
		mCircles = new ArrayList<Circle>();
		mCircleListAdapter = new CircleListAdapter(this, mCircles,
				R.layout.item_list2, true);
		mCircleListView.setAdapter(mCircleListAdapter);

		mCircleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The item comes from the adapter, so it is the Circle shown at that row.
				Circle circle = (Circle) parent.getAdapter().getItem(position);
				Intent intent;
				// ID 为 190 的圈子进入专用页面
				if (190 == circle.getId())
					intent = new Intent(CircleDataActivity.this,
							HBQYCircleActivity.class);
				else
					intent = new Intent(CircleDataActivity.this,
							CircleActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("circle", circle);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		// Shared with the adapter the same way as mCircles; activityRank clears and refills it in
		// place.
		mCircleActivities = new ArrayList<CircleAct>();
		mCircleActRankListAdapter = new TZCommonAdapter<CircleAct>(this,
				mCircleActivities, R.layout.item_list2) {

			@Override
			public void convert(TZViewHolder holder, CircleAct item, int position) {
				holder.setCircleImage(R.id.image,
						WebService.getPicUrl() + item.getCircleSmallPath(),
						R.drawable.ico_loading_photo);
				holder.setText(R.id.tvName, item.getTitle());
				holder.setText(R.id.tvDescription, countDetail.replace("$1", String.valueOf(item.getMemberNum()))
						.replace("$2", String.valueOf(position + 1)));
				// The state slot of the shared item layout shows the activity's creation date
				// string.
				holder.setText(R.id.state, item.getcreateTimeDateStr());
				holder.setVisible(R.id.divider, false);
			}

		};
		mActivityListView.setAdapter(mCircleActRankListAdapter);
		mActivityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(CircleDataActivity.this,
						CircleActActivity2.class);
				Bundle bundle = new Bundle();
				// putSerializable needs a Serializable, so the cast fails with ClassCastException
				// if the adapter item is not one.
				bundle.putSerializable("circleAct", (Serializable) parent.getAdapter().getItem(
						position));
				bundle.putBoolean("isComment", false);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		// Kept local because circlerRank hands the adapter a fresh list through setList instead of
		// mutating this one.
		List<Circler> mCirclers = new ArrayList<Circler>();
		mCircleMemberListAdapter = new CircleMemberListAdapter(this, mCirclers);
		mCirclerListView.setAdapter(mCircleMemberListAdapter);

		// The four requests run at once and replies may arrive in any order; each reply updates
		// only its own section.
		new GetCircleStatisticsThread().start();
		new GetCircleRankListThread().start();
		new GetCircleActRankListThread().start();
		new GetCirclerRankListThread().start();
	}

	/**
	 * 设置人气统计
	 * 
	 * @param circleCount
	 * @param circlerCount
	 * @param activityCount
	 */
	private void setCircleStatistics(int circleCount, int circlerCount,
			int activityCount) {
		// 判断圈子显示
		if (circleCount > MAX_COUNT) {
			// Example: 12000 circles shows "9999" with the plus marker visible. Nothing in this
			// method hides the marker again if a later total is smaller.
			mCircleCountTextView.setText(MAX_COUNT_STRING);
			mCircleCountPlusTextView.setVisibility(View.VISIBLE);
		} else {
			mCircleCountTextView.setText(String.valueOf(circleCount));
		}

		// 判断圈友显示
		if (circlerCount > MAX_COUNT) {
			mCirclerCountTextView.setText(MAX_COUNT_STRING);
			mCirclerCountPlusTextView.setVisibility(View.VISIBLE);
		} else {
			mCirclerCountTextView.setText(String.valueOf(circlerCount));
		}

		// 判断活动显示
		if (activityCount > MAX_COUNT) {
			mActivityCountTextView.setText(MAX_COUNT_STRING);
			mActivityCountPlusTextView.setVisibility(View.VISIBLE);
		} else {
			mActivityCountTextView.setText(String.valueOf(activityCount));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvLeft:
			finish();
			break;
		// Every tap starts three new threads, so repeated taps send repeated requests; each reply
		// replaces its list again.
		default:
			// 任一“更多”均载入全部三个排行
			new GetCircleRankListAllThread().start();
			new GetCircleActRankListAllThread().start();
			new GetCirclerRankListAllThread().start();
			break;
		}
	}

	private class GetCircleRankListAllThread extends Thread {
		@Override
		public void run() {
			// Same request as GetCircleRankListThread except the count is maxTakeNumber;
			// circleRank reads takeNumber back from the reply's data bundle to tell the two apart.
			mCircleWebService.getCircleListNext(CIRCLE_RANK, userID, 0, 0,
					maxTakeNumber);
		}
	}

	private class GetCircleRankListThread extends Thread {
		@Override
		public void run() {
			mCircleWebService.getCircleListNext(CIRCLE_RANK, userID, 0, 0,
					defaultTakeNumber);
		}
	}

	private class GetCircleActRankListAllThread extends Thread {
		@Override
		public void run() {
			// Same arguments as GetCircleActRankListThread apart from the count of 8.
			mCircleWebService.getCircleActListNext(ACTIVITY_RANK, userID, -2,
					0, maxTakeNumber);
		}
	}

	private class GetCircleActRankListThread extends Thread {
		@Override
		public void run() {
			mCircleWebService.getCircleActListNext(ACTIVITY_RANK, userID, -2,
					0, defaultTakeNumber);
		}
	}

	private class GetCirclerRankListAllThread extends Thread {
		@Override
		public void run() {
			// Differs from GetCirclerRankListThread only in asking for maxTakeNumber entries.
			mCircleWebService.getCirclerRankListNext(CIRCLER_RANK, 0,
					maxTakeNumber);
		}
	}

	private class GetCirclerRankListThread extends Thread {
		@Override
		public void run() {
			mCircleWebService.getCirclerRankListNext(CIRCLER_RANK, 0,
					defaultTakeNumber);
		}
	}

	private class GetCircleStatisticsThread extends Thread {
		@Override
		public void run() {
			// Its reply carries no takeNumber check; circleOfStatistics applies it whenever it
			// arrives.
			mCircleWebService.getCircleOfStatistics(CIRCLE_STATISTICS);
		}
	}

	/**
	 * 处理圈子服务接口的返回结果
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		// Created as a field initializer, so the Handler is bound to the thread that constructs
		// the activity, and the section methods run there and may touch views.
		@Override
		public void handleMessage(Message msg) {
			// A what value that matches no case is dropped without a toast.
			switch (msg.what) {
			case CIRCLE_STATISTICS:
				circleOfStatistics(msg);
				break;
			case CIRCLE_RANK:
				circleRank(msg);
				break;
			case ACTIVITY_RANK:
				activityRank(msg);
				break;
			case CIRCLER_RANK:
				circlerRank(msg);
				break;
			}
		}
	};

	private void circleOfStatistics(Message msg) {
		String info = "";
		// arg1 of 1 means success; any other value shows the network error toast.
		switch (msg.arg1) {
		case 1:
			try {
				JSONObject list = (JSONObject) msg.obj;
				int circleCount = list.getInt("CircleCount");
				int circlerCount = list.getInt("CircleMemberCount");
				int activityCount = list.getInt("ActivityCount");
				setCircleStatistics(circleCount, circlerCount, activityCount);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		default:
			info += "网络异常！\n请稍后重新尝试";
			break;
		}
		if (!info.equals("")) {
			TZToastTool.essential(info);
		}
	}

	private void circleRank(Message msg) {
		String info = "";
		switch (msg.arg1) {
		case 1:
			try {
				JSONObject entity = (JSONObject) msg.obj;
				JSONArray jsonList = entity
						.getJSONArray("Circles");
				// Drops a 3-entry reply once the 8-entry list is shown. Example: the user taps
				// "more", the 8-entry reply hides the "more" view, then the initial 3-entry reply
				// arrives: 3 != 8 and the view is GONE, so it breaks out with empty info and shows
				// no toast.
				if (maxTakeNumber != msg.getData().getInt("takeNumber")
						&& mCircleMoreTextView.getVisibility() == View.GONE)
					break;
				int size = jsonList.length();
				// The list is emptied even when the reply has no rows, so an empty reply clears
				// the shown circles and adds the "no data" toast.
				mCircles.clear();
				if (size > 0) {
					for (int j = 0; j < size; j++) {
						Circle circle = new Circle(
								jsonList.getJSONObject(j));
						mCircles.add(circle);
					}
				} else {
					info += "抱歉，人气圈子暂无数据！";
				}
				mCircleListAdapter.notifyDataSetChanged();
				// Called after notifyDataSetChanged, so the ListView takes its parent's height as
				// measured at that moment.
				setViewHeight(mCircleListLayout, mCircleListView);

				Bundle bundle = msg.getData();
				// Only an 8-entry reply hides "more", which also switches on the guard above for
				// later short replies.
				if (maxTakeNumber == bundle.getInt("takeNumber"))
					hiddenView(mCircleMoreTextView);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		default:
			info += "网络异常！\n请稍后重新尝试";
			break;
		}
		if (!info.equals("")) {
			TZToastTool.essential(info);
		}
	}

	/**
	 * Follows the same steps as circleRank but reads the "CircleActivities" array into
	 * mCircleActivities.
	 */
	private void activityRank(Message msg) {
		String info = "";
		switch (msg.arg1) {
		case 1:
			try {
				JSONObject entity = (JSONObject) msg.obj;
				JSONArray jsonList = entity
						.getJSONArray("CircleActivities");
				// Ignores a late 3-entry activity reply once the 8-entry list is shown.
				if (maxTakeNumber != msg.getData().getInt("takeNumber")
						&& mActivityMoreTextView.getVisibility() == View.GONE)
					break;
				int size = jsonList.length();
				mCircleActivities.clear();
				if (size > 0) {
					for (int j = 0; j < size; j++) {
						CircleAct circleAct = new CircleAct(
								jsonList.getJSONObject(j));
						mCircleActivities.add(circleAct);
					}
				} else {
					info += "抱歉，人气活动暂无数据！";
				}
				mCircleActRankListAdapter.notifyDataSetChanged();
				setViewHeight(mActivityListLayout, mActivityListView);

				Bundle bundle = msg.getData();
				if (maxTakeNumber == bundle.getInt("takeNumber"))
					hiddenView(mActivityMoreTextView);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		default:
			info += "网络异常！\n请稍后重新尝试";
			break;
		}
		if (!info.equals("")) {
			TZToastTool.essential(info);
		}
	}

	/**
	 * Follows circleRank's steps but builds a new list for the adapter instead of refilling a
	 * shared one.
	 */
	private void circlerRank(Message msg) {
		String info = "";
		switch (msg.arg1) {
		case 1:
			try {
				JSONObject entity = (JSONObject) msg.obj;
				JSONArray jsonList = entity.getJSONArray("Members");
				// Keeps a late 3-entry member reply from overwriting the 8-entry list.
				if (maxTakeNumber != msg.getData().getInt("takeNumber")
						&& mCirclerMoreTextView.getVisibility() == View.GONE)
					break;
				int size = jsonList.length();
				List<Circler> circlers = new ArrayList<Circler>();
				if (size > 0) {
					for (int j = 0; j < size; j++) {
						Circler member = new Circler(0,
								jsonList.getJSONObject(j));
						circlers.add(member);
					}
				} else {
					info += "抱歉，人气圈友暂无数据！";
				}
				// Also runs on an empty reply, so an empty result replaces any members shown
				// before.
				mCircleMemberListAdapter.setList(circlers);
				setViewHeight(mCirclerListLayout, mCirclerListView);

				Bundle bundle = msg.getData();
				// Hides the members "more" view only for an 8-entry reply, mirroring the other two
				// rankings.
				if (maxTakeNumber == bundle.getInt("takeNumber"))
					hiddenView(mCirclerMoreTextView);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		default:
			info += "网络异常！\n请稍后重新尝试";
			break;
		}
		if (!info.equals("")) {
			TZToastTool.essential(info);
		}
	}
}
