/*
 * Enumerates six task states, each pairing a numeric ID with a display name and a color resource.
 * getTaskState maps a stored ID back to its constant. The LinearLayoutItem methods expose the name
 * as tag text and the ID as tag ID.
 */
package com.taltator.mqedt.model;

import com.taltator.mqedt.R;
import com.zennera.android.api.base.TZApplication;

import java.io.Serializable;

/**
 * 
 * @ClassName: TaskStatus
 * @Description: 任务状态
 * 
 */
public enum TaskStatus implements Serializable,LinearLayoutItem {

	/**
	 * 报名中 
	 */
	APPLY(1,"报名中",R.color.gridView_app_love_background),
	/**
	 * 执行中
	 */
	DISPOSE(2,"执行中",R.color.gridView_app_account_background),
	/**
	 * 审核中
	 */
	AUDIT(3,"审核中",R.color.gridView_app_help_background),
	/**
	 * 已结束
	 */
	END(4,"已结束",R.color.gridView_app_love_background),
	/**
	 * 已作废
	 */
	INVALID(5,"已作废",R.color.gridView_app_staffe_background),
	/**
	 * 已过期
	 */
	OVERDUE(6,"已过期",R.color.gridView_app_staffe_background);

	private static final long serialVersionUID = 1L;
	private String stateName;
	private int statusID;
	private int color;

	/**
	 * The statusID values 1 to 6 are the ones getTaskState switches on, so a new constant also
	 * needs a matching case there.
	 */
	private TaskStatus(int statusID,String stateName,int color) {
		this.stateName = stateName;
		this.statusID = statusID;
		this.color = color;
	}
	
	public String getStateName() {
		return stateName;
	}
	/**
	 * Returns the same value as getStatusID.
	 */
	public int getFlag() {
		return statusID;
	}
	
	public int getStatusID() {
		return statusID;
	}
	
	/**
	 * Resolves the resource ID through the application instance on every call, so TZApplication
	 * must already exist; APPLY and END share a resource and return the same color.
	 */
	public int getColor(){
		return TZApplication.getInstance().getResources().getColor(color);
	}

	/**
	 * Any ID outside 1 to 6, such as 0 or 7, returns null, so callers must check before use.
	 */
	public static TaskStatus getTaskState(int id){
		switch(id){
		case 1:
			return APPLY;
		case 2:
			return DISPOSE;
		case 3:
			return AUDIT;
		case 4:
			return END;
		case 5:
			return INVALID;
		case 6:
			return OVERDUE;
		}
		return null;
	}

	@Override
	public String getTag() {
		return getStateName();
	}

	@Override
	public int getTagID() {
		return getStatusID();
	}

	
	
	
	
}
