/*
 * A base class whose protected fields subclasses fill in. Readers get only getters, and resID
 * defaults to -1 until a subclass sets it.
 */
package com.taltator.mqedt.model;

/**
 * 格子项的公共部分：ID、标题、描述和图片路径。getResID() 为 -1 表示没有本地图标，图片按 attachPath 加载。
 */
public class GVItem {

	protected int id;
	protected String title;
	protected String description;
	protected String attachPath;
	protected int resID = -1;

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getAttachPath() {
		return attachPath;
	}

	public int getResID() {
		return resID;
	}
}
