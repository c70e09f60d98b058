/*
 * Binds each visit entry's drawable and title into a grid cell; the image comes from a resource
 * ID, so nothing is downloaded.
 */
package com.taltator.mqedt.adapter;

import android.content.Context;

import com.taltator.mqedt.R;
import com.taltator.mqedt.model.SocialWorkVisitAppIco;
import com.taltator.mqedt.model.TZViewHolder;

import java.util.List;

/**
 * 社工走访九宫格：图标和名称。
 */
public class SocialWorkerVisitAdapter extends TZCommonAdapter<SocialWorkVisitAppIco> {

	public SocialWorkerVisitAdapter(Context context, List<SocialWorkVisitAppIco> appIcos) {
		super(context, appIcos, R.layout.item_grid0);
	}

	@Override
	public void convert(TZViewHolder holder, SocialWorkVisitAppIco appIco, int position) {
		holder.setImageResource(R.id.imageView, appIco.getImageID());
		holder.setText(R.id.textView, appIco.getTitle());
	}
}
