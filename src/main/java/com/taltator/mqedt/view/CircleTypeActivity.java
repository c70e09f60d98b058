/*
 * Lists circle categories. On start and on each pull-down, ThreadTool runs
 * CircleWebService.getCircleTypes, and handler parses the CircleTypes array from the reply and
 * gives it to the adapter. Loading more is turned off, so one refresh brings back the whole list.
 */
package com.taltator.mqedt.view;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.taltator.mqedt.R;
import com.taltator.mqedt.adapter.CircleTypeAdapter;
import com.taltator.mqedt.base.ICCActivity;
import com.taltator.mqedt.control.CircleWebService;
import com.taltator.mqedt.model.CircleType;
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
 * 圈子分类表
 * @ClassName CircleTypeActivity
 * 
 */
public class CircleTypeActivity extends ICCActivity implements XListView.IXListViewListener{
	private List<CircleType> circleTypes;
	private XListView mListView;
	// 网络连接访问层
	private CircleWebService mCircleWebService;
	// 列表适配器
	private CircleTypeAdapter circleTypeAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list1);
		init();
	}
	
	//初始化
	private void init() {
		initTitle();
		// The service is given handler so that its replies reach handleMessage on the main thread.
		mCircleWebService = new CircleWebService(handler);
		mListView = (XListView) findViewById(R.id.list);
		circleTypes = new ArrayList<CircleType>();
		circleTypeAdapter = new CircleTypeAdapter(this, circleTypes);
		mListView.setAdapter(circleTypeAdapter);
		// Pull-load is disabled here and not enabled anywhere in this class, so only a refresh
		// fetches data.
		mListView.setPullLoadEnable(false);
		mListView.setXListViewListener(this);
		onRefresh();
	}
	
	private void initTitle() {
		TextView backTextView = (TextView) findViewById(R.id.tvLeft);
		TextView titleTextView = (TextView) findViewById(R.id.tvTitle);
		TextView lisTextView = (TextView) findViewById(R.id.tvRight);

		backTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleTextView.setText("圈子分类列表");
		lisTextView.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * The field is replaced by the new list, which is passed to the adapter through setList before
	 * the refresh time is stamped.
	 */
	private void setData(List<CircleType> list) {
		circleTypes.clear();
		circleTypes = list;
		circleTypeAdapter.setList(circleTypes);
		mListView.setRefreshTime(TimeConverter.date2Str(new Date(), "MM-dd HH:mm"));
	}

	/********************************     常规     ********************************/
	//加载下一页(从网络)
	@Override
	public void onLoadMore() {
		
	}
	
	//更新列表（从网络）
	@Override
	public void onRefresh() {
		// The web call is handed to ThreadTool.execute; its result arrives through handler, not as
		// a return value.
		ThreadTool.execute(new Runnable() {
			@Override
			public void run() {
				mCircleWebService.getCircleTypes();
			}
		});
	}
	
	/********************************     业务     ********************************/
	//返回数据处理
	@SuppressLint("HandlerLeak")
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			String info="";
			// arg1 of 1 means the JSON reply is in obj; any other value is reported as a network
			// error.
			switch(msg.arg1){			
			case 1://更新记录
				try {//类型转换
					JSONObject jsonObject=(JSONObject)msg.obj;
					JSONArray jsonList=jsonObject.getJSONArray("CircleTypes");
					int jsonListLength=jsonList.length();
					List<CircleType> circleTypeList=new ArrayList<CircleType>();
					if(jsonListLength>0){
						for (int i = 0; i < jsonListLength; i++) {
							CircleType circleType=new CircleType(jsonList.getJSONObject(i));
							circleTypeList.add(circleType);
						}
					}else{
						// The empty list is still passed to setData, so the shown list is emptied
						// and the toast appears.
						info="抱歉，暂无数据！";
					}
					setData(circleTypeList);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			default:
				info="网络异常！\n请稍后重新尝试";
			} 
			// Stops the refresh indicator on every path, including a parse failure, which shows no
			// toast.
			mListView.stopRefresh();
			if(!info.equals("")){
				TZToastTool.essential(info);
			}
		}
	};
}
