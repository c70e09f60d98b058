/*
 * Shows two score views, history and rank, in a TabHost. A RadioGroup acts as the visible tab bar.
 * A check change switches the TabHost by tag and recolors every radio child so only the checked
 * one is highlighted. The TabHost must have setup called before tabs are added.
 */
package com.taltator.mqedt.view;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.taltator.mqedt.R;
import com.taltator.mqedt.base.ICCActivity;
import com.taltator.mqedt.widget.RadioButtonTab;

public class StudyScoreActivity extends ICCActivity implements View.OnClickListener,RadioGroup.OnCheckedChangeListener{

	/**
	 *1、定义全局变量
	 */
	private RadioGroup mRadioGroup;
	/**
	 * Cached once in initRadioGroup and used as the loop bound when recoloring. Children added
	 * later would not be recolored.
	 */
	private int mRadioGroupChildCount;
	private TabHost mTabHost;

	//静态变量
	private static final String tabSpecHistory = "STUDY_SCORE_HISTORY";
	private static final String tabSpecRank = "STUDY_SCORE_RANK";

	/**
	 * 2、界面ui设置
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_study_score);
		init();
	}

	private void init(){
		initTopBar();
		initTabHost();
		initRadioGroup();
	}

	private void initTopBar(){
		TextView backTextView = (TextView) findViewById(R.id.tvLeft);
		TextView titleTextView = (TextView) findViewById(R.id.tvTitle);
		TextView lisTextView = (TextView) findViewById(R.id.tvRight);
		backTextView.setOnClickListener(this);
		titleTextView.setText("学习银行积分");
		lisTextView.setVisibility(View.INVISIBLE);
	}

	private void initTabHost(){
		mTabHost = (TabHost) findViewById(android.R.id.tabhost);
		// setup is required before addTab on a TabHost found by id.
		mTabHost.setup();
		// Each tab shows the view with the given id from this layout as its content.
		mTabHost.addTab(mTabHost.newTabSpec(tabSpecHistory).setIndicator(tabSpecHistory).setContent(R.id.fragment_study_score_history));
		mTabHost.addTab(mTabHost.newTabSpec(tabSpecRank).setIndicator(tabSpecRank).setContent(R.id.fragment_study_score_rank));
	}

	private void initRadioGroup(){
		mRadioGroup = (RadioGroup) findViewById(R.id.radiogroup);
		mRadioGroupChildCount = mRadioGroup.getChildCount();
		mRadioGroup.setOnCheckedChangeListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvLeft:
			StudyScoreActivity.this.finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.tab_study_score_history:
			mTabHost.setCurrentTabByTag(tabSpecHistory);
			break;
		case R.id.tab_study_score_rank:
			mTabHost.setCurrentTabByTag(tabSpecRank);
			break;
		default:
			break;
		}
		// Example: with two children, checking the rank button paints it blue and the history
		// button gray.
		for(int i = 0;i < mRadioGroupChildCount;i++){
			// The cast assumes every child of the radio group is a RadioButtonTab. Any other child
			// type throws ClassCastException here.
			RadioButtonTab radioButtonTab = (RadioButtonTab) group.getChildAt(i);
			if(radioButtonTab.getId() == checkedId){
				radioButtonTab.setBackgroundResource(R.color.main_background_bule);
			}else{
				radioButtonTab.setBackgroundResource(R.color.button_background_gray);
			}
		}
	}
}
