/*
 * Fills a rank row with the item's name, score and rank; TZCommonAdapter supplies the holder, and
 * the score and rank are turned into strings before being set.
 */
package com.taltator.mqedt.adapter;

import android.content.Context;

import com.taltator.mqedt.R;
import com.taltator.mqedt.model.DJZRRank;
import com.taltator.mqedt.model.TZViewHolder;

import java.util.List;

public class DJRankListAdapter extends TZCommonAdapter<DJZRRank> {

	public DJRankListAdapter(Context context, List<DJZRRank> datas, int layoutId) {
		super(context, datas, layoutId);
	}

	@Override
	public void convert(TZViewHolder holder, DJZRRank t, int position) {
		holder.setText(R.id.tvName, t.getName());
		holder.setText(R.id.tvScore, String.valueOf(t.getScore()));
		holder.setText(R.id.tvRank, String.valueOf(t.getRank()));
	}

}
