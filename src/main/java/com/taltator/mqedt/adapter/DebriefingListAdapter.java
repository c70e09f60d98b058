/*
 * Shows debriefings with a colored circle holding the month, the name in the time view and the
 * content. The month is drawn as a large number with a smaller suffix character, and the circle
 * color is picked from the month number.
 */
package com.taltator.mqedt.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;

import com.taltator.mqedt.R;
import com.taltator.mqedt.model.DJZRDebriefing;
import com.taltator.mqedt.model.TZViewHolder;

import java.util.List;

public class DebriefingListAdapter extends TZCommonAdapter<DJZRDebriefing> {
	private final int[] circleTextBGColors = new int[] { -1550741, -14564, -6367901, -40093, -14894606, -12132188, -13636644, -1031760, -2992938, -359886, -946863,
			-9131313 };

	public DebriefingListAdapter(Context context, List<DJZRDebriefing> datas, int layoutId) {
		super(context, datas, layoutId);
	}

	@Override
	public void convert(TZViewHolder holder, DJZRDebriefing t, int position) {
		String month = t.getMonth();
		int count = month.length();
		SpannableString spannableString = new SpannableString(month);
		AbsoluteSizeSpan sizeSpanNumber = new AbsoluteSizeSpan(60);
		// For a month like "5月", character 0 is sized 60 px and the last character 30 px. A month
		// string with fewer than two characters makes one of these span ranges invalid.
		spannableString.setSpan(sizeSpanNumber, 0, count - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		AbsoluteSizeSpan sizeSpanText = new AbsoluteSizeSpan(30);
		spannableString.setSpan(sizeSpanText, count - 1, count, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		holder.setText(R.id.circleText, spannableString);
		// Removing "月" and taking % 12 maps months 1 to 12 onto the 12 colors, with month 12
		// wrapping to index 0; a non-numeric remainder makes parseInt throw.
		holder.setBackgroundColor(R.id.circleText, circleTextBGColors[(Integer.parseInt(t.getMonth().replace("月", "")) % 12)]);
		holder.setText(R.id.time, t.getName());
		holder.setText(R.id.contentText, t.getContent());
	}

}
