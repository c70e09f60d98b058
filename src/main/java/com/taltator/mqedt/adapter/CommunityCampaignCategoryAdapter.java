/*
 * Keeps the model as the source of truth: the row and the checkbox share one toggle, which flips
 * the category's flag and then copies it back into the checkbox.
 */
package com.taltator.mqedt.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import com.taltator.mqedt.R;
import com.taltator.mqedt.model.CommunityCampaignCategory;
import com.taltator.mqedt.model.TZViewHolder;

import java.util.List;

/**
 * 社区活动类别多选列表：点击一行切换该类别的选中状态。
 */
public class CommunityCampaignCategoryAdapter extends TZCommonAdapter<CommunityCampaignCategory> {

	public CommunityCampaignCategoryAdapter(Context context, List<CommunityCampaignCategory> categories) {
		super(context, categories, R.layout.item_list6);
	}

	@Override
	public void convert(TZViewHolder holder, final CommunityCampaignCategory category, int position) {
		final CheckBox checkBox = holder.getView(R.id.checkBox);
		holder.setText(R.id.textView, category.getCategoryName());
		// Restores the model's state on a recycled row before any click.
		checkBox.setChecked(category.isSelected());
		View.OnClickListener toggle = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				category.setIsSelected(!category.isSelected());
				checkBox.setChecked(category.isSelected());
			}
		};
		holder.setOnClickListener(toggle);
		// A CheckBox flips itself when clicked; the listener then sets it from the flipped flag,
		// so view and model end up equal.
		checkBox.setOnClickListener(toggle);
	}
}
