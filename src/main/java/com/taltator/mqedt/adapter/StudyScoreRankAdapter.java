/*
 * Binds a list of StudyScoreRank entries to ListView rows showing rank, name, score, hours and a
 * round avatar. getView reuses recycled rows through a holder kept in the row's tag, so the
 * findViewById lookups run only when a row is first inflated. Data comes from the objs list held
 * by the parent ICCAdapter.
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
import com.taltator.mqedt.model.StudyScoreRank;

import java.util.List;

public class StudyScoreRankAdapter extends ICCAdapter {

    private LayoutInflater inflater;

    public StudyScoreRankAdapter(Activity context, List<StudyScoreRank> objs) {
        super(context, objs, 50, 50);
        inflater = LayoutInflater.from(context);
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // objs is read from the parent class and cast per row, so every element must be a
        // StudyScoreRank or this cast fails.
        StudyScoreRank ssr = (StudyScoreRank) objs.get(position);
        viewHolder view;
        // A null convertView means no recycled row is available: inflate one and cache its child
        // views in a new holder; otherwise reuse the holder stored in the tag.
        if (convertView == null) {
            view = new viewHolder();
            // Inflating with a null parent is why the InflateParams lint warning is suppressed on
            // this method.
            convertView = inflater.inflate(R.layout.item_study_score_rank, null);
            view.rankNumTextView = (TextView) convertView.findViewById(R.id.study_score_rank_num);
            view.nameTextView = (TextView) convertView.findViewById(R.id.study_score_rank_name);
            view.studyScoreTextView = (TextView) convertView.findViewById(R.id.study_score_rank_score);
            view.studyHoursTextView = (TextView) convertView.findViewById(R.id.study_score_rank_hours);
            view.imageView = (ImageView) convertView.findViewById(R.id.iv_study_score);
            convertView.setTag(view);
        } else
            view = (viewHolder) convertView.getTag();

        // The rank shown comes from the row position, not from the data, so the list must already
        // be in rank order: position 0 shows "1", position 4 shows "5".
        view.rankNumTextView.setText(String.valueOf(position + 1));
        view.nameTextView.setText(ssr.getName());
        // The score is turned into a string first, so it is shown as digits and never passed to
        // the setText overload that takes a resource id.
        view.studyScoreTextView.setText(String.valueOf(ssr.getScore()));
        view.studyHoursTextView.setText(ssr.getHours());
        cacheCircleImg(view.imageView, ssr.getPath(), R.drawable.ico_rank_picture);
        return convertView;
    }

    /**
     * Holds the five child views of one row; it is stored as the row's tag and read back when the
     * row is recycled.
     */
    private class viewHolder {
        private TextView rankNumTextView;
        private TextView nameTextView;
        private TextView studyScoreTextView;
        private TextView studyHoursTextView;
        private ImageView imageView;
    }

}
