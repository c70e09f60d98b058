package com.taltator.mqedt.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RadioButton;

/**
 * A RadioButton drawn as a tab: no check circle, text centred.
 */
public class RadioButtonTab extends RadioButton {

	public RadioButtonTab(Context context, AttributeSet attrs) {
		super(context, attrs);
		setButtonDrawable(null);
		setGravity(Gravity.CENTER);
	}
}
