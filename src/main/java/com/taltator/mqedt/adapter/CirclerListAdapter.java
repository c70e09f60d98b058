/*
 * Lists Circlers with a head image, a name and a three-button score RadioGroup, and writes the
 * chosen score back into each Circler. On every bind the stored circleScore decides which radio
 * child is checked. A listener added afterwards turns the checked button id back into a score and
 * stores it on the Circler at that position. Because the model holds the score, a row that scrolls
 * away and returns shows the choice made before.
 */
package com.taltator.mqedt.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.taltator.mqedt.R;
import com.taltator.mqedt.model.Circler;
import com.taltator.mqedt.view.CircleActEvalCirclerActivity;

import java.util.List;

public class CirclerListAdapter extends ICCAdapter {

	private LayoutInflater inflater;

	private final int goodScore = 3;
	private final int middleScore = 2;
	private final int generalScore = 1;

	public CirclerListAdapter(Activity activity, List<Circler> circlers) {
		super(activity, circlers, 50, 50);
		inflater = LayoutInflater.from(activity);
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Circler circler = (Circler) objs.get(position);
		viewHolder holder = null;
		if (convertView == null) {
			holder = new viewHolder();
			convertView = inflater.inflate(R.layout.item_circle_act_eval_circler, null);
			holder.headImage = (ImageView) convertView.findViewById(R.id.activity_eval_circler_headImage);
			holder.name = (TextView) convertView.findViewById(R.id.activity_eval_circler_name);
			holder.scoreRadioGroup = (RadioGroup) convertView.findViewById(R.id.activity_eval_circler_score);

			convertView.setTag(holder);
		} else {
			holder = (viewHolder) convertView.getTag();
		}

		cacheImg(holder.headImage, circler.getHeadImage(), R.drawable.ico_rank_picture);
		holder.name.setText(circler.getName());
		// The listener is removed before the button is checked. Otherwise the old listener on a
		// recycled row, still holding an earlier position, would fire and write this row's score
		// into a different Circler.
		holder.scoreRadioGroup.setOnCheckedChangeListener(null);
		int childIndex;
		// Score 1 maps to child 2, score 2 to child 1, and score 3 or any other value to child 0.
		// For example, getCircleScore() == 2 checks the middle button, and an unset or unexpected
		// value shows the first button as checked.
		switch (circler.getCircleScore()) {
		case generalScore:
			childIndex = 2;
			break;
		case middleScore:
			childIndex = 1;
			break;
		case goodScore:
		default:
			childIndex = 0;
			break;
		}
		((RadioButton) holder.scoreRadioGroup.getChildAt(childIndex)).setChecked(true);
		final viewHolder finalHolder = holder;
		holder.scoreRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// If the checked id matches none of the three buttons, 0 is stored as the score.
				int score = 0;
				switch (finalHolder.scoreRadioGroup.getCheckedRadioButtonId()) {
				case R.id.activity_eval_circler_score_good:
					score = goodScore;
					break;
				case R.id.activity_eval_circler_score_middle:
					score = middleScore;
					break;
				case R.id.activity_eval_circler_score_general:
					score = generalScore;
					break;
				default:
					break;
				}
				// The position is handed to the activity's static setter, and the score goes into
				// the model object, not only into the view.
				CircleActEvalCirclerActivity.setCirclerPosition(position);
				((Circler) objs.get(position)).setCircleScore(score);
			}
		});
		return convertView;
	}

	private class viewHolder {
		public ImageView headImage;
		public TextView name;
		public RadioGroup scoreRadioGroup;
	}

}
