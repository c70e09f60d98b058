/*
 * Fills each circle row from a Circle and picks the description text by the isRank flag, which is
 * fixed at construction, so one row layout serves both a joined-state list and a popularity
 * ranking.
 */
package com.taltator.mqedt.adapter;

import android.content.Context;

import com.taltator.mqedt.R;
import com.taltator.mqedt.control.WebService;
import com.taltator.mqedt.model.Circle;
import com.taltator.mqedt.model.TZViewHolder;

import java.util.List;

/**
 * 圈子列表：圆形图片、名称，普通模式显示加入状态，排行模式显示人气名次（按列表顺序）。
 */
public class CircleListAdapter extends TZCommonAdapter<Circle> {

	private boolean isRank;

	public CircleListAdapter(Context context, List<Circle> circles, int layoutId, boolean isRank) {
		super(context, circles, layoutId);
		this.isRank = isRank;
	}

	@Override
	public void convert(TZViewHolder holder, Circle circle, int position) {
		holder.setCircleImage(R.id.image, WebService.getPicUrl() + circle.getSmallPath(),
				R.drawable.ico_loading_photo);
		holder.setText(R.id.tvName, circle.getTitle());
		if (isRank) {
			// Rank comes only from position, so position 0 reads as rank 1.
			holder.setText(R.id.tvDescription, "人气排名第" + (position + 1));
		} else {
			holder.setText(R.id.tvDescription, applyState(circle.getIsApply()));
		}
		holder.setVisible(R.id.state, false);
		holder.setVisible(R.id.divider, !isRank);
	}

	/**
	 * Maps isApply codes: 1 is joined, 2 is pending review, and any other value, including 0, is
	 * not joined.
	 */
	private String applyState(int isApply) {
		switch (isApply) {
		case 1:
			return "已加入";
		case 2:
			return "审核中";
		default:
			return "未加入";
		}
	}
}
