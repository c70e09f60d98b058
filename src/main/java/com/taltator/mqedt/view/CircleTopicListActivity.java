/*
 * Shows the topics of one circle in a pull-to-refresh list and loads them ten at a time on
 * background threads through CircleWebService. Replies come back through handler, which parses the
 * Topics array and hands it to setData. A refresh replaces the list, while a load-more appends
 * unseen topics and uses the current list size as the offset. When createAccess is 1, the right
 * title button opens CircleTopicCreateActivity with this screen's name as the "from" action. A
 * receiver registered for that action in initParameter refreshes the list after a create and is
 * unregistered in onDestroy.
 */
package com.taltator.mqedt.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.taltator.mqedt.R;
import com.taltator.mqedt.adapter.CircleTopicListAdapter;
import com.taltator.mqedt.base.ICCActivity;
import com.taltator.mqedt.control.CircleWebService;
import com.taltator.mqedt.model.CircleTopic;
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
 * 话题列表
 * @ClassName CircleTopicListActivity
 */
public class CircleTopicListActivity extends ICCActivity implements View.OnClickListener, XListView.IXListViewListener {
	/**
	 * Doubles as the broadcast action this screen listens for and passes to the create screen.
	 */
	private static final String ACTIVITY_NAME = "CircleTopicListActivity";
	private int circleID;
	private int createAccess;
	private TextView backText, titleText, lisText;	//标题
	private XListView xListView;
	private List<CircleTopic> circleTopics;
	private CircleWebService circleWebService;
	private CircleTopicListAdapter circleTopicListAdapter;
	/**
	 * Page size; a page of exactly this many items is taken as a sign that more may follow.
	 */
	private static final int takeNumber=10;
	private RefreshBroadcastReceiver refreshBroadcastReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list1);
		init();
	}

	//初始化
	private void init() {
		initParameter();
		initView();
		setView();
		// The first load starts as soon as the views exist.
		onRefresh();
	}
	//参数初始化
	private void initParameter(){
		Intent intent = getIntent();
		circleID = intent.getIntExtra("circleID", -1);
		createAccess = intent.getIntExtra("createAccess", -1);
		circleTopics = new ArrayList<CircleTopic>();
		circleWebService = new CircleWebService(handler);
		//注册广播接收器(重要)
		refreshBroadcastReceiver=new RefreshBroadcastReceiver();
		registerReceiver(refreshBroadcastReceiver, new IntentFilter(ACTIVITY_NAME));
	}
	//视图组件初始化
	private void initView() {
		backText = (TextView) findViewById(R.id.tvLeft);
		titleText = (TextView) findViewById(R.id.tvTitle);
		lisText = (TextView) findViewById(R.id.tvRight);
		xListView = (XListView) findViewById(R.id.list);
	}
	//视图组件赋值
	private void setView() {
		backText.setOnClickListener(this);
		titleText.setText("布衣草根论坛");
		// Only createAccess 1 shows the create button; the default of -1 hides it.
		if(1==createAccess){
			lisText.setText("新建");
			lisText.setOnClickListener(this);
		}else{
			lisText.setVisibility(View.INVISIBLE);
		}
		
		circleTopicListAdapter = new CircleTopicListAdapter(this, circleTopics, R.layout.item_circle_act);
		xListView.setAdapter(circleTopicListAdapter);

		// Load-more stays off until a full page arrives.
		xListView.setPullLoadEnable(false);
		xListView.setXListViewListener(this);
	}
	
	
	/**
	 * 对列表进行加载
	 * @param type 加载类型（1:最新；其它:下一页）
	 * @param list 数据源
	 */
	public void setData(int type, List<CircleTopic> list){
		if(type==1){//最新
			circleTopics.clear();
			circleTopics.addAll(list);
			xListView.setRefreshTime(TimeConverter.date2Str(new Date(), "MM-dd HH:mm"));
		}
		else{
			for(CircleTopic circleTopic:list){//去重
				// The duplicate check uses CircleTopic.equals through List.contains, so topics
				// already shown are skipped when pages overlap.
				if(!(circleTopics.contains(circleTopic))){
					circleTopics.add(circleTopic);
				}
			}
		}
		// Example: a page of 10 topics enables load-more and a page of 7 disables it. If the final
		// page is exactly full, load-more stays on once more and the next request returns fewer
		// items.
		if(takeNumber==list.size()){//还可能有下一页
			xListView.setPullLoadEnable(true);
		}
		else{
			xListView.setPullLoadEnable(false);
		}
		circleTopicListAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvLeft:
			finish();
			break;
		case R.id.tvRight:
			circleTopicCreate();
			break;
		default:
			break;
		}
	}
	
	
	/********************************     作为GUI外包线程     ********************************/
	//获取话题列表最新线程
	private class RefreshCircleTopicListThread extends Thread{
		@Override
		public void run(){
			// Offset 0 fetches the newest page.
			circleWebService.getCircleTopicListNext(circleID, 0,takeNumber);
		}
	}
	
	//获取话题列表下一页线程
	private class GetCircleTopicListNextThread extends Thread{
		@Override
		public void run(){
			// The offset is the number of topics already shown; after two full pages it is 20.
			circleWebService.getCircleTopicListNext(circleID, circleTopics.size(),takeNumber);
		}
	}
	
	
	
	
	/********************************     常规     ********************************/
	/**
	 * 布衣草根话题新建
	 */
	private void circleTopicCreate() {
		Intent intent = new Intent(CircleTopicListActivity.this,CircleTopicCreateActivity.class);
		intent.putExtra("from", ACTIVITY_NAME);
		intent.putExtra("circleID", circleID);
		startActivity(intent);
	}
	
	private void stopLoad(){
		xListView.stopRefresh();
		xListView.stopLoadMore();
	}
	/********************************     业务     ********************************/
	//网络返回业务处理
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			String info="";
			// arg1 of 1 carries the JSON reply in obj; arg2 is passed to setData as the load type,
			// where 1 replaces the list.
			switch(msg.arg1){
			case 1:
				try {
					JSONObject jsonObject=(JSONObject)msg.obj;//Service中接收的jsons包装成为jsonObject
					JSONArray jsonList=jsonObject.getJSONArray("Topics");
					int jsonListLength=jsonList.length();
					List<CircleTopic> circleTopicList=new ArrayList<CircleTopic>();
					if(jsonListLength>0){//类型转换
						for (int i = 0; i < jsonListLength; i++) {
							CircleTopic circleTopic=new CircleTopic(jsonList.getJSONObject(i));
							circleTopicList.add(circleTopic);
						}
					}else{
						// An empty page still reaches setData, so a refresh clears the list and
						// load-more is switched off.
						info="抱歉，暂无数据！";
					}
					setData(msg.arg2, circleTopicList);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			default:
				info="网络异常！\n请稍后重新尝试";
			}
			// Both indicators stop on every path, including after a parse failure.
			stopLoad();
			if(!info.equals("")){
				TZToastTool.essential(info);
			}
		}
	};
	
	@Override
	public void onRefresh() {
		new RefreshCircleTopicListThread().start();//网络
	}

	@Override
	public void onLoadMore() {
		new GetCircleTopicListNextThread().start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in initParameter.
		unregisterReceiver(refreshBroadcastReceiver);
	}
	

	private class RefreshBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Refreshes when the create screen broadcasts this action after a successful create.
			if(ACTIVITY_NAME.equals(intent.getAction())){
				onRefresh();
			}
		}
	};
}
