/*
 * Shows one circle topic: the creator's avatar, name and time, the title, the description and a
 * row of photos. Below it is a comment list with pull-to-refresh and a box for posting a new
 * comment. The topic arrives as a Parcelable intent extra. Each image comes from the PhotoTools
 * cache if a cached file exists; otherwise SetImageViewThread downloads it, saves it and posts the
 * file to imageHandler. Comment loading and submitting run on worker threads that call
 * CircleWebService, which was built with circleHandler. The results come back as COMMENT_LIST or
 * COMMENT_SUBMIT messages, and those update circleTopicComms and the adapter on the main thread.
 */
package com.taltator.mqedt.view;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltator.mqedt.R;
import com.taltator.mqedt.adapter.CircleTopicCommListAdapter;
import com.taltator.mqedt.base.ICCActivity;
import com.taltator.mqedt.control.CircleWebService;
import com.taltator.mqedt.control.Launcher;
import com.taltator.mqedt.control.WebService;
import com.taltator.mqedt.model.CircleTopic;
import com.taltator.mqedt.model.CircleTopicComm;
import com.taltator.mqedt.util.PhotoTools;
import com.taltator.mqedt.util.TimeConverter;
import com.taltator.mqedt.util.UnitConverter;
import com.taltator.mqedt.widget.StickyLayout;
import com.taltator.mqedt.widget.XListView;
import com.zennera.android.api.log.TZToastTool;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CircleTopicActivity extends ICCActivity implements View.OnClickListener, StickyLayout.OnGiveUpTouchEventListener, XListView.IXListViewListener{
	/**
	 * These what codes belong to imageHandler, while COMMENT_LIST and COMMENT_SUBMIT go to
	 * circleHandler, so the numbers do not clash.
	 */
	private static final int CREATER_IMAGE	= 0;//更新作者头像的Handler.what
	private static final int TOPIC_IMAGE 	= 1;//更新话题图片的Handler.what
	
	private static final int COMMENT_LIST 	= 2;//获取话题评论列表
	private static final int COMMENT_SUBMIT= 3;//评论提交回复
	
	/**
	 * This is the page size, and also the test for whether another page may exist.
	 */
	private static final int takeNumber = 10; //加载话题Item数量
	
	private PhotoTools photoTools;
	private CircleWebService	circleWebService;
	
	private TextView		tvLeft;//返回
	private TextView 		tvTitle;//标题
	private TextView 		tvRight;//标题栏右侧
	private StickyLayout	stickyLayout;//粘性布局
	//创建者信息
	private ImageView createrImage;
	private TextView cNameText;
	private TextView cTimeText;
	//话题信息
	private TextView tDescText;
	private TextView tNameText;
	private LinearLayout			tPhotoLayout;
	private LinearLayout.LayoutParams 	photoLayoutParams;//话题图片容器的布局参数
	private LinearLayout.LayoutParams	imageLayoutParams;//话题信息图片样式
	private LinearLayout.LayoutParams	imageLayoutDefaultParams;//话题信息图片样式
	
	private List<CircleTopicComm> circleTopicComms;
	private CircleTopicCommListAdapter circleTopicCommListAdapter;
	
	private XListView		xListView;//话题评论列表
	
	private Button commentButton;
	private EditText commentText;//输入评论
	private String commentContent;//评论的内容
	
	private int marginDefault;//默认边距
	private int circleTopicPhotoLength;//圈子话题首行图片的默认尺寸
	
	private int userID;
	private CircleTopic circleTopic;
	private int circleTopicID;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_circle_topic);
		
		init();
	}
	
	private void init(){
		initParameter();
		// initLayoutParams reads marginDefault and circleTopicPhotoLength, so initParameter must
		// run first.
		initLayoutParams();
		initView();
		// setView needs the views found by initView, and it also starts the first comment load.
		setView();
	}

	private void initParameter() {
		userID = Launcher.getNowUser().getUserID();
		// The launching intent must carry a "circleTopic" Parcelable, because the next line reads
		// its ID straight away.
		circleTopic = (CircleTopic) getIntent().getParcelableExtra("circleTopic");
		circleTopicID = circleTopic.getId();
		
		circleTopicComms = new ArrayList<>();
		// circleHandler is a field initializer, so it already exists here, before onCreate's body
		// runs.
		circleWebService = new CircleWebService(circleHandler);
		// dip2px turns density-independent sizes into pixels for this screen.
		marginDefault = UnitConverter.dip2px(10f );//默认边距
		circleTopicPhotoLength = UnitConverter.dip2px(65f );//圈子话题首行图片的默认尺寸
		photoTools = new PhotoTools();//图片缓存工具
	}
	
	private void initLayoutParams(){
		//话题信息部分控件的布局参数
		photoLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		photoLayoutParams.setMargins(0, marginDefault, 0, 0);
		//图片-方形 长宽同高
		imageLayoutDefaultParams = new LinearLayout.LayoutParams(circleTopicPhotoLength, circleTopicPhotoLength);
		//图片-方形 长宽同高
		imageLayoutParams = new LinearLayout.LayoutParams(circleTopicPhotoLength, circleTopicPhotoLength);
		// Only images after the first get this left margin, so the photo row starts flush with its
		// container.
		imageLayoutParams.setMargins(marginDefault, 0, 0, 0);
	}
	
	//初始化控件
	private void initView() {
		tvLeft = (TextView) findViewById(R.id.tvLeft);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvRight = (TextView) findViewById(R.id.tvRight);
		
		stickyLayout = (StickyLayout) findViewById(R.id.sticky_layout);
		
		//创建者信息 
		createrImage = (ImageView) findViewById(R.id.circle_image);
		cNameText = (TextView) findViewById(R.id.circle_title);
		cTimeText = (TextView) findViewById(R.id.circle_act_createTime);
		
		//话题信息
		tPhotoLayout = (LinearLayout) findViewById(R.id.circle_act_photo);
		tNameText = (TextView) findViewById(R.id.circle_act_title);
		tDescText = (TextView) findViewById(R.id.circle_act_content);
		
		//话题评论列表
		xListView = (XListView) findViewById(R.id.circle_topic_comments);
		circleTopicCommListAdapter = new CircleTopicCommListAdapter(this, circleTopicComms);
		xListView.setAdapter(circleTopicCommListAdapter);
		
		
		//评论
		commentText = (EditText) findViewById(R.id.circle_topic_comment);
		commentButton = (Button) findViewById(R.id.circle_topic_comment_submit);
	}
	
	//为控件附上内容
	private void setView() {
		//返回键
		tvLeft.setOnClickListener(this);
		//二级部分标题
		tvTitle.setText("话题详情");
		tvRight.setVisibility(View.INVISIBLE);
		
		//作用于父布局
		stickyLayout.setOnGiveUpTouchEventListener(this);
		
		//顶部话题摘要显示
		setTopicView();
		
		//底部上拉加载，默认关闭
		xListView.setPullLoadEnable(false);
		// Loading more stays off until setData receives a full page.
		xListView.setXListViewListener(this);
		
		//初始化列表数据
		onRefresh();
		
		//底部评论
		commentButton.setOnClickListener(this);
	}
	
	//顶部话题摘要显示
	private void setTopicView(){
		//创建者信息的布置
		createrImage.setImageResource(R.drawable.ico_rank_picture);
		// The placeholder stays if the path is "null" or the download produces no bitmap.
		setTCPicView();
		
		cNameText.setText(circleTopic.getCreaterName());
		cTimeText.setText(circleTopic.getCreateTimeStr());
		
		//话题信息的布置
		setTPhotoView();
		tNameText.setText(circleTopic.getName());
		tDescText.setText(circleTopic.getDescription());
	}

	//设置圈子话题创建者头像
	private void setTCPicView(){
		String cPicPath = circleTopic.getCreaterPic();
		// A creator picture path holding the text "null" means the creator has no avatar.
		if (!"null".equals(cPicPath)) {
			// Backslashes become forward slashes so the same path works as both the cache key and
			// the URL suffix.
			cPicPath = cPicPath.replace("\\", "/");
			File cache = photoTools.getCache(cPicPath);
			if (cache != null && cache.exists()) {
				createrImage.setImageBitmap(photoTools.getBitmapFromPath(cache.getAbsolutePath()));
			} else {
				// The child index is ignored for CREATER_IMAGE; imageHandler uses the avatar view
				// directly.
				new SetImageViewThread(CREATER_IMAGE, cPicPath, 0).start();
			}
		}
	}
	
	//设置圈子话题图片部分
	private void setTPhotoView(){
		String[] pathArray = circleTopic.getPathArray();
		int pathArrayLength = pathArray.length;
		// With no photos, the container keeps its layout params and stays empty.
		if(pathArrayLength > 0){
			tPhotoLayout.setLayoutParams(photoLayoutParams);
			for(int i = 0 ;i < pathArrayLength; i++){
				ImageView childImageView = new ImageView(this);
				childImageView.setScaleType(ImageView.ScaleType.FIT_XY);
				if(i == 0){
					tPhotoLayout.addView(childImageView, i ,imageLayoutDefaultParams);
				} else {
					tPhotoLayout.addView(childImageView, i ,imageLayoutParams);
				}
				String imgePath = pathArray[i];
				imgePath = imgePath.replace("\\", "/");
				File cache = photoTools.getCache(imgePath);
				
				if (cache != null && cache.exists()) {
					childImageView.setImageBitmap(photoTools.getBitmapFromPath(cache.getAbsolutePath()));
				} else {
					// Passing i works because children are added at index i in order, so
					// imageHandler's getChildAt(i) finds this view.
					new SetImageViewThread(TOPIC_IMAGE, imgePath, i).start();
				}
			}
		}
	}
	
	/*
	 * 功能：设置列表数据
	 * 参数：int isRefresh 是否为刷新，list 需要定义的评论数据
	 */
	private void setData(int isRefresh, List<CircleTopicComm> list) {
		// isRefresh is msg.arg2 from the service reply, and 1 means the page replaces the list.
		// For example, after a refresh the field becomes the list that commentList just parsed.
		if (isRefresh == 1) {
			circleTopicComms.clear();
			circleTopicComms = list;
			xListView.setRefreshTime(TimeConverter.date2Str(new Date(),
					"MM-dd HH:mm"));
		} else {
			// Appended pages skip entries that contains() already finds, which depends on
			// CircleTopicComm's equality.
			for (CircleTopicComm circleTopicComm : list) {
				if (!circleTopicComms.contains(circleTopicComm)) {
					circleTopicComms.add(circleTopicComm);
				}
			}
		}
		
		//列表的上拉加载的状态控制
		if (takeNumber == list.size()) {
			xListView.setPullLoadEnable(true);
		} else {
			xListView.setPullLoadEnable(false);
		}
		// The adapter is given the list again because a refresh points the field at a new list
		// object.
		circleTopicCommListAdapter.setList(circleTopicComms);
	}
	
	/*
	 * 功能：更新圈子评论的数据
	 */
	private void updateData(JSONObject jsonObject) {
		//获取对象
		CircleTopicComm topicComm = new CircleTopicComm(jsonObject);
		//添加到列表集合的第1位
		circleTopicComms.add(0, topicComm);
		//更新列表
		circleTopicCommListAdapter.setList(circleTopicComms);
		//清空输入框
		commentText.setText("");
		commentContent = "";
	}
	
	/*
	 * 功能：评论回复
	 */
	private void commentSubmit(){
		commentContent = commentText.getText().toString();
		// Nothing is sent while the box is empty.
		if (!commentContent.isEmpty()) {
			// The worker thread reads commentContent from the field, so it is set before the
			// thread starts.
			new SubmitCircleTopicCommentThread().start();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tvLeft:
				finish();
				break;
			case R.id.circle_topic_comment_submit:
				commentSubmit();
				break;
			default:
				break;
		}
	}
	
	/**
	 * 作用于父布局
	 */
	@Override
	public boolean giveUpTouchEvent(MotionEvent event) {
		// Returns true only when the list's first visible row is position 0, that is, when the
		// list is at its top.
		if (xListView.getFirstVisiblePosition() == 0) {
			return true;
		} else {
			return false;
		}
	}
	
	@Override
	public boolean getIsRefresh(boolean isRefresh) {
		return false;
	}
	
	@Override
	public void onRefresh() {
		// A refresh always asks for the first page, skipping 0 and taking takeNumber.
		new RefreshCircleTopicListThread().start();
	}
	@Override
	public void onLoadMore() {
		// The next page starts at the number already held; with 10 loaded, it skips 10 and takes
		// 10.
		new GetCircleTopicListNextThread().start();
	}

	/**
	 * Both indicators are stopped because one reply handler serves both refresh and load-more.
	 */
	private void stopLoad() {
		xListView.stopRefresh();
		xListView.stopLoadMore();
	}
	
	/**
	 * Downloads one image off the main thread, saves it to a cache file and posts that file to
	 * imageHandler, with imageType as what and childIndex as arg1.
	 */
	private class SetImageViewThread extends Thread {
		private int imageType;
		private String imgePath;
		private int childIndex;

		public SetImageViewThread(int imageType, String imgePath, int childIndex) {
			this.imageType	=	imageType;
			this.imgePath 	= 	imgePath;
			this.childIndex	=	childIndex;
		}

		@Override
		public void run() {
			URL url = null;
			if (imgePath != null) {
				try {
					url = new URL(WebService.getPicUrl() + imgePath.trim());
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}
				Bitmap bitmap = photoTools.getBitMap(url);
				// When no bitmap comes back, no message is sent and the view keeps what it already
				// shows.
				if (bitmap != null) {
					File bitmapfile = photoTools.saveBitmap(bitmap, url);
					Message msg = new Message();
					msg.what = imageType;
					msg.arg1 = childIndex;
					msg.obj = bitmapfile;
					imageHandler.sendMessage(msg);
				}
			}
		}
	}
	
	/**
	 * The handler is created while the activity is constructed, so it runs on that thread and may
	 * touch views.
	 */
	private Handler imageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			ImageView childImage = null;
			switch (msg.what) {
				case CREATER_IMAGE:
					childImage = createrImage;
					break;
				case TOPIC_IMAGE:
					childImage = (ImageView) tPhotoLayout.getChildAt(msg.arg1);
			}
			
			// childImage stays null for an unknown what code or a missing child index, and then
			// nothing is drawn.
			if (childImage != null) {
				childImage.setImageBitmap(photoTools.getBitmapFromPath(((File) msg.obj).getAbsolutePath()));
			}
		}
	};
	
	private class RefreshCircleTopicListThread  extends Thread{
		@Override
		public void run() {
			circleWebService.getCircleTopicComment(COMMENT_LIST, circleTopicID, 0, takeNumber);
		}
	}

	private class GetCircleTopicListNextThread extends Thread{
		@Override
		public void run() {
			circleWebService.getCircleTopicComment(COMMENT_LIST, circleTopicID, circleTopicComms.size(), takeNumber);
		}
	}
	
	private class SubmitCircleTopicCommentThread extends Thread{
		@Override
		public void run() {
			circleWebService.submitCircleTopicComment(COMMENT_SUBMIT, circleTopicID, userID, commentContent);
		}
	}
	
	
	/**
	 * arg1 of 1 means success, with obj holding a JSON object whose "HBQYComments" array is parsed
	 * in order. The local list shadows the field, and arg2 is passed on as the refresh flag.
	 */
	private void commentList(Message msg) {
		String info = "";
		switch (msg.arg1) {
			case 1:
				try {
					JSONArray jsonList = ((JSONObject) msg.obj).getJSONArray("HBQYComments");
					int size = jsonList.length();
					List<CircleTopicComm> circleTopicComms = new ArrayList<>();
					CircleTopicComm circleTopicComm;
					if (size > 0) {
						for (int i = 0; i < size; i++) {
							circleTopicComm = new CircleTopicComm(jsonList.getJSONObject(i));
							circleTopicComms.add(circleTopicComm);
						}
					}
					setData(msg.arg2, circleTopicComms);
					stopLoad();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			default:
				// On failure the loading indicators are stopped and a network error toast is
				// shown.
				stopLoad();
				info = "网络异常！\n请稍后重新尝试";
				break;
		}
		
		// A successful load leaves info empty, so it shows no toast.
		if (!info.equals("")) {
			TZToastTool.essential(info);
		}
	}
	
	/*
	 * 功能：更新组件的内容（话题评论）
	 * 参数：Message msg
	 */
	private void commentSubmit(Message msg) {
		// This overload, taking a Message, handles the server reply; the no-argument commentSubmit
		// starts the request.
		String info = "";
		switch (msg.arg1) {
			case 1:
				try {
					JSONObject jsonObject = (JSONObject) msg.obj;
					// isNull is true both for a missing key and for a JSON null, and either one
					// counts as a rejected comment.
					if(!jsonObject.isNull("HBQYComment")){
						// The saved comment goes to the top of the list, and the input box is
						// cleared.
						updateData(jsonObject.getJSONObject("HBQYComment"));
						info = "恭喜您，话题评论成功！";
					} else {
						info = "对不起，您的话题评论失败，请重新评论，谢谢！";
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
	
	//处理话题评论列表加载和评论提交的结果
	private Handler circleHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// The what value picks the handler, matching the code each worker thread passed to
			// CircleWebService.
			switch (msg.what) {
			case COMMENT_LIST:
				commentList(msg);
				break;
			case COMMENT_SUBMIT:
				commentSubmit(msg);
				break;
			default:
				break;
			}
		}
	};
	
	
	
}
