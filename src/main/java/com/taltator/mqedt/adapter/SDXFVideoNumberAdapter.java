/*
 * Labels each episode cell with its one-based position, so position 0 shows "1"; nothing from the
 * item itself is displayed.
 */
package com.taltator.mqedt.adapter;

import android.content.Context;

import com.taltator.mqedt.R;
import com.taltator.mqedt.model.SDXFVideoItem;
import com.taltator.mqedt.model.TZViewHolder;

import java.util.List;

/**
 * 视频选集格子：按顺序显示集数 1、2、3……
 */
public class SDXFVideoNumberAdapter extends TZCommonAdapter<SDXFVideoItem> {

	public SDXFVideoNumberAdapter(Context context, List<SDXFVideoItem> items) {
		super(context, items, R.layout.item_list5);
	}

	@Override
	public void convert(TZViewHolder holder, SDXFVideoItem item, int position) {
		holder.setText(R.id.txt, String.valueOf(position + 1));
	}
}
