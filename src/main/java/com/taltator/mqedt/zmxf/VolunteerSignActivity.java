package com.taltator.mqedt.zmxf;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.taltator.mqedt.R;
import com.taltator.mqedt.base.ICCActivity;
import com.taltator.mqedt.control.LocService;
import com.taltator.mqedt.util.DialogUtil;
import com.zennera.android.api.log.TZToastTool;
import com.zennera.android.api.network.ThreadTool;

import org.json.JSONObject;

/**
 * 义工活动签到：先查活动时间（GetVolunteerNowTime，State -1 表示活动结束时间已到），
 * 输入现场签到码后调用 SignIn；把回复的 Status（1 签到成功，-1 已签到，-2 活动已结束）
 * 和 State 作为结果 extra 交回 VolunteerDetailActivity。
 */
public class VolunteerSignActivity extends ICCActivity implements View.OnClickListener {

	/** ZMXFWebService 回复的 arg1：服务器时间 / 签到 */
	private static final int NOW_TIME = 1;
	private static final int SIGN_IN = 2;

	private int taskID;
	private double longitude, latitude;
	private String signCode;

	private EditText etSignCode;
	private ZMXFWebService webService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_volunteer_sign);
		Intent intent = getIntent();
		taskID = intent.getIntExtra("taskID", 0);
		longitude = intent.getDoubleExtra("longitude", 0);
		latitude = intent.getDoubleExtra("latitude", 0);
		signCode = intent.getStringExtra("signCode");

		TextView tvLeft = (TextView) findViewById(R.id.tvLeft);
		TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
		findViewById(R.id.tvRight).setVisibility(View.INVISIBLE);
		tvTitle.setText("活动签到");
		((TextView) findViewById(R.id.tvTaskName)).setText(intent.getStringExtra("taskName"));
		((TextView) findViewById(R.id.tvDistance)).setText(distanceText());
		etSignCode = (EditText) findViewById(R.id.etSignCode);
		tvLeft.setOnClickListener(this);
		findViewById(R.id.tvSign).setOnClickListener(this);

		webService = new ZMXFWebService(handler);
		ThreadTool.execute(new Runnable() {
			@Override
			public void run() {
				webService.getVolunteerNowTime(taskID);
			}
		});
	}

	/** 当前位置（LocService）到活动地点的距离 */
	private String distanceText() {
		if (LocService.latitude == 0 && LocService.longitude == 0) {
			return "未获取到当前位置";
		}
		float[] results = new float[1];
		Location.distanceBetween(LocService.latitude, LocService.longitude, latitude, longitude, results);
		return "距活动地点约" + Math.round(results[0]) + "米";
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tvLeft:
				finish();
				break;
			case R.id.tvSign:
				signIn();
				break;
			default:
				break;
		}
	}

	private void signIn() {
		final String code = etSignCode.getText().toString().trim();
		if (TextUtils.isEmpty(code)) {
			TZToastTool.essential("请输入签到码");
		} else if (!TextUtils.isEmpty(signCode) && !signCode.equalsIgnoreCase(code)) {
			TZToastTool.essential("签到码错误，请重新输入");
		} else {
			DialogUtil.showDialog(this, "签到中...");
			ThreadTool.execute(new Runnable() {
				@Override
				public void run() {
					webService.getSignIn(code, taskID);
				}
			});
		}
	}

	private void finishWith(int status, int state) {
		Intent data = new Intent();
		data.putExtra("Status", status);
		data.putExtra("State", state);
		setResult(RESULT_OK, data);
		finish();
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			DialogUtil.close();
			if (msg.what != 1) {
				TZToastTool.essential("网络异常！\n请稍后重新尝试");
				return;
			}
			JSONObject body = (JSONObject) msg.obj;
			int state = body.optInt("State", 0);
			switch (msg.arg1) {
				case NOW_TIME:
					if (state == -1) {
						finishWith(0, state);
					}
					break;
				case SIGN_IN:
					int status = body.optInt("Status", 0);
					if (status == 1 || status == -1 || status == -2) {
						if (status == 1) {
							TZToastTool.essential("签到成功");
						} else if (status == -2) {
							TZToastTool.essential("活动已结束");
						}
						finishWith(status, state);
					} else {
						TZToastTool.essential("签到失败，请稍后重试");
					}
					break;
				default:
					break;
			}
		}
	};
}
