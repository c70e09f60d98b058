/*
 * Shows one circle vote passed in the launching Intent, lets a logged-in user tick up to the
 * vote's limit of options, submits the choices on a background thread and redraws the screen with
 * the counts from the server's reply. onCreate runs initParameter, initView, addView and setView
 * in that order, because addView fills optionLayouts and the vote total that updateView later
 * reads. The image download and the submit call both run off the main thread and report back
 * through handler, keyed by CREATER_PIC and SUBMIT_VOTE_OPTION. The ticked state lives in each
 * option's isVoted flag and in oCheckedCount, and createOptionJArray turns those flags into the
 * request body.
 */
package com.taltator.mqedt.view;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.taltator.mqedt.R;
import com.taltator.mqedt.base.ICCActivity;
import com.taltator.mqedt.control.CircleWebService;
import com.taltator.mqedt.control.Launcher;
import com.taltator.mqedt.control.WebService;
import com.taltator.mqedt.model.CircleVote;
import com.taltator.mqedt.model.CircleVoteOption;
import com.taltator.mqedt.model.CircleVoteOptionLayout;
import com.taltator.mqedt.util.DialogUtil;
import com.taltator.mqedt.util.PhotoTools;
import com.zennera.android.api.log.TZToastTool;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 圈子投票详情Activity
 * 
 */

public class CircleVoteActivity extends ICCActivity implements View.OnClickListener {

	/**
	 * 通讯状态码
	 */
	private static final int CREATER_PIC = 0;
	/**
	 * Passed to submitCircleVote; the handler routes messages with this what value to
	 * getSubmitResult.
	 */
	private static final int SUBMIT_VOTE_OPTION = 1;

	/**
	 * Placeholders inside optionVoteDetail, swapped for an option's vote count and its share of
	 * all votes.
	 */
	private static final String TAG_VOTED_COUNT = "$";
	private static final String TAG_VOTED_COUNT_PERCENT = "@";
	/**
	 * Formats a fraction as a percentage with one decimal, e.g. 3 of 8 votes gives 0.375 and then
	 * "37.5%".
	 */
	private static final DecimalFormat decimalFormat = new DecimalFormat("#0.0%");

	private TextView backText;
	private TextView titleText;
	private TextView lisText;

	private ImageView cPicImage;
	private TextView cNameText;
	private TextView cTimeText;

	private TextView vNameText;
	private TextView vDescText;
	private TextView vTypeText;
	private TextView vVotedCountText;
	private TextView vOptionExplainText;
	private LinearLayout optionsLayout;
	/**
	 * One row per option, at the same index as optionArray.
	 */
	private CircleVoteOptionLayout[] optionLayouts;
	private Button voteButton;

	private CircleVote circleVote;
	/**
	 * Rebuilt by createOptionJArray before each submit and read by the submit thread.
	 */
	private JSONArray optionJArray;
	private CircleVoteOption[] optionArray;

	// 限选数
	private int voteType;

	// 总选数
	private int optionCount;

	// 已选数
	private int oCheckedCount = 0;

	// 已投票总数
	private int oVotedTCount;

	// 用户信息
	private int userID;
	/**
	 * Guests may view the vote but any tick they make is undone.
	 */
	private boolean isGuest;

	// ICC操作类
	private PhotoTools photoTools;
	/**
	 * Built with handler, which is the Handler whose handleMessage processes the replies.
	 */
	private CircleWebService circleWebService;

	// Android操作类
	private LayoutInflater layoutInflater;

	// 已投/未投选项文字详情
	private String optionVoteDetail = TAG_VOTED_COUNT.concat("票 ").concat(TAG_VOTED_COUNT_PERCENT);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_circle_vote);
		init();
	}

	/**
	 * The order matters: views must be found before rows are added, and rows must exist before
	 * setView fills them.
	 */
	private void init() {
		initParameter();
		initView();
		addView();
		setView();
	}

	private void initParameter() {
		// The Intent must carry a "circleVote" parcelable; the lines below read its type and
		// options straight away.
		circleVote = getIntent().getParcelableExtra("circleVote");
		voteType = circleVote.getType();
		optionArray = circleVote.getOptionArray();
		optionCount = optionArray.length;
		optionLayouts = new CircleVoteOptionLayout[optionCount];

		// Launcher.getNowUser() must return a user here, because its ID is read with no null
		// check.
		userID = Launcher.getNowUser().getUserID();
		isGuest = Launcher.isGuest();

		optionJArray = new JSONArray();

		photoTools = new PhotoTools();
		// handler is a field initializer, so it is already built when onCreate calls this method.
		circleWebService = new CircleWebService(handler);

		layoutInflater = LayoutInflater.from(this);
	}

	private void initView() {
		backText = (TextView) findViewById(R.id.tvLeft);
		titleText = (TextView) findViewById(R.id.tvTitle);
		lisText = (TextView) findViewById(R.id.tvRight);

		cPicImage = (ImageView) findViewById(R.id.circle_image);
		cNameText = (TextView) findViewById(R.id.circle_title);
		cTimeText = (TextView) findViewById(R.id.circle_act_createTime);

		vNameText = (TextView) findViewById(R.id.circle_act_title);
		vDescText = (TextView) findViewById(R.id.circle_act_content);
		vTypeText = (TextView) findViewById(R.id.circle_vote_option_type);
		vVotedCountText = (TextView) findViewById(R.id.circle_vote_voted_count);
		vOptionExplainText = (TextView) findViewById(R.id.circle_vote_option_explain);
		optionsLayout = (LinearLayout) findViewById(R.id.circle_vote_option);
		voteButton = (Button) findViewById(R.id.circle_vote_submit);
	}

	@SuppressLint("InflateParams")
	private void addView() {
		// Inflates one row per option and sums every option's votes into oVotedTCount, which
		// starts at 0; e.g. options with 3 and 5 votes give a total of 8.
		for (int i = 0; i < optionCount; i++) {
			LinearLayout optionLayout = (LinearLayout) layoutInflater.inflate(R.layout.item_circle_vote_option, null);
			CircleVoteOptionLayout cVoteOptionLayout = new CircleVoteOptionLayout(optionLayout);

			optionLayouts[i] = cVoteOptionLayout;
			optionsLayout.addView(optionLayout);

			oVotedTCount += optionArray[i].getVotedCount();
		}
	}

	private void setView() {
		backText.setOnClickListener(this);
		titleText.setText("投票详情");
		lisText.setVisibility(View.INVISIBLE);

		cPicImage.setImageResource(R.drawable.ico_rank_picture);
		// A default icon is shown first and stays unless the creator's picture is found in the
		// cache or downloaded.
		setCircleImage(circleVote.getCreaterPic());

		cNameText.setText(circleVote.getCreaterName());
		cTimeText.setText(circleVote.getCreateTimeStr());

		vNameText.setText(circleVote.getName());
		vDescText.setText(circleVote.getDescription());
		vTypeText.setText(circleVote.getTypeStr());

		updateView(circleVote.isVoted(), true);
	}

	private void setCircleImage(String imagePath) {
		// Backslashes become forward slashes so the cache lookup and the download URL use the same
		// path form.
		imagePath = imagePath.replace("\\", "/");
		File file = photoTools.getCache(imagePath);
		// A cached file is decoded on the spot; otherwise a thread downloads it and posts the file
		// back through handler.
		if (file != null && file.exists()) {
			cPicImage.setImageBitmap(photoTools.getBitmapFromPath(file.getAbsolutePath()));
		} else {
			new SetImageViewThread(imagePath).start();
		}
	}

	/**
	 * Draws either the result mode (isVoted) with counts and bars, or the choice mode with live
	 * check boxes.
	 */
	private void updateView(boolean isVoted, boolean isFirstTime) {
		vVotedCountText.setText(circleVote.getVotedCountStr());
		if (isVoted) {
			vOptionExplainText.setVisibility(View.GONE);

			// With the listener removed and a disabled background, the button can no longer
			// submit.
			voteButton.setOnClickListener(null);
			voteButton.setBackgroundResource(R.drawable.bg_btn_disabled_shape);
		} else {
			voteButton.setOnClickListener(this);
		}

		for (int i = 0; i < optionCount; i++) {
			CircleVoteOptionLayout optionLayout = optionLayouts[i];
			final CircleVoteOption option = optionArray[i];
			final CheckBox checkBox = optionLayout.getCheckBox();
			// Names are set only on the first call, since the rows keep them when the view is
			// redrawn after a submit.
			if (isFirstTime) {
				optionLayout.getNameText().setText(option.getName());
			}
			if (isVoted) {
				ImageView checkedImage = optionLayout.getCheckedImage();
				if (option.isVoted()) {
					checkedImage.setVisibility(View.VISIBLE);
				} else {
					checkedImage.setVisibility(View.INVISIBLE);
				}
				checkBox.setVisibility(View.GONE);

				int optionVotedCount = option.getVotedCount();
				TextView optionDetailText = optionLayout.getDetailText();
				// With 5 votes out of a total of 8 this text becomes "5票 62.5%".
				optionDetailText.setText(optionVoteDetail.replace(TAG_VOTED_COUNT, String.valueOf(optionVotedCount))
						.replace(TAG_VOTED_COUNT_PERCENT, decimalFormat.format(optionVotedCount / (double) oVotedTCount)));
				optionDetailText.setVisibility(View.VISIBLE);

				ProgressBar progressBar = optionLayout.getProgressBar();
				// The bar's maximum is the total of all votes, so its fill shows this option's
				// share.
				progressBar.setMax(oVotedTCount);
				progressBar.setProgress(optionVotedCount);
				progressBar.setVisibility(View.VISIBLE);
			} else {
				// The listener captures this row's option and check box, so each box updates only
				// its own option.
				checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if (isGuest && isChecked) {
							checkBox.setChecked(false);
							TZToastTool.essential("对不起，您还未登录，请先登录！");
						} else {
							if (isChecked) {
								// With a limit of 2 and two boxes ticked, a third tick is undone
								// and a toast is shown.
								if (oCheckedCount < voteType) {
									option.setIsVoted(true);
									oCheckedCount++;
								} else {
									checkBox.setChecked(false);
									TZToastTool.essential("请选择小于或等于限选数！");
								}
							} else {
								option.setIsVoted(false);
								oCheckedCount--;
							}
						}
					}
				});
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tvLeft:
				finish();
				break;
			case R.id.circle_vote_submit:
				submit();
				break;
		}
	}
	
	private void submit() {
		// Nothing is sent until at least one box has been ticked.
		if (oCheckedCount == 0) {
			TZToastTool.essential("请先选择投票选项在提交，谢谢！");
		} else {
			// The array is built before the thread starts, so the thread reads a finished request.
			createOptionJArray();
			DialogUtil.showDialog(this, "投票提交中...请稍等");
			new submitVoteThread().start();
		}
	}

	private void createOptionJArray() {
		// A new array on each submit keeps entries from an earlier attempt out of the request.
		optionJArray = new JSONArray();
		for (int i = 0; i < optionCount; i++) {
			CircleVoteOption option = optionArray[i];
			JSONObject optionJObject = new JSONObject();
			try {
				// Every option is sent with its ticked state, not only the ticked ones.
				optionJObject.put("VOID", option.getId());
				optionJObject.put("IsChecked", option.isVoted());
				optionJArray.put(optionJObject);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case CREATER_PIC:
					setCircleImage(msg);
					break;
				case SUBMIT_VOTE_OPTION:
					getSubmitResult(msg);
					break;
			}
		}
	};

	private void setCircleImage(Message msg) {
		// msg.obj is the File that SetImageViewThread saved.
		cPicImage.setImageBitmap(photoTools.getBitmapFromPath(((File) msg.obj).getAbsolutePath()));
	}

	/**
	 * arg1 picks the case: 0 is a server error, 1 carries the JSON reply in obj, and any other
	 * value is a network error.
	 */
	private void getSubmitResult(Message msg) {
		String info = "";
		switch (msg.arg1) {
			case 0:
				info = "服务器异常！\n请稍后重新尝试";
				break;
			case 1:
				try {
					JSONObject body = (JSONObject) msg.obj;
					int status = 0;
					String error = "";
					if (body.has("Status")) {
						status = body.getInt("Status");
					}
					if (body.has("ErrorCode")) {
						error = body.getString("ErrorCode");
					}
					// The status switch below replaces this text whenever the Vote object parses.
					if (error.equals("200")) {
						info = "对不起，投票失败！\n失败原因：服务器异常！";
					}
					// The vote and its options are replaced from the reply, but the loop still
					// uses the old optionCount, so the reply must list at least that many options.
					circleVote = new CircleVote(body.getJSONObject("Vote"));
					optionArray = circleVote.getOptionArray();
					// The total is reset and summed again so the percentages and bars use the new
					// counts.
					oVotedTCount = 0;
					for (int i = 0; i < optionCount; i++) {
						oVotedTCount += optionArray[i].getVotedCount();
					}
					switch (status) {
						case 1:
							info = "恭喜您，投票成功！";
							break;
						case -1:
							info = "对不起，您已经投过票！";
							break;
						default:
							info = "对不起，投票失败！\n失败原因：服务器异常！";
							break;
					}
					// Whatever the status, the screen switches to result mode; false keeps the
					// option names already set.
					updateView(true, false);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			default:
				info = "网络异常！\n请稍后重新尝试";
				break;
		}
		// The progress dialog is closed on every path, including after a parse error.
		DialogUtil.close();
		// After a JSONException, info holds at most the ErrorCode 200 message.
		if (!info.equals("")) {
			TZToastTool.essential(info);
		}
	}

	/**
	 * Downloads the creator's picture from WebService.getPicUrl() plus the trimmed path, saves it
	 * through photoTools and posts the saved File to handler as CREATER_PIC.
	 */
	private class SetImageViewThread extends java.lang.Thread {

		private String imgePath;

		SetImageViewThread(String imgePath) {
			this.imgePath = imgePath;
		}

		@Override
		public void run() {
			URL url = null;

			// A null path means no download and no message, so the default icon stays.
			if (imgePath != null) {
				try {
					url = new URL(WebService.getPicUrl() + imgePath.trim());
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}
				Bitmap bitmap = photoTools.getBitMap(url);
				// A message is posted only when a bitmap came back.
				if (bitmap != null) {
					File bitmapfile = photoTools.saveBitmap(bitmap, url);
					Message msg = new Message();
					msg.what = CREATER_PIC;
					msg.obj = bitmapfile;
					handler.sendMessage(msg);
				}
			}
		}

	}
	
	/**
	 * Sends the vote ID, the user ID and optionJArray; the reply reaches getSubmitResult through
	 * handler.
	 */
	private class submitVoteThread extends Thread {
		@Override
		public void run() {
			circleWebService.submitCircleVote(SUBMIT_VOTE_OPTION, circleVote.getId(), userID, optionJArray);
		}
	}

}
