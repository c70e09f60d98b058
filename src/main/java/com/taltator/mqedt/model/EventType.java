/*
 * Holds one event category, stored in the EventTypes table with its ID as the key and a parent ID
 * linking a subtype to its main type. Instances come from a list item, from explicit values or
 * from a server JSON object. Equality and hashing use the type and parent IDs but not the name.
 */
package com.taltator.mqedt.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 事件类型实体类
 *
 */
@Table(name = "EventTypes")
public class EventType implements Serializable{
	@Column(isId=true, name = "eventTypeID")
	private int typeID;   //类型ID
	@Column(name = "parentID")
	private int parentID; //父类型ID
	@Column(name = "eventTypeName")
	private String typeName; //类型名称

	public EventType() {
		super();
	}

	/**
	 * typeName is taken from the item's toString().
	 */
	public EventType(ArrayAdapterItem item) {
		super();
		typeID = item.getIntID();
		parentID = item.getIntParentID();
		typeName = item.toString();
	}

	public EventType(int typeID, int parentID, String typeName) {
		super();
		this.typeID = typeID;
		this.parentID = parentID;
		this.typeName = typeName;
	}
	
	/**
	 * 从服务器获取时的预处理
	 * @param type
	 */
	public EventType(JSONObject type){
		// A missing key stops parsing at that point. Without ParentID, for example, parentID stays
		// 0 and typeName stays null, and Event treats a parent ID of 0 as having no main type.
		try {
			
			typeID=type.getInt("BizClassID");
			parentID=type.getInt("ParentID");
			typeName=type.getString("BizClassName");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public int getTypeID() {
		return typeID;
	}

	public void setTypeID(int typeID) {
		this.typeID = typeID;
	}

	public int getParentID() {
		return parentID;
	}

	public void setParentID(int parentID) {
		this.parentID = parentID;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + parentID;
		result = prime * result + typeID;
		return result;
	}



	/**
	 * Two types with the same IDs but different names are equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		EventType other = (EventType) obj;
		if (parentID != other.parentID)
			return false;
		if (typeID != other.typeID)
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "EventType [typeID=" + typeID + ", parentID=" + parentID
				+ ", typeName=" + typeName + "]";
	}

	
}
