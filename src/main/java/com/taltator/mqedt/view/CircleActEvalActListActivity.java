/*
 * Shows the evaluations posted for one circle activity in a pull-to-refresh list, loaded ten at a
 * time. Refresh and load-more each start a background thread that asks CircleWebService for a
 * page, and the reply comes back to the handler. The handler parses the reply into CircleEvalAct
 * objects, merges them into the list the adapter draws, and broadcasts the total count under the
 * "CircleActActivity" action. A broadcast on that same action whose "from" extra is
 * "CircleActEvalActActivity" starts a fresh reload.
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
import android.widget.RelativeLayout;

import com.taltator.mqedt.R;
import com.taltator.mqedt.adapter.TZCommonAdapter;
import com.taltator.mqedt.base.ICCActivity;
import com.taltator.mqedt.control.CircleWebService;
import com.taltator.mqedt.control.WebService;
import com.taltator.mqedt.model.CircleEvalAct;
import com.taltator.mqedt.model.TZViewHolder;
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
 * 圈子活动评价列表 Activity
 */
public class CircleActEvalActListActivity extends ICCActivity implements
		XListView.IXListViewListener {

	private RelativeLayout titleBar;
	private CircleWebService mCircleWebService;
	private CircleActEvalActListBroadcastReceiver mBroadcastReceiver = null;

	private int circleActID;
	private List<CircleEvalAct> circleEvalActs;
	private TZCommonAdapter circleEvalActListAdapter;
	private XListView mXListView;
	/**
	 * Indexed directly by the score, so scores must lie in 0 to 5; the phrase is put in front of
	 * the evaluation text in each row.
	 */
	private static final String[] SCORE_STRS = { "活动评价为0分，不能更差劲了！",
			"活动评价为1分，差劲了！", "活动评价为2分，不给力啊！", "活动评价为3分，马马虎虎啦！",
			"活动评价为4分，还不错啦！", "活动评价为5分，太赞了！" };
	/** 页面获取数据的数量 **/
	private static final int takeNumber = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list1);

		init();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in init.
		unregisterReceiver(mBroadcastReceiver);
	}

	/**
	 * 页面初始化
	 */
	private void init() {
		// Stays -1 when the extra is missing, and is sent to the service unchanged.
		circleActID = getIntent().getIntExtra("circleActID", -1);

		mBroadcastReceiver = new CircleActEvalActListBroadcastReceiver();
		// This activity also broadcasts on this action, so onReceive filters on the "from" extra
		// to keep its own count broadcasts from starting a reload loop.
		registerReceiver(mBroadcastReceiver, new IntentFilter(
				"CircleActActivity"));

		// The handler field is already set here because field initializers run before onCreate, so
		// replies from the service reach handleMessage.
		mCircleWebService = new CircleWebService(handler);
		titleBar = (RelativeLayout) findViewById(R.id.titleBar);
		mXListView = (XListView) findViewById(R.id.list);

		circleEvalActs = new ArrayList<CircleEvalAct>();
		circleEvalActListAdapter = new TZCommonAdapter<CircleEvalAct>(this,
				circleEvalActs, R.layout.item_list3) {

			@Override
			public void convert(TZViewHolder holder,
					CircleEvalAct circleEvalAct, int Position) {
				holder.setText(R.id.name, circleEvalAct.getName());
				holder.setText(R.id.time, circleEvalAct.getTimeTimeStr());
				holder.setText(R.id.content,
						SCORE_STRS[circleEvalAct.getScore()]
								+ circleEvalAct.getContent());
				holder.setImage(R.id.ivCircleImage, WebService.getPicUrl()
						+ circleEvalAct.getHeadImage(),
						R.drawable.ico_rank_picture, 80, 80);
			}
		};
		mXListView.setAdapter(circleEvalActListAdapter);

		titleBar.setVisibility(View.GONE);
		// Load-more stays off until setData sees a full page.
		mXListView.setPullLoadEnable(false);
		mXListView.setXListViewListener(this);

		onRefresh();
	}

	/**
	 * 网络回调数据 Handler
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String info = "";

			// Only arg1 1 is parsed; any other value shows the network error toast, and arg2 is
			// passed on to setData as the refresh flag.
			switch (msg.arg1) {
			case 1:
				try {
					JSONObject body = (JSONObject) msg.obj;
					JSONArray jsonList = body.getJSONArray("CircleEvaluations");
					String count = body.getString("Count");
					int size = jsonList.length();
					List<CircleEvalAct> circleEvalActs = new ArrayList<CircleEvalAct>();

					if (size > 0) {
						for (int i = 0; i < size; i++) {
							CircleEvalAct circleEvalAct = new CircleEvalAct(
									jsonList.getJSONObject(i));
							circleEvalActs.add(circleEvalAct);
						}
					} else {
						// An empty page still reaches setData, so an empty refresh clears the
						// list.
						info = "抱歉，暂无数据！";
					}

					// The count broadcast goes out after every parsed reply, both refresh and
					// load-more.
					setData(msg.arg2, circleEvalActs);
					// 发送广播更新动态列表评价数列
					sendBroadcast(count);
				} catch (JSONException e) {
					// When parsing fails nothing is merged, info stays empty and no toast is
					// shown, but the indicators are still stopped below.
					e.printStackTrace();
				}
				break;

			default:
				info = "网络异常！\n请稍后重新尝试";
				break;
			}

			// Runs for every outcome so the pull indicators never stay spinning.
			stopLoad();

			if (!info.equals("")) {
				TZToastTool.essential(info);
			}
		};
	};

	/**
	 * A refresh flag of 1 replaces the contents; any other value appends only items not already
	 * present by equals. For example, a 10-item page turns load-more on, while a 7-item page turns
	 * it off.
	 */
	public void setData(int isRefresh, List<CircleEvalAct> list) {
		if (isRefresh == 1) {
			circleEvalActs.clear();
			circleEvalActs.addAll(list);
			getXListView().setRefreshTime(
					TimeConverter.date2Str(new Date(), "MM-dd HH:mm"));
		} else {
			for (CircleEvalAct circleEvalAct : list) {
				if (!circleEvalActs.contains(circleEvalAct)) {
					circleEvalActs.add(circleEvalAct);
				}
			}
		}

		if (takeNumber == list.size()) {
			getXListView().setPullLoadEnable(true);
		} else {
			getXListView().setPullLoadEnable(false);
		}

		circleEvalActListAdapter.notifyDataSetChanged();

	}

	/**
	 * 刷新详情
	 */
	@Override
	public void onRefresh() {
		new RefreshCircleEvalActListThread().start();
	}

	/**
	 * 加载更多
	 */
	@Override
	public void onLoadMore() {
		new GetCircleEvalActListNextThread().start();
	}

	private class CircleActEvalActListBroadcastReceiver extends
			BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("CircleActEvalActActivity".equals(intent.getStringExtra("from"))) {
				onRefresh();
			}
		}

	}

	/**
	 * 数据刷新时，停止刷新
	 */
	private void stopLoad() {
		getXListView().stopRefresh();
		getXListView().stopLoadMore();
	}

	/**
	 * 刷新数据 Thread
	 */
	private class RefreshCircleEvalActListThread extends Thread {

		@Override
		public void run() {
			mCircleWebService.getCircleEvalActNext(circleActID, 0, takeNumber);
		}
	}

	/**
	 * 加载下一页数据 Thread
	 */
	private class GetCircleEvalActListNextThread extends Thread {

		@Override
		public void run() {
			// The offset is the number already shown, so after 10 rows the next request starts at
			// 10; the list is read from this background thread.
			mCircleWebService.getCircleEvalActNext(circleActID,
					circleEvalActs.size(), takeNumber);
		}
	}

	public XListView getXListView() {
		return mXListView;
	}

	/**
	 * 发送广播
	 */
	private void sendBroadcast(String count) {
		Intent intent = new Intent();
		intent.putExtra("count", count);
		// The "from" value lets receivers on the shared action tell who sent it.
		intent.putExtra("from", "CircleActEvalActListActivity");
		intent.setAction("CircleActActivity");
		sendBroadcast(intent);
	}

}
