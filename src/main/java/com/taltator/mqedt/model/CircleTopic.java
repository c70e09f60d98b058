/*
 * Parses one circle topic from server JSON and can travel inside an Intent as a Parcelable. The
 * JSON constructor turns the second-based creation time into milliseconds and splits the
 * comma-separated image paths. writeToParcel and the private Parcel constructor copy the same
 * seven fields in the same order, and CREATOR connects the two. Equality uses the topic ID only.
 */
package com.taltator.mqedt.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.taltator.mqedt.util.TimeConverter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 圈子话题。图片路径以逗号分隔（没有图片时为空数组）；创建时间服务器给秒，这里存毫秒。以 Parcelable 放入 Intent。
 */
public class CircleTopic implements Parcelable {

	private int id;
	private String name;
	private String description;
	private String createrName;
	private String createrPic;
	private long createTime;
	/**
	 * Stays non-null: it is empty unless Path holds text other than "" or "null".
	 */
	private String[] pathArray = new String[0];

	public CircleTopic(JSONObject json) {
		try {
			id = json.getInt("TopicID");
			name = json.getString("TopicTitle");
			description = json.getString("TopicContent");
			createrName = json.getString("CreaterName");
			createrPic = json.getString("CreaterPic");
			createTime = json.getLong("CreateTime") * 1000;
			String path = json.getString("Path");
			if (!"null".equals(path) && path.length() > 0) {
				pathArray = path.split(",");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them. Adding or reordering a field in
	 * one place but not the other corrupts every field read after it.
	 */
	private CircleTopic(Parcel in) {
		id = in.readInt();
		name = in.readString();
		description = in.readString();
		createrName = in.readString();
		createrPic = in.readString();
		createTime = in.readLong();
		pathArray = in.createStringArray();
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

	public String getCreaterName() {
		return createrName;
	}

	public String getCreaterPic() {
		return createrPic;
	}

	public String getCreateTimeStr() {
		return TimeConverter.date2Str(createTime, "yyyy-MM-dd HH:mm");
	}

	public String[] getPathArray() {
		return pathArray;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;
		return id == ((CircleTopic) o).id;
	}

	@Override
	public int hashCode() {
		return id;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(name);
		dest.writeString(description);
		dest.writeString(createrName);
		dest.writeString(createrPic);
		dest.writeLong(createTime);
		// Written last so that createStringArray in the Parcel constructor also reads it last.
		dest.writeStringArray(pathArray);
	}

	public static final Creator<CircleTopic> CREATOR = new Creator<CircleTopic>() {
		@Override
		public CircleTopic createFromParcel(Parcel in) {
			return new CircleTopic(in);
		}

		@Override
		public CircleTopic[] newArray(int size) {
			return new CircleTopic[size];
		}
	};
}
