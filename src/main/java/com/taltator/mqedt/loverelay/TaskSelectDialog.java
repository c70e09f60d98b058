/*
 * Builds a full-width filter dialog pinned to the top of the screen, listing the regions of the
 * saved street and the task statuses, and passes the two selected IDs to a callback when the
 * submit view is tapped. The constructor runs init(), which inflates the layout, wires the title,
 * fills both lists and only then creates the Dialog. Because of that, showDialog() and
 * closeDialog() can be used as soon as the constructor returns. setCallBack() may be called at any
 * time before submit; with no callback set, submit only closes the dialog.
 */
package com.taltator.mqedt.loverelay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltator.mqedt.R;
import com.taltator.mqedt.model.LinearLayoutItem;
import com.taltator.mqedt.model.Region;
import com.taltator.mqedt.model.TaskStatus;
import com.taltator.mqedt.util.SaveStreetID;
import com.taltator.mqedt.util.XUtilDB;
import com.taltator.mqedt.widget.LinearLayoutListView;

import java.util.List;

/**
 * 任务筛选的对话框
 */

public class TaskSelectDialog {

	/**
	 * Held by this instance: each construction builds its own, so showDialog() and closeDialog()
	 * act on this instance's dialog.
	 */
	private Dialog taskSelectDialog;
	
	private LinearLayoutListView lllvRegion;
	private LinearLayoutListView lllvStatus;
	
	private Activity activity;
	private CallBack mCallBack;
	
	/**
	 * The context must be an Activity, because the cast fails otherwise, and the Activity is
	 * needed for the layout inflater and for finish().
	 */
	public TaskSelectDialog(Context context) {
		activity = (Activity) context;
		init();
	}

	/**
	 * taskSelectDialog is assigned before setParams(), which reads its window. Calling init()
	 * again builds new lists and replaces the dialog.
	 */
	public void init(){
		LinearLayout contentView = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.dialog_task_select, null);
		initTitle(contentView);
		initLLLV(contentView); 
		TextView tvSubtim = (TextView) contentView.findViewById(R.id.tvSubimt);
		tvSubtim.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The callback is read at click time, so a callback set after construction is
				// still used.
				if(mCallBack!=null){
					mCallBack.solve(lllvRegion.getSelectedID(), lllvStatus.getSelectedID());
				}
				// The dialog is dismissed whether or not a callback exists.
				closeDialog();
			}
		});
		taskSelectDialog = new Dialog(activity, R.style.Tianzun_Theme_TaskSelectDialog);
		taskSelectDialog.setContentView(contentView);
		setParams();
	}
	
	private void initTitle(LinearLayout contentView) {
		TextView tvTitle = (TextView) contentView.findViewById(R.id.tvTitle);
		tvTitle.setText(R.string.tv_allTasks_title);
		
		TextView tvLeft = (TextView ) contentView.findViewById(R.id.tvLeft);
		tvLeft.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The left title view finishes the whole host activity, not just this dialog.
				activity.finish();
			}
		});
		
		TextView tvRight = (TextView) contentView.findViewById(R.id.tvRight);
		tvRight.setText("筛选");
	}

	private void setParams(){
		Window dialogWindow = taskSelectDialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// Top gravity, full width and wrapped height make the dialog a panel that drops down from
		// the top edge.
		dialogWindow.setGravity(Gravity.TOP);	
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialogWindow.setAttributes(lp);
	}
	
	private void initLLLV(LinearLayout contentView) {
		LinearLayout llRegion = (LinearLayout) contentView.findViewById(R.id.llDialogRegion);
		LinearLayout llStatus = (LinearLayout) contentView.findViewById(R.id.llDialogStatus);
		// The street ID is read here once for the region list, and again on each getTagID() call
		// of the unrestricted region entry.
		int streetID = SaveStreetID.getInstence().loadStreetID();
		List<Region> regions = XUtilDB.getInstance().getRegions(streetID);
		
		lllvRegion = new LinearLayoutListView(activity);
		lllvStatus = new LinearLayoutListView(activity);
		// Each list starts with an unrestricted entry. The region one reports the street ID as its
		// tag ID, so choosing it passes the street ID to solve(); the status one reports 0.
		lllvRegion.creatView(new LinearLayoutItem() {
			
			@Override
			public int getTagID() {
				return SaveStreetID.getInstence().loadStreetID();
			}
			
			@Override
			public String getTag() {
				return "社区不限";
			}
		});
		lllvStatus.creatView(new LinearLayoutItem() {
			
			@Override
			public int getTagID() {
				return 0;
			}
			
			@Override
			public String getTag() {
				return "状态不限";
			}
		});
		for (Region region : regions) {
			lllvRegion.creatView(region);
		}
		TaskStatus[] statuses = TaskStatus.values();
		for (TaskStatus taskStatus : statuses) {
			// Only statuses whose ID is 4 or less are offered.
			if(taskStatus.getStatusID() <= 4){
				lllvStatus.creatView(taskStatus);
			}
		}
		llRegion.addView(lllvRegion);
		llStatus.addView(lllvStatus);
	}
	
	/**
	 * 显示dialog
	 */
	public void showDialog(){
		taskSelectDialog.show();
	}
	/**
	 * 关闭dialog
	 */
	public void closeDialog(){
		taskSelectDialog.dismiss();
	}
	
	/**
	 * 设置对话框回调
	 */
	public void setCallBack(CallBack callBack) {
		this.mCallBack = callBack;
	}



	/**
	 * 对话框回调
	 *
	 */
	public interface CallBack{
		public void solve(int selectRegion, int selectStatus);
	}
}
