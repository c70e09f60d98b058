/*
 * Recycler adapter base whose addData appends only items not already present, compared with
 * equals, then refreshes the whole list.
 */
package com.taltator.mqedt.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

public abstract class TZCommonRecyclerAdapter<T> extends BaseQuickAdapter<T> {
	public TZCommonRecyclerAdapter(int layoutResId, List<T> data) {
		super(layoutResId, data);
	}

	@Override
	public void addData(List<T> ts) {
		// With mData [a, b] and ts [b, c, c], the result is [a, b, c], because each add is visible
		// to the next contains check.
		for (T t:ts){
			if(!mData.contains(t)){
				mData.add(t);
			}
		}
		notifyDataSetChanged();
	}
}
