/*
 * Home page of the single circle passed in the "circle" extra. It shows the circle's picture and
 * title, plus an apply button whose text follows the user's join state. It also has entries to the
 * circle's members, activities, topics and votes, and, for users with create access, its pending
 * applications. Applying runs the service on a worker thread. The reply reaches handler on the
 * main thread, which routes what CIRCLE_APPLY to circleApply(Message). The Circle object is not
 * changed after a successful application, so applySubmitted carries that state for the members
 * check.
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
import com.zennera.android.api.log.TZToastTool;
import com.zennera.android.api.network.ThreadTool;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 圈子主页 for any circle (extra "circle"); circle 190 has its own page, HBQYCircleActivity.
 * Apply to join, applications (creators), members, activities, topics and votes of this circle.
 */
public class CircleActivity extends ICCActivity implements View.OnClickListener {

	/**
	 * Request tag for the apply call; the handler dispatches only when msg.what equals it.
	 */
	private static final int CIRCLE_APPLY = 1;

	private Circle circle;
	private int userID;
	/**
	 * Set only when the server accepts an application on this screen; it makes circleMember treat
	 * the user as pending even though circle still reports state 0.
	 */
	private boolean applySubmitted;
	private CircleWebService circleWebService;

	private ImageView circleImage;
	private TextView circleTitleText, circleApplyText;
	private View circleApplyLayout, circleApplicationLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_circle);
		init();
	}

	private void init() {
		userID = Launcher.getNowUser().getUserID();
		circle = (Circle) getIntent().getSerializableExtra("circle");
		circleWebService = new CircleWebService(handler);
		initView();
		setView();
	}

	private void initView() {
		circleImage = (ImageView) findViewById(R.id.ivCircleImage);
		circleTitleText = (TextView) findViewById(R.id.circle_home_title);
		circleApplyText = (TextView) findViewById(R.id.circle_home_apply_text);
		circleApplyLayout = findViewById(R.id.circle_home_apply);
		circleApplicationLayout = findViewById(R.id.circle_home_application);
	}

	private void setView() {
		findViewById(R.id.tvLeft).setOnClickListener(this);
		((TextView) findViewById(R.id.tvTitle)).setText(circle.getTitle());
		findViewById(R.id.tvRight).setVisibility(View.INVISIBLE);

		Glide.with(this).load(WebService.getPicUrl() + circle.getSmallPath())
				.transform(new CircleTransform(this)).into(circleImage);
		circleTitleText.setText(circle.getTitle());

		// Join state: 0 not joined, 1 joined, 2 under review. Only 0 makes the button clickable,
		// and any other value keeps the layout's own text.
		switch (circle.getIsApply()) {
			case 0:
				circleApplyText.setText("申请加入");
				circleApplyLayout.setOnClickListener(this);
				break;
			case 1:
				circleApplyText.setText("已加入");
				break;
			case 2:
				circleApplyText.setText("审核中");
				break;
			default:
				break;
		}

		// A create access of 1 reveals the applications entry; otherwise it stays as the layout
		// has it.
		if (1 == circle.getCreateAccess()) {
			circleApplicationLayout.setVisibility(View.VISIBLE);
			circleApplicationLayout.setOnClickListener(this);
		}

		findViewById(R.id.circle_home_member).setOnClickListener(this);
		findViewById(R.id.circle_home_activity).setOnClickListener(this);
		findViewById(R.id.circle_home_topic).setOnClickListener(this);
		findViewById(R.id.circle_home_vote).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tvLeft:
				finish();
				break;
			case R.id.circle_home_apply:
				circleApply();
				break;
			case R.id.circle_home_application:
				Intent applicants = new Intent(this, CircleApplicantListActivity.class);
				applicants.putExtra("circleID", circle.getId());
				startActivity(applicants);
				break;
			case R.id.circle_home_member:
				circleMember();
				break;
			case R.id.circle_home_activity:
				Intent acts = new Intent(this, CircleActListActivity.class);
				acts.putExtra("circleID", circle.getId());
				acts.putExtra("circleName", circle.getTitle());
				// The child list pages get the same create access flag this page read from circle.
				acts.putExtra("createAccess", circle.getCreateAccess());
				startActivity(acts);
				break;
			case R.id.circle_home_topic:
				Intent topics = new Intent(this, CircleTopicListActivity.class);
				topics.putExtra("circleID", circle.getId());
				topics.putExtra("createAccess", circle.getCreateAccess());
				startActivity(topics);
				break;
			case R.id.circle_home_vote:
				Intent votes = new Intent(this, CircleVoteListActivity.class);
				votes.putExtra("circleID", circle.getId());
				votes.putExtra("createAccess", circle.getCreateAccess());
				startActivity(votes);
				break;
			default:
				break;
		}
	}

	private void circleApply() {
		if (Launcher.isGuest()) {
			TZToastTool.essential("您还未登录，请先登录！");
		} else {
			ThreadTool.execute(new Runnable() {
				@Override
				public void run() {
					// The current join state is sent with the request; from this page it is 0,
					// since the button listens only in that state.
					circleWebService.applyOrQuitCircle(CIRCLE_APPLY, userID, circle.getId(),
							circle.getIsApply());
				}
			});
		}
	}

	private void circleMember() {
		if (Launcher.isGuest()) {
			TZToastTool.essential("您还未登录，请先登录！");
		} else if (circle.getIsApply() == 0 && !applySubmitted) {
			TZToastTool.essential("您还未加入该圈子，请先申请加入！");
		} else if (2 == circle.getIsApply() || applySubmitted) {
			TZToastTool.essential("您的申请还在审核中，请耐心等待！");
		} else {
			Intent intent = new Intent(this, CircleMemberListActivity.class);
			intent.putExtra("circleID", circle.getId());
			// The member list gets the user's authority in this circle as read from circle.
			intent.putExtra("authority", circle.getAuthority());
			startActivity(intent);
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Messages with any other what value are ignored.
			if (msg.what == CIRCLE_APPLY) {
				circleApply(msg);
			}
		}
	};

	private void circleApply(Message msg) {
		String info = "";
		switch (msg.arg1) {
			case 1:
				try {
					// The status picks the message: -3 already applied, -2 already a member, -4
					// removed or rejected within a day, 1 accepted. Any other status shows
					// nothing.
					int status = ((JSONObject) msg.obj).getInt("Status");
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
							// On success the button stops listening, so the user cannot apply
							// twice in this session, and the members entry now reports pending.
							circleApplyText.setText("审核中");
							circleApplyLayout.setOnClickListener(null);
							applySubmitted = true;
							break;
						default:
							break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			default:
				// Any arg1 other than 1 counts as a network failure.
				info = "网络异常！\n请稍后重新尝试";
				break;
		}
		if (!info.equals("")) {
			TZToastTool.essential(info);
		}
	}
}
