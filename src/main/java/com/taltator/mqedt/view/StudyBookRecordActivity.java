/*
 * Lists the current user's study records five at a time, and lets the user scan a code to add a
 * record. List loads and scan submissions run through ThreadTool.execute and call StudyWebService.
 * The handler given to the service routes replies by msg.what: list replies go to
 * StudyBookRecordList, which parses "Times" into StudyBookRecord objects and passes them to
 * setData. Scan replies go to StudyBookRecordCaptureResult. The capture icon starts
 * CaptureActivity for a result. onActivityResult sends the returned "result" string to the
 * service, and a success status triggers a fresh refresh. The right title button opens
 * StudyScoreActivity.
 */
package com.taltator.mqedt.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltator.mqedt.R;
import com.taltator.mqedt.adapter.StudyBookRecordAdapter;
import com.taltator.mqedt.base.ICCActivity;
import com.taltator.mqedt.control.Launcher;
import com.taltator.mqedt.control.StudyWebService;
import com.taltator.mqedt.model.StudyBookRecord;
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

public class StudyBookRecordActivity extends ICCActivity implements View.OnClickListener,XListView.IXListViewListener{
	/**
	 * 1、全局变量的定义
	 */
	/**
	 * 控制标签
	 */
	private static final int STUDY_BOOK_RECORD_LIST = 1;
	private static final int STUDY_BOOK_RECORD_CAPTURE_RESULT = 2;
	/**
	 * Page size. Only a page of exactly 5 records enables pull-up loading.
	 */
	private final static int takeNumber = 5;
	/**
	 * 视图
	 */
	private TextView mBackTextView;
	private TextView mTitleTextView;
	private TextView mLisTextView;
	private ImageView mImageView;
	private XListView mXListView;
	/**
	 * 意图
	 */
	private Intent mIntent;
	private Intent mScoreIntent;
	/*
	 * 数据体相关变量
	 */
	private StudyWebService mStudyWebService;
	private int userID;
	private List<StudyBookRecord> mStudyBookRecords;
	private StudyBookRecordAdapter mStudyBookRecordAdapter;
	/**
	 * Holds the scanned string so the background runnable in onActivityResult can read it after
	 * the method returns.
	 */
	String result;
	/**
	 * 消息处理
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Unlike the status in arg1, msg.what selects which kind of reply this is. Unknown
			// codes are ignored.
			switch (msg.what) {
			case STUDY_BOOK_RECORD_LIST:
				StudyBookRecordList(msg);
				break;
			case STUDY_BOOK_RECORD_CAPTURE_RESULT:
				StudyBookRecordCaptureResult(msg);
				break;
			default:
				break;
			}
			
		};
	};
	
	/**
	 *	2、界面ui设置
	 */
	/**
	 * 程序开始运行的函数
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_study_book_record);
		init();
	}
	/**
	 * 调用其他初始化函数进行初始化
	 */
	private void init(){
		initParameter();
		initView();
		setView();
		onRefresh();
	}
	private void initParameter(){
		mIntent = new Intent(this,CaptureActivity.class);
		// Tags the capture intent with this activity's name under the "fromActivity" extra.
		mIntent.putExtra("fromActivity","StudyBookRecordActivity"); //特征字符
		mScoreIntent = new Intent(this,StudyScoreActivity.class);
		userID = Launcher.getNowUser().getUserID();
		mStudyBookRecords = new ArrayList<StudyBookRecord>();
		mStudyBookRecordAdapter = new StudyBookRecordAdapter(this, mStudyBookRecords);
		mStudyWebService = new StudyWebService(handler);
	}
	private void initView(){
		mBackTextView = (TextView) findViewById(R.id.tvLeft);
		mTitleTextView = (TextView) findViewById(R.id.tvTitle);
		mLisTextView = (TextView) findViewById(R.id.tvRight);
		mImageView = (ImageView) findViewById(R.id.capture);
		mXListView = (XListView) findViewById(R.id.list);
	}
	private void setView(){
		mBackTextView.setOnClickListener(this);
		mTitleTextView.setText("学习记录");
		mLisTextView.setText("积分");
		mLisTextView.setOnClickListener(this);
		mImageView.setOnClickListener(this);
		mXListView.setAdapter(mStudyBookRecordAdapter);
		mXListView.setPullLoadEnable(false);
		mXListView.setXListViewListener(StudyBookRecordActivity.this);
	}
	/**
	 * 点击事件响应函数
	 * @param v
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvLeft:
			StudyBookRecordActivity.this.finish();
			break;
		case R.id.tvRight:
			startActivity(mScoreIntent);
			break;
		case R.id.capture:
			// onActivityResult below checks only resultCode, not this request code 1.
			startActivityForResult(mIntent, 1);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent data) {
		// Nothing is sent when the scan is cancelled. When the result is OK, data is read without
		// a null check.
		if (resultCode==RESULT_OK) {
			result=data.getStringExtra("result");
			ThreadTool.execute(new Runnable() {
				@Override
				public void run() { 
					// The scan result and the user id go to the service. The reply arrives as
					// STUDY_BOOK_RECORD_CAPTURE_RESULT.
					mStudyWebService.GetStudyBookRecordCaptureResult(STUDY_BOOK_RECORD_CAPTURE_RESULT, userID,result);
				}
			});
		}
	}
	/**
	 * 设置列表数据：刷新时替换，加载更多时追加未包含的项
	 * @param isRereshing
	 * @param mStudyBookRecords2
	 */
	private void setData(int isRereshing, List<StudyBookRecord> mStudyBookRecords2) {
		// arg2 equal to 1 means a refresh. The field is replaced by the new page, and the old list
		// is emptied first.
		if(1 == isRereshing){
			mStudyBookRecords.clear();
			mStudyBookRecords = mStudyBookRecords2;
			mXListView.setRefreshTime(TimeConverter.date2Str(new Date(), "MM-dd HH:mm"));
		}else{
			for(StudyBookRecord studyBookRecord : mStudyBookRecords2){
				// Uses StudyBookRecord's equals to avoid appending a record already shown.
				if(!mStudyBookRecords.contains(studyBookRecord)){
					mStudyBookRecords.add(studyBookRecord);
				}
			}
		}
        // Example: 5 records returned enables loading more; 3 records means no further page.
        if(takeNumber == mStudyBookRecords2.size()){
           	mXListView.setPullLoadEnable(true);
        }else{
        	mXListView.setPullLoadEnable(false);
        }
        // Passes the possibly replaced list reference to the adapter, so it shows the current
        // field value.
        mStudyBookRecordAdapter.setList(mStudyBookRecords);
	}
	/**
	 * 下拉刷新响应函数
	 */
	@Override
	public void onRefresh() {
		ThreadTool.execute(new Runnable() {
			@Override
			public void run() {
				// A refresh always starts at offset 0, so the whole list is reloaded.
				mStudyWebService.getStudyBookRecordList(STUDY_BOOK_RECORD_LIST, userID,0, takeNumber);
			}
		});
	}
	/**
	 * 上拉加载响应函数
	 */
	@Override
	public void onLoadMore() {
		ThreadTool.execute(new Runnable() {
			@Override
			public void run() {
				// The offset is the number already shown. For example, with 10 records loaded it
				// asks for 5 more starting at 10.
				mStudyWebService.getStudyBookRecordList(STUDY_BOOK_RECORD_LIST, userID, mStudyBookRecords.size(), takeNumber);
			}
		});
	}
	/**
	 * 停止加载
	 */
	private void stopLoad() {
        mXListView.stopRefresh();
        mXListView.stopLoadMore();
    }
	/**
	 * 3、消息处理
	 */
	/**
	 * 获取学习记录列表并设置到列表中
	 * @param msg
	 */
	private void StudyBookRecordList(Message msg){
		String info = "";
		//获取状态来对内容进行判定
		switch (msg.arg1) {
		case 0:
			info = "服务器异常！\n请稍后重新尝试";
			break;
		case 1:
			try {
				// A missing "Times" key throws JSONException, which is only printed. setData is
				// skipped, but stopLoad and any earlier message still apply.
				JSONArray jsonArray = ((JSONObject) msg.obj).getJSONArray("Times");
				int length = jsonArray.length();
				List<StudyBookRecord> mStudyBookRecords = new ArrayList<StudyBookRecord>();
				if(length > 0){
					for(int i = 0;i < length;i++){
						StudyBookRecord mStudyBookRecord= new StudyBookRecord(jsonArray.getJSONObject(i));
						mStudyBookRecords.add(mStudyBookRecord);
					}
				}else{
					// An empty page still reaches setData, so an empty refresh clears the list.
					info = "抱歉，暂无数据！";
				}
				setData(msg.arg2, mStudyBookRecords);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		default:
			info = "网络异常！\n请稍后重新尝试";
			break;
		}
		stopLoad();
		//提示异常	
		if(!info.equals("")){
			TZToastTool.essential(info);
		}
	}
	/**
	 * 获取学习记录扫码结果，更新学习记录列表
	 * @param msg
	 */
	private void StudyBookRecordCaptureResult(Message msg){
		String info = "";
		switch (msg.arg1) {
		case 0:
			info = "服务器异常！\n请稍后重新尝试";
			break;
		case 1:
			try {
				// Status -1 reports failure and 1 reports success. Any other value leaves info
				// empty, so no toast appears.
				int status = ((JSONObject) msg.obj).getInt("Status");
				switch (status) {
				case -1:
					info = "扫码失败！";
					break;
				case 1:
					info = "扫码成功！";
					// Reloads from offset 0 so the newly scanned record appears. That reply comes
					// back later through STUDY_BOOK_RECORD_LIST.
					onRefresh();
					break;
				default:
					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		default:
			info = "网络异常！\n请稍后重新尝试";
			break;
		}
		// Called for scan replies too, so any pending list indicator is dismissed here as well.
		stopLoad();
		//提示异常
		if(!info.equals("")){
			TZToastTool.essential(info);
		}
	}
}
