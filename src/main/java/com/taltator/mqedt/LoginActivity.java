/*
 * Shows a login form prefilled from the saved user cache. On submit it checks that both fields are
 * non-empty, passes a SignInUser to a Launcher, writes that user back to the cache and hides the
 * form. The form widgets are kept in static fields, so the public static showView can make them
 * visible again from outside the activity. The register link opens a registration screen. The
 * retrieve link switches to guest login and opens MainActivity directly.
 */
package com.taltator.mqedt;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltator.mqedt.base.ICCActivity;
import com.taltator.mqedt.control.Launcher;
import com.taltator.mqedt.control.WebService;
import com.taltator.mqedt.model.SignInUser;
import com.taltator.mqedt.util.LoginConfig;
import com.taltator.mqedt.view.RegisterActivity;
import com.zennera.android.api.base.TZApplication;
import com.zennera.android.api.log.TZToastTool;

import java.io.File;

/**
 * 登录界面
 */
public class LoginActivity extends ICCActivity implements View.OnClickListener {

	/**
	 * These are static so that showView can reach them without an instance, and they point at the
	 * views of whichever LoginActivity last ran init.
	 */
	private static EditText etUserName, etPassWord;
	private static TextView tvLogin;
	private static RelativeLayout rlInfo;

	private CheckBox cbKeep;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_login);
		init();
	}

	private void init() {
		rlInfo = (RelativeLayout) findViewById(R.id.rl_info);

		tvLogin = (TextView) findViewById(R.id.tvLogin);
		TextView tvRegister = (TextView) findViewById(R.id.tvRegister);
		TextView tvRetrieve = (TextView) findViewById(R.id.tvRetrieve);
		TextView tvTest = (TextView) findViewById(R.id.tvTest);
		etUserName = (EditText) findViewById(R.id.etUserName);
		etPassWord = (EditText) findViewById(R.id.etPwd);
		cbKeep = (CheckBox) findViewById(R.id.cbKeep);

		//测试入口只在测试环境显示
		if (WebService.getWebServiceUrl().equals(WebService.ICC_SERVER_TEST.getWebServiceRoot())) {
			// The test entry is made visible only when the current service URL equals the test
			// server root.
			tvTest.setVisibility(View.VISIBLE);
		}
		
		tvLogin.setOnClickListener(this);
		tvRegister.setOnClickListener(this);
		tvRetrieve.setOnClickListener(this);

		//取出缓存中的用户账号密码
		loginCache(etUserName,etPassWord,cbKeep);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvRegister: {
			Intent intent = new Intent(LoginActivity.this,RegisterActivity.class);
			startActivity(intent);
			break;
		}
		case R.id.tvRetrieve: {
			Launcher.guestLogin();
			Intent intent = new Intent(LoginActivity.this,MainActivity.class);
			startActivity(intent);
			break;
		}
		case R.id.tvLogin: {
			login();
			break;
		}
		default:
			break;
		}
	}

	private void login() {
		// Both values are trimmed, so input made only of spaces counts as empty and is rejected
		// below.
		String userName = etUserName.getText().toString().trim();
		String password = etPassWord.getText().toString().trim();

		if (userName.length() == 0 || password.length() == 0) {
			TZToastTool.essential("账户名或密码为空");
			return;
		}
		SignInUser user = new SignInUser(userName,password,cbKeep.isChecked());
		Launcher launcher = new Launcher(LoginActivity.this);
		launcher.login(user);
		//将用户写入缓存
		LoginConfig config = LoginConfig.getInstence();
		// The saved user carries the checkbox state, which loginCache reads back on the next start
		// to tick the box again.
		config.saveUser(user);

		// The form stays hidden until something calls showView.
		hideView();

		// This removes an entry named after the package from the external storage root, and
		// File.delete only removes a file or an empty directory.
		File file = new File(Environment.getExternalStorageDirectory(),TZApplication.getInstance().getPackageName());
		if (file.exists()) {
			file.delete();
		}
	}

	private void hideView() {
		rlInfo.setVisibility(View.INVISIBLE);
		tvLogin.setVisibility(View.INVISIBLE);
		etPassWord.setVisibility(View.INVISIBLE);
		etUserName.setVisibility(View.INVISIBLE);
	}

	/**
	 * This touches only the static view fields, so calling it before any LoginActivity has run
	 * init would hit null fields.
	 */
	public static void showView() {
		rlInfo.setVisibility(View.VISIBLE);
		tvLogin.setVisibility(View.VISIBLE);
		etPassWord.setVisibility(View.VISIBLE);
		etUserName.setVisibility(View.VISIBLE);
	}

	private void loginCache(TextView userName,TextView password,CheckBox cbKeep) {
		SignInUser user = getCache();
		// Only a cached non-guest user fills the fields, and the box is ticked only when its keep
		// flag is set; it is never unticked here.
		if (user.noGuest()) {
			userName.setText(user.getUserName());
			password.setText(user.getUserPassword());
			if (user.isKeep()) {
				cbKeep.setChecked(true);
			}
		}
	}

	private SignInUser getCache() {
		LoginConfig config = LoginConfig.getInstence();
		return config.loadUser();
	}
}
