/*
 * Shows a refreshable list of events under two tabs and fetches each page on a background thread
 * through StaffEventWebService. The service reports back through the handler, which parses the
 * JSON and, depending on msg.what, either rebuilds the list with setList or appends to it with
 * addList. The field flag records the active tab: 0 calls getNextStaffEvents and 1 calls
 * getNextMyDuty. The events list backs the adapter, and all updates to it happen on the main
 * thread. A broadcast whose action equals ACTIVITY_NAME re-fetches the first page.
 */
package com.taltator.mqedt.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.taltator.mqedt.R;
import com.taltator.mqedt.adapter.StaffEventAdapter;
import com.taltator.mqedt.base.ICCActivity;
import com.taltator.mqedt.control.StaffEventWebService;
import com.taltator.mqedt.model.Event;
import com.taltator.mqedt.util.DialogUtil;
import com.taltator.mqedt.util.TimeConverter;
import com.taltator.mqedt.util.XUtilDB;
import com.taltator.mqedt.widget.XListView;
import com.zennera.android.api.log.TZToastTool;
import com.zennera.android.api.network.ThreadTool;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StaffEventListActivity extends ICCActivity implements View.OnClickListener,XListView.IXListViewListener {

	public static final String ACTIVITY_NAME = "StaffEventListActivity";

	private XListView lvEvent;
	private List<Event> events = new ArrayList<>();
	private StaffEventAdapter mcAdapter;
	private TextView tvTab1,tvTab2;

	private StaffEventWebService mWebService;
	/**
	 * Active tab: 0 for tvTab1 and 1 for tvTab2. getEventList, refresh and the tvRight handler
	 * read it to choose which service call to make.
	 */
	private int flag = 0;
	/**
	 * These four colours are resolved once in initView, and onClick swaps them between the two
	 * tabs to mark which one is selected.
	 */
	private int btnBgPressed;
	private int btnTextColorPressed;
	private int btnBgNormal;
	private int btnTextNormal;
	private MyListener listener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_staff_event_list);
		init();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in initView, which runs during onCreate.
		unregisterReceiver(listener);
	}

	private void init() {

		initView();
		initTitle();
		initList();

		// The handler closes this dialog when the service posts its response, including on timeout
		// or error.
		DialogUtil.showDialog(this, "同步服务器数据中...请稍等");
		getEventList(0);
	}

	private void initView() {
		btnBgPressed=ContextCompat.getColor(this, R.color.tab_btn_bg_pressed);
		btnTextColorPressed=ContextCompat.getColor(this, R.color.tab_btn_textcolor_pressed);
		btnBgNormal=ContextCompat.getColor(this, R.color.tab_btn_bg_normal);
		btnTextNormal=ContextCompat.getColor(this, R.color.tab_btn_textcolor_normal);
		tvTab1=(TextView)findViewById(R.id.tvTab1);
		tvTab2=(TextView)findViewById(R.id.tvTab2);
		tvTab1.setText("我上报的案卷");
		tvTab2.setText("流转案卷");

		tvTab1.setOnClickListener(this);
		tvTab2.setOnClickListener(this);

		listener = new MyListener();
		registerReceiver(listener, new IntentFilter(StaffEventListActivity.ACTIVITY_NAME));
	}


	/**
	 * 加载事件列表对象及数据
	 */
	private void initList() {
		// The service receives this activity's handler, so its results arrive in handleMessage on
		// the main thread.
		mWebService = new StaffEventWebService(handler);
		lvEvent = (XListView)findViewById(R.id.lvCaseList);
		mcAdapter = new StaffEventAdapter(this, events, R.layout.item_my_event);
		lvEvent.setAdapter(mcAdapter);
		lvEvent.setXListViewListener(this);
	}

	private void initTitle() {
		TextView tvLeft = (TextView)findViewById(R.id.tvLeft);
		TextView tvTitle = (TextView)findViewById(R.id.tvTitle);
		TextView tvRight = (TextView)findViewById(R.id.tvRight);
		tvTitle.setText("案卷处理");
		tvRight.setText("刷新");
		tvLeft.setOnClickListener(this);
		tvRight.setOnClickListener(this);
	}

	public void setList(List<Event> list) {
		events.clear();
		// Locally stored unsubmitted events go first, then each server event that events.contains
		// does not already report. For example, local [A] and server [A, B] give [A, B].
		events.addAll(getLocalDate());
		for (Event e : list) {
			if (events.contains(e)) {
				continue;
			} else {
				events.add(e);
			}
		}
		lvEvent.setRefreshTime(TimeConverter.date2Str(new Date(), "MM-dd HH:mm"));
		// Paging is switched on only after a full reload has arrived.
		lvEvent.setPullLoadEnable(true);
		mcAdapter.notifyDataSetChanged();
	}


	private List<Event> getLocalDate() {
		return XUtilDB.getInstance().getNoSubmitEvents();
	}


	public void refresh(){
		// performClick runs the tab's onClick branch, which shows the dialog and fetches skip 0
		// for the current tab.
		events.clear();
		try {
			if(flag==0) {
				tvTab1.performClick();
			}else {
				tvTab2.performClick();
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void addList(List<Event> list) {
		// An empty page only shows a toast; the adapter is still notified.
		if(list.size()==0) {

			TZToastTool.essential("暂无其他数据");
		}
		for (Event e : list) {
			if (events.contains(e)) {
				continue;
			} else
				events.add(e);
		}
		mcAdapter.notifyDataSetChanged();
	}

	@Override
	public void onRefresh() {
		getEventList(0);
	}

	@Override
	public void onLoadMore() {
		// The server skips only its own events: locally stored unsubmitted events at the head of the
		// list are not counted. For example, 3 local plus 20 server events give a skip of 20.
		getEventList(events.size() - getLocalDate().size());
	}

	/**
	 * skipNum is the offset the service starts from. The call runs off the main thread, and its
	 * result returns through the handler.
	 */
	private void getEventList(final int skipNum) {
		if(flag==0){
			ThreadTool.execute(new Runnable() {
				@Override
				public void run() {
					mWebService.getNextStaffEvents(skipNum);
				}
			});
		}else {
			ThreadTool.execute(new Runnable() {
				@Override
				public void run() {
					mWebService.getNextMyDuty(skipNum);
				}
			});
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tvLeft:
				this.finish();
				break;
			case R.id.tvRight:
				if(flag==0){
					tvTab1.performClick();
				}else {
					tvTab2.performClick();
				}
				break;
			case R.id.tvTab1:
				tvTab1.setBackgroundColor(btnBgPressed);
				tvTab1.setTextColor(btnTextColorPressed);
				tvTab2.setBackgroundColor(btnBgNormal);
				tvTab2.setTextColor(btnTextNormal);
				// Clearing happens only when switching from the other tab. Re-clicking the same
				// tab keeps the rows until setList replaces them.
				if(flag==1){
					events.clear();
				}
				mcAdapter.notifyDataSetChanged();
				flag=0;
				DialogUtil.showDialog(this, "同步服务器数据中...请稍等");
				getEventList(0);
				break;
			case R.id.tvTab2:
				tvTab1.setBackgroundColor(btnBgNormal);
				tvTab1.setTextColor(btnTextNormal);
				tvTab2.setBackgroundColor(btnBgPressed);
				tvTab2.setTextColor(btnTextColorPressed);
				if(flag==0){
					events.clear();
				}
				mcAdapter.notifyDataSetChanged();
				flag=1;
				DialogUtil.showDialog(this, "同步服务器数据中...请稍等");
				getEventList(0);
				break;
			default:
				break;
		}
	}

	/**
	 * 停止刷新
	 */
	private void stopLoad() {
		lvEvent.stopRefresh();
		lvEvent.stopLoadMore();
	}

	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Runs for every message, so the progress dialog never stays open.
			DialogUtil.close();
			switch (msg.arg1) {
				// Timeouts are silent: no toast, only the loading indicators stop.
				case -1:// time out
					break;
				case 1:
					List<Event> events = parseEventJson(msg);
					// Codes 3 and 5 append a page, while codes 4 and 6 replace the whole list.
					if (msg.what == 3 || msg.what == 5) {
						addList(events);
					}
					if (msg.what == 4 || msg.what == 6) {
						setList(events);
					}
					break;
				default:
					TZToastTool.essential("网络异常！\n请稍后重新尝试");
					break;
			}
			// Ends both the pull-down and load-more animations, whatever the outcome.
			stopLoad();
		}

	};

	private List<Event> parseEventJson(Message msg) {

		List<Event> events = new ArrayList<Event>();
		JSONObject body = (JSONObject) msg.obj;
		try {
			JSONArray jsonEvents;
			// Either key spelling is accepted. If neither key is present, the result is an empty
			// list.
			if (!body.isNull("events")) {
				jsonEvents = body.getJSONArray("events");
			} else if(!body.isNull("Events")){
				jsonEvents = body.getJSONArray("Events");
			}else {
				events = new ArrayList<>();
				return events;
			}
			int size = jsonEvents.length();
			for (int i = 0; i < size; i++) {
				Event event = new Event(jsonEvents.getJSONObject(i), false);
				events.add(event);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return events;

	}

	private class MyListener extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals(ACTIVITY_NAME)){
//			列表刷新
				DialogUtil.showDialog(StaffEventListActivity.this, "同步服务器数据中...请稍等");
				StaffEventListActivity.this.onRefresh();
			}
		}
	}
}
