/*
 * A one-button screen: the click handler first records the boot through BootConfig, then starts
 * MainActivity, then finishes itself.
 */
package com.taltator.mqedt.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.taltator.mqedt.MainActivity;
import com.taltator.mqedt.R;
import com.taltator.mqedt.base.ICCActivity;
import com.taltator.mqedt.util.BootConfig;

/**
 * 首次启动页：点“立即进入”，记下已启动（BootConfig）并进入主界面。
 */
public class BootActivity extends ICCActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_boot);
		findViewById(R.id.tvEnter).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new BootConfig().boot();
				startActivity(new Intent(BootActivity.this, MainActivity.class));
				// Finishing here keeps the back button in MainActivity from returning to this
				// screen.
				finish();
			}
		});
	}
}
