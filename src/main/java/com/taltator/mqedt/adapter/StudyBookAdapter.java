/*
 * Binds study books to rows of item_study_book with name, an author/publisher line, introduction,
 * image and a visible divider, reusing row views through a tagged viewHolder. Clicking a row opens
 * HtmlDetailActivity with sharing on. It passes the book's name, introduction and URL, plus a full
 * image URL formed by prefixing the book's image path with WebService.getPicUrl().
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
import com.taltator.mqedt.model.StudyBook;
import com.taltator.mqedt.view.HtmlDetailActivity;

import java.util.List;

public class StudyBookAdapter extends ICCAdapter {

	private LayoutInflater inflater;

	public StudyBookAdapter(Activity activity, List<StudyBook> objs) {
		super(activity, objs, 50, 50);
		inflater = LayoutInflater.from(activity);
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final StudyBook studyBook = (StudyBook) objs.get(position);
		viewHolder holder;
		if (convertView == null) {

			holder = new viewHolder();
			convertView = inflater.inflate(R.layout.item_study_book, null);
			holder.nameTextView = (TextView) convertView
					.findViewById(R.id.study_book_name);
			holder.detailTextView = (TextView) convertView
					.findViewById(R.id.study_book_detail);
			holder.introductionTextView = (TextView) convertView
					.findViewById(R.id.study_book_introduction);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.study_book_image);
			holder.dividerLineView = convertView
					.findViewById(R.id.operate_bar_top_line0);
			convertView.setTag(holder);
		} else {

			holder = (viewHolder) convertView.getTag();
		}

		holder.nameTextView.setText(studyBook.getName());

		// Author "A" and publisher "B" give "A/B/". getAuthor() must be non-null because concat is
		// called on it.
		String detailsComment = studyBook.getAuthor().concat("/").concat(studyBook.getPublisher()).concat("/");
		holder.detailTextView.setText(detailsComment);

		holder.introductionTextView.setText(studyBook.getIntroduction());

		cacheImg(holder.imageView, studyBook.getPath());

		// Set on every bind, so a recycled row always shows its divider.
		holder.dividerLineView.setVisibility(View.VISIBLE);

		// Replaced on each bind, so the listener captures the book this row currently shows.
		convertView.setOnClickListener (new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent (activity,HtmlDetailActivity.class);
				intent.putExtra("isShare",true);
				intent.putExtra("title", studyBook.getName());
				intent.putExtra("content", studyBook.getIntroduction());
				intent.putExtra("imageURL", WebService.getPicUrl()+studyBook.getPath());
				intent.putExtra("URL", studyBook.getURL());
				activity.startActivity(intent);	
			}
		});
		return convertView;
	}

	/**
	 * Holds one row's child views so they are looked up only once per inflated row.
	 */
	private class viewHolder {
		public TextView nameTextView;// 名称
		public TextView detailTextView;// 作者/出版社;
		public TextView introductionTextView;// 介紹;
		public ImageView imageView;// 图片;
		public View dividerLineView;// 分割线view;
	}
}
