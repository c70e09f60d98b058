/*
 * Turns several source types into one string-based item. Each constructor copies an ID and a
 * label, adds a parent ID and description where the source has them, and leaves the rest null.
 */
package com.taltator.mqedt.model;

import java.io.Serializable;

/**
 * 选择列表的一项：ID、显示文字、父ID和说明，均以字符串保存。ItemSelectedActivity 通过 Intent 传递，toString() 为显示文字。
 */
public class ArrayAdapterItem implements Serializable {

	private static final long serialVersionUID = 1L;

	protected String id;
	protected String val;
	protected String parentID;
	protected String des;

	public ArrayAdapterItem() {
	}

	/**
	 * int IDs are stored as text, so 7 becomes "7" and getIntID gives 7 back.
	 */
	public ArrayAdapterItem(int id, String val) {
		this.id = String.valueOf(id);
		this.val = val;
	}

	/**
	 * 文字本身也作为ID（如网格号）。
	 */
	public ArrayAdapterItem(String val) {
		// With a non-numeric label such as "A3", getIntID throws NumberFormatException.
		this.id = val;
		this.val = val;
	}

	public ArrayAdapterItem(LinearLayoutItem item) {
		this.id = String.valueOf(item.getTagID());
		this.val = item.getTag();
	}

	public ArrayAdapterItem(Region region) {
		// Region already gives string IDs, which are copied unchanged, as with EventTypePA below.
		this.id = region.getID();
		this.parentID = region.getParentID();
		this.val = region.getRegionName();
		this.des = region.getDescription();
	}

	public ArrayAdapterItem(VisitType type) {
		// Numeric parent IDs are stored as text too, so a parent of 0 becomes "0", not null.
		this.id = String.valueOf(type.getVisitTypeID());
		this.parentID = String.valueOf(type.getParentID());
		this.val = type.getVisitTypeName();
	}

	public ArrayAdapterItem(EventType type) {
		this.id = String.valueOf(type.getTypeID());
		this.parentID = String.valueOf(type.getParentID());
		this.val = type.getTypeName();
	}

	public ArrayAdapterItem(EventTypePA type) {
		this.id = type.getTypeID();
		this.parentID = type.getParentID();
		this.val = type.getTypeName();
	}

	public ArrayAdapterItem(Personnel personnel) {
		this.id = String.valueOf(personnel.getPersonnelID());
		this.val = personnel.getPersonnelName();
		this.des = personnel.getPersonnelAddress();
	}

	public ArrayAdapterItem(Handle handle) {
		this.id = String.valueOf(handle.getHandleID());
		this.parentID = String.valueOf(handle.getParentID());
		this.val = handle.getHandleName();
		this.des = handle.getDescription();
	}

	public String getID() {
		return id;
	}

	/**
	 * Throws NumberFormatException for a null or non-numeric ID.
	 */
	public int getIntID() {
		return Integer.parseInt(getID());
	}

	public void setID(int id) {
		this.id = String.valueOf(id);
	}

	public String getParentID() {
		return parentID;
	}

	/**
	 * Constructors that set no parent, such as the Personnel one, leave it null, so this throws
	 * NumberFormatException.
	 */
	public int getIntParentID() {
		return Integer.parseInt(getParentID());
	}

	public String getVal() {
		return val;
	}

	public void setVal(String val) {
		this.val = val;
	}

	public String getDes() {
		return des;
	}

	public void setDes(String des) {
		this.des = des;
	}

	@Override
	public String toString() {
		// Returns val, which is null for an item built with the no-argument constructor.
		return getVal();
	}
}
