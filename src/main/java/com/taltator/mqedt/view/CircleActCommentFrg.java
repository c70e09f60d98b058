/*
 * Loads comments in pages of ten. onRefresh asks from the start and onLoadMore from the current
 * count, both on a background thread, and handler parses the reply and merges it through setData.
 * The views are built once per fragment instance and kept for later onCreateView calls. The
 * refresh receiver is registered in onCreate and removed in onDestroy, and a count broadcast goes
 * out only after a successful parse.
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
import com.taltator.mqedt.model.CircleTopicComm;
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
 * "评论" tab of CircleActActivity2: the comments on the activity in the host's "circleAct"
 * (GetCommentedActivityList). It reloads on the host's "CircleActCommentActivity" broadcast (a
 * comment was posted) and, after each load, broadcasts "CircleActActivity" so the host re-reads
 * the tab counts.
 */
public class CircleActCommentFrg extends ICCFragment implements XListView.IXListViewListener {

	private static final String ACTION_REFRESH = "CircleActCommentActivity";
	/**
	 * This is the page size; a reply of exactly this many items turns load-more on.
	 */
	private static final int takeNumber = 10;

	private View mView;
	private XListView mListView;
	private int circleActID;
	private List<CircleTopicComm> comments = new ArrayList<CircleTopicComm>();
	private TZCommonAdapter<CircleTopicComm> commentListAdapter;
	private CircleWebService mCircleWebService;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host's intent must carry a CircleAct under "circleAct", which is read once here.
		circleActID = ((CircleAct) getActivity().getIntent().getSerializableExtra("circleAct")).getId();
		mCircleWebService = new CircleWebService(handler);
		getActivity().registerReceiver(refreshReceiver, new IntentFilter(ACTION_REFRESH));
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is kept while the pager drops and re-attaches it.
		if (mView == null) {
			mView = inflater.inflate(R.layout.fragment_circle_act_comment, container, false);
			initList();
			// The first load runs only when the view is first inflated.
			onRefresh();
		}
		return mView;
	}

	private void initList() {
		mListView = (XListView) mView.findViewById(R.id.list);
		commentListAdapter = new TZCommonAdapter<CircleTopicComm>(getActivity(),
				comments, R.layout.item_list3) {
			@Override
			public void convert(TZViewHolder holder, CircleTopicComm comment, int position) {
				holder.setText(R.id.name, comment.getCreaterName());
				holder.setText(R.id.time, comment.getCreateTimeStr());
				holder.setText(R.id.content, comment.getContent());
				holder.setImage(R.id.ivCircleImage, WebService.getPicUrl()
						+ comment.getCreaterPic(), R.drawable.ico_rank_picture, 80, 80);
			}
		};
		mListView.setAdapter(commentListAdapter);
		// Load-more stays off until a full page arrives.
		mListView.setPullLoadEnable(false);
		mListView.setXListViewListener(this);
	}

	private void setData(int isRefresh, List<CircleTopicComm> list) {
		// isRefresh comes from msg.arg2: 1 replaces the list, and any other value appends only
		// comments not already equal to one in it.
		if (isRefresh == 1) {
			comments.clear();
			comments.addAll(list);
			mListView.setRefreshTime(TimeConverter.date2Str(new Date(), "MM-dd HH:mm"));
		} else {
			for (CircleTopicComm comment : list) {
				if (!comments.contains(comment)) {
					comments.add(comment);
				}
			}
		}
		// With pages of 10, a reply of 10 turns load-more on and a reply of 7 turns it off. A last
		// page of exactly 10 leaves it on until the next load returns 0.
		mListView.setPullLoadEnable(takeNumber == list.size());
		commentListAdapter.notifyDataSetChanged();
	}

	@Override
	public void onRefresh() {
		ThreadTool.execute(new Runnable() {
			@Override
			public void run() {
				// Skip 0 restarts from the first page.
				mCircleWebService.getCircleActCommListNext(circleActID, 0, takeNumber);
			}
		});
	}

	@Override
	public void onLoadMore() {
		// Skip is read on the main thread before the task starts; with 20 comments shown, the next
		// request skips 20.
		final int skip = comments.size();
		ThreadTool.execute(new Runnable() {
			@Override
			public void run() {
				mCircleWebService.getCircleActCommListNext(circleActID, skip, takeNumber);
			}
		});
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String info = "";
			// arg1 1 is success; other values set the toast text.
			switch (msg.arg1) {
				case 1:
					try {
						JSONObject body = (JSONObject) msg.obj;
						JSONArray jsonList = body.getJSONArray("CircleComments");
						List<CircleTopicComm> list = new ArrayList<CircleTopicComm>();
						for (int i = 0; i < jsonList.length(); i++) {
							list.add(new CircleTopicComm(jsonList.getJSONObject(i)));
						}
						setData(msg.arg2, list);
						sendCountBroadcast();
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				default:
					info = "网络异常！\n请稍后重新尝试";
					break;
			}
			// Both indicators are stopped after any reply, success or not, so no spinner stays on
			// screen.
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

	private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any broadcast with this action reloads from the start.
			onRefresh();
		}
	};

	@Override
	public void onDestroy() {
		// This pairs with the register in onCreate; unregistering a receiver that was never
		// registered throws.
		getActivity().unregisterReceiver(refreshReceiver);
		super.onDestroy();
	}
}
