/*
 * Represents a responsibility type in a parent-child list, stored in the xUtils
 * ResponsibilityTypes table and also built from server JSON. isChecked holds selection state in
 * memory only: it has no @Column and starts false on every constructor path.
 */
package com.taltator.mqedt.model;

import com.taltator.mqedt.control.Launcher;

import org.json.JSONObject;
import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 责任类型
 */
@Table(name = "ResponsibilityTypes")
public class ResponsibilityType {
	@Column(name = "RTID")
	private int id;
	@Column(name = "RTName")
	private String name;
	@Column(name = "ParentID")
	private int parentID;
	@Column(name = "RegionID")
	private int regionID;
	private boolean isChecked = false;

	public ResponsibilityType() {
		super();
	}

	public ResponsibilityType(int id, String name, int parentID, int regionID) {
		super();
		this.id = id;
		this.name = name;
		this.parentID = parentID;
		this.regionID = regionID;
		this.isChecked = false;
	}
	
	public ResponsibilityType(JSONObject json) {
		// The region comes from the current user rather than from the JSON. It is read before the
		// try, so this lookup is not covered by the catch.
		int rID = Launcher.getNowUser().getRegion().getRegionID();
		try {
			this.id = json.getInt("RTID");
			this.name = json.getString("RTName");
			this.parentID = json.getInt("ParentID");
			this.regionID = rID;
			this.isChecked = false;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getParentID() {
		return parentID;
	}

	public void setParentID(int parentID) {
		this.parentID = parentID;
	}

	public int getRegionID() {
		return regionID;
	}

	public void setRegionID(int regionID) {
		this.regionID = regionID;
	}

	public boolean isChecked() {
		return isChecked;
	}
	
	public void setIsChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	/**
	 * Equality and hashCode use only id, so two entries with the same RTID match in sets and lists
	 * even when name, region or isChecked differ.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		ResponsibilityType that = (ResponsibilityType) o;

		if (id != that.id)
			return false;

		return true;
	}

	@Override
	public int hashCode() {
		return id;
	}

}
