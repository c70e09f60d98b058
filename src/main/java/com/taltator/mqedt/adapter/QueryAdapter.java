/*
 * Builds a fixed two-row chooser, region first and then residential community, where each row
 * opens ItemSelectedActivity to pick a value. A click sends the host activity's class, the row
 * index and that row's option list, and starts the picker with request code 100. The chosen item
 * is stored through setSelecte. selectedItems holds one slot per row, and choosing a region clears
 * the community. So isEnable() is true only after both are picked in that order, and
 * getCommunityID can then read the community's id.
 */
package com.taltator.mqedt.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltator.mqedt.R;
import com.taltator.mqedt.model.ArrayAdapterItem;
import com.taltator.mqedt.view.ItemSelectedActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class QueryAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater mInflater;
	private static final String[] TITLES = { "行政区划", "居民小区" };
	private List<ArrayAdapterItem> regions, community;
	private List<ArrayAdapterItem> selectedItems;

	private boolean isEnable = true;// 是否可选

	public QueryAdapter(Context context, List<ArrayAdapterItem> regions,
			List<ArrayAdapterItem> community) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		this.regions = regions;
		this.community = community;

		// Pre-filled with one null per row so that set(index) works and isEnable() starts out
		// false.
		selectedItems = new ArrayList<>();
		selectedItems.add(null);
		selectedItems.add(null);
	}

	@Override
	public int getCount() {
		return TITLES.length;
	}

	@Override
	public Object getItem(int i) {
		return null;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int i, View view, ViewGroup viewGroup) {
		view = mInflater.inflate(R.layout.item_form_event_staff_handle, null);
		TextView tvTitle = (TextView) view.findViewById(R.id.tvSubTitle);
		TextView spSubText = (TextView) view.findViewById(R.id.spSubText);

		// Shows the chosen item's toString, or blank text while the row's slot is still null.
		if (selectedItems.get(i) != null) {
			spSubText.setText(selectedItems.get(i).toString());
		} else {
			spSubText.setText("");
		}
		tvTitle.setText(TITLES[i]);

		// The isEnable field is only assigned at its declaration, so rows are always clickable.
		// The isEnable() method does not read this field.
		if (isEnable) {
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// The click casts context to Activity to start the picker, and casts the row's
					// list to Serializable for the extra; either cast throws if the object is not
					// of that type.
					Intent intent = new Intent(context,
							ItemSelectedActivity.class);
					intent.putExtra("toClass", context.getClass());
					intent.putExtra("index", i);
					intent.putExtra("items",
							(Serializable) getItemsForType(i));
					((Activity) context).startActivityForResult(intent, 100);
				}
			});
		}

		return view;
	}

	/**
	 * 设置选择项
	 */
	public void setSelecte(int index, ArrayAdapterItem item) {
		// Example: picking a region sets slot 0 and resets slot 1 to null, so a community chosen
		// under the old region is dropped.
		selectedItems.set(index, item);
		if (index == 0) {
			selectedItems.set(1, null);
		}
	}

	/**
	 * 获取取相应的数据
	 */
	private List<ArrayAdapterItem> getItemsForType(int type) {
		List<ArrayAdapterItem> list = new ArrayList<ArrayAdapterItem>();
		// Type 0 returns regions and 1 returns community; any other value returns the new empty
		// list.
		switch (type) {
		case 0:
			list = regions;
			break;
		case 1:
			list = community;
			break;
		}
		return list;
	}

	/**
	 * 获取选择的居民小区的id
	 */
	public int getCommunityID() {
		// Precondition: a community is selected, meaning isEnable() is true. While slot 1 is null,
		// this call throws NullPointerException.
		int communityID = selectedItems.get(1).getIntID();
		return communityID;
	}

	/**
	 * 所有选项是否选择完毕（查询按钮是否可点击）
	 */
	public boolean isEnable() {
		for (ArrayAdapterItem item : selectedItems) {
			if (item == null) {
				return false;
			}
		}
		return true;
	}
}
