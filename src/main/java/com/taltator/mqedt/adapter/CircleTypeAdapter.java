/*
 * Lists circle categories with an image, a name and a description, recycling rows through a view
 * holder kept in the tag. Tapping a row opens CircleListActivity with that CircleType serialized
 * into the bundle under "circleType".
 */
package com.taltator.mqedt.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltator.mqedt.R;
import com.taltator.mqedt.model.CircleType;
import com.taltator.mqedt.view.CircleListActivity;

import java.util.List;

public class CircleTypeAdapter extends ICCAdapter
{
	public CircleTypeAdapter(Activity activity, List<CircleType> circleTypes)
	{
		super(activity, circleTypes, 50, 50);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		final CircleType circleType = (CircleType) objs.get(position);
		final viewHolder holder;
		if (convertView == null)
		{
			holder = new viewHolder();
			// Inflated with no parent, so the list attaches the row itself.
			convertView = View.inflate(activity, R.layout.item_list1, null);
			holder.imgePic = (ImageView) convertView
					.findViewById(R.id.image);
			holder.title = (TextView) convertView
					.findViewById(R.id.tvName);
			holder.desc = (TextView) convertView
					.findViewById(R.id.tvDescription);
			convertView.setTag(holder);
		}
		else
		{
			holder = (viewHolder) convertView.getTag();
		}

		// Loads the category image from its path through the base adapter's cache helper.
		cacheImg(holder.imgePic, circleType.getPath(),true);
		holder.title.setText(circleType.getCircleTypeName());
		holder.desc.setText(circleType.getCircleTypeDescrible());
		// Set again on every bind so a recycled row opens the category it now shows.
		convertView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(activity, CircleListActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("circleType", circleType); // 序列化
				intent.putExtras(bundle);
				activity.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * 封装一个viewholder
	 * 
	 */
	private class viewHolder
	{
		public ImageView imgePic;
		public TextView title;
		public TextView desc;
	}
}
