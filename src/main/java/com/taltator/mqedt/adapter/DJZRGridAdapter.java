/*
 * Feeds a GridView of AppIco cells, each showing an icon, a name and a badge with the item's
 * message count. A cell's views and its BadgeView are created once, when the cell is first
 * inflated, and reused through the ViewHolder tag. Each bind sets the icon and name and shows or
 * hides the badge.
 */
package com.taltator.mqedt.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltator.mqedt.R;
import com.taltator.mqedt.model.AppIco;
import com.taltator.mqedt.widget.BadgeView;

import java.util.ArrayList;

/**
 * GridView adapter
 */
public class DJZRGridAdapter extends BaseAdapter {

	private Context context;// 运行上下文
	private LayoutInflater inflater;
	private ArrayList<AppIco> gridItems;

	public DJZRGridAdapter(Context context, ArrayList<AppIco> gridItems) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.gridItems = gridItems;
	}

	@Override
	public int getCount() {// 总数
		return gridItems.size();
	}

	@Override
	public Object getItem(int position) {
		return gridItems.get(position);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_grid0, null);
			holder = new ViewHolder();
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.imageView);
			holder.textView = (TextView) convertView
					.findViewById(R.id.textView);
			// The badge is built around the cell's ImageView only when the cell is created, so one
			// BadgeView stays with each cell for its whole life.
			holder.badgeView = new BadgeView(context, holder.imageView);
			holder.badgeView.setBadgeMargin(0);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 赋值操作
		AppIco item = gridItems.get(position);
		holder.imageView.setImageResource(item.getResID());
		holder.textView.setText(item.getNameID());
		// 提示消息
		int count = item.getMsgCount();
		// Hiding the badge for a count of zero or less matters because a recycled cell may still
		// show the badge from an item it displayed before; a count of 3 shows "3".
		if (count > 0) {
			holder.badgeView.setText(String.valueOf(count));
			holder.badgeView.show();
		} else {
			holder.badgeView.hide();
		}
		return convertView;
	}

	private class ViewHolder {
		private ImageView imageView;
		private TextView textView;
		private BadgeView badgeView;
	}

}
