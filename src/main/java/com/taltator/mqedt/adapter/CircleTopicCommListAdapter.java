/*
 * Lists comments on a circle topic, each row showing the commenter's avatar, name, time text and
 * content. Rows are recycled through a view holder kept in the view tag, and all four fields are
 * set on every call so a reused row never keeps old text.
 */
package com.taltator.mqedt.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltator.mqedt.R;
import com.taltator.mqedt.model.CircleTopicComm;

import java.util.List;

/**
 * @说明 圈子主题评论列表适配器
 */

public class CircleTopicCommListAdapter extends ICCAdapter
{

	private LayoutInflater inflater;

	public CircleTopicCommListAdapter(Activity activity, List<?> list)
	{
		// Uses the two-argument base constructor, unlike the sibling adapters that pass 50, 50.
		super(activity, list);
		inflater = LayoutInflater.from(activity);
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		final CircleTopicComm circleTopicComm = (CircleTopicComm) objs.get(position);
		final viewHolder holder;

		// Inflates only when there is no recycled view; otherwise the holder comes from the tag.
		if (convertView == null)
		{
			holder = new viewHolder();
			convertView = inflater.inflate(R.layout.item_list3, null);
			holder.headImage = (ImageView) convertView.findViewById(R.id.ivCircleImage);
			holder.nameText = (TextView) convertView.findViewById(R.id.name);
			holder.timeText = (TextView) convertView.findViewById(R.id.time);
			holder.contentText = (TextView) convertView.findViewById(R.id.content);
			convertView.setTag(holder);
		}
		else
		{
			holder = (viewHolder) convertView.getTag();
		}

		// Loads the avatar through the base adapter's circle-image helper, with ico_rank_picture
		// as its placeholder.
		cacheCircleImg(holder.headImage, circleTopicComm.getCreaterPic(),R.drawable.ico_rank_picture);
		holder.nameText.setText(circleTopicComm.getCreaterName());
		holder.timeText.setText(circleTopicComm.getCreateTimeStr());
		holder.contentText.setText(circleTopicComm.getContent());

		return convertView;
	}

	/**
	 * 封装一个viewholder
	 * 
	 */
	private class viewHolder
	{
		public ImageView headImage;
		public TextView nameText;
		public TextView timeText;
		public TextView contentText;
	}
}
