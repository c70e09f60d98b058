/*
 * Holds resource IDs rather than text and resolves the title only when getTitle is called;
 * msgCount is the one mutable field.
 */
package com.taltator.mqedt.model;

import com.zennera.android.api.base.TZApplication;

/**
 * 应用图标：目标页面、名称字符串ID、图标资源ID和角标消息数。
 */
public class AppIco {

	private Class<?> toClass;
	private int nameID;
	private int resID;
	private int msgCount;

	/**
	 * msgCount starts at 0 with this constructor.
	 */
	public AppIco(Class<?> toClass, int nameID, int resID) {
		this.toClass = toClass;
		this.nameID = nameID;
		this.resID = resID;
	}

	public AppIco(Class<?> toClass, int nameID, int resID, int msgCount) {
		this(toClass, nameID, resID);
		this.msgCount = msgCount;
	}

	public Class<?> getToClass() {
		return toClass;
	}

	public int getNameID() {
		return nameID;
	}

	public int getResID() {
		return resID;
	}

	public String getTitle() {
		// Reads through the application's resources on each call, so the string follows the app's
		// current configuration.
		return TZApplication.getInstance().getResources().getString(nameID);
	}

	public int getMsgCount() {
		return msgCount;
	}

	public void setMsgCount(int msgCount) {
		this.msgCount = msgCount;
	}
}
