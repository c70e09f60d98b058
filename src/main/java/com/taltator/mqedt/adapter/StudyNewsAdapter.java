/*
 * Binds study news items to rows of item_study_news with an image, introduction and creation time,
 * reusing row views through a tagged viewHolder. Clicking a row opens HtmlDetailActivity with
 * sharing on. It passes the news title, introduction and URL, plus an image URL built by prefixing
 * the item's path with WebService.getPicUrl().
 */
package com.taltator.mqedt.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltator.mqedt.R;
import com.taltator.mqedt.control.WebService;
import com.taltator.mqedt.model.StudyNews;
import com.taltator.mqedt.view.HtmlDetailActivity;

import java.util.List;

public class StudyNewsAdapter extends ICCAdapter {
	private LayoutInflater inflater;
	private final int maxCount = 99;
	private final String defaultMaxCount = "99+";

	public StudyNewsAdapter(Activity activity, List<StudyNews> objs) {
		super(activity, objs, 50, 50);
		inflater = LayoutInflater.from(activity);
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final StudyNews studyNews = (StudyNews) objs.get(position);
		viewHolder holder;
		if (convertView == null) {
			holder = new viewHolder();
			convertView = inflater.inflate(R.layout.item_study_news, null);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.study_news_image);
			holder.introductionView = (TextView) convertView
					.findViewById(R.id.study_news_introduction);
			holder.createTimeTextView = (TextView) convertView
					.findViewById(R.id.study_news_createTime);
			convertView.setTag(holder);
		} else {

			holder = (viewHolder) convertView.getTag();
		}

		// The row shows only the introduction; the title appears only as the detail screen's title
		// extra.
		cacheImg(holder.imageView, studyNews.getPath());
		holder.introductionView.setText(studyNews.getIntroduction());
		holder.createTimeTextView.setText(studyNews.getCreateTimeStr());
		// Set on every bind, so a recycled row opens the news item it currently shows.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity,HtmlDetailActivity.class);
				intent.putExtra("isShare",true);
				intent.putExtra("title", studyNews.getTitle());
				intent.putExtra("content", studyNews.getIntroduction());
				intent.putExtra("imageURL", WebService.getPicUrl()+studyNews.getPath());
				intent.putExtra("URL", studyNews.getURL());
				activity.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * Holds one row's child views so they are looked up only once per inflated row.
	 */
	private class viewHolder {
		public ImageView imageView;// 图片;
		public TextView introductionView;// 简介;
		public TextView createTimeTextView;// 创建时间;
	}
}
