/*
 * Shows the entry screen, starts GPS setup and listens to the accelerometer, so that a shake or
 * the right-hand button opens the task list. The listener is registered in onResume and removed in
 * onPause, so readings arrive only while the screen is in front. Destroying this screen empties
 * the static task lists of both task fragments.
 */
package com.taltator.mqedt.loverelay;

import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.TextView;

import com.taltator.mqedt.R;
import com.taltator.mqedt.base.ICCActivity;
import com.taltator.mqedt.control.GPSLauncher;

public class TaskMainActivity extends ICCActivity implements
		SensorEventListener {

	private SensorManager sensorMgr;
	private Vibrator vibrator;
	private Sensor sensor;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_love);
		init();

	}

	private void init() {
		GPSLauncher.getGPSTools().init(this);

		sensorMgr = (SensorManager) getSystemService(SENSOR_SERVICE);
		sensor = sensorMgr.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

		final TextView tvLeft = (TextView) findViewById(R.id.tvLeft);

		TextView tvRight = (TextView) findViewById(R.id.tvRight);

		TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("爱心接力");

		tvLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backClick(v);
			}
		});
		tvRight.setText("跳过");
		tvRight.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				tasksMenuClick();
			}
		});

	}

	public void backClick(View view) {
		finish();
	}

	public void tasksMenuClick() {
		Intent intent = new Intent(this, TasksActivity.class);
		startActivity(intent);
	}

	private void shake() {
		Intent intent = new Intent(this, TasksActivity.class);
		startActivity(intent);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	@Override
	protected void onPause() {
		sensorMgr.unregisterListener(this);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Clears the shared static lists, so a later visit does not show the tasks from this
		// session.
		TasksAllFragment.tasks.clear();
		TasksMyselfFragment.tasks.clear();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (sensorMgr != null) {
			sensorMgr.registerListener(this, sensor,
					SensorManager.SENSOR_DELAY_NORMAL);
		}
	}

	/**
	 * Compared against the scaled rate of change computed in onSensorChanged.
	 */
	public int shakeThreshold = 1500;

	private static final int UPDATE_INTERVAL = 100;
	long mLastUpdateTime;
	float mLastX;
	float mLastY;
	float mLastZ;

	public void onSensorChanged(SensorEvent event) {
		long currentTime = System.currentTimeMillis();
		long diffTime = (currentTime - mLastUpdateTime);
		// Samples closer together than 100 ms are dropped. mLastUpdateTime and the last values
		// start at zero, so the first event always passes and is measured against zero.
		if (diffTime >= UPDATE_INTERVAL) {
			mLastUpdateTime = currentTime;
			float x = event.values[0];
			float y = event.values[1];
			float z = event.values[2];
			float deltaX = x - mLastX;
			float deltaY = y - mLastY;
			float deltaZ = z - mLastZ;
			mLastX = x;
			mLastY = y;
			mLastZ = z;

			// Rate of change of acceleration; above the threshold counts as a shake
			float delta = (float) (Math.sqrt(deltaX * deltaX + deltaY * deltaY
					+ deltaZ * deltaZ) / diffTime * 10000);

			// A change of 20 m/s² over 100 ms gives 20 / 100 * 10000 = 2000, which is above 1500.
			// The same change over 200 ms gives 1000 and does not trigger.
			if (delta > shakeThreshold) {
				// Vibrates for 200 ms, then opens the task list again for each sample that passes
				// the threshold.
				vibrator.vibrate(200);
				shake();
			}
		}

	}
}
