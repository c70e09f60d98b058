/*
 * Lists circle members in one of two modes chosen by the constructor. The four-argument
 * constructor gives a member list whose rows show the authority name in orange and open
 * CircleMemberActivity with the member, its name, the circle ID and the viewer's authority. The
 * two-argument constructor sets isRank, giving a ranking where each row shows an activity count
 * and a rank taken from its position, hides the arrow and sets no click handler.
 */
package com.taltator.mqedt.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.taltator.mqedt.R;
import com.taltator.mqedt.model.Circler;
import com.taltator.mqedt.view.CircleMemberActivity;

import java.util.List;

/**
 * @说明:圈子成员列表的适配器
 */
public class CircleMemberListAdapter extends ICCAdapter
{
	private LayoutInflater inflater;
	private boolean isRank = false;
	private int circleID, authority;
	/**
	 * Filled with String.replace; a count of "5" at position 2 gives "参与活动5次，排名第3".
	 */
	private String countDetail = "参与活动$1次，排名第$2";

	public CircleMemberListAdapter(Activity activity, int mCircleID, int mAauthority,ListView list, List<Circler> circler)
	{
		super(activity, circler, 50, 50);
		inflater = LayoutInflater.from(activity);
		circleID = mCircleID;
		authority = mAauthority;
	}

	public CircleMemberListAdapter(Activity activity, List<Circler> circler)
	{
		super(activity, circler, 50, 50);
		inflater = LayoutInflater.from(activity);
		isRank = true;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		final Circler circler = (Circler) objs.get(position);
		final viewHolder holder;
		// Views are looked up once per new row and kept in the tag for reuse.
		if (convertView == null)
		{
			holder = new viewHolder();
			convertView = inflater.inflate(R.layout.item_list4, null);
			holder.imgePic = (ImageView) convertView
					.findViewById(R.id.ivCircleImage);
			holder.name = (TextView) convertView
					.findViewById(R.id.name);
			holder.authorityName = (TextView) convertView
					.findViewById(R.id.authority);
			holder.imageGo = (ImageView) convertView.findViewById(R.id.ico_go);

			convertView.setTag(holder);
		}
		else
		{
			holder = (viewHolder) convertView.getTag();
		}

		cacheCircleImg(holder.imgePic, circler.getHeadImage(),R.drawable.ico_rank_picture);
		holder.name.setText(circler.getName());
		
		if (isRank)
		{
			// The rank is position + 1, so the list order given is taken as the ranking order.
			holder.authorityName.setText(countDetail.replace("$1", circler.getJoinActivityCount())
					.replace("$2", String.valueOf(position + 1)));
			holder.imageGo.setVisibility(View.GONE);
		}else
		{
			// Wrapped in a font tag that Html.fromHtml turns into orange text.
			String authorityName = "<font color='#FF6600'>".concat(circler.getAuthorityName()).concat("</font>");
			holder.authorityName.setText(Html.fromHtml(authorityName));
			
			
			// Set on every bind so a recycled row opens the member it now shows.
			convertView.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					Intent intent = new Intent(activity, CircleMemberActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("circler", circler); // 序列化
					bundle.putString("circlerName", circler.getName());
					bundle.putInt("circleID", circleID);
					bundle.putInt("currentAuthority", authority);
					intent.putExtras(bundle);
					activity.startActivity(intent);
				}
			});
		}
		
		

		return convertView;
	}

	/**
	 * 封装一个viewholder
	 * 
	 */
	private class viewHolder
	{
		public ImageView imgePic;
		public TextView name;
		public TextView authorityName;
		public ImageView imageGo;
		public View divider;
	}
	
}
