/*
 * Holds one leaderboard row, filled from one of three JSON shapes; each constructor reads its own
 * keys with has(), so absent keys leave fields at 0 or null. The honor form fills honorDuration,
 * account and ranking, the user form fills userID, userName, score and rank, and the community
 * form fills userName, score and communityRank among others. Callers must use the getters that
 * match the form they built.
 */
package com.taltator.mqedt.model;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 排名
 *
 */
public class Ranker {
	/** 人员ID **/
	private int userID;
	/** 帐号 **/
	private String userName;
	/** 积分 **/
	private int score;
	/** 排名 **/
	private int rank;
	public int getUserID() {
		return userID;
	}
	
	public long getHonorDuration() {
		return honorDuration;
	}

	public void setHonorDuration(long honorDuration) {
		this.honorDuration = honorDuration;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public int getRanking() {
		return ranking;
	}

	public void setRanking(int ranking) {
		this.ranking = ranking;
	}

	/**
	 * Honor ranking: each field stays at its default unless its key exists, and getTime turns
	 * honorDuration into hours.
	 */
	public Ranker(JSONObject json) throws JSONException {
		if (json.has("HonorDuration")){
			honorDuration= json.getLong("HonorDuration");
		}
		if (json.has("Account")){
			account= json.getString("Account");
		}
		if (json.has("Ranking")){
			ranking = json.getInt("Ranking");
		}
	}
	public String getTime() {
		return toTimeStr(honorDuration);
	}
	/**
	 * honorDuration counts seconds and is divided by 3600, then printed with two decimals. For
	 * example, 5400 gives 1.5 and returns "1.50", while 100 gives about 0.028 and returns "0.03".
	 */
	private String toTimeStr(long honorDuration2) {
		// 秒数换算成小时，保留两位小数
		double honourHours=(double)(honorDuration2)/3600;
		return String.format("%.2f", honourHours);
	}

	private String to2Str(long i) {
		return i > 9 ? "" + i : "0" + i;
	}

	/** 荣誉总时长 **/
	private long honorDuration;
	/** 帐号 **/
	private String account;
	/** 排名 **/
	private int ranking;
	
	/**
	 * 排名
	 * @param userID 人员ID
	 * @param userName 人员帐号
	 * @param score 积分
	 * @param rank 排名
	 */
	public Ranker(int userID, String userName, int score, int rank) {
		super();
		this.userID = userID;
		this.userName = userName;
		this.score = score;
		this.rank = rank;
	}

	/**
	 * User score ranking: Account goes into userName here, not into account, so getAccount stays
	 * null for rows built this way.
	 */
	public Ranker(JSONObject json, Context context) throws JSONException {
		if (json.has("UserID"))
			this.userID = json.getInt("UserID");
		if (json.has("Account"))
			this.userName = json.getString("Account");
		if (json.has("Score"))
			this.score = json.getInt("Score");
		if (json.has("Rank"))
			this.rank = json.getInt("Rank");
	}
	
	/**
	 * Community ranking: CommunityName is stored as userName, AchieveCount as score and Ranking as
	 * communityRank, while rank stays 0.
	 */
	public Ranker(JSONObject json, Context context, int rank) throws JSONException {
		if (json.has("CommunityName"))
			this.userName = json.getString("CommunityName");
		if (json.has("CompassionsCount"))
			this.userID = json.getInt("CompassionsCount");
		if (json.has("AchieveCount"))
			this.score = json.getInt("AchieveCount");
		if (json.has("Ranking"))
			this.communityRank = json.getInt("Ranking");
	}
	
	public void setUserID(int userID) {
		this.userID = userID;
	}
	public String getUserName() {
		return userName;
	}


	public void setUserName(String userName) {
		this.userName = userName;
	}


	public int getScore() {
		return score;
	}


	public void setScore(int score) {
		this.score = score;
	}


	public int getRank() {
		return rank;
	}

	private int communityRank;
	public int getCommunityRank() {
		return communityRank;
	}

	public void setCommunityRank(int communityRank) {
		this.communityRank = communityRank;
	}
	public void setRank(int rank) {
		this.rank = rank;
	}
	
	@Override
	public String toString() {
		return "Ranker [userID=" + userID + ", userName=" + userName + ", score=" + score + ", rank=" + rank + "]";
	}
}
