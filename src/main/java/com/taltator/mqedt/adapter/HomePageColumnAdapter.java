/*
 * Binds each fixed news column's image, title and description, preferring a bundled drawable over
 * a downloaded picture.
 */
package com.taltator.mqedt.adapter;

import android.content.Context;

import com.taltator.mqedt.R;
import com.taltator.mqedt.control.WebService;
import com.taltator.mqedt.model.FixedNewsColumn;
import com.taltator.mqedt.model.TZViewHolder;

import java.util.ArrayList;

/**
 * 首页固定新闻栏目格子：图片、标题和描述；没有本地图标时按 attachPath 从图片服务器加载。
 */
public class HomePageColumnAdapter extends TZCommonAdapter<FixedNewsColumn> {

	public HomePageColumnAdapter(Context context, ArrayList<FixedNewsColumn> columns) {
		super(context, columns, R.layout.item_fixed_news_column);
	}

	@Override
	public void convert(TZViewHolder holder, FixedNewsColumn column, int position) {
		// A resID of -1 marks no bundled icon; if attachPath is also null, the image is not set
		// here.
		if (column.getResID() != -1) {
			holder.setImageResource(R.id.image, column.getResID());
		} else if (column.getAttachPath() != null) {
			// Backslashes become slashes for the URL, so "news\a.jpg" is fetched as the picture
			// root plus "news/a.jpg".
			holder.setImage(R.id.image, WebService.getPicUrl() + column.getAttachPath().replace("\\", "/"),
					R.drawable.pic_loading);
		}
		holder.setText(R.id.tvName, column.getTitle());
		holder.setText(R.id.tvDescription, column.getDescription());
	}
}
