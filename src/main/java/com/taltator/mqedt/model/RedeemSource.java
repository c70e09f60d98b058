/*
 * Lists the kinds of coin movement, pairing each numeric ID used in server data with a display
 * name.
 */
package com.taltator.mqedt.model;

public enum RedeemSource {
	/** 爱心积分 **/
	COMPASSION(1, "爱心积分"),
	/** 兑换礼品 **/
	REDEEM(2, "兑换礼品"),
	/** 注册积分 **/
	REGISTER(3, "注册积分"),
	/** 签到积分 **/
	SIGN(4, "签到积分"),
	/** 认证积分 **/
	IDENTIFY(5, "认证积分"),
	/** 爆料积分 **/
	REPORT(6, "爆料积分"),
	/** 学习积分 **/
	STUDY(7, "学习积分"),
	/** 点赞积分 **/
	GOOD(8, "参与点赞积分"),
	/** 线下奖励 **/
	OFFLINE(9, "线下奖励"),
	/** 作废积分 **/
	CANCEL(10, "作废积分"),
	/** 其它积分 **/
	OTHER(11, "其它积分");
	
	private int sourceID;
	private String sourceName;

	private RedeemSource(int sourceID, String sourceName) {
		this.sourceID = sourceID;
		this.sourceName = sourceName;
	}
	
	/**
	 * Scans values() for a matching ID; anything unmatched, such as 0 or 12, falls back to OTHER
	 * instead of null.
	 */
	public static RedeemSource getSource(int sourceID) {
		for (RedeemSource source : RedeemSource.values()) {
			if (source.getSourceID() == sourceID)
				return source;
		}
		return OTHER;
	}

	public int getSourceID() {
		return this.sourceID;
	}
	public String getSourceName() {
		return this.sourceName;
	}
	
}
