/*
 * Parses one circle vote, including its options, from server JSON and passes it between screens as
 * a Parcelable. The JSON constructor builds a CircleVoteOption for each element of the Options
 * array. writeToParcel and the private Parcel constructor copy every field in one fixed order,
 * storing the boolean as an int and reading the options back through CircleVoteOption.CREATOR. The
 * string getters turn the type and the voter count into display text.
 */
package com.taltator.mqedt.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.taltator.mqedt.util.TimeConverter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 圈子投票。type 为最多可选的选项数；isVoted 表示当前用户已投过；votedCount 为已投票人数。以 Parcelable 放入 Intent。
 */
public class CircleVote implements Parcelable {

	private int id;
	private String name;
	private String description;
	private int type;
	private String createrName;
	private String createrPic;
	private long createTime;
	private boolean isVoted;
	private int votedCount;
	/**
	 * Empty until the Options array is read, so a failure before that key leaves a zero-length
	 * array rather than null.
	 */
	private CircleVoteOption[] optionArray = new CircleVoteOption[0];

	public CircleVote(JSONObject json) {
		try {
			id = json.getInt("VoteID");
			name = json.getString("VoteName");
			description = json.getString("VoteContent");
			type = json.getInt("VoteType");
			createrName = json.getString("CreaterName");
			createrPic = json.getString("CreaterPic");
			createTime = json.getLong("CreateTime") * 1000;
			isVoted = json.getBoolean("IsVoted");
			votedCount = json.getInt("VotedCount");
			JSONArray options = json.getJSONArray("Options");
			// The array is sized to the JSON array first, and each slot is then filled from the
			// matching element. A malformed element's JSONException ends the whole constructor
			// through the outer catch.
			optionArray = new CircleVoteOption[options.length()];
			for (int i = 0; i < optionArray.length; i++) {
				optionArray[i] = new CircleVoteOption(options.getJSONObject(i));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private CircleVote(Parcel in) {
		id = in.readInt();
		name = in.readString();
		description = in.readString();
		type = in.readInt();
		createrName = in.readString();
		createrPic = in.readString();
		createTime = in.readLong();
		// Booleans travel through the parcel as 1 or 0, and any non-zero int reads back as true.
		isVoted = in.readInt() != 0;
		votedCount = in.readInt();
		optionArray = in.createTypedArray(CircleVoteOption.CREATOR);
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

	public int getType() {
		return type;
	}

	public String getTypeStr() {
		// A type of 1 shows "单选". Any other value n shows "最多可选n项"; for example, 3 gives "最多可选3项".
		return type == 1 ? "单选" : "最多可选" + type + "项";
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

	public boolean isVoted() {
		return isVoted;
	}

	public String getVotedCountStr() {
		return "已有" + votedCount + "人参与投票";
	}

	public CircleVoteOption[] getOptionArray() {
		return optionArray;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;
		return id == ((CircleVote) o).id;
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
		dest.writeInt(type);
		dest.writeString(createrName);
		dest.writeString(createrPic);
		dest.writeLong(createTime);
		dest.writeInt(isVoted ? 1 : 0);
		dest.writeInt(votedCount);
		// Pairs with createTypedArray(CircleVoteOption.CREATOR) in the Parcel constructor, and
		// each option writes its own four fields.
		dest.writeTypedArray(optionArray, flags);
	}

	public static final Creator<CircleVote> CREATOR = new Creator<CircleVote>() {
		@Override
		public CircleVote createFromParcel(Parcel in) {
			return new CircleVote(in);
		}

		@Override
		public CircleVote[] newArray(int size) {
			return new CircleVote[size];
		}
	};
}
