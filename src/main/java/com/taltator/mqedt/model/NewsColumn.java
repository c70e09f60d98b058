/*
 * News column that xUtils stores in table NewsColumns, with the server ID as the primary key. It
 * can be built empty for the ORM, from given values, or from server JSON. The JSON constructor
 * throws on a missing required key instead of leaving a partly filled object. Equality and hashing
 * use only the ID.
 */
package com.taltator.mqedt.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 新闻栏目（表 NewsColumns）。时间以毫秒保存，服务器给的是秒。是否订阅不入此表，由 MapNewsColumnsUser 决定。
 */
@Table(name = "NewsColumns")
public class NewsColumn implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * autoGen false: the row key is the server's NCID, not a generated value.
	 */
	@Column(autoGen = false, isId = true, name = "newsColumnID")
	private int id;
	@Column(name = "newsColumnTitle")
	private String title;
	@Column(name = "description")
	private String description;
	@Column(name = "isOnline")
	private boolean isOnline;
	@Column(name = "seqNo")
	private int seqNO;
	@Column(name = "creatTime")
	private long creatTime;
	@Column(name = "updateTime")
	private long updateTime;
	@Column(name = "imagePath")
	private String imagePath;
	@Column(name = "icoPath")
	private String icoPath;
	private boolean isSubscribe;
	private boolean isDelete;

	/**
	 * No-argument constructor for the ORM to create instances from rows.
	 */
	public NewsColumn() {
	}

	public NewsColumn(int id, String title) {
		this.id = id;
		this.title = title;
	}

	public NewsColumn(int id, String title, String description, String imagePath, String icoPath,
			boolean isOnline, int seqNO, boolean isSubscribe, long creatTime, long updateTime) {
		this.id = id;
		this.title = title;
		this.description = description;
		this.imagePath = imagePath;
		this.icoPath = icoPath;
		this.isOnline = isOnline;
		this.seqNO = seqNO;
		this.isSubscribe = isSubscribe;
		this.creatTime = creatTime;
		this.updateTime = updateTime;
	}

	/**
	 * Unlike the other models, a missing required key aborts construction, so callers must handle
	 * JSONException.
	 */
	public NewsColumn(JSONObject json) throws JSONException {
		id = json.getInt("NCID");
		title = json.getString("NCTittle");
		description = json.getString("NCDescription");
		imagePath = json.getString("NCImagePath");
		icoPath = json.getString("NCIcoPath");
		isOnline = json.getBoolean("IsOnline");
		seqNO = json.getInt("SeqNO");
		// Server seconds become milliseconds, e.g. 1500000000 becomes 1500000000000.
		creatTime = json.getLong("CreateTime") * 1000;
		updateTime = json.getLong("UpdateTime") * 1000;
		// optBoolean yields false when the key is absent, so these two keys are optional.
		isSubscribe = json.optBoolean("IsSubscribe");
		isDelete = json.optBoolean("IsDelete");
	}

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public boolean isOnline() {
		return isOnline;
	}

	public int getSeqNO() {
		return seqNO;
	}

	public long getCreatTime() {
		return creatTime;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public String getImagePath() {
		return imagePath;
	}

	public String getIcoPath() {
		return icoPath;
	}

	public boolean isSubscribe() {
		return isSubscribe;
	}

	public void setSubscribe(boolean isSubscribe) {
		this.isSubscribe = isSubscribe;
	}

	public boolean isDelete() {
		return isDelete;
	}

	/**
	 * Compared by ID only, so a column loaded from the database equals the same column freshly
	 * parsed from JSON.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;
		return id == ((NewsColumn) o).id;
	}

	@Override
	public int hashCode() {
		return id;
	}
}
