/*
 * Turns login and register result messages into UI actions. what 0 means login and what 1 means
 * register. arg1 1 is success, 0 is a server-side error, and any other value is treated as a
 * network error. A successful login builds the User from the response, stores it through
 * Launcher.setUser, opens MainActivity and finishes LoginActivity. A successful registration opens
 * LoginActivity and finishes the current activity. Every outcome ends with a toast, except a
 * register reply whose JSON cannot be read.
 */
package com.taltator.mqedt.control;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.taltator.mqedt.LoginActivity;
import com.taltator.mqedt.MainActivity;
import com.taltator.mqedt.model.SignInUser;
import com.taltator.mqedt.model.User;
import com.taltator.mqedt.view.RegisterActivity;
import com.zennera.android.api.context.ContextManger;
import com.zennera.android.api.log.TZToastTool;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登陆注册的handler
 *
 */
public class LauncherHandler extends Handler {
	private static final int LOGIN = 0x0;
	private static final int REGISTER = 0x1;
	
	private static final int OK = 0x1;
	private static final int ERR_NET = -1;
	private static final int ERR = 0;

	private Context context;
	
	public LauncherHandler(Context context) {
		this.context = context;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case LOGIN:
			handleLogin(msg);
			break;
			
		case REGISTER:
			handleRegister(msg);
			break;

		default:
			break;
		}
	}

	/**
	 * 处理Login
	 * @param msg
	 */
	public void handleLogin(Message msg){
		String info = null;
		// showView runs before the result is examined, so the login view is restored whatever the
		// outcome.
		LoginActivity.showView();
		
		switch (msg.arg1) {
		case ERR:
			info = "服务器异常！" + "\n请稍后重新尝试";
			break;

		case OK:
			try {
				// On success obj must be a Bundle holding the response text under "json" and the
				// submitted SignInUser under "user". A null "User" entry means the credentials
				// were rejected.
				Bundle data = (Bundle) msg.obj;
				JSONObject response = new JSONObject(data.getString("json"));
				if (response.isNull("User")) {
					info = "账号或密码错误！" + "\n若多次尝试都无法登陆" + " 请确认是否包含空格或用手机号登陆";
				} else {
					JSONObject jsonObject = response.getJSONObject("User");
					SignInUser tmpSignInUser = (SignInUser) data.get("user");
					User user = new User(jsonObject);
					// The password is taken from the submitted SignInUser, not from the response.
					user.setPassword(tmpSignInUser.getUserPassword());
					info = "欢迎进入民情e点通";
					Launcher.setUser(user);
					
					Intent intent = new Intent(context, MainActivity.class);
					context.startActivity(intent);
					ContextManger.finishActivity(LoginActivity.class.getName());
					// The context is released after navigation, so this handler is not reused for
					// another successful login.
					context = null;
				}
			} catch (JSONException e) {
				info = "账号异常！" + "\n请稍后重新尝试";
			}
			break;

		default:
			info = "网络异常！" + "\n请确认后重新尝试";
		}
		TZToastTool.essential(info);
	}

	/**
	 * 处理Register
	 * @param msg
	 */
	public void handleRegister(Message msg) {
		String info = null;
		RegisterActivity.closeDialog();
		
		// Here arg1 0 (ERR) is also reported to the user as a network problem.
		switch (msg.arg1) {
		case ERR:
			info = "网络异常！" + "\n请稍后重新尝试";
			break;

		case OK:
			try {
				// Status values: 1 is success, -1 is an account name already taken, -2 is a phone
				// number already taken, and any other value is a failed registration.
				int message = ((JSONObject)msg.obj).getInt("Status");
				switch (message) {
				case 1:
					info = "注册成功！";
					Intent intent = new Intent(context, LoginActivity.class);
					context.startActivity(intent);
					((Activity) context).finish(); // 判断完成后关闭当前活动界面
					break;

				case -1:
					info = "该账号已存在！请更换";
					break;

				case -2:
					info = "该号码已存在！请更换";
					break;
				
				default:
					info = "注册失败！";
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;

		default:
			info = "网络异常！" + "\n请稍后重新尝试";
		}

		// info stays null only when the Status field could not be read, and then no toast is
		// shown.
		if (info != null) {
			TZToastTool.essential(info);
		}
		RegisterActivity.closeDialog();
	}
}
