/*
 * Shows an empty page whose only action is a back button that closes it.
 */
package com.taltator.mqedt.view;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.taltator.mqedt.R;
import com.taltator.mqedt.base.ICCActivity;

/**
 * 空白页：功能网格里占位格子的目标页，只有标题栏。
 */
public class MyBlankActivity extends ICCActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_blank);
		TextView tvLeft = (TextView) findViewById(R.id.tvLeft);
		TextView tvRight = (TextView) findViewById(R.id.tvRight);
		// The right title button is hidden because this page has no action for it.
		tvRight.setVisibility(View.INVISIBLE);
		tvLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
