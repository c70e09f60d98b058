/*
 * Parses one topic comment from server JSON. The creation time is stored in milliseconds and
 * formatted as "yyyy-MM-dd HH:mm" when requested.
 */
package com.taltator.mqedt.model;

import com.taltator.mqedt.util.TimeConverter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一条评论：评论人、头像、时间（服务器给秒）和内容。
 */
public class CircleTopicComm {

	private String createrName;
	private String createrPic;
	private long createTime;
	private String content;

	public CircleTopicComm(JSONObject json) {
		try {
			createrName = json.getString("CreaterName");
			createrPic = json.getString("CreaterPic");
			createTime = json.getLong("CreateTime") * 1000;
			content = json.getString("Content");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getCreaterName() {
		return createrName;
	}

	public String getCreaterPic() {
		return createrPic;
	}

	public String getCreateTimeStr() {
		return TimeConverter.date2Str(createTime, "yyyy-MM-dd HH:mm");
	}

	public String getContent() {
		return content;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;
		CircleTopicComm that = (CircleTopicComm) o;
		// A comment has no ID, so two comments are equal only when time, commenter name and
		// content all match, with null matching null.
		return createTime == that.createTime
				&& (createrName == null ? that.createrName == null : createrName.equals(that.createrName))
				&& (content == null ? that.content == null : content.equals(that.content));
	}

	@Override
	public int hashCode() {
		// Uses only time and content, a subset of what equals compares, so equal comments still
		// hash alike. Comments that differ only by name share a hash.
		return 31 * (int) (createTime ^ (createTime >>> 32)) + (content == null ? 0 : content.hashCode());
	}
}
