/*
 * Shows a paged list of the members who joined one circle activity, whose ID is read from the host
 * activity's "circleAct" extra at creation. A pull to refresh asks the service for the first 10
 * members, and a pull up asks for the next 10 after those already shown. Both calls run on a
 * worker thread, and their replies reach the handler on the main thread, which parses them and
 * passes them to setData. The receiver is registered in onCreate and unregistered in onDestroy, so
 * it lives as long as the fragment rather than its view.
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
import com.taltator.mqedt.model.Circler;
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
 * "参与" tab of CircleActActivity2: the members signed up for the activity in the host's
 * "circleAct" (GetEvaluateMembers, the same list the managers score). It reloads on the host's
 * "CircleActParticipaterActivity" broadcast (a sign-up succeeded) and, after each load,
 * broadcasts "CircleActActivity" so the host re-reads the tab counts.
 */
public class CircleActParticipateFrg extends ICCFragment implements XListView.IXListViewListener {

	/**
	 * Action the host sends after a sign-up; the receiver answers it by calling onRefresh.
	 */
	private static final String ACTION_REFRESH = "CircleActParticipaterActivity";
	/**
	 * Passed as the first argument of every getCirclerListNext call; handleMessage does not check
	 * msg.what.
	 */
	private static final int CIRCLER_LIST = 1;
	/**
	 * Page size: sent as the take count, and compared with each reply's size to decide whether
	 * another page may exist.
	 */
	private static final int takeNumber = 10;

	private View mView;
	private XListView mListView;
	private int circleActID;
	private List<Circler> circlers = new ArrayList<Circler>();
	private TZCommonAdapter<Circler> circlerListAdapter;
	private CircleWebService mCircleWebService;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only the ID is kept, so the fragment needs its host to have been started with a
		// serializable CircleAct under "circleAct".
		circleActID = ((CircleAct) getActivity().getIntent().getSerializableExtra("circleAct")).getId();
		// The handler field was created on the main thread, so setData and the list calls it makes
		// run there even though the requests run on worker threads.
		mCircleWebService = new CircleWebService(handler);
		getActivity().registerReceiver(refreshReceiver, new IntentFilter(ACTION_REFRESH));
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is kept while the pager drops and re-attaches it.
		if (mView == null) {
			mView = inflater.inflate(R.layout.fragment_circle_act_participate, container, false);
			initList();
			// The first load happens only when the view is first built.
			onRefresh();
		}
		return mView;
	}

	private void initList() {
		mListView = (XListView) mView.findViewById(R.id.list);
		circlerListAdapter = new TZCommonAdapter<Circler>(getActivity(),
				circlers, R.layout.item_list4) {
			@Override
			public void convert(TZViewHolder holder, Circler circler, int position) {
				holder.setCircleImage(R.id.ivCircleImage, WebService.getPicUrl()
						+ circler.getHeadImage(), R.drawable.ico_rank_picture);
				holder.setText(R.id.name, circler.getName());
				holder.setVisible(R.id.authority, false);
				holder.setVisible(R.id.ico_go, false);
			}
		};
		mListView.setAdapter(circlerListAdapter);
		mListView.setPullLoadEnable(false);
		mListView.setXListViewListener(this);
	}

	/**
	 * An arg2 of 1 replaces the list and stamps the refresh time. Any other value appends a later
	 * page and skips members the list already contains, so a page that shifted after new sign-ups
	 * adds no duplicates.
	 */
	private void setData(int isRefresh, List<Circler> list) {
		if (isRefresh == 1) {
			circlers.clear();
			circlers.addAll(list);
			mListView.setRefreshTime(TimeConverter.date2Str(new Date(), "MM-dd HH:mm"));
		} else {
			for (Circler circler : list) {
				if (!circlers.contains(circler)) {
					circlers.add(circler);
				}
			}
		}
		// A full page means more may follow: 10 rows keep load more on, 4 turn it off. An exactly
		// full last page leaves it on once more, and the next empty reply then turns it off.
		mListView.setPullLoadEnable(takeNumber == list.size());
		circlerListAdapter.notifyDataSetChanged();
	}

	@Override
	public void onRefresh() {
		ThreadTool.execute(new Runnable() {
			@Override
			public void run() {
				mCircleWebService.getCirclerListNext(CIRCLER_LIST, circleActID, 0, takeNumber);
			}
		});
	}

	@Override
	public void onLoadMore() {
		// Skip is read on the main thread before the worker starts; with 20 rows shown, the
		// request is skip 20, take 10.
		final int skip = circlers.size();
		ThreadTool.execute(new Runnable() {
			@Override
			public void run() {
				mCircleWebService.getCirclerListNext(CIRCLER_LIST, circleActID, skip, takeNumber);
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
						JSONObject body = (JSONObject) msg.obj;
						// A missing "EvaluationMembers" array throws JSONException, which is only
						// printed, and the list stays as it was.
						JSONArray jsonList = body.getJSONArray("EvaluationMembers");
						List<Circler> list = new ArrayList<Circler>();
						for (int i = 0; i < jsonList.length(); i++) {
							list.add(new Circler(jsonList.getJSONObject(i)));
						}
						setData(msg.arg2, list);
						// Sent after every successful parse, whether refresh or load more, so the
						// host recounts its tabs.
						sendCountBroadcast();
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				default:
					// Any arg1 other than 1 counts as a network failure.
					info = "网络异常！\n请稍后重新尝试";
					break;
			}
			// Both spinners are stopped whatever the outcome, since either kind of pull could be
			// pending.
			mListView.stopRefresh();
			mListView.stopLoadMore();
			if (!info.equals("")) {
				TZToastTool.essential(info);
			}
		}
	};

	private void sendCountBroadcast() {
		// A reply can arrive after the fragment is detached, and then there is no activity to
		// broadcast through.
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
			onRefresh();
		}
	};

	@Override
	public void onDestroy() {
		getActivity().unregisterReceiver(refreshReceiver);
		super.onDestroy();
	}
}
