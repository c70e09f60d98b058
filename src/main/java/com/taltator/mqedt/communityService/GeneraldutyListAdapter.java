/*
 * Binds the icon and title from each ListViewModel and sets a click listener that builds the
 * Intent only when the row is tapped.
 */
package com.taltator.mqedt.communityService;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.taltator.mqedt.R;
import com.taltator.mqedt.adapter.TZCommonAdapter;
import com.taltator.mqedt.model.ListViewModel;
import com.taltator.mqedt.model.TZViewHolder;
import com.taltator.mqedt.view.HtmlDetailActivity;

import java.util.ArrayList;

/**
 * 服务详情下方的菜单行（图标、标题）：带服务ID的行打开该服务的历史评价，其余行打开图文详情网页。
 */
public class GeneraldutyListAdapter extends TZCommonAdapter<ListViewModel> {

	public GeneraldutyListAdapter(Context context, ArrayList<ListViewModel> list) {
		super(context, list, R.layout.item_grid0);
	}

	@Override
	public void convert(TZViewHolder holder, final ListViewModel item, int position) {
		holder.setImageResource(R.id.imageView, item.getResourceId());
		holder.setText(R.id.textView, item.getTitle());
		holder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent;
				// An ID of 0 means no service; any other value, such as 12, opens
				// ServiceEvalListActivity with serviceID 12.
				if (item.getId() != 0) {
					intent = new Intent(mContext, ServiceEvalListActivity.class);
					intent.putExtra("serviceID", item.getId());
				} else {
					// The detail page gets sharing turned off, the row title as its title, and
					// getUrlForDetal as its URL.
					intent = new Intent(mContext, HtmlDetailActivity.class);
					intent.putExtra("isShare", false);
					intent.putExtra("title", item.getTitle());
					intent.putExtra("URL", item.getUrlForDetal());
				}
				mContext.startActivity(intent);
			}
		});
	}
}
