/*
 * Turns one residential community from server JSON into a selectable item. It stores the numeric
 * ID as text in id and the name in val, both inherited from ArrayAdapterItem.
 */
package com.taltator.mqedt.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 居民小区，作为选择项：ID 为小区ID，文字为小区名称。
 */
public class Community extends ArrayAdapterItem {

	private static final long serialVersionUID = 1L;

	public Community(JSONObject json) {
		try {
			id = String.valueOf(json.getInt("CommunityID"));
			val = json.getString("CommunityName");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;
		Community that = (Community) o;
		// Items match by id text alone, with null matching null.
		return id == null ? that.id == null : id.equals(that.id);
	}

	@Override
	public int hashCode() {
		return id == null ? 0 : id.hashCode();
	}
}
