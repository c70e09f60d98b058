/*
 * Binds each menu icon and its title into a grid cell, using the GridView passed in only to read
 * the current column width.
 */
package com.taltator.mqedt.adapter;

import android.content.Context;
import android.widget.GridView;

import com.taltator.mqedt.R;
import com.taltator.mqedt.model.AppIco;
import com.taltator.mqedt.model.TZViewHolder;

import java.util.ArrayList;

/**
 * 物业菜单九宫格：图标和名称，格子高度不小于列宽（方格）。
 */
public class EstateMenuGridAdapter extends TZCommonAdapter<AppIco> {

	private GridView gridView;

	public EstateMenuGridAdapter(Context context, ArrayList<AppIco> appIcos, GridView gridView) {
		super(context, appIcos, R.layout.item_grid0);
		this.gridView = gridView;
	}

	@Override
	public void convert(TZViewHolder holder, AppIco appIco, int position) {
		holder.setImageResource(R.id.imageView, appIco.getResID());
		holder.setText(R.id.textView, appIco.getTitle());
		// This sets only a minimum, so a cell is at least as tall as its column is wide but can
		// grow for taller content.
		holder.getConvertView().setMinimumHeight(gridView.getColumnWidth());
	}
}
