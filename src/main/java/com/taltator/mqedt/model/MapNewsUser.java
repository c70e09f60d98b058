/*
 * Maps the MapNewsColumnsUser table, linking a news column ID to a user ID. NCID is the primary
 * key and is not generated, so each column ID can appear in only one row.
 */
package com.taltator.mqedt.model;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * MapNewsColumnsUser数据库
 *
 */
@Table(name = "MapNewsColumnsUser")
public class MapNewsUser {
	
	/**
	 * MapNewsColums表的相关栏目的ncID
	 */
	@Column(autoGen = false, name = "NCID", isId = true)
	private int ncID;
	/**
	 * Users表的相关栏目的uid
	 */
	@Column(name = "UserID")
	private int userID;
	
	public int getNcID() {
		return ncID;
	}
	public void setNcID(int ncID) {
		this.ncID = ncID;
	}
	public int getUserID() {
		return userID;
	}
	public void setUserID(int userID) {
		this.userID = userID;
	}

}
