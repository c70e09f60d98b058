/*
 * Lets the user rate a community service order and write a comment, then submits both to the web
 * service. On submit, empty text is rejected, the rating is read, a progress dialog that cannot be
 * cancelled is shown, and evaluateService is handed to ThreadTool.execute. The reply arrives in
 * the handler, which closes the dialog. If the status is 1, it returns RESULT_OK to the caller and
 * finishes the screen.
 */
package com.taltator.mqedt.communityService;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.taltator.mqedt.R;
import com.taltator.mqedt.base.ICCActivity;
import com.taltator.mqedt.control.Launcher;
import com.taltator.mqedt.control.SQFWWebService;
import com.zennera.android.api.log.TZToastTool;
import com.zennera.android.api.network.ThreadTool;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 社区服务评价
 */
public class ServiceEvalActivity extends ICCActivity implements View.OnClickListener{
	
	TextView backText, titleText, listText;
	RatingBar scoreBar;
	EditText contentText;
	Button submitButton;
	
	Activity activity;
	
	/**
	 * orderID comes from the intent and is 0 if the extra is missing; score holds the rating cut
	 * to whole stars.
	 */
	int userID, orderID, score;
	/**
	 * Content and score are kept in fields so the Runnable can read them when it runs.
	 */
	String content;
	
	AlertDialog alertDialog;
	
	SQFWWebService webService;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_eval);
		init();
	}
	
	void init(){
		initParameter();
		initView();
		setView();
	}
	
	void initParameter(){
		activity = this;
		orderID = getIntent().getIntExtra("orderID", 0);
		userID = Launcher.getNowUser().getUserID();
		webService = new SQFWWebService(handler);
	
	}
	
	void initView(){
		backText = (TextView) findViewById(R.id.tvLeft);
		titleText = (TextView) findViewById(R.id.tvTitle);
		listText = (TextView) findViewById(R.id.tvRight);
		contentText = (EditText) findViewById(R.id.evalContent);
		scoreBar = (RatingBar) findViewById(R.id.evalScore);
		submitButton = (Button) findViewById(R.id.evalSubmit);
	}
	
	void setView(){
		backText.setOnClickListener(this);
		
		titleText.setText("服务评价");
		listText.setVisibility(View.INVISIBLE);
		
		submitButton.setOnClickListener(this);
	}
	
	void openDialog() {
		AlertDialog.Builder bulider = new AlertDialog.Builder(activity);
		bulider.setMessage("评价提交中...请稍等");
		// Back cannot dismiss the dialog, so it only closes when closeDialog runs in the handler.
		bulider.setCancelable(false);
		alertDialog = bulider.create();
		alertDialog.show();
	}
	
	void closeDialog() {
		// The field is null until the first submit opens a dialog.
		if(alertDialog != null) 
			alertDialog.dismiss();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.evalSubmit:
				content = contentText.getText().toString();
				// Only zero-length text is refused; text made only of spaces still passes.
				if(content.isEmpty()){
					TZToastTool.essential("对不起，评价内容不能为空，请先填写后再提交，谢谢！");
					break;
				}
				// getRating returns a float, so the cast drops the fraction: 4.5 stars is sent as
				// 4.
				score = (int) scoreBar.getRating();
				openDialog();
				ThreadTool.execute(new Runnable() {
					
					@Override
					public void run() {
						webService.evaluateService(orderID, userID, content, score);
					}
				});
				break;
			case R.id.tvLeft://返回
				finish();
				break;
		}
	}
	
	
	Handler handler = new Handler() {
	
		@Override
		public void handleMessage(Message msg) {//更新UI
			String info = "";
			
			// arg1 holds the outcome: 0 is a server error, 1 is a reply in obj, and any other
			// value is a network error.
			switch (msg.arg1) {
			case 0:
				info = "服务器异常！\n请稍后重新尝试";
				break;
			case 1:
				try {
					JSONObject  jsonObject = (JSONObject) msg.obj;
					int status = jsonObject.getInt("status");
					
					// Status 1 means the evaluation was stored. Any other status keeps the screen
					// open so the user can try again.
					if(1 == status){
						TZToastTool.essential("恭喜您，评价提交成功！");
						setResult(Activity.RESULT_OK);
						finish();
					}else{
						info = "对不起，提交失败，请重试，谢谢！";
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			default:
				info = "网络异常！\n请稍后重新尝试";
				break;
			}
			// This runs after every outcome, including after finish, so the dialog never stays
			// open.
			closeDialog();
			if(!info.equals(""))
				TZToastTool.essential(info);

		}
	};
	
}
