/*
 * Binds each video's thumbnail and name into a grid cell; the thumbnail loads straight from
 * getThumbUrl with no picture root prefixed.
 */
package com.taltator.mqedt.adapter;

import android.content.Context;

import com.taltator.mqedt.R;
import com.taltator.mqedt.model.SDXFVideo;
import com.taltator.mqedt.model.TZViewHolder;

import java.util.List;

/**
 * 时代先锋视频格子：缩略图和片名。
 */
public class SDXFVideoAdapter extends TZCommonAdapter<SDXFVideo> {

	public SDXFVideoAdapter(Context context, List<SDXFVideo> videos) {
		super(context, videos, R.layout.item_grid0);
	}

	@Override
	public void convert(TZViewHolder holder, SDXFVideo video, int position) {
		holder.setImage(R.id.imageView, video.getThumbUrl(), R.drawable.pic_loading);
		holder.setText(R.id.textView, video.getName());
	}
}
