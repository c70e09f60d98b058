/*
 * Lists the evaluations of one community service, whose ID comes from the intent, in a
 * pull-to-refresh list loaded ten at a time. A refresh thread asks for offset 0 and a load-more
 * thread asks from the number of evaluations already held. The web service reports back to the
 * handler, which parses the EvaluationCommunityServices array, merges it through setData and stops
 * both loading indicators. The evaluations list is shared by the adapter, setData and the
 * load-more offset.
 */
package com.taltator.mqedt.communityService;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.taltator.mqedt.R;
import com.taltator.mqedt.adapter.SQFWServiceEvalListAdapter;
import com.taltator.mqedt.base.ICCActivity;
import com.taltator.mqedt.control.SQFWWebService;
import com.taltator.mqedt.model.SQFWServiceEval;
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
 * 社区服务评价列表
 */
public class ServiceEvalListActivity extends ICCActivity implements View.OnClickListener, XListView.IXListViewListener{

	/**
	 * Read from the intent extra, and 0 if it is missing; sent with every page request.
	 */
	private int serviceID;
	/**
	 * Page size; a reply of exactly this many items enables pull-to-load.
	 */
	private final int takeNumber = 10;
	private XListView xListView;
	/**
	 * Backing list for the adapter; setData swaps in a new object on refresh, and its size drives
	 * the load-more offset.
	 */
	private List<SQFWServiceEval> evaluations;
	private SQFWServiceEvalListAdapter evalListAdapter;
	private TextView backText, titleText, lisText;
	private SQFWWebService webService;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list1);
		init();
	}
	
	/**
	 * The list, adapter and service are created before setView attaches them and before the first
	 * refresh thread calls the service.
	 */
	private void init(){
		initParameter();
		initView();
		setView();
		/*启动时刷新面板*/
		new RefreshEvalListThread().start();
	}
	
	private void initParameter(){
		serviceID = getIntent().getIntExtra("serviceID", 0);
		evaluations = new ArrayList<SQFWServiceEval>();
		xListView = (XListView) findViewById(R.id.list);
		evalListAdapter = new SQFWServiceEvalListAdapter(this, evaluations);

		// The service is given the UI-thread handler, so results are parsed and applied on the UI
		// thread.
		webService = new SQFWWebService(handler);
	}
	
	private void initView(){
		
		backText = (TextView) findViewById(R.id.tvLeft);
		titleText = (TextView) findViewById(R.id.tvTitle);
		lisText = (TextView) findViewById(R.id.tvRight);
	}
	
	private void setView(){
		
		backText.setOnClickListener(this);
		titleText.setText("历史评价");
		lisText.setVisibility(View.INVISIBLE);
		
		xListView.setAdapter(evalListAdapter);
		// Load-more is off until a full page arrives.
		xListView.setPullLoadEnable(false);
		xListView.setXListViewListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tvLeft://返回
				finish();
				break;
		}
	}
	
	/**
	 * A flag of 1 swaps in evals as the whole list and records the refresh time; any other flag
	 * appends items not already present, using the element's equals.
	 */
	private void setData(int isRefresh, List<SQFWServiceEval> evals){
		if (1 == isRefresh) {
			evaluations.clear();
			// From here the field refers to the new page; the adapter gets it through setList at
			// the end.
			evaluations = evals;
			xListView.setRefreshTime(TimeConverter.date2Str(new Date(),"MM-dd HH:mm"));
		} else {
			for (SQFWServiceEval eval : evals) {
				if (!evaluations.contains(eval))
					evaluations.add(eval);
			}
		}
		// 10 items back means there may be more, so pull-to-load is enabled; 3 or 0 disables it.
		if (takeNumber == evals.size()) {
			xListView.setPullLoadEnable(true);
		} else {
			xListView.setPullLoadEnable(false);
		}
		evalListAdapter.setList(evaluations);
		
	}

	/**
	 * 刷新数据
	 */
	@Override
	public void onRefresh() {
		new RefreshEvalListThread().start();
	}

	/**
	 * 加载更多
	 */
	@Override
	public void onLoadMore() {
		new LoadMoreEvalListThread().start();
	}
	
	/**
	 * Both indicators are stopped since either request may have triggered this reply.
	 */
	private void stopLoad(){
		xListView.stopRefresh();
		xListView.stopLoadMore();
	}
	
	private Handler handler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {//更新UI
			String info = "";
			// arg1 is 0 for a server error, 1 for success with a JSONObject in obj, and any other
			// value for a network error.
			switch (msg.arg1) {
			case 0://服务器端异常
				info = "服务器异常！\n请稍后重新尝试";
				break;
			case 1://没有异常
				try {
					JSONArray jsonArray = ((JSONObject) msg.obj).getJSONArray("EvaluationCommunityServices");
					int length = jsonArray.length();
					List<SQFWServiceEval> evaluations = new ArrayList<SQFWServiceEval>();
					if(length > 0){
						for(int i = 0; i < length; i++){
							SQFWServiceEval evaluation = new SQFWServiceEval(jsonArray.getJSONObject(i));
							evaluations.add(evaluation);
						}
					}else{
						// setData still runs, so an empty refresh clears the list.
						info = "抱歉，暂无数据！";
					}
					
					// arg2 is forwarded as the refresh flag that setData checks.
					setData(msg.arg2, evaluations);
					
				} catch (JSONException e) {
					// A parse error skips setData; the indicators still stop and no toast appears.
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
	* 类描述：获取更多服务评价列表
	*/
	private class LoadMoreEvalListThread extends Thread{

		@Override
		public void run() {
			// Offset equals the items already shown, so after one full page it requests from item
			// 10.
			webService.getServiceEvalList(serviceID, evaluations.size(), takeNumber);
		}
	}

	/**
	* 类描述：获取服务评价列表
	*/
	private class RefreshEvalListThread extends Thread{
	
		@Override
		public void run() {
			webService.getServiceEvalList(serviceID, 0, takeNumber);
		}
	}

}
