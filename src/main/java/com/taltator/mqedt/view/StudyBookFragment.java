/*
 * Shows the current user's study books as a paged list in an XListView. Pull-to-refresh and
 * pull-up loading each start a new thread that calls StudyWebService.getStudyBookList. Refresh
 * uses offset 0; loading more uses the current list size as the offset. Both use a page size of
 * 10. The service is given the handler, which reads the status from msg.arg1, parses the "Books"
 * array into StudyBook objects, hands them to setData and then stops both loading indicators. init
 * must run in this order: the list must exist before the adapter is built, and mXListView must be
 * set before onRefresh can lead to setData. The right title button opens StudyBookRecordActivity.
 */
package com.taltator.mqedt.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltator.mqedt.R;
import com.taltator.mqedt.adapter.StudyBookAdapter;
import com.taltator.mqedt.base.ICCFragment;
import com.taltator.mqedt.control.Launcher;
import com.taltator.mqedt.control.StudyWebService;
import com.taltator.mqedt.model.StudyBook;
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
public class StudyBookFragment extends ICCFragment implements View.OnClickListener,XListView.IXListViewListener{
	/**
	 *	1、定义全局变量
	 */
	/**
	 * 每页取数个数
	 */
	private final static int takeNumber = 10;
	/**
	 * 视图
	 */
	private View mView;
	private XListView mXListView;
	/**
	 * 数据
	 */
	private List<StudyBook> mStudyBooks;
	private StudyBookAdapter mStudyBookAdapter;
	/**
	 * 控制层服务
	 */
	private StudyWebService mStudyWebService;
	private int userID;
	/**
	 * 意图
	 */
	private Intent mIntent;
	/**
	 * 消息处理
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// An empty string means "no toast". Status 0, any unknown status and an empty page
			// each set a message.
			String info = "";
			//获取状态来对内容进行判定
			switch (msg.arg1) {
			case 0:
				info = "服务器异常！\n请稍后重新尝试";
				break;
			case 1:
				try {
					// msg.obj is cast to JSONObject. A missing "Books" key throws JSONException,
					// which is only printed, so setData is skipped but stopLoad below still runs.
					JSONArray jsonArray = ((JSONObject) msg.obj).getJSONArray("Books");
					int length = jsonArray.length();
					// This local list shadows the field of the same name. The field is only
					// changed inside setData.
					List<StudyBook> mStudyBooks = new ArrayList<StudyBook>();
					if(length > 0){
						for(int i = 0;i < length;i++){
							StudyBook mStudyBook = new StudyBook(jsonArray.getJSONObject(i));
							mStudyBooks.add(mStudyBook);
						}
					}else{
						// An empty page is still passed to setData, so an empty refresh clears the
						// shown list as well as showing this message.
						info = "抱歉，暂无数据！";
					}
					setData(msg.arg2, mStudyBooks);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			default:
				info = "网络异常！\n请稍后重新尝试";
				break;
			}
			// Runs for every status, so the refresh or load-more indicator is dismissed even after
			// a server or network error.
			stopLoad();
			//提示异常
			if(!info.equals("")){
				TZToastTool.essential(info);
			}
		};
	};
	
	/**
	 * 2、界面ui设置
	 */
	
	/**
	 * 初始化视图
	 * @param inflater
	 * @param container
	 * @param savedInstanceState
	 * @return
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with a null parent, which is why the class suppresses the InflateParams lint
		// warning.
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
		onRefresh();
	}
	/**
	 * 初始化类内全局变量
	 */
	private void initParameter(){
		// The user id is read once when the view is created and used for every later request.
		userID = Launcher.getNowUser().getUserID();
		mStudyBooks = new ArrayList<StudyBook>();
		mStudyWebService = new StudyWebService(handler);
		// Built once here and reused for each tap on the right title button.
		mIntent = new Intent(getActivity(),StudyBookRecordActivity.class);
	}
	
	/**
	 * 初始化上方标题栏
	 */
	private void initTitleBar(){
		TextView mBackTextView = (TextView) mView.findViewById(R.id.tvLeft);
		TextView mTitleTextView = (TextView) mView.findViewById(R.id.tvTitle);
		TextView mLisTextView = (TextView) mView.findViewById(R.id.tvRight);
		mBackTextView.setOnClickListener(this);
		mTitleTextView.setText("学习银行");
		mLisTextView.setText("学习记录");
		mLisTextView.setOnClickListener(this);
	}
	
	/**
	 * 初始化列表
	 */
	private void initListContent(){
		mXListView = (XListView) mView.findViewById(R.id.list);
		mStudyBookAdapter = new StudyBookAdapter(getActivity(), mStudyBooks);
		mXListView.setAdapter(mStudyBookAdapter);
		// Pull-up loading stays off until setData receives a full page.
		mXListView.setPullLoadEnable(false);
		mXListView.setXListViewListener(StudyBookFragment.this);
	}
	
	/**
	 * 设置列表数据：刷新时替换，加载更多时追加未包含的项
	 * @param isRereshing
	 * @param mStudyBooks2
	 */
	private void setData(int isRereshing, List<StudyBook> mStudyBooks2) {
		// msg.arg2 equal to 1 means the page came from a refresh; any other value is treated as
		// load-more.
		if(1 == isRereshing){
			mStudyBooks.clear();
			mStudyBooks = mStudyBooks2;
			mXListView.setRefreshTime(TimeConverter.date2Str(new Date(), "MM-dd HH:mm"));
		}else{
			for(StudyBook studyBook : mStudyBooks2){
				// Relies on StudyBook's equals to skip items already shown.
				if(!mStudyBooks.contains(studyBook)){
					mStudyBooks.add(studyBook);
				}
			}
		}
        // Example: a page of 10 enables loading more; a page of 7 means the end was reached, so it
        // is disabled.
        if(takeNumber == mStudyBooks2.size()){
           	mXListView.setPullLoadEnable(true);
        }else{
        	mXListView.setPullLoadEnable(false);
        }
    	mStudyBookAdapter.setList(mStudyBooks);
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
		case R.id.tvRight:
			startActivity(mIntent);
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
		new RefreshStudyBookListThread().start();
	}

	/**
	 * 上拉加载响应函数
	 */
	@Override
	public void onLoadMore() {
		new LoadMoreStudyBookListThread().start();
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
	
	private class RefreshStudyBookListThread extends Thread{
		@Override
		public void run() {
			mStudyWebService.getStudyBookList(userID, 0, takeNumber);
		}
	}
	
	private class LoadMoreStudyBookListThread extends Thread{
		@Override
		public void run() {
			// The offset is the count already shown. For example, after two full pages it requests
			// 10 items starting at 20.
			mStudyWebService.getStudyBookList(userID, mStudyBooks.size(), takeNumber);
		}
	}
}
