/*
 * getView obtains a holder from TZViewHolder.get, passing the recycled convertView. It hands that
 * holder, the row's item and the position to the subclass's convert, and returns the holder's
 * view.
 */
package com.taltator.mqedt.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.taltator.mqedt.model.TZViewHolder;

import java.util.List;

/**
 * 通用列表适配器：每行用 layoutId 布局，由子类在 convert 中填充
 */
public abstract class TZCommonAdapter<T> extends BaseAdapter {

	protected Context mContext;
	/**
	 * Protected so subclasses can swap the list, as MessageHistoryAdapter.setList does; getCount
	 * reads it on every call.
	 */
	protected List<T> listData;
	private int layoutId;

	public TZCommonAdapter(Context context, List<T> listData, int layoutId) {
		this.mContext = context;
		this.listData = listData;
		this.layoutId = layoutId;
	}

	@Override
	public int getCount() {
		return listData.size();
	}

	@Override
	public T getItem(int position) {
		// 子类可以在数据之外多放一行（如“添加”格），那一行没有数据
		return position < listData.size() ? listData.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// IDs are positions, so they shift when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TZViewHolder holder = TZViewHolder.get(mContext, convertView, parent, layoutId);
		convert(holder, getItem(position), position);
		return holder.getConvertView();
	}

	public abstract void convert(TZViewHolder holder, T t, int position);
}
