/*
 * Returns fragments by position from one list and, when titles were given, titles by the same
 * index from another.
 */
package com.taltator.mqedt.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Fragment 分页，可带页标题（与页按下标对应）。
 */
public class ViewPageFragmentAdapter extends FragmentPagerAdapter {

	private List<String> titles;
	private List<Fragment> fragments;

	/**
	 * Leaves titles null, so every page title is null.
	 */
	public ViewPageFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	public ViewPageFragmentAdapter(FragmentManager fm, List<String> titles, List<Fragment> fragments) {
		super(fm);
		this.titles = titles;
		this.fragments = fragments;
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
		// With titles, the list must be at least as long as fragments, or this throws
		// IndexOutOfBoundsException.
		return titles == null ? null : titles.get(position);
	}
}
