/*
 * A form for submitting a task. The user picks a task type and a region in ItemSelectedActivity
 * (request codes 100 and 200) and types the phone, contact, address, content and photos. Submit
 * validates the form with isEnable(), then starts a TaskThread and shows a loading dialog. The
 * field views and selected IDs are static so that the static clean() and closeDialog() can reach
 * them. onDestroyView() clears those static views only while they still belong to this fragment's
 * view.
 */
package com.taltator.mqedt.loverelay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.taltator.mqedt.R;
import com.taltator.mqedt.base.ICCFragment;
import com.taltator.mqedt.control.Launcher;
import com.taltator.mqedt.model.ArrayAdapterItem;
import com.taltator.mqedt.model.Region;
import com.taltator.mqedt.model.User;
import com.taltator.mqedt.util.SaveStreetID;
import com.taltator.mqedt.util.XUtilDB;
import com.taltator.mqedt.view.ItemSelectedActivity;
import com.taltator.mqedt.widget.LoadingDialog;
import com.zennera.android.api.log.TZToastTool;
import com.zennera.android.api.widget.photo.TZPhotoBoxGroup;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 提交心愿界面
 */
public class TaskSubmitFragment extends ICCFragment implements OnClickListener {

	/**
	 * Static so the static clean() and closeDialog() can reach them; they hold the views of the
	 * most recently created fragment while its view exists.
	 */
	private static EditText etTaskType;
	private static EditText etPhone;
	private static EditText etRegion;
	private static EditText etContact;
	private static EditText etAddress;
	private static EditText etTaskContent;
		
	private static TZPhotoBoxGroup photoBoxGroup;	
	
	/**
	 * 0 means "not chosen" and is rejected by isEnable(). These are static, so init() sets them
	 * again for each new view; clean() resets only taskTypeID.
	 */
	private static int taskTypeID = 0;
	private static int regionID = 0;
	
	private View view;
	private List<ArrayAdapterItem> typeItems;
	private List<ArrayAdapterItem> regionItems;
	private static List<String> photoPaths = new ArrayList<String>();
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_task_submit2, container, false);
		
		// init() sets the static field views and IDs. initPhotoBox() sets photoBoxGroup, which
		// onActivityResult() and clean() need.
		init();
		initPhotoBox(view);
		
		return view;
	}
	
	private void initTitle(){
		TextView tvLeft = (TextView) view.findViewById(R.id.tvLeft);
		TextView tvRight = (TextView) view.findViewById(R.id.tvRight);
		TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
		tvRight.setVisibility(View.INVISIBLE);
	    tvTitle.setText("提交心愿");
		tvLeft.setOnClickListener(this);
	}
	
	public void init() {
		initTitle();
		etTaskType = (EditText) view.findViewById(R.id.etTaskType);
		etPhone = (EditText) view.findViewById(R.id.etPhone);
		
		etRegion = (EditText) view.findViewById(R.id.etRegion);
		etContact = (EditText) view.findViewById(R.id.etContact);
		etAddress = (EditText) view.findViewById(R.id.etAddress);
		etTaskContent = (EditText) view.findViewById(R.id.etTaskContent);
		TextView tvSubmit = (TextView) view.findViewById(R.id.btnSubmit);
		
		// TYPE_NULL keeps the soft keyboard away, so these two fields act as buttons that open the
		// chooser.
		etTaskType.setInputType(InputType.TYPE_NULL);
		etRegion.setInputType(InputType.TYPE_NULL);
		etTaskType.setOnClickListener(this);
		etRegion.setOnClickListener(this);
		tvSubmit.setOnClickListener(this);

		//爱心任务类型
		typeItems = TaskType.getArrayAdapterItem();
		// The type is reset for each new view, so a selection left in static state by an earlier
		// view is not reused.
		taskTypeID = 0;
		
		//所在社区初始化
		regionItems = new ArrayList<ArrayAdapterItem>();
		int streetID = SaveStreetID.getInstence().loadStreetID();
		// The region choices come from the saved street ID, and each region is wrapped as an
		// ArrayAdapterItem for the chooser.
		List<Region> regionList = XUtilDB.getInstance().getRegions(streetID);
		for (Region region : regionList) {
			regionItems.add(new ArrayAdapterItem(region));
		}
		
		//账户信息
		if( !Launcher.isGuest() ){
			User user = Launcher.getNowUser();
			// A user may have no region, and regionID then stays 0 until one is chosen.
			regionID = 0;
			Region region = user.getRegion();
			String phoneNum = user.getPhoneNum();

			if(region != null){
				regionID = region.getRegionID();
				etRegion.setText(region.getRegionName());
			}
	    	// The placeholder phone value is not copied into the field, so a user without a number
	    	// starts with an empty phone field.
	    	if(!phoneNum.equals("未填写")){
	    		etPhone.setText(phoneNum);
	    	}
			etContact.setText(user.getName());
		}
	}

	private void initPhotoBox(View view) {
		photoBoxGroup = (TZPhotoBoxGroup) view.findViewById(R.id.pbg);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The view is cleared only if the static photo box is still this view's box. If a newer
		// fragment has already replaced the statics, they are left alone.
		if (view != null && photoBoxGroup == view.findViewById(R.id.pbg)) {
			etTaskType = null;
			etPhone = null;
			etRegion = null;
			etContact = null;
			etAddress = null;
			etTaskContent = null;
			photoBoxGroup = null;
		}
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The photo box sees every result first. Task type and region results are applied only on
		// RESULT_OK.
		photoBoxGroup.onActivityResult(getActivity(), requestCode, resultCode, data);
		if(resultCode == Activity.RESULT_OK){
			if(requestCode == 100){
				ArrayAdapterItem item = (ArrayAdapterItem) data.getSerializableExtra("item");
				taskTypeID = item.getIntID();
				// The display name comes from TaskType rather than the item. For example, ID 2
				// shows TYPE2's name, and an unknown ID shows TYPE3's name.
				etTaskType.setText(TaskType.getTaskType(taskTypeID).getTaskTypeName());
			}else if(requestCode == 200){
				ArrayAdapterItem item = (ArrayAdapterItem) data.getSerializableExtra("item");
				regionID = item.getIntID();
				etRegion.setText(item.toString());
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvLeft:
			// Back opens TaskMainActivity and then finishes the host activity.
			Intent in = new Intent(getActivity(), TaskMainActivity.class);
			startActivity(in);
			getActivity().finish();
			break;
		case R.id.etTaskType:
			Intent intent = new Intent(getActivity(), ItemSelectedActivity.class);
			// The chooser gets the host class, index 1, the items and a title. It returns its
			// choice under the "item" key, which onActivityResult() reads for request 100.
			intent.putExtra("toClass", getActivity().getClass());
			intent.putExtra("index", 1);
			intent.putExtra("items", (Serializable)typeItems);
			intent.putExtra("title", "选择爱心任务类型");
			startActivityForResult(intent, 100);
			break;
		case R.id.etRegion:
			Intent intent2 = new Intent(getActivity(), ItemSelectedActivity.class);
			intent2.putExtra("toClass", getActivity().getClass());
			intent2.putExtra("index", 1);
			intent2.putExtra("items", (Serializable)regionItems);
			intent2.putExtra("title", "选择所在社区");
			startActivityForResult(intent2, 200);
			break;
		case R.id.btnSubmit:
			String strPhone = etPhone.getText().toString().trim();
			String strTaskContent = etTaskContent.getText().toString().trim();
			String strContact = etContact.getText().toString().trim();
			String strAddress = etAddress.getText().toString().trim();
			
			// Photo paths are read before validation, so the static list is updated even when the
			// submit is rejected.
			photoPaths = photoBoxGroup.getPaths();
			if (isEnable()) {
				// TaskWebService is created with the activity before the thread starts, because
				// TaskThread.run() uses TaskWebService.getInstance().
				TaskWebService.create(getActivity());
				new TaskThread(taskTypeID, strPhone, strTaskContent, regionID, strContact, strAddress, photoPaths).start();
				// The loading dialog stays up until the static closeDialog() is called.
				LoadingDialog.showDialog(getActivity());
			}
			
			break;
		}
	}
	
	/**
	 * 关闭遮罩层
	 */
	public static void closeDialog(){
		LoadingDialog.closeDialog();
	}
	
	/**
	 * 清空界面中的信息，除了联系人、电话、所在社区
	 */
	public static void clean(){
		// taskTypeID is reset even when no view exists. Contact, phone, region and regionID are
		// kept, while type, address, content and the photos at indexes 2, 1 and 0 are cleared.
		taskTypeID =0;
		if (etTaskType == null) {
			return;
		}
		etTaskType.setText(null);
		etAddress.setText(null);
		etTaskContent.setText(null);
		//清空图片
		photoBoxGroup.get(2).deletePhoto();
		photoBoxGroup.get(1).deletePhoto();
		photoBoxGroup.get(0).deletePhoto();
	}
	
	
	/**
	 * The checks run in order and only the first failure shows a toast. For example, a logged-in
	 * user with a type chosen and the phone "1234567" (7 characters) sees only the phone message,
	 * even if no region is chosen.
	 */
	private boolean isEnable() {
		boolean reval = false;
		if( Launcher.isGuest() ){
			TZToastTool.essential("温馨提示：请先登录！");
		}else if( taskTypeID == 0){
			TZToastTool.essential("请选择爱心任务类型！");
		}else if( etPhone.getText().toString().trim().length() < 8){
			TZToastTool.essential("请确认联系号码是否填写正确！");
		}else if( regionID == 0 ){
			TZToastTool.essential("请选择所在社区！");
		}else{
			reval = true;
		}
		
		return reval;
	}

}
