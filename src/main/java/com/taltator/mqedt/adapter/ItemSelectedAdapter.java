/*
 * Shows each choice by its toString text and turns a tap into the owning activity's result, so the
 * list ends the selection screen itself.
 */
package com.taltator.mqedt.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.taltator.mqedt.R;
import com.taltator.mqedt.model.ArrayAdapterItem;
import com.taltator.mqedt.model.TZViewHolder;

import java.util.List;

/**
 * 选择列表：点击一项，把该项（"item"）和调用方给的 index（"index"）作为结果交回 toClass 页面并关闭。
 */
public class ItemSelectedAdapter extends TZCommonAdapter<ArrayAdapterItem> {

	private Activity activity;
	private Class<?> toClass;
	/**
	 * The same for every row: it comes from the constructor, not from the tapped position.
	 */
	private int index;

	public ItemSelectedAdapter(Activity activity, Class<?> toClass, List<ArrayAdapterItem> items, int index) {
		super(activity, items, R.layout.item_list5);
		this.activity = activity;
		this.toClass = toClass;
		this.index = index;
	}

	@Override
	public void convert(TZViewHolder holder, final ArrayAdapterItem item, int position) {
		holder.setText(R.id.txt, item.toString());
		holder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, toClass);
				// Goes in as a Serializable extra, since ArrayAdapterItem implements Serializable.
				intent.putExtra("item", item);
				intent.putExtra("index", index);
				activity.setResult(Activity.RESULT_OK, intent);
				activity.finish();
			}
		});
	}
}
