/*
 * Lists study score history, one row per score with its time, time detail and score text. setList
 * swaps in a new list and redraws, and rows are recycled through a tagged viewHolder.
 */
package com.taltator.mqedt.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltator.mqedt.R;
import com.taltator.mqedt.model.StudyScore;

import java.util.List;

public class StudyScoreHistoryAdapter extends BaseAdapter {

	private List<StudyScore> mStudyScores;
	private LayoutInflater inflater;
	/**
	 * Template for the score column; getView substitutes the score string for the $.
	 */
	private String defaultScore = "+$";

	public StudyScoreHistoryAdapter(Context context, List<StudyScore> objs) {
		inflater = LayoutInflater.from(context);
		mStudyScores = objs;

	}

	/**
	 * Replaces the backing list and notifies the view. The list must not be null, since getCount
	 * calls size() on it.
	 */
	public void setList(List<StudyScore> studyScores) {
		mStudyScores = studyScores;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {

		return mStudyScores.size();
	}

	@Override
	public Object getItem(int position) {
		return mStudyScores.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		StudyScore studyScore = mStudyScores.get(position);
		viewHolder holder;
		if (convertView == null) {
			holder = new viewHolder();
			convertView = inflater.inflate(R.layout.item_study_score_history,
					null);
			holder.studyTimeTextView = (TextView) convertView
					.findViewById(R.id.study_time);
			holder.studyTimeDetailTextView = (TextView) convertView
					.findViewById(R.id.study_time_detail);
			holder.studyScoreTextView = (TextView) convertView
					.findViewById(R.id.study_score);
			convertView.setTag(holder);
		} else {

			holder = (viewHolder) convertView.getTag();
		}

		holder.studyTimeTextView.setText(studyScore.getTime());
		holder.studyTimeDetailTextView.setText(studyScore.getTimeDetail());
		// String.replace swaps every literal "$", so a score string of "5" is shown as "+5".
		holder.studyScoreTextView.setText(defaultScore.replace("$",
				studyScore.getScoreStr()));
		return convertView;
	}

	private class viewHolder {
		public TextView studyTimeTextView;// 学习时间;
		public TextView studyTimeDetailTextView;// 学习时间详情;
		public TextView studyScoreTextView;// 学习分数;
	}

}
