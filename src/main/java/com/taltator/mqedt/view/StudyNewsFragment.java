/*
 * Shows a paged list of study news that is not tied to any user. The layout and flow mirror the
 * study book list. Pull-to-refresh and pull-up loading each start a new thread calling
 * StudyWebService.getStudyNewsList with offset 0 or the current list size and a page size of 10.
 * The handler given to the service reads the status from msg.arg1, parses the "NewStations" array
 * into StudyNews objects and passes them to setData. It then stops both indicators and shows a
 * toast for errors or an empty page. The right title button is hidden, so the only click handled
 * is the back button.
 */
package com.taltator.mqedt.view;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltator.mqedt.R;
import com.taltator.mqedt.adapter.StudyNewsAdapter;
import com.taltator.mqedt.base.ICCFragment;
import com.taltator.mqedt.control.StudyWebService;
import com.taltator.mqedt.model.StudyNews;
import com.taltator.mqedt.util.TimeConverter;
import com.taltator.mqedt.widget.XListView;
import com.zennera.android.api.log.TZToastTool;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("InflateParams")
public class StudyNewsFragment extends ICCFragment implements View.OnClickListener,XListView.IXListViewListener{
	/**
	 *	1.常量变量定义
	 */
	/**
	 * 每页取数个数
	 */
	private final static int takeNumber = 10;
	/**
	 * 组件
	 */
	private View mView;
	private XListView mXListView;
	private TextView mBackTextView;
	private TextView mTitleTextView;
	private TextView mLisTextView;
	/**
	 * 列表数据信息
	 */
	private List<StudyNews> mStudyNews;
	private StudyNewsAdapter mStudyNewsAdapter;
	private StudyWebService mStudyWebService;
	/*
	  *  2、消息管理
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Stays empty on a successful non-empty page, which suppresses the toast.
			String info = "";
			//获取状态来对内容进行判定
			switch (msg.arg1) {
			case 0:
				info = "服务器异常！\n请稍后重新尝试";
				break;
			case 1:
				try {
					// msg.obj must be a JSONObject with a "NewStations" array. Otherwise the
					// JSONException is printed and setData is skipped, but stopLoad still runs.
					JSONArray jsonArray = ((JSONObject) msg.obj).getJSONArray("NewStations");
					int length = jsonArray.length();
					List<StudyNews> sn = new ArrayList<StudyNews>();
					if(length > 0){
						for(int i = 0;i < length;i++){
							StudyNews studyNew = new StudyNews(jsonArray.getJSONObject(i));
							sn.add(studyNew);
						}
					}else{
						// The empty page still goes to setData, so an empty refresh clears
						// whatever was shown.
						info = "抱歉，暂无数据！";
					}
					setData(msg.arg2, sn);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			default:
				info = "网络异常！\n请稍后重新尝试";
				break;
			}
			// Runs for every status, so indicators never stay spinning after an error.
			stopLoad();
			//提示异常
			if(!info.equals("")){
				TZToastTool.essential(info);
			}
		};
	};
	/**
	 *	3.界面响应体、构造注册函数
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Uses a null parent, matching the InflateParams suppression on the class.
		mView = inflater.inflate(R.layout.activity_list1, null);
		init();
		return mView;
	}
	/**
	 * 调用其他初始化函数进行初始化
	 */
	private void init(){
		initParameter();
		initTitleBar();
		initListContent();
		// Must come after initListContent, because the reply reaches setData, which uses
		// mXListView and mStudyNewsAdapter.
		onRefresh();
	}
	/**
	 * 初始化类内全局变量
	 */
	private void initParameter(){
		mStudyNews = new ArrayList<StudyNews>();
		mStudyWebService = new StudyWebService(handler);
	}
	/**
	 * 初始化上方标题栏
	 */
	private void initTitleBar(){
		mBackTextView = (TextView) mView.findViewById(R.id.tvLeft);
		mTitleTextView = (TextView) mView.findViewById(R.id.tvTitle);
		mLisTextView = (TextView) mView.findViewById(R.id.tvRight);
		mBackTextView.setOnClickListener(this);
		mTitleTextView.setText("学习银行");
		// INVISIBLE keeps the button's layout space while hiding it. No click listener is set on
		// it.
		mLisTextView.setVisibility(View.INVISIBLE);
	}
	/**
	 * 初始化列表
	 */
	private void initListContent(){
		mXListView = (XListView) mView.findViewById(R.id.list);
		mStudyNewsAdapter = new StudyNewsAdapter(getActivity(), mStudyNews);
		mXListView.setAdapter(mStudyNewsAdapter);
		// Disabled until a full page of 10 arrives in setData.
		mXListView.setPullLoadEnable(false);
		mXListView.setXListViewListener(StudyNewsFragment.this);
	}
	/**
	 * 设置列表数据：刷新时替换，加载更多时追加未包含的项
	 * @param isRereshing
	 * @param mStudyNews2
	 */
	private void setData(int isRereshing, List<StudyNews> mStudyNews2) {
		// 1 in arg2 marks a refresh, which replaces the list and stamps the refresh time. Other
		// values append.
		if(1 == isRereshing){
			mStudyNews.clear();
			mStudyNews = mStudyNews2;
			mXListView.setRefreshTime(TimeConverter.date2Str(new Date(), "MM-dd HH:mm"));
		}else{
			for(StudyNews sn : mStudyNews2){
				// Uses StudyNews's equals to skip entries already in the list when appending.
				if(!mStudyNews.contains(sn)){
					mStudyNews.add(sn);
				}
			}
		}
		// Example: 10 news items returned enables loading more; 4 returned disables it.
		if(takeNumber == mStudyNews2.size()){
			mXListView.setPullLoadEnable(true);
		}else{
			mXListView.setPullLoadEnable(false);
		}
		mStudyNewsAdapter.setList(mStudyNews);
	}
	/**
	 * 点击事件响应函数
	 * @param v
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvLeft:
			getActivity().finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 下拉刷新响应函数
	 */
	@Override
	public void onRefresh() {
		new RefreshStudyNewsListThread().start();
	}

	/**
	 * 上拉加载响应函数
	 */
	@Override
	public void onLoadMore() {
		new LoadMoreStudyNewsListThread().start();		
	}
	
	/**
	 * 停止加载
	 */
	private void stopLoad() {
        mXListView.stopRefresh();
        mXListView.stopLoadMore();
    }
	
	/*
	 * 另行建立线程调用控制层函数
	 */
	
	private class RefreshStudyNewsListThread extends Thread{
		@Override
		public void run() {
			mStudyWebService.getStudyNewsList(0, takeNumber);
		}
	}
	
	private class LoadMoreStudyNewsListThread extends Thread{
		@Override
		public void run() {
			// The offset is the number of items already listed. For example, 10 items loaded gives
			// a request starting at 10.
			mStudyWebService.getStudyNewsList(mStudyNews.size(), takeNumber);
		}
	}
}
