/*
 * Study article parsed from JSON, identified by its URL and shown with a date-only publish time.
 */
package com.taltator.mqedt.model;

import com.taltator.mqedt.util.TimeConverter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 学习资讯：标题、简介、图片路径、地址和发布时间（服务器给秒）。
 */
public class StudyNews {

	private String title;
	private String introduction;
	private String path;
	private String url;
	private long createTime;

	public StudyNews(JSONObject json) {
		try {
			title = json.getString("Title");
			introduction = json.getString("Introduction");
			path = json.getString("Path");
			url = json.getString("URL");
			// Seconds times 1000 give milliseconds, e.g. 1500000000 becomes 1500000000000.
			createTime = json.getLong("CreateTime") * 1000;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getTitle() {
		return title;
	}

	public String getIntroduction() {
		return introduction;
	}

	public String getPath() {
		return path;
	}

	public String getURL() {
		return url;
	}

	public String getCreateTimeStr() {
		// Date only, without a time of day.
		return TimeConverter.date2Str(createTime, "yyyy-MM-dd");
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;
		StudyNews that = (StudyNews) o;
		// Equal by URL alone; the title, introduction and time are ignored.
		return url == null ? that.url == null : url.equals(that.url);
	}

	@Override
	public int hashCode() {
		return url == null ? 0 : url.hashCode();
	}
}
