/*
 * Shows the current user's coupons in a pull-to-refresh list, fetched from the web service ten at
 * a time. Refresh and load-more each start a worker thread that asks the service for a page, at
 * offset 0 or at the current list size. The service is built with this activity's handler, whose
 * handleMessage parses the JSON reply, merges it through setData and stops the list's loading
 * indicators. The coupons list is read by the adapter, rebuilt by setData and used as the
 * load-more offset.
 */
package com.taltator.mqedt.communityService;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.taltator.mqedt.R;
import com.taltator.mqedt.adapter.SQFWServiceCouponListAdapter;
import com.taltator.mqedt.base.ICCActivity;
import com.taltator.mqedt.control.Launcher;
import com.taltator.mqedt.control.SQFWWebService;
import com.taltator.mqedt.model.SQFWServiceCoupon;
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
 * 业主拥有卡券列表
 */
public class ServiceCouponListActivity extends ICCActivity implements View.OnClickListener, XListView.IXListViewListener{

	private int userID;
	/**
	 * Page size for every request; a reply of exactly this many items is taken as a sign that more
	 * pages may exist.
	 */
	private final int takeNumber = 10;
	private XListView xListView;
	/**
	 * Backing list for the adapter; on refresh setData swaps in a new list object, and its size is
	 * the next load-more offset.
	 */
	private List<SQFWServiceCoupon> coupons;
	private SQFWServiceCouponListAdapter couponListAdapter;
	private TextView backText, titleText, lisText;
	private SQFWWebService webService;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_coupon);
		init();
	}
	
	/**
	 * The list, adapter and service must exist before setView binds them and before the first
	 * refresh thread uses the service.
	 */
	void init(){
		initParameter();
		initView();
		setView();
		/*启动时刷新面板*/
		new RefreshCouponListThread().start();
	}
	
	private void initParameter(){
		userID = Launcher.getNowUser().getUserID();
		coupons = new ArrayList<SQFWServiceCoupon>();
		xListView = (XListView) findViewById(R.id.list);
		couponListAdapter = new SQFWServiceCouponListAdapter(this, coupons);
		// Replies reach the handler, which was created on the UI thread, so parsing and list
		// updates run there rather than in the worker threads.
		webService = new SQFWWebService(handler);
	}
	
	private void initView(){
		
		backText = (TextView) findViewById(R.id.tvLeft);
		titleText = (TextView) findViewById(R.id.tvTitle);
		lisText = (TextView) findViewById(R.id.tvRight);
	}
	
	private void setView(){
		
		backText.setOnClickListener(this);
		
		titleText.setText("我的红包");
		lisText.setVisibility(View.INVISIBLE);
		xListView.setAdapter(couponListAdapter);
		// Load-more stays off until setData sees a full page.
		xListView.setPullLoadEnable(false);
		xListView.setXListViewListener(this);
	}
	
	
	/**
	 * 点击事件监听
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tvLeft://返回
				finish();
				break;
		}
	}
	
	/**
	 * isRefresh 1 replaces the list with cps and stamps the refresh time; any other value appends
	 * only items the list does not already contain, judged by the element's equals.
	 */
	private void setData(int isRefresh, List<SQFWServiceCoupon> cps){
		if (1 == isRefresh) {
			coupons.clear();
			// The field now points at the new page, so the adapter only sees it through the
			// setList call below.
			coupons = cps;
			xListView.setRefreshTime(TimeConverter.date2Str(new Date(),"MM-dd HH:mm"));
		} else {
			for (SQFWServiceCoupon coupon : cps) {
				if (!coupons.contains(coupon))
					coupons.add(coupon);
			}
		}
		// A full page of 10 enables pull-to-load; 7 items means the server ran out, so it is
		// switched off. An empty page also switches it off.
		if (takeNumber == cps.size()) {
			xListView.setPullLoadEnable(true);
		} else {
			xListView.setPullLoadEnable(false);
		}
		couponListAdapter.setList(coupons);
		
	}

	/**
	 * 刷新数据
	 */
	@Override
	public void onRefresh() {
		new RefreshCouponListThread().start();
	}

	/**
	 * 加载更多
	 */
	@Override
	public void onLoadMore() {
		new LoadMoreCouponListThread().start();
	}
	
	/**
	 * Both indicators are stopped because the handler cannot tell which kind of request finished.
	 */
	private void stopLoad(){
		xListView.stopRefresh();
		xListView.stopLoadMore();
	}
	
	private Handler handler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {//更新UI
			// An empty string here means no toast is shown.
			String info = "";
			// arg1 holds the outcome: 0 is a server error, 1 is success with a JSONObject in obj,
			// and any other value is treated as a network error.
			switch (msg.arg1) {
			case 0://服务器端异常
				info = "服务器异常！\n请稍后重新尝试";
				break;
			case 1://没有异常
				try {
					JSONArray jsonArray = ((JSONObject) msg.obj).getJSONArray("Coupons");
					int length = jsonArray.length();
					List<SQFWServiceCoupon> coupons = new ArrayList<SQFWServiceCoupon>();
					if(length > 0){
						for(int i = 0; i < length; i++){
							SQFWServiceCoupon coupon = new SQFWServiceCoupon(jsonArray.getJSONObject(i));
							coupons.add(coupon);
						}
					}else{
						// setData still runs after this, so an empty refresh clears the list and
						// turns off load-more.
						info = "抱歉，暂无数据！";
					}
					
					// arg2 is passed on as the refresh flag.
					setData(msg.arg2, coupons);
					
				} catch (JSONException e) {
					// On a parse error setData is skipped, but the indicators are still stopped,
					// and no toast is shown.
					e.printStackTrace();
				}
				break;
			default://网络异常
				info = "网络异常！\n请稍后重新尝试";
				break;
			}
			stopLoad();
			if(!info.equals(""))
				TZToastTool.essential(info);
		}
	};

	/**
	* 类描述：获取更多业主拥有卡券列表
	*/
	private class LoadMoreCouponListThread extends Thread{

		@Override
		public void run() {
			// The offset is the number of items held: after two full pages this is 20, which asks
			// for the items that follow.
			webService.getServiceCouponList(userID, coupons.size(), takeNumber);
		}
	}

	/**
	* 类描述：获取业主拥有卡券列表
	*/
	private class RefreshCouponListThread extends Thread{
	
		@Override
		public void run() {
			// Offset 0 fetches the first page again.
			webService.getServiceCouponList(userID, 0, takeNumber);
		}
	}


}
