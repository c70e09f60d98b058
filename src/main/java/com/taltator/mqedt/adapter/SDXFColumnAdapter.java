/*
 * Binds each column's icon and name into a grid cell, loading the icon from getIcoUrl as a full
 * address with no picture root prefixed.
 */
package com.taltator.mqedt.adapter;

import android.content.Context;

import com.taltator.mqedt.R;
import com.taltator.mqedt.model.SDXFColumn;
import com.taltator.mqedt.model.TZViewHolder;

import java.util.List;

/**
 * 时代先锋栏目格子：栏目图标和名称。
 */
public class SDXFColumnAdapter extends TZCommonAdapter<SDXFColumn> {

	public SDXFColumnAdapter(Context context, List<SDXFColumn> columns) {
		super(context, columns, R.layout.item_grid0);
	}

	@Override
	public void convert(TZViewHolder holder, SDXFColumn column, int position) {
		holder.setImage(R.id.imageView, column.getIcoUrl(), R.drawable.pic_loading);
		holder.setText(R.id.textView, column.getName());
	}
}
