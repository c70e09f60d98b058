/*
 * Shows score entries with the last name in a colored circle, the score, the time and the reason,
 * using the TZCommonAdapter row binding.
 */
package com.taltator.mqedt.adapter;

import android.content.Context;

import com.taltator.mqedt.R;
import com.taltator.mqedt.control.Launcher;
import com.taltator.mqedt.model.DJZRScore;
import com.taltator.mqedt.model.TZViewHolder;

import java.util.List;

/**
 * 积分 adapter
 */
public class DJZRScoreListAdapter extends TZCommonAdapter<DJZRScore> {

	private final int[] circleTextBGColors = new int[] { -1550741, -14564, -6367901, -40093, -14894606,
			-12132188, -13636644, -1031760, -2992938, -359886, -946863, -9131313 };

	public DJZRScoreListAdapter(Context context, List<DJZRScore> datas, int layoutId) {
		super(context, datas, layoutId);
	}

	@Override
	public void convert(TZViewHolder holder, DJZRScore djzrScore, int position) {
		holder.setText(R.id.circleText, djzrScore.getLastName());
		// The color index comes from the logged-in user's ID, not from the row, so every row gets
		// the same color. For a non-negative ID the remainder is 0 to 9; for example, ID 27 picks
		// entry 7.
		holder.setBackgroundColor(R.id.circleText,
				circleTextBGColors[(Launcher.getNowUser().getUserID() % 10)]);
		holder.setText(R.id.nameText, djzrScore.getScore());
		holder.setText(R.id.stateText, djzrScore.getTime());
		holder.setText(R.id.contentText, djzrScore.getReason());
	}

}
