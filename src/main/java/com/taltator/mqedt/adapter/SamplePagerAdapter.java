/*
 * Serves fragments and titles from two parallel lists by position. The page count follows the
 * fragment list, so the title list needs at least as many entries, or getPageTitle and getTabView
 * throw IndexOutOfBoundsException.
 */
package com.taltator.mqedt.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.taltator.mqedt.R;

import java.util.List;

/**
 * 带标题的 Fragment 分页；标题列表可在外部修改后 notifyDataSetChanged 刷新。
 */
public class SamplePagerAdapter extends FragmentPagerAdapter {

	private Context context;
	private List<Fragment> fragments;
	private List<String> titles;

	public SamplePagerAdapter(Context context, FragmentManager fm, List<Fragment> fragments, List<String> titles) {
		super(fm);
		this.context = context;
		this.fragments = fragments;
		this.titles = titles;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles.get(position);
	}

	/**
	 * TabLayout 的自定义标签视图，显示第 position 页的标题。
	 */
	@SuppressLint("InflateParams")
	public View getTabView(int position) {
		// Inflated with no parent, so the layout params on the root of the item layout are
		// dropped; the lint suppression covers this.
		View tabView = LayoutInflater.from(context).inflate(R.layout.item, null);
		((TextView) tabView.findViewById(R.id.title)).setText(titles.get(position));
		return tabView;
	}
}
