/*
 * Sets up a two-tab screen: the title text is set, the right title view is hidden, and the
 * unfinished and finished task fragments are added with matching tab titles before the shared
 * adapter is refreshed.
 */
package com.taltator.mqedt.view;

import android.os.Bundle;
import android.view.View;

/**
 * 功能：物资发放
 *
 */
public class MaterialIssueActivity extends TZCommonTabFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		init();
	}

	private void init() {
		initTitle();
		initView();
	}

	private void initTitle() {
		tvTitle.setText("物资发放");
		tvRight.setVisibility(View.INVISIBLE);
	}

	private void initView() {
		fragments.add(new MaterialUnfinishedFragment());
		fragments.add(new MaterialFinishedFragment());
		tabTitles.add("未完成任务");
		tabTitles.add("已完成任务");
		adapter.notifyDataSetChanged();
	}

}
