/*
 * Builds the tabs of the task screen according to the actNameID passed in the intent. The
 * assigned-task entry gets three tabs, including the user's own assignments. The evaluation entry
 * gets two tabs, and any other entry gets two tabs, the first titled by that string resource.
 * Fragments and titles are filled in matching order before the shared adapter is notified.
 */
package com.taltator.mqedt.view;

import android.os.Bundle;
import android.view.View;

import com.taltator.mqedt.R;

/**
 * 党建责任任务管理页面
 */

public class DJZRTaskListActivity extends TZCommonTabFragmentActivity {

	private int actNameID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initParameter();
	}

	/**
	 * 初始化参数
	 */
	private void initParameter() {
		// This id is both a string resource for the title and the key for the tab layout.
		actNameID = getIntent().getIntExtra("actNameID", -1);
		setView();
	}

	private void setView() {
		// 未完成任务
		Bundle bundle1 = new Bundle();
		bundle1.putString("FRAGMENT_TASK",
				"fragment_task");
		// 历史任务
		Bundle bundle2 = new Bundle();
		bundle2.putString("FRAGMENT_HISTORY_TASK",
				"fragment_history_task");
		// 自己发布的任务
		Bundle bundle3 = new Bundle();
		bundle3.putString("FRAGMENT_MYTASK",
				"fragment_mytask");
		// Both lists are cleared first so a second call cannot add tabs twice.
		fragments.clear();
		fragments.add(DJZRTaskListFragment.getInstantiate(bundle1));
		fragments.add(DJZRTaskListFragment.getInstantiate(bundle2));
		tabTitles.clear();
		switch (actNameID) {
			case R.string.djzr_grid_assigned_task:
				tabTitles.add("交办任务");
				tabTitles.add("历史任务");
				tabTitles.add("我的交办");
				// The third fragment is added only here, keeping fragments and titles the same
				// length in every case.
				fragments.add(DJZRTaskListFragment.getInstantiate(bundle3));
				break;
			case R.string.djzr_grid_evaluate_task:
				tabTitles.add("待评价");
				tabTitles.add("历史评价");
				break;
			default:
				tabTitles.add(getString(actNameID));
				tabTitles.add("历史任务");
				break;
		}
		tvLeft.setOnClickListener(this);
		// The title comes from the same string resource that picked the tabs.
		tvTitle.setText(actNameID);
		tvRight.setVisibility(View.INVISIBLE);
		adapter.notifyDataSetChanged();
	}
}
