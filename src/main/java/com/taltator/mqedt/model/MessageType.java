/*
 * Maps server reminder type IDs to display data, and carries per-type unread state that the list
 * page fills in.
 */
package com.taltator.mqedt.model;

import com.taltator.mqedt.R;

/**
 * 提醒类型（服务器的 RTID）：名称、图标，以及列表页从 GetRemindTypes 填入的未读条数和最新一条消息。
 */
public enum MessageType {
	SYSTEM(1, "系统通知", R.drawable.ico_news_activity),
	LOVE(2, "爱心接力", R.drawable.ico_app_love),
	REPORT(3, "我来爆料", R.drawable.ico_app_wlbl),
	SCORE(4, "积分提醒", R.drawable.ico_news_score);

	private int id;
	private String name;
	private int ico;
	/**
	 * numb and lastMsg are mutable state on shared enum constants, so every reader sees the last
	 * value any caller set.
	 */
	private int numb;
	private MessageHistory lastMsg;

	MessageType(int id, String name, int ico) {
		this.id = id;
		this.name = name;
		this.ico = ico;
	}

	/**
	 * 未知的ID返回 null。
	 */
	public static MessageType getforID(int id) {
		// Linear scan over the four constants.
		for (MessageType type : values()) {
			if (type.id == id) {
				return type;
			}
		}
		return null;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getIco() {
		return ico;
	}

	public int getNumb() {
		return numb;
	}

	public void setNumb(int numb) {
		this.numb = numb;
	}

	public MessageHistory getLastMsg() {
		return lastMsg;
	}

	public void setLastMsg(MessageHistory lastMsg) {
		this.lastMsg = lastMsg;
	}
}
