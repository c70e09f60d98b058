/*
 * Form for creating a vote in a circle, with a name, a description, a limit of choices and a list
 * of option rows that grows and shrinks. The add and delete buttons on each row call addVoteOption
 * or remove that row, and maxChildIndex tracks the index of the last row so updateVoteOption can
 * set which buttons show. submit joins the non-empty options with commas, checks that every field
 * is filled and that the limit does not exceed the option count, then calls createCircleVote on a
 * background thread. handler reads the reply, and on success sends a broadcast whose action is the
 * "from" extra and closes the screen.
 */
package com.taltator.mqedt.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltator.mqedt.R;
import com.taltator.mqedt.base.ICCActivity;
import com.taltator.mqedt.control.CircleWebService;
import com.taltator.mqedt.control.Launcher;
import com.taltator.mqedt.util.DialogUtil;
import com.taltator.mqedt.util.UnitConverter;
import com.taltator.mqedt.widget.PercentRelativeLayout;
import com.zennera.android.api.log.TZToastTool;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 圈子创建投票Activity
 * 
 */

public class CircleVoteCreateActivity extends ICCActivity implements View.OnClickListener {

	private TextView backText;
	private TextView titleText;
	private TextView lisText;

	private EditText voteNameText;
	private EditText voteDescText;
	private EditText voteTypeText;
	private LinearLayout voteOptionLayout;
	private Button voteCreateButton;

	/**
	 * Built with handler, which receives the result of createCircleVote.
	 */
	private CircleWebService circleWebService;

	// 来源Activity
	private String from;

	// 圈子Id
	private int circleID;

	// 用户Id
	private int userID;

	private String voteName;
	private String voteDesc;
	private int voteType;
	private String voteOptions;

	// Android操作类
	private LayoutInflater layoutInflater;
	private LinearLayout.LayoutParams layoutParams;

	// 选项默认上边距
	private int marginDefault = UnitConverter.dip2px(10);

	/**
	 * Index of the last option row in voteOptionLayout, so it equals the row count minus one; -1
	 * means no rows yet.
	 */
	private int maxChildIndex = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_circle_vote_create);
		init();
	}

	private void init() {
		initParameter();
		initView();
		setView();
	}

	private void initParameter() {
		Intent intent = getIntent();
		from = intent.getStringExtra("from");
		// -1 when the Intent has no "circleID" extra.
		circleID = intent.getIntExtra("circleID", -1);

		userID = Launcher.getNowUser().getUserID();
		circleWebService = new CircleWebService(handler);

		layoutInflater = LayoutInflater.from(this);
		// One LayoutParams object is shared by every row, giving each a top margin of 10 dp
		// converted to pixels.
		layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(0, marginDefault, 0, 0);
	}

	private void initView() {
		backText = (TextView) findViewById(R.id.tvLeft);
		titleText = (TextView) findViewById(R.id.tvTitle);
		lisText = (TextView) findViewById(R.id.tvRight);
		
		voteNameText = (EditText) findViewById(R.id.circle_vote_name);
		voteDescText = (EditText) findViewById(R.id.circle_vote_description);
		voteTypeText = (EditText) findViewById(R.id.circle_vote_type);
		voteOptionLayout = (LinearLayout) findViewById(R.id.circle_vote_option_layout);
		voteCreateButton = (Button) findViewById(R.id.circle_vote_create);
	}

	private void setView() {
		backText.setOnClickListener(this);
		titleText.setText("新建投票");
		lisText.setVisibility(View.INVISIBLE);

		voteCreateButton.setOnClickListener(this);
		
		// The form starts with a single option row.
		addVoteOption();
	}

	@SuppressLint("InflateParams")
	private void addVoteOption() {

		// Inflated with a null parent, so the layout params are set by hand on the next line.
		final PercentRelativeLayout voteOptionRLayout = (PercentRelativeLayout) layoutInflater.inflate(R.layout.edit_text_circle_vote_option, null);
		voteOptionRLayout.setLayoutParams(layoutParams);

		final EditText voteOptionText = (EditText) voteOptionRLayout.findViewById(R.id.circle_vote_option);
		ImageButton voteOptionDelButton = (ImageButton) voteOptionRLayout.findViewById(R.id.circle_vote_option_delete);
		ImageButton voteOptionAddButton = (ImageButton) voteOptionRLayout.findViewById(R.id.circle_vote_option_add);
		voteOptionDelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Removes this row wherever it sits in the list, then fixes the last-row index and
				// the buttons.
				voteOptionLayout.removeView(voteOptionRLayout);
				maxChildIndex--;
				updateVoteOption(false);
			}
		});

		voteOptionAddButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Any row's add button appends a new row at the end of the list.
				addVoteOption();
			}
		});

		voteOptionLayout.addView(voteOptionRLayout);

		maxChildIndex++;
		// Only rows after the first take focus, so the first row does not grab focus when the
		// screen opens.
		if (maxChildIndex > 0) {
			voteOptionText.requestFocus();
		}

		updateVoteOption(true);
	}

	/**
	 * With one row left, its delete button hides and its add button shows; after an add, the row
	 * before the new last one shows delete only; after a delete, the new last row shows both. For
	 * example, adding a third row sets maxChildIndex to 2 and row 1 keeps only its delete button.
	 */
	private void updateVoteOption(boolean isAdd) {
		if (maxChildIndex == 0) {
			PercentRelativeLayout voteOptionRLayout = (PercentRelativeLayout) voteOptionLayout.getChildAt(maxChildIndex);
			ImageButton voteOptionDelButton = (ImageButton) voteOptionRLayout.findViewById(R.id.circle_vote_option_delete);
			ImageButton voteOptionAddButton = (ImageButton) voteOptionRLayout.findViewById(R.id.circle_vote_option_add);
			voteOptionDelButton.setVisibility(View.GONE);
			voteOptionAddButton.setVisibility(View.VISIBLE);
		} else {
			if (isAdd) {
				PercentRelativeLayout voteOptionRLayout = (PercentRelativeLayout) voteOptionLayout.getChildAt(maxChildIndex - 1);
				ImageButton voteOptionDelButton = (ImageButton) voteOptionRLayout.findViewById(R.id.circle_vote_option_delete);
				ImageButton voteOptionAddButton = (ImageButton) voteOptionRLayout.findViewById(R.id.circle_vote_option_add);
				voteOptionDelButton.setVisibility(View.VISIBLE);
				voteOptionAddButton.setVisibility(View.GONE);
			} else {
				PercentRelativeLayout voteOptionRLayout = (PercentRelativeLayout) voteOptionLayout.getChildAt(maxChildIndex);
				ImageButton voteOptionDelButton = (ImageButton) voteOptionRLayout.findViewById(R.id.circle_vote_option_delete);
				ImageButton voteOptionAddButton = (ImageButton) voteOptionRLayout.findViewById(R.id.circle_vote_option_add);
				voteOptionDelButton.setVisibility(View.VISIBLE);
				voteOptionAddButton.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tvLeft:
				finish();
				break;
			case R.id.circle_vote_create:
				submit();
				break;
		}
	}

	private void submit() {
		voteName = voteNameText.getText().toString();
		voteDesc = voteDescText.getText().toString();
		String sVoteType = voteTypeText.getText().toString();

		voteOptions = "";
		int eVoteOptionCount = 0;
		// Walks rows 0 through maxChildIndex, which is every row in the list.
		for (int i = 0; i <= maxChildIndex; i++) {
			PercentRelativeLayout voteOptionRLayout = (PercentRelativeLayout) voteOptionLayout.getChildAt(i);
			EditText voteOptionText = (EditText) voteOptionRLayout.findViewById(R.id.circle_vote_option);
			final String voteOption = voteOptionText.getText().toString();

			// Empty rows are skipped, so rows "A", "" and "B" give "A,B" and a count of 2.
			if (!voteOption.isEmpty()) {
				if (!voteOptions.isEmpty()) {
					voteOptions = voteOptions.concat(",");
				}
				voteOptions = voteOptions.concat(voteOption);
				eVoteOptionCount++;
			}
		}

		if (voteName.isEmpty() || voteDesc.isEmpty() || sVoteType.isEmpty() || voteOptions.isEmpty()) {
			TZToastTool.essential("请完整填写！");
		} else {
			voteType = Integer.parseInt(sVoteType);
			// The limit may not exceed the filled options; a limit of 3 with 2 options shows the
			// toast.
			if (voteType > eVoteOptionCount) {
				TZToastTool.essential(String.format("需要至少%d个选项数", voteType));
			} else {
				DialogUtil.showDialog(this, "投票创建中...请稍等");
				new CreateCircleVoteThread().start();
			}
		}
	}

	private class CreateCircleVoteThread extends Thread {
		@Override
		public void run() {
			// Reads the fields that submit set just before it started this thread.
			circleWebService.createCircleVote(userID, circleID, voteName, voteDesc, voteType, voteOptions);
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// arg1 0 means a server error, 1 means a JSON reply in obj, and any other value means
			// a network error.
			String info = "";
			switch (msg.arg1) {
				case 0:
					info = "服务器异常！\n请稍后重新尝试";
					break;
				case 1:
					try {
						JSONObject body = (JSONObject) msg.obj;
						// If "Status" is missing, getInt throws, info stays empty and no toast
						// appears.
						int status = body.getInt("Status");
						if (status == 1) {
							// On success the creating screen is told through broadCast and then
							// finished; the toast is still shown after finish.
							DialogUtil.close();
							broadCast();
							finish();
							info = "您的投票已创建成功！";
						} else {
							info = "您的投票创建失败，请稍后尝试";
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				default:
					info = "网络异常！\n请稍后重新尝试";
					break;
			}
			// Closes the progress dialog on every path, including parse errors.
			DialogUtil.close();
			if (!info.equals("")) {
				TZToastTool.essential(info);
			}
		}
	};

	/**
	 * The broadcast action is the "from" extra, so a receiver registered for that action learns
	 * that a vote was created.
	 */
	private void broadCast() {
		Intent intent = new Intent();
		intent.setAction(from);
		sendBroadcast(intent);
	}

}
