/*
 * Shows the current account and lets the user change it. onResume redraws from Launcher's current
 * user, so edits made in child screens appear on return; a guest sees no nickname, phone or
 * authentication rows. Tapping the head goes through AccountUpdateActivity, then uploads the
 * returned file on a worker thread behind a static progress dialog. The other rows open the edit
 * or authentication screens. The login button either jumps to the login page or, after
 * confirmation, switches to guest and then does the same.
 */
package com.taltator.mqedt.view;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.taltator.mqedt.LoginActivity;
import com.taltator.mqedt.MainActivity;
import com.taltator.mqedt.R;
import com.taltator.mqedt.base.ICCActivity;
import com.taltator.mqedt.control.AccountInfoWebService;
import com.taltator.mqedt.control.Launcher;
import com.taltator.mqedt.control.WebService;
import com.taltator.mqedt.model.SignInUser;
import com.taltator.mqedt.model.User;
import com.taltator.mqedt.util.LoginConfig;
import com.zennera.android.api.network.ThreadTool;

import java.io.File;

/**
 * 我的账户（主界面左上角菜单）：头像、账号、昵称、手机号、认证状态；登录 / 退出登录。
 * 点头像进入 AccountUpdateActivity 选图，返回后在此上传；上传结果由 AccountInfoHandler 处理，
 * 它调用 closeDialog() 关闭上传进度框并重新打开本页。
 */
public class AccountUserInfoActivity extends ICCActivity implements View.OnClickListener {

	private static final int REQUEST_HEAD = 1;

	/** 头像上传进度框 */
	private static ProgressDialog dialog;

	private ImageView ivHead;
	private TextView tvUserName, tvNickName, tvUserPhoneNum, tvAuthen, tvLogin;
	private View rlNickName, rlPhone, rlAuthen;

	/**
	 * A snapshot taken in showUser; the authentication row checks it on click.
	 */
	private User user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_user_info);
		TextView tvLeft = (TextView) findViewById(R.id.tvLeft);
		TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
		findViewById(R.id.tvRight).setVisibility(View.INVISIBLE);
		tvTitle.setText("我的账户");
		ivHead = (ImageView) findViewById(R.id.ivHead);
		tvUserName = (TextView) findViewById(R.id.tvUserName);
		tvNickName = (TextView) findViewById(R.id.tvNickName);
		tvUserPhoneNum = (TextView) findViewById(R.id.tvUserPhoneNum);
		tvAuthen = (TextView) findViewById(R.id.tvAuthen);
		tvLogin = (TextView) findViewById(R.id.tvLogin);
		rlNickName = findViewById(R.id.rlNickName);
		rlPhone = findViewById(R.id.rlPhone);
		rlAuthen = findViewById(R.id.rlAuthen);

		tvLeft.setOnClickListener(this);
		ivHead.setOnClickListener(this);
		rlNickName.setOnClickListener(this);
		rlPhone.setOnClickListener(this);
		rlAuthen.setOnClickListener(this);
		tvLogin.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Redrawing here rather than in onCreate picks up changes made in the info and
		// authentication screens.
		showUser();
	}

	private void showUser() {
		user = Launcher.getNowUser();
		boolean guest = Launcher.isGuest();
		// A guest always gets the default picture, whatever head path the guest user holds.
		showHead(guest ? null : user.getHeadPath());
		tvUserName.setText(user.getUserName());
		int visibility = guest ? View.GONE : View.VISIBLE;
		rlNickName.setVisibility(visibility);
		rlPhone.setVisibility(visibility);
		rlAuthen.setVisibility(visibility);
		tvLogin.setText(guest ? "登录" : "退出登录");
		if (!guest) {
			tvNickName.setText(user.getNickName());
			tvUserPhoneNum.setText(user.getPhoneNum());
			// Any non-zero value counts as authenticated.
			tvAuthen.setText(user.getIsAuthentication() != 0 ? "已认证" : "未认证，去认证");
		}
	}

	/** 本地文件（下载或刚上传的头像）或服务器图片路径 */
	private void showHead(String headPath) {
		// An empty or null path, or the text "null", shows the default picture.
		if (TextUtils.isEmpty(headPath) || "null".equals(headPath)) {
			ivHead.setImageResource(R.drawable.ico_rank_picture);
			return;
		}
		File file = new File(headPath);
		if (file.exists()) {
			Glide.with(this).load(file).error(R.drawable.ico_rank_picture).into(ivHead);
		} else {
			// Not a local file, so the path is appended to the server picture URL; the default
			// picture shows while loading and on failure.
			Glide.with(this).load(WebService.getPicUrl() + headPath).placeholder(R.drawable.ico_rank_picture)
					.error(R.drawable.ico_rank_picture).into(ivHead);
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
			case R.id.tvLeft:
				finish();
				break;
			case R.id.ivHead:
				// Guests cannot change a head, so the tap is ignored.
				if (!Launcher.isGuest()) {
					startActivityForResult(new Intent(this, AccountUpdateActivity.class), REQUEST_HEAD);
				}
				break;
			case R.id.rlNickName:
				intent = new Intent(this, AccountUpdateInfoActivity.class);
				// The extra's key tells the info screen which field to edit; its value merely
				// repeats the key.
				intent.putExtra("tvNickName", "tvNickName");
				startActivity(intent);
				break;
			case R.id.rlPhone:
				intent = new Intent(this, AccountUpdateInfoActivity.class);
				intent.putExtra("tvUserPhoneNum", "tvUserPhoneNum");
				startActivity(intent);
				break;
			case R.id.rlAuthen:
				// Users who are already authenticated stay on this page.
				if (user.getIsAuthentication() == 0) {
					startActivity(new Intent(this, AccountUploadAuthenActivity.class));
				}
				break;
			case R.id.tvLogin:
				if (Launcher.isGuest()) {
					login();
				} else {
					confirmLogout();
				}
				break;
			default:
				break;
		}
	}

	/** 关闭主界面，转到登录页（登录成功后登录页重新打开主界面） */
	private void login() {
		// Closing the main screen first means that the login page, which reopens it after sign-in,
		// is not stacked on top of the old one.
		sendMainBroadcast(MainActivity.CLOSE);
		startActivity(new Intent(this, LoginActivity.class));
		finish();
	}

	private void confirmLogout() {
		new AlertDialog.Builder(this)
				.setMessage("确定退出当前账号吗？")
				.setNegativeButton("取消", null)
				.setPositiveButton("退出", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int which) {
						logout();
					}
				})
				.show();
	}

	/** 切回游客，不再保存密码（下次启动不自动登录），关闭主界面转到登录页 */
	private void logout() {
		// The user name stays filled in on the login form; because keep is false, saveUser removes
		// the stored password.
		LoginConfig.getInstence().saveUser(new SignInUser(user.getUserName(), null, false));
		Launcher.guestLogin();
		login();
	}

	private void sendMainBroadcast(int operate) {
		Intent intent = new Intent(MainActivity.MAIN_CLOSE_ACTION);
		intent.putExtra(MainActivity.BROADCAST_OPERATE, operate);
		sendBroadcast(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_HEAD && resultCode == RESULT_OK) {
			// AccountUpdateActivity returns RESULT_OK only after the file is written, so the path
			// extra is present here.
			uploadHead(new File(data.getStringExtra("path")));
		}
	}

	private void uploadHead(final File picture) {
		// The ID is read on the UI thread before the worker starts.
		final int userID = Launcher.getNowUser().getUserID();
		// The service is created with this activity before the worker thread calls getInstance().
		AccountInfoWebService.create(this);
		// The dialog is indeterminate and cannot be cancelled, so it stays until closeDialog()
		// dismisses it.
		dialog = ProgressDialog.show(this, null, "头像上传中...", true, false);
		// The upload runs off the UI thread, and its result is not handled in this method.
		ThreadTool.execute(new Runnable() {
			@Override
			public void run() {
				AccountInfoWebService.getInstance().uploadHeadPortrait(userID, picture);
			}
		});
	}

	/** 关闭头像上传进度框 */
	public static void closeDialog() {
		// The dialog is static, so the result handler can close it without a reference to this
		// page; a second call does nothing.
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}
}
