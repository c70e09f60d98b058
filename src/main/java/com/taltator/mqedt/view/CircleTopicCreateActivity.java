/*
 * Lets the current user create a topic in a circle. When the create button is tapped, the name,
 * description and one to three photos from the photo box are read. The photos are rescaled,
 * Base64-encoded and joined into a comma-separated string, then a background thread sends
 * everything through CircleWebService. The service replies through handler, which on Status 1
 * broadcasts an intent whose action is the "from" extra and then finishes the screen. Touch
 * dispatch also cancels the photo box's pending delete state when a finger lifts outside it.
 */
package com.taltator.mqedt.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.taltator.mqedt.R;
import com.taltator.mqedt.base.ICCActivity;
import com.taltator.mqedt.control.CircleWebService;
import com.taltator.mqedt.control.Launcher;
import com.taltator.mqedt.util.DialogUtil;
import com.taltator.mqedt.util.PhotoTools;
import com.taltator.mqedt.util.UnitConverter;
import com.zennera.android.api.log.TZToastTool;
import com.zennera.android.api.widget.photo.TZPhotoBoxGroup;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建话题
 * @ClassName CircleTopicCreateActivity
 */
public class CircleTopicCreateActivity extends ICCActivity implements View.OnClickListener {
	private TextView tvLeft, tvTitle, tvRight;	//标题
	private EditText topicNameText, topicDescText;	//话题名称、话题描述
	private TZPhotoBoxGroup photoBoxGroup;
	private Button createButton;	//创建按钮
	private CircleWebService circleWebService;
	/**
	 * Action of the broadcast sent after a successful create; the list screen passes its own
	 * receiver's action here.
	 */
	private String from;
	/**
	 * Holds -1 when the launching intent carries no circleID extra.
	 */
	private int circleID;
	private int userID;
	private String topicName;
	private String topicDesc;
	/**
	 * Comma-separated Base64 images, rebuilt on every create attempt and read later by the create
	 * thread.
	 */
	private String topicPhotos ="";
	List<String> photoPaths = new ArrayList<String>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_circle_topic_create);
		init();
	}
	
	//初始化
	private void init() {
		initParameter();
		initView();
		setView();
	}
	//参数初始化
	private void initParameter(){
		Intent intent = getIntent();
		from = intent.getStringExtra("from");
		circleID = intent.getIntExtra("circleID", -1);
		userID=Launcher.getNowUser().getUserID();
		// handler is a field initializer, so it already exists here; the service posts its replies
		// to it, and they reach handleMessage on the main thread.
		circleWebService = new CircleWebService(handler);
	}
	//视图组件初始化
	private void initView() {
		tvLeft = (TextView) findViewById(R.id.tvLeft);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvRight = (TextView) findViewById(R.id.tvRight);
		topicNameText = (EditText) findViewById(R.id.circle_topic_name);
		topicDescText = (EditText) findViewById(R.id.circle_topic_description);
		photoBoxGroup = (TZPhotoBoxGroup) findViewById(R.id.pbg);
		createButton = (Button) findViewById(R.id.circle_topic_create);
	}
	//视图组件赋值
	private void setView() {
		tvLeft.setOnClickListener(this);
		tvTitle.setText("新建话题");
		tvRight.setVisibility(View.INVISIBLE);
		createButton.setOnClickListener(this);
	}
	
	
	//在照片区域外抬起手指时取消照片的待删除状态
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Only ACTION_UP is inspected, and the event is always forwarded to super afterwards, so
		// this check never consumes a touch.
		switch(event.getAction()){
		case MotionEvent.ACTION_UP:
			if(!isRangeOfView(photoBoxGroup, event)){
				if(photoBoxGroup.isReadyDelete()){
					photoBoxGroup.cancelDelete();		
				}
			}
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(event);
	}
	
	/**
	 * Tests the raw screen point against the view's on-screen rectangle, edges inclusive. Example:
	 * a view at (0, 500) sized 300x200 covers y 500..700, so a touch at raw y 750 returns false.
	 */
	private boolean isRangeOfView(View view,MotionEvent ev){
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		int x = location[0];
		int y = location[1];
				
		if (ev.getRawX() < x || ev.getRawX() > (x+view.getWidth()) || ev.getRawY() < y
						|| ev.getRawY() > (y+view.getHeight())) {
			return false;
		}
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only successful picker results reach the photo box; cancelled ones are ignored.
		if (resultCode == RESULT_OK) {
			photoBoxGroup.onActivityResult(this, requestCode, resultCode, data);
		}
	}
	
	//作为Button等的响应，所以必须实现OnClickListener
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.circle_topic_create:
			createTopic();
			break;
		case R.id.tvLeft:
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 创建话题
	 */
	private void createTopic() {
		topicName=topicNameText.getText().toString();
		topicDesc=topicDescText.getText().toString();
		photoPaths = photoBoxGroup.getPaths();

		PhotoTools photoTools = new PhotoTools();
		// Reset so that photos from an earlier attempt don't survive a changed selection.
		topicPhotos = "";
		// One to three photos are each processed in getPaths order. Any other count leaves
		// topicPhotos empty.
		switch (photoPaths.size()) {
			case 1: {
				String photoPath1 = photoPaths.get(0);
				// Each photo is decoded with 600 and 800 as size arguments and written through
				// saveBitmap at quality 90, with its own path as the target file. The returned
				// file is then read and Base64-encoded.
				Bitmap bitmap = photoTools.convertToBitmap(photoPath1, 600, 800, false);
				File newFile = photoTools.saveBitmap(bitmap, new File(photoPath1), 90);
				topicPhotos = UnitConverter.byte2base64(UnitConverter.file2byte(newFile));
			}
			break;
			case 2: {
				String photoPath1 = photoPaths.get(0);
				String photoPath2 = photoPaths.get(1);
				Bitmap bitmap1 = photoTools.convertToBitmap(photoPath1, 600, 800, false);
				File newFile1 = photoTools.saveBitmap(bitmap1, new File(photoPath1), 90);
				Bitmap bitmap2 = photoTools.convertToBitmap(photoPath2, 600, 800, false);
				File newFile2 = photoTools.saveBitmap(bitmap2, new File(photoPath2), 90);

				// Joined with a comma: two photos whose Base64 strings are A and B give "A,B".
				topicPhotos = String.format("%s,%s",
						UnitConverter.byte2base64(UnitConverter.file2byte(newFile1)),
						UnitConverter.byte2base64(UnitConverter.file2byte(newFile2)));
			}
			break;
			case 3: {
				String photoPath1 = photoPaths.get(0);
				String photoPath2 = photoPaths.get(1);
				String photoPath3 = photoPaths.get(2);
				Bitmap bitmap1 = photoTools.convertToBitmap(photoPath1, 600, 800, false);
				File newFile1 = photoTools.saveBitmap(bitmap1, new File(photoPath1), 90);
				Bitmap bitmap2 = photoTools.convertToBitmap(photoPath2, 600, 800, false);
				File newFile2 = photoTools.saveBitmap(bitmap2, new File(photoPath2), 90);
				Bitmap bitmap3 = photoTools.convertToBitmap(photoPath3, 600, 800, false);
				File newFile3 = photoTools.saveBitmap(bitmap3, new File(photoPath3), 90);

				topicPhotos = String.format("%s,%s,%s",
						UnitConverter.byte2base64(UnitConverter.file2byte(newFile1)),
						UnitConverter.byte2base64(UnitConverter.file2byte(newFile2)),
						UnitConverter.byte2base64(UnitConverter.file2byte(newFile3)));
			}
			break;
		}

		// Validation runs after encoding, so photos are processed even when a text field is empty.
		// With zero or more than three photos, topicPhotos stays empty and the create is refused.
		if (topicName.isEmpty() || topicDesc.isEmpty() || topicPhotos.isEmpty()){
			TZToastTool.essential("请完整填写！");
		}
		else{
			DialogUtil.showDialog(this, "话题创建中...请稍等");
			// The thread reads the fields assigned above, so they must be set before start is
			// called.
			new CreateCircleTopicThread().start();
		}
	}
	
	
	//创建话题线程
	private class CreateCircleTopicThread extends Thread{
		@Override
		public void run(){
			// Runs off the UI thread; the result comes back through handler, not as a return
			// value.
			circleWebService.createCircleTopic(userID, circleID, topicName, topicDesc,topicPhotos);
		}
	}
	
	//网络返回业务处理
	private Handler handler = new Handler(){
		//重写处理方法
		@Override
		public void handleMessage(Message msg) {
			String info = "";
			// arg1 of 1 means a JSON reply arrived in obj; any other value is shown as a network
			// error.
			switch(msg.arg1){
			case 1:
				try {
					JSONObject jsonObject = (JSONObject)msg.obj;
					// Status 1 means success: the listening screen is told to refresh before this
					// one finishes.
					if(jsonObject.getInt("Status")==1){
						DialogUtil.close();
						broadCast();
						finish();
						info = "您的话题已创建成功！";
							
					}
					else{
						info = "您的话题创建失败，请稍后尝试";
					}
				} catch (JSONException e) {
					// On a parse failure info stays empty, so the dialog closes and no toast
					// appears.
					e.printStackTrace();
				}
				break;
			default:
				info = "网络异常！\n请稍后重新尝试";
			} 
			DialogUtil.close();
			if(!info.equals("")){
				TZToastTool.essential(info);
			}
		}
	};
	
	
	
	
	private void broadCast()
	{
		Intent intent = new Intent();
		// The action equals the caller's "from" extra; CircleTopicListActivity registers a
		// receiver for exactly that action.
		intent.setAction(from);
		sendBroadcast(intent);
	}
}
