/*
 * Defines four task types, each with a numeric ID and a display name. As a LinearLayoutItem, each
 * type exposes its name and ID through getTag() and getTagID(). getArrayAdapterItem() wraps all
 * four in declaration order for a chooser, and getTaskType() maps an ID back to a type.
 */
package com.taltator.mqedt.loverelay;

import com.taltator.mqedt.model.ArrayAdapterItem;
import com.taltator.mqedt.model.LinearLayoutItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 爱心任务类型分类，其中，编号表示类型ID，内容表示名称，ioc表示图标
 */
public enum TaskType implements Serializable, LinearLayoutItem {
	
	TYPE1(1, "社区招募令"),
	TYPE2(2, "公益微心愿"),
	TYPE3(3, "生活微心愿"),
	TYPE4(4, "两新党组织邀约");
	
	private static final long serialVersionUID = 1L;
	
	private int taskTypeID;
	private String taskTypeName;
	/**
	 * The constructor never sets typeIoc, so it stays 0 until setTypeIoc() is called.
	 */
	private int typeIoc;

	TaskType(int id, String typeName) {
		this.taskTypeID = id;
		this.taskTypeName = typeName;
	}

	public int getTaskTypeID() {
		return taskTypeID;
	}

	/**
	 * The setters change the enum constant itself, which is shared by every user of that type.
	 */
	public void setTaskTypeID(int taskTypeID) {
		this.taskTypeID = taskTypeID;
	}

	public String getTaskTypeName() {
		return taskTypeName;
	}

	public void setTaskTypeName(String taskTypeName) {
		this.taskTypeName = taskTypeName;
	}

	public int getTypeIoc() {
		return typeIoc;
	}

	public void setTypeIoc(int typeIoc) {
		this.typeIoc = typeIoc;
	}
	
	/**
	 * Searches the types in order. For example, 4 returns TYPE4, while 0 or 7 returns TYPE3.
	 */
	public static TaskType getTaskType(int typeId){
		for(TaskType taskType : TaskType.values()){
			if(taskType.getTaskTypeID() == typeId){
				return taskType;
			}
		}
		return TYPE3;
	}

	public static List<ArrayAdapterItem> getArrayAdapterItem(){
		// A new list is built on each call, in the order TYPE1 to TYPE4.
		List<ArrayAdapterItem> items = new ArrayList<ArrayAdapterItem>();
		for(TaskType taskType : TaskType.values()){
			items.add(new ArrayAdapterItem(taskType));
		}
		return items;
	}
	
	@Override
	public String getTag() {
		return getTaskTypeName();
	}

	@Override
	public int getTagID() {
		return getTaskTypeID();
	}
}
