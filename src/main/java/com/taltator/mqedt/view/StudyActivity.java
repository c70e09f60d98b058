/*
 * Hosts two fragment pages, StudyBookFragment and StudyNewsFragment, in a ViewPager kept in step
 * with a RadioGroup of RadioButtonTab children. Checking a radio button moves the pager to the
 * child's index. Swiping a page checks the matching radio button. changedTab colours the selected
 * button, so child order must match page order.
 */
package com.taltator.mqedt.view;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.RadioGroup;

import com.taltator.mqedt.R;
import com.taltator.mqedt.adapter.ViewPageFragmentAdapter;
import com.taltator.mqedt.base.ICCFragmentActivity;
import com.taltator.mqedt.widget.RadioButtonTab;

import java.util.ArrayList;
import java.util.List;

public class StudyActivity extends ICCFragmentActivity implements
		RadioGroup.OnCheckedChangeListener {
	private ViewPager mPager;// 用来放置界面切换
	private RadioGroup mRadioGroup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_study);
		init();
	}

	private void init() {
		initRadioGroup();
		initViewPager();
	}

	/**
	 * 初始化Viewpager页
	 */
	private void initViewPager() {
		mPager = (ViewPager) findViewById(R.id.vPager);
		List<Fragment> listViews = new ArrayList<Fragment>();

		listViews.add(new StudyBookFragment());
		listViews.add(new StudyNewsFragment());

		// A limit of 2 covers both pages, so neither fragment is torn down when the user switches.
		mPager.setOffscreenPageLimit(2);
		mPager.setAdapter(new ViewPageFragmentAdapter(getSupportFragmentManager(), listViews));
		mPager.setCurrentItem(0);
		mPager.addOnPageChangeListener(new ViewPageChangeListener());
	}

	/**
	 * 初始化Radiogroup事件
	 */
	private void initRadioGroup() {
		mRadioGroup = (RadioGroup) findViewById(R.id.radiogroup);
		mRadioGroup.setOnCheckedChangeListener(this);
	}

	/**
	 * 改变Radiogroup颜色
	 */
	private void changedTab(int tabID) {
		// Each RadioGroup child's index doubles as its page index. The matching child gets the
		// highlight colour and all others turn black.
		for (int i = 0; i < mRadioGroup.getChildCount(); i++) {
			RadioButtonTab rbt = ((RadioButtonTab) mRadioGroup.getChildAt(i));
			if (rbt.getId() == tabID) {
				mPager.setCurrentItem(i);
				rbt.setTextColor(Color.parseColor("#00518E"));
			} else {
				rbt.setTextColor(Color.BLACK);
			}
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		changedTab(checkedId);
	}

	/**
	 * 滑动ViewPager切换RadioGroup选项
	 */
	public class ViewPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
			// 监听状态的改变
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
			// 监听滑动的改变
		}

		@Override
		public void onPageSelected(int position) {
			// 监听选择中的page
			mRadioGroup.check(mRadioGroup.getChildAt(position).getId());
			// RadioGroup.check does not fire onCheckedChanged when the id is already checked, so
			// changedTab is also called directly to keep the page and colours correct.
			changedTab(mRadioGroup.getChildAt(position).getId());

		}

	}
}
