/*
 * Fixed set of recommended news types looked up by server ID, each with a mutable selection flag.
 */
package com.taltator.mqedt.model;

import com.taltator.mqedt.R;

/**
 * 可定制的推荐新闻类型（服务器的 NewTypeID）：名称、说明、图标，以及当前用户是否已订阅。
 */
public enum NewsType {
	COMMUNITY(1, "社区动态", "社区新闻、通知公告", R.drawable.ico_news_activity),
	SERVICE(2, "便民信息", "便民电话与生活服务信息", R.drawable.ico_news_phone),
	PARTY(3, "党建学习", "党建工作与学习资料", R.drawable.ico_app_djzr),
	VOLUNTEER(4, "志愿公益", "志愿服务与公益活动", R.drawable.ico_app_zmxf);

	private int id;
	private String name;
	private String description;
	private int icoRes;
	/**
	 * Not set by the constructor, so it starts false; it is shared state on each constant and is
	 * changed with setSelect.
	 */
	private boolean select;

	NewsType(int id, String name, String description, int icoRes) {
		this.id = id;
		this.name = name;
		this.description = description;
		this.icoRes = icoRes;
	}

	/**
	 * 未知的ID返回 null。
	 */
	public static NewsType getByID(int id) {
		// Linear scan over the four constants.
		for (NewsType type : values()) {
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

	public String getDescription() {
		return description;
	}

	public int getIcoRes() {
		return icoRes;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
