/*
 * Describes a visit type stored in the xUtils table "VisitTypes" with three mapped columns: its
 * ID, its parent's ID and its name. It can be built from an ArrayAdapterItem or from explicit
 * values. Equality and hashing cover all three fields. The LinearLayoutItem methods expose the
 * name and the ID.
 */
package com.taltator.mqedt.model;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "VisitTypes")
public class VisitType implements Serializable, LinearLayoutItem {

	private static final long serialVersionUID = 1L;
	@Column(name = "visitTypeID")
	private int visitTypeID;
	@Column(name = "parentID")
	private int parentID;
	@Column(name = "visitTypeName")
	private String visitTypeName;

	/**
	 * Kept public and argument-free so xUtils can create an instance when reading a row.
	 */
	public VisitType() {
		super();
	}

	/**
	 * Sets visitTypeID and parentID from the item's ID and parent ID, and the name from
	 * item.toString().
	 */
	public VisitType(ArrayAdapterItem item) {
		visitTypeID = item.getIntID();
		parentID = item.getIntParentID();
		visitTypeName = item.toString();
	}

	public VisitType(int visitTypeID, int parentID, String visitTypeName) {
		super();
		this.visitTypeID = visitTypeID;
		this.parentID = parentID;
		this.visitTypeName = visitTypeName;
	}

	public int getVisitTypeID() {
		return this.visitTypeID;
	}

	public void setVisitTypeID(int visitTypeID) {
		this.visitTypeID = visitTypeID;
	}

	public int getParentID() {
		return this.parentID;
	}

	public void setParentID(int parentID) {
		this.parentID = parentID;
	}

	public String getVisitTypeName() {
		return this.visitTypeName;
	}

	public void setVisitTypeName(String visitTypeName) {
		this.visitTypeName = visitTypeName;
	}

	/**
	 * Starts at 1 and folds in parentID, visitTypeID and then the name's hash, multiplying by 31
	 * at each step. For parentID 0, visitTypeID 2 and a null name: 31, then 963, then 29853.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + this.parentID;
		result = prime * result + this.visitTypeID;
		result = prime * result
				+ ((this.visitTypeName == null) ? 0 : this.visitTypeName.hashCode());
		return result;
	}

	/**
	 * All three fields must match, with names compared null-safely; these are the same fields
	 * hashCode uses, so the two stay consistent.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj){
			return true;
		}
		if (obj == null){
			return false;
		}
		if (getClass() != obj.getClass()){
			return false;
		}
		VisitType other = (VisitType) obj;
		if (this.parentID != other.parentID){
			return false;
		}
		if (this.visitTypeID != other.visitTypeID){
			return false;
		}
		if (this.visitTypeName == null) {
			if (other.visitTypeName != null) {
				return false;
			}
		} else if (!this.visitTypeName.equals(other.visitTypeName)) {
			return false;
		}
		return true;
	}

	/**
	 * Supplies the visit type name as the tag text shown for a LinearLayoutItem.
	 */
	@Override
	public String getTag() {
		return getVisitTypeName();
	}

	@Override
	public int getTagID() {
		return getVisitTypeID();
	}

}
