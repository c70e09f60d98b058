/*
 * Shows the user's own study hours and rank above a paged pull-to-refresh list of study rankings.
 * Loading starts two worker threads on StudyWebService: one for the user's own entry and one for
 * the first page of the list. Each passes a request code that comes back as msg.what, and the
 * shared handler routes it to getStudyHoursRank or getStudyRankList. The first fills the two
 * header text views; the second parses StudyUsers into StudyScoreRank objects and replaces or
 * appends to the list by page size. initParameter must run first so the list, user ID and service
 * exist before the views and threads use them.
 */
package com.taltator.mqedt.view;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.SuperscriptSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltator.mqedt.R;
import com.taltator.mqedt.adapter.StudyScoreRankAdapter;
import com.taltator.mqedt.control.Launcher;
import com.taltator.mqedt.control.StudyWebService;
import com.taltator.mqedt.model.StudyScoreRank;
import com.taltator.mqedt.util.TimeConverter;
import com.taltator.mqedt.widget.XListView;
import com.zennera.android.api.log.TZToastTool;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StudyScoreRankFragment extends Fragment implements XListView.IXListViewListener{

	private View mView;
	private Context mContext;
	private StudyWebService mStudyWebService;
	
	private TextView mStudyHoursView;
	private TextView mStudyRankNumView;
	private XListView mXListView;
	
	private List<StudyScoreRank> mStudyScoreRanks;
	private StudyScoreRankAdapter mStudyScoreRankAdapter;
	
	private int userID;
	private static final int takeNumber = 10;
	/**
	 * Request codes, echoed back in msg.what, that tell the handler which call is answering.
	 */
	private static final int STUDY_HOURS_RANK = 0;
	private static final int STUDY_SCORE_RANK_LIST = 1;
	/**
	 * Ranks above this are shown as 999 with a raised plus sign.
	 */
	private static final int studyRankNumMax = 999;//学习排名上限
	
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_study_score_rank, null);
		init();
		return mView;
	}

	private void init() {
		initParameter();
		initView();
		loadData();
	}

	private void initParameter() {
		mContext = getActivity();
		userID = Launcher.getNowUser().getUserID();
		mStudyScoreRanks = new ArrayList<StudyScoreRank>();
		mStudyWebService = new StudyWebService(handler);
	}

	private void initView() {
		mStudyHoursView = (TextView) mView.findViewById(R.id.study_score_rank_hours);
		mStudyRankNumView = (TextView) mView.findViewById(R.id.study_score_rank_num);
		
		mXListView = (XListView) mView.findViewById(R.id.study_score_rank_list);
		mStudyScoreRankAdapter = new StudyScoreRankAdapter(getActivity(), mStudyScoreRanks);
		mXListView.setAdapter(mStudyScoreRankAdapter);
		
		mXListView.setPullLoadEnable(false);
        mXListView.setXListViewListener(this);
	}
	
	private void loadData() {
		
		// The own-rank request and the first list page run in parallel; their answers may arrive
		// in either order, and each is handled on its own.
		new GetStudyHoursRankThread().start();
		onRefresh();
	}

	/**
	 * Header texts: hours go in as given; the rank is shown plainly up to 999, otherwise capped.
	 * E.g. rank 42 gives "42"; rank 1234 becomes "999+", where the plus at index 3 to 4 is
	 * superscripted and set to 50 px.
	 */
	private void setData(String studyHours, int studyRankNum) {
		
		SpannableString spannableStr;
		String studyRankNumStr = String.valueOf(studyRankNum);
		int studyRankNumLength = studyRankNumStr.length();
		
		if(studyRankNum <= studyRankNumMax) {
			spannableStr = new SpannableString(studyRankNumStr);
		} else {//RankNum上限
			studyRankNumStr = String.valueOf(studyRankNumMax);
			studyRankNumLength = studyRankNumStr.length();
			spannableStr = new SpannableString(studyRankNumStr.concat("+"));
			spannableStr.setSpan(new SuperscriptSpan(), 
					studyRankNumLength, studyRankNumLength+1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			spannableStr.setSpan(new AbsoluteSizeSpan(50), 
					studyRankNumLength, studyRankNumLength+1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		mStudyHoursView.setText(studyHours);
		mStudyRankNumView.setText(spannableStr);
	}
	
	/**
	 * Same rule as the score history list: flag 1 replaces the list and stamps the refresh time,
	 * other values append only entries not yet present (by equals), and a page of exactly
	 * takeNumber rows keeps load-more on.
	 */
	private void setData(int isRefresh, List<StudyScoreRank> studyScoreRanks) {
        if(1 == isRefresh){//刷新全部内容
        	mStudyScoreRanks.clear();
        	// The field now refers to the incoming list, which the next load-more offset is read
        	// from.
        	mStudyScoreRanks = studyScoreRanks;
            mXListView.setRefreshTime(TimeConverter.date2Str(new Date(), "MM-dd HH:mm"));
        } else {//更新内容，添加到列表的最后
        	for(StudyScoreRank studyScoreRank : studyScoreRanks) {
        		if(!mStudyScoreRanks.contains(studyScoreRank)) {
        			mStudyScoreRanks.add(studyScoreRank);
        		}
        	}
        }
		
		//如果传回来的结果小于takeNumber，则停止load more
		if(StudyScoreRankFragment.takeNumber == studyScoreRanks.size()) {
			mXListView.setPullLoadEnable(true);//进行另一次load more预判断
		} else {
            mXListView.setPullLoadEnable(false);
		}
		// Needed after a refresh, because the field then points at a different list than the
		// adapter holds.
		mStudyScoreRankAdapter.setList(mStudyScoreRanks);
	}
	
	/* (non-Javadoc)
	 * @see com.taltator.mqedt.widget.XListView.IXListViewListener#onRefresh()
	 */
	@Override
	public void onRefresh() {
		new RefreshStudyScoreRankListThread().start();
	}
	/* (non-Javadoc)
	 * @see com.taltator.mqedt.widget.XListView.IXListViewListener#onLoadMore()
	 */
	@Override
	public void onLoadMore() {
		new LoadMoreStudyScoreRankListThread().start();
	}
	
	private void stopLoad() {
		mXListView.stopRefresh();
		mXListView.stopLoadMore();
	}
	
	/**
	 * handler
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Routes by the request code the worker thread passed to the service.
			switch (msg.what) {
			case StudyScoreRankFragment.STUDY_HOURS_RANK:
				getStudyHoursRank(msg);
				break;
			case StudyScoreRankFragment.STUDY_SCORE_RANK_LIST:
				getStudyRankList(msg);
				break;
			default:
				break;
			}
		}
	};

	private void getStudyHoursRank(Message msg) {
		
		String info = "";
		
		// arg1 of 0 means a server fault, 1 success with msg.obj as the JSON body, anything else a
		// network fault.
		switch(msg.arg1) {
		case 0:
			info = "服务器异常！\n请稍后重新尝试";
			break;
		case 1:
				try {
					//获取body的JSON
	                JSONObject body = (JSONObject) msg.obj;
	                
	                //获取StudyUser的JSON
	                StudyScoreRank studyScoreRank = new StudyScoreRank(body.getJSONObject("StudyUser"));
	                // The user's own StudyUser entry fills only the header, not the list.
	                setData(studyScoreRank.getHours(), studyScoreRank.getRankNum());
				} catch (JSONException e) {
					// A parse failure leaves the header unchanged and shows no message.
					e.printStackTrace();
				}
			break;
		default:
			info = "网络异常！\n请稍后重新尝试";
			break;
		}
		
		// Also ends the list indicators, even though this answer is for the header.
		stopLoad();
		
		if(!info.equals("")) {
			TZToastTool.essential(info);
		}
	}
	
	private void getStudyRankList(Message msg) {
		
		String info = "";
		
		//只在成功的情况下使用
		JSONArray jsonArray;//JsonArray缓存
		
		// Same outcome codes as the header answer; arg2 is passed on as the refresh flag.
		switch(msg.arg1) {
		case 0:
			info = "服务器异常！\n请稍后重新尝试";
			break;
		case 1:
				try {
					//获取body的JSON
	                JSONObject body = (JSONObject) msg.obj;
	                
	                //获取StudyUsers的JSONArray缓存
	                jsonArray = body.getJSONArray("StudyUsers");
					int length = jsonArray.length();
					List<StudyScoreRank> studyScoreRanks = new ArrayList<StudyScoreRank>();
					if(length > 0) {//有数据
						for(int i = 0; i < length; i++) {
							StudyScoreRank studyScoreRank = new StudyScoreRank(jsonArray.getJSONObject(i));
							studyScoreRanks.add(studyScoreRank);
						}
					} else {//数据为空则提示
						info = "抱歉，暂无数据！";
					}
					// Runs on empty pages too, so a refresh with no rows clears the list and turns
					// load-more off.
					setData(msg.arg2, studyScoreRanks);
				} catch (JSONException e) {
					// A parse failure leaves the list unchanged; the indicators are still stopped
					// below.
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
	
	/**
	 * 获取我的学习排名
	 */
	private class GetStudyHoursRankThread extends Thread {
		@Override
		public void run() {
			mStudyWebService.getStudyHoursRank(STUDY_HOURS_RANK, userID);
		}
	}
	
	/**
	 * 刷新线程
	 */
	private class RefreshStudyScoreRankListThread extends Thread {
		@Override
		public void run() {
			mStudyWebService.getStudyScoreRankList(STUDY_SCORE_RANK_LIST, 0, takeNumber);
		}
	}
	
	/**
	 * 加载线程
	 */
	private class LoadMoreStudyScoreRankListThread extends Thread {
		@Override
		public void run() {
			// The offset is the number of ranks already loaded, so with 10 shown the next page
			// starts at 10.
			mStudyWebService.getStudyScoreRankList(STUDY_SCORE_RANK_LIST, mStudyScoreRanks.size(), takeNumber);
		}
	}
}
