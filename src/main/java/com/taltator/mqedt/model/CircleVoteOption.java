/*
 * Holds one vote option parsed from server JSON and carried as a Parcelable inside CircleVote.
 * isVoted is the only field with a setter, so a screen can change the choice after parsing.
 */
package com.taltator.mqedt.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 投票选项：ID、名称、得票数，以及当前用户是否选了它（提交前由界面勾选改写）。
 */
public class CircleVoteOption implements Parcelable {

	private int id;
	private String name;
	private int votedCount;
	private boolean isVoted;

	/**
	 * Unlike the other constructors in these models, this one lets JSONException escape, so
	 * CircleVote's constructor handles a bad option.
	 */
	public CircleVoteOption(JSONObject json) throws JSONException {
		id = json.getInt("VOID");
		name = json.getString("VOName");
		votedCount = json.getInt("VotedCount");
		isVoted = json.getBoolean("IsVoted");
	}

	private CircleVoteOption(Parcel in) {
		id = in.readInt();
		name = in.readString();
		votedCount = in.readInt();
		isVoted = in.readInt() != 0;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getVotedCount() {
		return votedCount;
	}

	public boolean isVoted() {
		return isVoted;
	}

	public void setIsVoted(boolean isVoted) {
		this.isVoted = isVoted;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order must match the Parcel constructor: id, name, count, then the flag as 1 or 0.
		dest.writeInt(id);
		dest.writeString(name);
		dest.writeInt(votedCount);
		dest.writeInt(isVoted ? 1 : 0);
	}

	public static final Creator<CircleVoteOption> CREATOR = new Creator<CircleVoteOption>() {
		@Override
		public CircleVoteOption createFromParcel(Parcel in) {
			return new CircleVoteOption(in);
		}

		@Override
		public CircleVoteOption[] newArray(int size) {
			return new CircleVoteOption[size];
		}
	};
}
