/*
 * Follows the same paging pattern as the comment tab. onRefresh and onLoadMore request pages of
 * ten on a background thread, and handler parses the reply, merges it through setData and then
 * sends the count broadcast. The view and the first load happen once per fragment instance, and
 * the receiver lives from onCreate to onDestroy.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taltator.mqedt.R;
import com.taltator.mqedt.adapter.TZCommonAdapter;
import com.taltator.mqedt.base.ICCFragment;
import com.taltator.mqedt.control.CircleWebService;
import com.taltator.mqedt.control.WebService;
import com.taltator.mqedt.model.CircleAct;
import com.taltator.mqedt.model.CircleEvalAct;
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
 * "打分" tab of CircleActActivity2: the evaluations of the activity in the host's "circleAct".
 * After each load it broadcasts "CircleActActivity" so the host re-reads the tab counts; it
 * reloads when a "CircleActActivity" broadcast comes from the scoring screen.
 */
public class CircleActEvalActListFrg extends ICCFragment implements XListView.IXListViewListener {

	/**
	 * This is the value of the "from" extra that marks the scoring screen's broadcast.
	 */
	private static final String EVAL_ACT_ACTIVITY = "CircleActEvalActActivity";
	/**
	 * Indexed by each evaluation's score (0..5).
	 */
	private static final String[] SCORE_STRS = { "活动评价为0分，不能更差劲了！",
			"活动评价为1分，差劲了！", "活动评价为2分，不给力啊！", "活动评价为3分，马马虎虎啦！",
			"活动评价为4分，还不错啦！", "活动评价为5分，太赞了！" };
	/**
	 * This is the page size; a reply of exactly this many items turns load-more on.
	 */
	private static final int takeNumber = 10;

	private View mView;
	private XListView mListView;
	private int circleActID;
	private List<CircleEvalAct> circleEvalActs = new ArrayList<CircleEvalAct>();
	private TZCommonAdapter<CircleEvalAct> circleEvalActListAdapter;
	private CircleWebService mCircleWebService;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host's intent must carry a CircleAct under "circleAct".
		circleActID = ((CircleAct) getActivity().getIntent().getSerializableExtra("circleAct")).getId();
		mCircleWebService = new CircleWebService(handler);
		// The comment tab's count broadcasts also arrive here; the receiver filters them out.
		getActivity().registerReceiver(refreshReceiver, new IntentFilter("CircleActActivity"));
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is kept while the pager drops and re-attaches it.
		if (mView == null) {
			mView = inflater.inflate(R.layout.fragment_circle_act_eval_act_list, container, false);
			initList();
			// The first load runs only when the view is first inflated.
			onRefresh();
		}
		return mView;
	}

	private void initList() {
		mListView = (XListView) mView.findViewById(R.id.list);
		circleEvalActListAdapter = new TZCommonAdapter<CircleEvalAct>(getActivity(),
				circleEvalActs, R.layout.item_list3) {
			@Override
			public void convert(TZViewHolder holder, CircleEvalAct circleEvalAct, int position) {
				holder.setText(R.id.name, circleEvalAct.getName());
				holder.setText(R.id.time, circleEvalAct.getTimeTimeStr());
				// getScore must lie in 0..5; a score of 4 shows 活动评价为4分，还不错啦！ followed by the
				// text.
				holder.setText(R.id.content, SCORE_STRS[circleEvalAct.getScore()]
						+ circleEvalAct.getContent());
				holder.setImage(R.id.ivCircleImage, WebService.getPicUrl()
						+ circleEvalAct.getHeadImage(), R.drawable.ico_rank_picture, 80, 80);
			}
		};
		mListView.setAdapter(circleEvalActListAdapter);
		mListView.setPullLoadEnable(false);
		mListView.setXListViewListener(this);
	}

	private void setData(int isRefresh, List<CircleEvalAct> list) {
		// isRefresh is msg.arg2: 1 replaces the list, and other values append only evaluations not
		// already equal to one in it.
		if (isRefresh == 1) {
			circleEvalActs.clear();
			circleEvalActs.addAll(list);
			mListView.setRefreshTime(TimeConverter.date2Str(new Date(), "MM-dd HH:mm"));
		} else {
			for (CircleEvalAct circleEvalAct : list) {
				if (!circleEvalActs.contains(circleEvalAct)) {
					circleEvalActs.add(circleEvalAct);
				}
			}
		}
		// A reply of 10 keeps load-more on; a reply of 6 turns it off.
		mListView.setPullLoadEnable(takeNumber == list.size());
		circleEvalActListAdapter.notifyDataSetChanged();
	}

	@Override
	public void onRefresh() {
		ThreadTool.execute(new Runnable() {
			@Override
			public void run() {
				mCircleWebService.getCircleEvalActNext(circleActID, 0, takeNumber);
			}
		});
	}

	@Override
	public void onLoadMore() {
		// With 30 shown, the next request skips 30 and asks for 10.
		final int skip = circleEvalActs.size();
		ThreadTool.execute(new Runnable() {
			@Override
			public void run() {
				mCircleWebService.getCircleEvalActNext(circleActID, skip, takeNumber);
			}
		});
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String info = "";
			// arg1 1 is success; other values set the toast text, and JSON errors are only
			// printed.
			switch (msg.arg1) {
				case 1:
					try {
						JSONObject body = (JSONObject) msg.obj;
						JSONArray jsonList = body.getJSONArray("CircleEvaluations");
						List<CircleEvalAct> list = new ArrayList<CircleEvalAct>();
						for (int i = 0; i < jsonList.length(); i++) {
							list.add(new CircleEvalAct(jsonList.getJSONObject(i)));
						}
						setData(msg.arg2, list);
						// This broadcast carries no "from" extra, so this fragment's own receiver
						// ignores it and no reload loop starts.
						sendCountBroadcast();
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

	private void sendCountBroadcast() {
		// getActivity is null once the fragment is detached, so a late reply sends nothing.
		if (getActivity() == null) {
			return;
		}
		Intent intent = new Intent();
		intent.setAction("CircleActActivity");
		getActivity().sendBroadcast(intent);
	}

	/**
	 * Only the scoring screen's broadcast reloads the list; the list's own count broadcasts share
	 * the action and are ignored.
	 */
	private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Calling equals on the constant also handles a missing extra, which gives null.
			if (EVAL_ACT_ACTIVITY.equals(intent.getStringExtra("from"))) {
				onRefresh();
			}
		}
	};

	@Override
	public void onDestroy() {
		// This pairs with the register in onCreate.
		getActivity().unregisterReceiver(refreshReceiver);
		super.onDestroy();
	}
}
