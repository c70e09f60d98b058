/*
 * Region row stored by xUtils in table Regions with regionID as the key. It also serves as a
 * selectable item. getID and getTagID expose the ID, getVal and getTag the name, and the parent ID
 * is given as a string or an int.
 */
package com.taltator.mqedt.model;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 街道/社区（表 Regions）。街道的 parentID 为 0，社区的 parentID 为所属街道。作为选择项时 ID 即 regionID、文字即 regionName。
 */
@Table(name = "Regions")
public class Region extends ArrayAdapterItem implements LinearLayoutItem {

	private static final long serialVersionUID = 1L;
	/**
	 * autoGen false: the key is the given regionID.
	 */
	@Column(autoGen = false, isId = true, name = "regionID")
	private int regionID;
	/**
	 * The field name differs from the column name "parentID"; setParentID writes this field.
	 */
	@Column(name = "parentID")
	private int parentRegionID;
	@Column(name = "regionName")
	private String regionName;
	@Column(name = "description")
	private String description;

	public Region() {
	}

	public Region(int regionID, int parentID, String regionName, String description) {
		this.regionID = regionID;
		this.parentRegionID = parentID;
		this.regionName = regionName;
		this.description = description;
	}

	public int getRegionID() {
		return regionID;
	}

	public void setRegionID(int regionID) {
		this.regionID = regionID;
	}

	public void setParentID(int parentID) {
		this.parentRegionID = parentID;
	}

	public String getRegionName() {
		return regionName;
	}

	public String getDescription() {
		return description;
	}

	@Override
	public String getID() {
		// The string form of the ID, e.g. 12 becomes "12".
		return String.valueOf(regionID);
	}

	@Override
	public String getParentID() {
		return String.valueOf(parentRegionID);
	}

	@Override
	public int getIntParentID() {
		return parentRegionID;
	}

	@Override
	public String getVal() {
		return regionName;
	}

	@Override
	public String getTag() {
		// Returns the same name as getVal.
		return regionName;
	}

	@Override
	public int getTagID() {
		return regionID;
	}

	/**
	 * Equal by regionID only, so the same region from different sources matches in lists.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;
		return regionID == ((Region) o).regionID;
	}

	@Override
	public int hashCode() {
		return regionID;
	}
}
