/*
 * Shows each CircleVote from the inherited objs list in a reused item_circle_act row, and a tap on
 * the whole row opens CircleVoteActivity for that vote. getView inflates a row only when no
 * recycled view is offered. initView then stores the row's child views in a ViewHolder kept as the
 * row's tag. setView copies the vote's creator picture, creator name, creation time, name and
 * description into those views on every call.
 */
package com.taltator.mqedt.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltator.mqedt.R;
import com.taltator.mqedt.model.CircleVote;
import com.taltator.mqedt.view.CircleVoteActivity;

import java.util.List;

public class CircleVoteListAdapter extends ICCAdapter {

	private LayoutInflater layoutInflater;

	public CircleVoteListAdapter(Activity act, List<?> objs) {
		super(act, objs);
		layoutInflater = LayoutInflater.from(act);
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final CircleVote circleVote = (CircleVote) objs.get(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.item_circle_act, null);
			initView(convertView, viewHolder);
			// The tag lets a recycled row skip inflation and view lookup; the else branch casts it
			// back, so every row this adapter returns must carry a ViewHolder.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		setView(viewHolder, circleVote);
		// A new listener replaces the previous one on each bind, so a recycled row opens the vote
		// it shows now, not the one it first displayed.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, CircleVoteActivity.class);
				// The vote object itself travels as an intent extra, so CircleVote has to be a
				// type Intent can carry, such as Serializable or Parcelable.
				intent.putExtra("circleVote", circleVote);
				activity.startActivity(intent);
			}

		});

		return convertView;
	}

	private void initView(View convertView, ViewHolder viewHolder) {
		viewHolder.createrPic = (ImageView) convertView.findViewById(R.id.circle_image);
		viewHolder.createrName = (TextView) convertView.findViewById(R.id.circle_title);
		viewHolder.createTime = (TextView) convertView.findViewById(R.id.circle_act_createTime);
		viewHolder.name = (TextView) convertView.findViewById(R.id.circle_act_title);
		viewHolder.description = (TextView) convertView.findViewById(R.id.circle_act_content);
		viewHolder.photo = (LinearLayout) convertView.findViewById(R.id.circle_act_photo);
	}

	private void setView(ViewHolder viewHolder, CircleVote circleVote) {
		cacheImg(viewHolder.createrPic, circleVote.getCreaterPic(), R.drawable.ico_rank_picture);
		viewHolder.createrName.setText(circleVote.getCreaterName());
		viewHolder.createTime.setText(circleVote.getCreateTimeStr());
		viewHolder.name.setText(circleVote.getName());
		viewHolder.description.setText(circleVote.getDescription());
		// The photo area is set to GONE on every bind, so no row of this list shows it.
		viewHolder.photo.setVisibility(View.GONE);
	}

	private class ViewHolder {
		private ImageView createrPic;
		private TextView createrName;
		private TextView createTime;
		private TextView name;
		private TextView description;
		private LinearLayout photo;
	}
}
