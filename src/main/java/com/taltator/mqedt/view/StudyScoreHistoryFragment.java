/*
 * Shows the current user's study score log as a paged pull-to-refresh list with the title bar
 * hidden. Refresh and load-more each start a worker thread that asks ScoreMessageWebService for a
 * page of up to takeNumber entries. The service reports back through the handler, which parses the
 * ScoreLogs array into StudyScore objects and passes them, with msg.arg2, to setData. setData
 * replaces or appends to mStudyScores, turns load-more on or off by page size, and hands the list
 * to the adapter. initParameter must run before initListContent, because the adapter is built
 * around the list it creates.
 */
package com.taltator.mqedt.view;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.taltator.mqedt.R;
import com.taltator.mqedt.adapter.StudyScoreHistoryAdapter;
import com.taltator.mqedt.base.ICCFragment;
import com.taltator.mqedt.control.Launcher;
import com.taltator.mqedt.control.ScoreMessageWebService;
import com.taltator.mqedt.model.StudyScore;
import com.taltator.mqedt.util.TimeConverter;
import com.taltator.mqedt.widget.XListView;
import com.zennera.android.api.log.TZToastTool;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StudyScoreHistoryFragment extends ICCFragment  implements XListView.IXListViewListener{

	private View mView;
	private XListView mXListView;
	private List<StudyScore> mStudyScores;
	private StudyScoreHistoryAdapter mStudyScoreHistoryAdapter;
	
	private int userID;
	private ScoreMessageWebService scoreMessageWebService;
	/**
	 * Score type sent with every history request from this screen.
	 */
	private static final int scoreTypeID = 6;
	/**
	 * Page size: each request asks for this many entries, and a full page is taken as a sign that
	 * more may follow.
	 */
	private static final int takeNumber = 10;
	
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.activity_list1, null);
		init();
		return mView;
	}

	private void init() {
		initParameter();
		initTitleBar();
		initListContent();
		
		// Loads the first page straight away, so the list fills without the user pulling down.
		onRefresh();
	}

	private void initParameter() {
		userID = Launcher.getNowUser().getUserID();
		mStudyScores = new ArrayList<StudyScore>();
		// The service is given this fragment's handler, which is how results reach handleMessage.
		scoreMessageWebService = new ScoreMessageWebService(handler);
	}

	private void initTitleBar() {
		RelativeLayout titleBar = (RelativeLayout) mView.findViewById(R.id.titleBar);
		titleBar.setVisibility(View.GONE);
	}
	
	private void initListContent() {
		mXListView = (XListView) mView.findViewById(R.id.list);
		mStudyScoreHistoryAdapter = new StudyScoreHistoryAdapter(getActivity(), mStudyScores);
		mXListView.setAdapter(mStudyScoreHistoryAdapter);
		// Load-more stays off until an answer comes back with a full page.
		mXListView.setPullLoadEnable(false);
		mXListView.setXListViewListener(StudyScoreHistoryFragment.this);
	}
	
	/**
	 * An isRefresh of 1 swaps in the new list whole; any other value appends only entries not
	 * already present, compared by equals. E.g. 10 shown, load-more returns 4 new ones: the list
	 * grows to 14, and since 4 is not 10 load-more is switched off.
	 */
	private void setData(int isRefresh, List<StudyScore> studyScores) {
		
        if(1 == isRefresh){//刷新全部内容
        	mStudyScores.clear();
        	// The field now points at the incoming list, so later appends and the next load-more
        	// offset use it.
        	mStudyScores = studyScores;
            mXListView.setRefreshTime(TimeConverter.date2Str(new Date(), "MM-dd HH:mm"));
        } else {//更新内容，添加到列表的最后
        	for(StudyScore studyScore : studyScores) {
        		if(!mStudyScores.contains(studyScore)) {
        			mStudyScores.add(studyScore);
        		}
        	}
        }
		
		//如果传回来的结果小于takeNumber，则停止load more
		if(StudyScoreHistoryFragment.takeNumber == studyScores.size()) {
			mXListView.setPullLoadEnable(true);//进行另一次load more预判断
		} else {
            mXListView.setPullLoadEnable(false);
		}
		// The adapter must be handed the field's current list, since after a refresh the field
		// points at a different list object.
		mStudyScoreHistoryAdapter.setList(mStudyScores);
	}
	
	/* (non-Javadoc)
	 * @see com.taltator.mqedt.widget.XListView.IXListViewListener#onRefresh()
	 */
	@Override
	public void onRefresh() {
		new RefreshStudyScoreHistoryThread().start();
	}
	/* (non-Javadoc)
	 * @see com.taltator.mqedt.widget.XListView.IXListViewListener#onLoadMore()
	 */
	@Override
	public void onLoadMore() {
		new LoadMoreStudyScoreHistoryThread().start();
	}
	
	/**
	 * Ends both indicators whichever gesture started the request, since the handler can't tell
	 * them apart.
	 */
	private void stopLoad() {
		mXListView.stopRefresh();
		mXListView.stopLoadMore();
	}
	
	/**
	 * UI 主界面相关handler
	 * 注意：控制handler不要放在这里
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			
			//错误信息提示，若为“”则不提示
			String info = "";
			
			//只在成功的情况下使用
			JSONArray jsonArray;//JsonArray缓存
			
			// arg1 carries the outcome: 0 a server fault, 1 success with msg.obj as the JSON body,
			// anything else a network fault.
			switch(msg.arg1){
			case 0:
				info = "服务器异常！\n请稍后重新尝试";
				break;
			case 1:
				try {
					//获取body的JSON
		            JSONObject body = (JSONObject) msg.obj;
		            
		          //获取ScoreLogs的JSONArray缓存
			        jsonArray = body.getJSONArray("ScoreLogs");
					int length = jsonArray.length();
					List<StudyScore> studyScores = new ArrayList<StudyScore>();
					if(length > 0) {//有数据
						for(int i = 0; i < length; i++) {
							StudyScore studyScore = new StudyScore(jsonArray.getJSONObject(i));
							studyScores.add(studyScore);
						}
					} else {//数据为空则提示，并停止load more
						info = "抱歉，暂无数据！";
					}
					// Called even for an empty page, so a refresh with no rows empties the list
					// and load-more is disabled.
					setData(msg.arg2, studyScores);
				} catch (JSONException e) {
					// A parse failure leaves the list as it was and shows no message; the
					// indicators are still stopped below.
					e.printStackTrace();
				}
				break;
			default:
				info = "网络异常！\n请稍后重新尝试";
				break;
			}
			
			stopLoad();
			
			if(!info.equals("")) {
				TZToastTool.essential(info);
			}
		}
	};
	
	/**
	 * 刷新线程
	 */
	private class RefreshStudyScoreHistoryThread extends Thread {
		@Override
		public void run() {
			scoreMessageWebService.getStudyScoreHistory(scoreTypeID, userID, 0, takeNumber);
		}
	}
	
	/**
	 * 加载线程
	 */
	private class LoadMoreStudyScoreHistoryThread extends Thread {
		@Override
		public void run() {
			// The offset is the count already held, so the next page starts right after them: with
			// 20 entries it asks for at most 10 from offset 20.
			scoreMessageWebService.getStudyScoreHistory(scoreTypeID, userID, mStudyScores.size(), takeNumber);
		}
	}
}
