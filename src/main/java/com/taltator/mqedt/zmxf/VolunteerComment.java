package com.taltator.mqedt.zmxf;

import com.taltator.mqedt.util.TimeConverter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 义工活动的一条评论：评论人、头像路径、内容和时间（服务器给秒）。
 */
public class VolunteerComment {

	private String userName;
	private String userHeader;
	private String content;
	private long commentTime;

	public VolunteerComment(JSONObject json) {
		try {
			userName = json.getString("UserName");
			userHeader = json.getString("UserHeader");
			content = json.getString("CCContent");
			commentTime = json.getLong("CommentTime") * 1000;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getUserName() {
		return userName;
	}

	public String getUserHeader() {
		return userHeader;
	}

	public String getContent() {
		return content;
	}

	public String getCommentTimeTimeStr() {
		return TimeConverter.date2Str(commentTime, "yyyy-MM-dd HH:mm");
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;
		VolunteerComment that = (VolunteerComment) o;
		return commentTime == that.commentTime
				&& (userName == null ? that.userName == null : userName.equals(that.userName))
				&& (content == null ? that.content == null : content.equals(that.content));
	}

	@Override
	public int hashCode() {
		return 31 * (int) (commentTime ^ (commentTime >>> 32)) + (content == null ? 0 : content.hashCode());
	}
}
