/*
 * Shows one circle passed in through the "circle" intent extra: its image, title and join status,
 * plus rows for applying, applicants, members, activities, topics and votes. init runs in a fixed
 * order: read the user, circle and services, find the views, bind listeners from the circle's
 * flags, then load the image, because each step uses fields set by the one before. A join request
 * runs the web call on a background thread. The reply comes back through handler, which turns it
 * into a toast and, on success, switches the screen to the pending state.
 */
package com.taltator.mqedt.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.taltator.mqedt.R;
import com.taltator.mqedt.base.ICCActivity;
import com.taltator.mqedt.control.CircleWebService;
import com.taltator.mqedt.control.Launcher;
import com.taltator.mqedt.control.WebService;
import com.taltator.mqedt.model.Circle;
import com.taltator.mqedt.util.CircleTransform;
import com.taltator.mqedt.util.PhotoTools;
import com.taltator.mqedt.widget.PercentRelativeLayout;
import com.zennera.android.api.log.TZToastTool;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class HBQYCircleActivity extends ICCActivity implements
		android.view.View.OnClickListener {

	private TextView backText, titleText, lisText;

	private static final int CIRCLE_IMAGE = 0;
	private static final int CIRCLE_APPLY = 1;

	private static final int CIRCLE_ID = 190;

	private PhotoTools pt;

	private Circle circle;
	/**
	 * Set only after the server accepts a join request. circle.getIsApply() is not changed then,
	 * so this flag is what marks the request as pending for the rest of this screen's life.
	 */
	private boolean applySubmitted;
	private ImageView circleImage;

	private PercentRelativeLayout circleApplyPRLayout, circleApplicationPRLayout, circleMemberPRLayout,
			circleActPRLayout, circleTopicPRLayout, circleVotePRLayout;
	private TextView circleApplyText, circleTitleText;

	private CircleWebService circleWebService;
	private int userID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hbqy_circle);
		init();
	}

	private void init() {
		initParameter();
		initView();
		setView();
		setData();
	}

	private void initParameter() {
		// The current user is dereferenced with no guest check, so getNowUser() must be non-null
		// here; its ID is kept for the join request.
		userID = Launcher.getNowUser().getUserID();

		// Required extra: setView and setData dereference circle without a null check.
		circle = (Circle) getIntent().getSerializableExtra("circle");

		pt = new PhotoTools();

		// Built with handler, whose handleMessage runs on the main thread and dispatches on
		// msg.what.
		circleWebService = new CircleWebService(handler);
	}

	private void initView() {
		backText = (TextView) findViewById(R.id.tvLeft);
		titleText = (TextView) findViewById(R.id.tvTitle);
		lisText = (TextView) findViewById(R.id.tvRight);

		circleImage = (ImageView) findViewById(R.id.ivCircleImage);

		circleTitleText = (TextView) findViewById(R.id.hbqy_circle_title);

		circleApplyText = (TextView) findViewById(R.id.hbqy_circle_apply_text);
		circleApplyPRLayout = (PercentRelativeLayout) findViewById(R.id.hbqy_circle_apply);
		circleApplicationPRLayout = (PercentRelativeLayout) findViewById(R.id.hbqy_circle_application);
		circleMemberPRLayout = (PercentRelativeLayout) findViewById(R.id.hbqy_circle_memeber);
		circleActPRLayout = (PercentRelativeLayout) findViewById(R.id.hbqy_circle_activity);
		circleTopicPRLayout = (PercentRelativeLayout) findViewById(R.id.hbqy_circle_topic);
		circleVotePRLayout = (PercentRelativeLayout) findViewById(R.id.hbqy_circle_vote);
	}

	private void setView() {
		backText.setOnClickListener(this);

		titleText.setText(circle.getTitle());
		lisText.setVisibility(View.INVISIBLE);

		// Only status 0 makes the apply row clickable. Statuses 1 and 2 only relabel it, and any
		// other value leaves both text and listener as the layout has them.
		switch (circle.getIsApply()) {
			case 0:
				circleApplyText.setText("申请加入");
				circleApplyPRLayout.setOnClickListener(this);
				break;
			case 1:
				circleApplyText.setText("已加入");
				break;
			case 2:
				circleApplyText.setText("审核中");
				break;
		}

		// The applicant row is shown and clickable only when createAccess is 1.
		if (1 == circle.getCreateAccess()) {
			circleApplicationPRLayout.setVisibility(View.VISIBLE);
			circleApplicationPRLayout.setOnClickListener(this);
		}

		circleMemberPRLayout.setOnClickListener(this);

		circleActPRLayout.setOnClickListener(this);
		circleTopicPRLayout.setOnClickListener(this);
		circleVotePRLayout.setOnClickListener(this);
	}

	private void setData() {
		// The URL is the picture base from WebService.getPicUrl() followed by the circle's small
		// path, and the image is transformed by CircleTransform.
		Glide.with(HBQYCircleActivity.this).load(WebService.getPicUrl() + circle.getSmallPath())
				.transform(new CircleTransform(HBQYCircleActivity.this)).into(circleImage);

		circleTitleText.setText(circle.getTitle());
	}

	/**
	 * Mirrors status 2 after a successful request: relabels the row and drops its listener, so
	 * this screen cannot send the same request twice.
	 */
	public void updateApplyStatus() {
		circleApplyText.setText("审核中");
		circleApplyPRLayout.setOnClickListener(null);
		applySubmitted = true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.hbqy_circle_apply:
				circleApply();
				break;
			case R.id.hbqy_circle_application:
				circleApplication();
				break;
			case R.id.hbqy_circle_memeber:
				circleMember();
				break;
			case R.id.hbqy_circle_activity:
				circleActivity();
				break;
			case R.id.hbqy_circle_topic:
				circleTopic();
				break;
			case R.id.hbqy_circle_vote:
				circleVote();
				break;
			case R.id.tvLeft:
				finish();
				break;
			default:
				break;
		}
	}

	private void circleApply() {

		// Guests are stopped before any thread is started.
		if (Launcher.isGuest()) {
			TZToastTool.essential("您还未登录，请先登录！");

		} else {

			new applyCircle().start();
		}

	}

	private void circleApplication() {
		Intent intent = new Intent(HBQYCircleActivity.this, CircleApplicantListActivity.class);
		intent.putExtra("circleID", circle.getId());
		startActivity(intent);
	}

	/**
	 * Checks run in order: guest, then not yet applied, then pending. Example: with getIsApply() 0
	 * and a successful request this session, applySubmitted is true, so the second test fails and
	 * the third shows the pending toast. Only status 1 with no pending flag opens the member list.
	 */
	private void circleMember() {
		if (Launcher.isGuest()) {
			TZToastTool.essential("您还未登录，请先登录！");
		} else if (circle.getIsApply() == 0 && !applySubmitted) {
			TZToastTool.essential("您还未加入该圈子，请先申请加入！");
		} else if (2 == circle.getIsApply() || applySubmitted) {
			TZToastTool.essential("您的申请还在审核中，请耐心等待！");
		} else {
			Intent intent = new Intent(HBQYCircleActivity.this, CircleMemberListActivity.class);
			intent.putExtra("circleID", circle.getId());
			intent.putExtra("authority", circle.getAuthority());
			startActivity(intent);
		}
	}

	private void circleActivity() {
		Intent intent = new Intent(HBQYCircleActivity.this, CircleActListActivity.class);
		intent.putExtra("circleID", CIRCLE_ID);
		intent.putExtra("circleName", "相约星期五");
		intent.putExtra("createAccess", circle.getCreateAccess());
		startActivity(intent);
	}

	private void circleTopic() {
		Intent intent = new Intent(HBQYCircleActivity.this, CircleTopicListActivity.class);
		intent.putExtra("circleID", CIRCLE_ID);
		intent.putExtra("createAccess", circle.getCreateAccess());
		startActivity(intent);
	}

	private void circleVote() {
		Intent intent = new Intent(HBQYCircleActivity.this, CircleVoteListActivity.class);
		intent.putExtra("circleID", CIRCLE_ID);
		intent.putExtra("createAccess", circle.getCreateAccess());
		startActivity(intent);
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case CIRCLE_IMAGE:
					setCircleImage(msg);
					break;
				case CIRCLE_APPLY:
					circleApply(msg);
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Expects msg.obj to be a File; PhotoTools decodes the bitmap from its absolute path.
	 */
	private void setCircleImage(Message msg) {
		circleImage.setImageBitmap(pt.getBitmapFromPath(((File) msg.obj)
				.getAbsolutePath()));
	}

	/**
	 * arg1 selects the outcome: 0 reports a server error, 1 means obj holds the JSON reply, and
	 * any other value reports a network error.
	 */
	private void circleApply(Message msg) {
		String info = "";
		switch (msg.arg1) {
			case 0:
				info = "服务器异常！\n请稍后重新尝试";
				break;
			case 1:
				try {
					JSONObject jObject = (JSONObject) msg.obj;
					int status = jObject.getInt("Status");

					// A status not listed here, or a JSONException, leaves info empty, so no toast
					// appears; only status 1 updates the screen.
					switch (status) {
						case -3:
							info = "对不起，您已申请加入，请不要重复申请，谢谢！";
							break;
						case -2:
							info = "对不起，您已是圈友，申请加入失败！";
							break;
						case -4:
							info = "对不起，您被踢出或被拒绝，一天之内不能申请！";
							break;
						case 1:
							info = "恭喜您，申请提交成功！";
							updateApplyStatus();
							break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			default:
				info = "网络异常！\n请稍后重新尝试";
				break;
		}

		if (!info.equals("")) {
			TZToastTool.essential(info);
		}
	}

	/**
	 * Passes the circle's current join status along with the user and circle IDs. The apply row is
	 * clickable only at status 0, so a first request always sends 0.
	 */
	private class applyCircle extends Thread {
		@Override
		public void run() {
			circleWebService.applyOrQuitCircle(CIRCLE_APPLY, userID, circle.getId(),
					circle.getIsApply());
		}
	}

}
