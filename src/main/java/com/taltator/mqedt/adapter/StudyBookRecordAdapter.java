/*
 * Lists study session records, each row showing a start time and an end time, with prompt texts in
 * place of any time that is still empty. setList swaps in a new list and redraws, and rows are
 * recycled through a tagged viewHolder.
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
import com.taltator.mqedt.model.StudyBookRecord;

import java.util.List;

public class StudyBookRecordAdapter extends BaseAdapter {
	private List<StudyBookRecord> mStudyBookRecords;
	/**
	 * Shown in place of an empty start time; defautEnd likewise replaces an empty end time.
	 */
	private String defautStart = "扫一扫开始学习";
	private String defautEnd = "再扫一扫结束学习";
	private LayoutInflater inflater;

	public StudyBookRecordAdapter(Context context,List<StudyBookRecord> studyBookRecords) {
		mStudyBookRecords = studyBookRecords;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Replaces the backing list and notifies the view. The list must not be null, since getCount
	 * calls size() on it.
	 */
	public void setList(List<StudyBookRecord> studyBookRecords) {
		mStudyBookRecords = studyBookRecords;
		this.notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return mStudyBookRecords.size();
	}

	@Override
	public Object getItem(int position) {
		return mStudyBookRecords.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		StudyBookRecord studyBookRecord = mStudyBookRecords.get(position);
        viewHolder holder;
		if (convertView == null) {
		    holder = new viewHolder();
			convertView = inflater.inflate(R.layout.item_study_book_record,
					null);
			holder.startTimeTextView = (TextView) convertView
					.findViewById(R.id.study_book_record_startTime);
			holder.endTimeTextView = (TextView) convertView
					.findViewById(R.id.study_book_record_endTime);
			convertView.setTag(holder);
		} else {

			holder = (viewHolder) convertView.getTag();
		}

		String startTime = studyBookRecord.getStartTimeStr();
		String endTime = studyBookRecord.getEndTimeStr();
		
		// Both time strings must be non-null because isEmpty() is called on them directly. A
		// record with a start time but no end time shows the start time and the end prompt.
		if(startTime.isEmpty()){
			holder.startTimeTextView.setText(defautStart);
		}else{
			holder.startTimeTextView.setText(startTime);
		}
		
		if(endTime.isEmpty()){
			holder.endTimeTextView.setText(defautEnd);
		}else{
			holder.endTimeTextView.setText(endTime);
		}
		return convertView;
	}

	private class viewHolder {
		public TextView startTimeTextView;// 开始时间;
		public TextView endTimeTextView;// 结束时间;
	}

}
