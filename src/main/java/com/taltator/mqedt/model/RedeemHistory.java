/*
 * Stores one coin ledger entry, both as a row of the xUtils RedeemHistory table and as parsed from
 * server JSON. Only fields marked @Column are stored. source is rebuilt from sourceID when first
 * asked for, and balance is kept only in memory.
 */
package com.taltator.mqedt.model;

import com.taltator.mqedt.control.Launcher;
import com.taltator.mqedt.util.TimeConverter;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "RedeemHistory")
public class RedeemHistory {
	@Column(name = "redeemID")
	private int redeemID;
	@Column(name = "sourceID")
	private int sourceID;
	private RedeemSource source;
	private int balance;
	@Column(name = "coins")
	private int coins;
	@Column(name = "createdTime")
	private long createdTime;
	@Column(name = "userID")
	private int userID;
	
	public RedeemHistory() {
		super();
	}

	public RedeemHistory(int redeemID, RedeemSource source, int balance, int coins, long createdTime, int userID) {
		super();
		this.redeemID = redeemID;
		this.source = source;
		this.balance = balance;
		this.coins = coins;
		this.createdTime = createdTime;
		this.userID = userID;
	}

	/**
	 * userID comes from the logged-in user, not from the JSON. Keys are read in order, and a
	 * missing one ends parsing with a printed stack trace, leaving the remaining fields at 0 or
	 * null.
	 */
	public RedeemHistory(JSONObject json) {
		try {
			this.userID = Launcher.getNowUser().getUserID();
			this.redeemID = json.getInt("CLID");
			this.source = RedeemSource.getSource(json.getInt("CSID"));
			this.coins = json.getInt("Coin");
			// CreatedTime is multiplied by 1000 so Date receives milliseconds; for example, 60
			// becomes 60000.
			this.createdTime = json.getLong("CreatedTime") * 1000;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public int getRedeemID() {
		return redeemID;
	}

	public void setRedeemID(int redeemID) {
		this.redeemID = redeemID;
	}

	/**
	 * Reads the ID from source, falling back to the sourceID field when no source is known.
	 */
	public int getSourceID() {
		// getSource turns an unknown sourceID into OTHER, so a row loaded with sourceID 42 reports
		// 11 here.
		RedeemSource s = this.getSource();
		return s != null ? s.getSourceID() : sourceID;
	}

	public void setSourceID(int sourceID) {
		this.sourceID = sourceID;
	}

	public RedeemSource getSource() {
		if (source == null) {
			source = RedeemSource.getSource(sourceID);
		}
		return source;
	}

	public void setSource(RedeemSource source) {
		this.source = source;
	}

	public int getBalance() {
		return balance;
	}

	public void setBalance(int balance) {
		this.balance = balance;
	}

	public int getCoins() {
		return coins;
	}
	
	/**
	 * Positive amounts get an explicit plus sign: 5 gives "+5", -3 gives "-3", and 0 gives "0".
	 */
	public String getCoinsStr() {
		return coins > 0 ? "+" + coins : "" + coins;
	}

	public void setCoins(int coins) {
		this.coins = coins;
	}

	public long getCreatedTime() {
		return createdTime;
	}

	public void setCreatedTime(long createdTime) {
		this.createdTime = createdTime;
	}
	
	public String getCreatedTimeStr() {
		return TimeConverter.SDF_DATE_NO_YEAR.format(new Date(createdTime));
	}

	public int getUserID() {
		return userID;
	}

	public void setUserID(int userID) {
		this.userID = userID;
	}

}
