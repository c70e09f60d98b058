/*
 * Household address parsed from JSON, together with the list of people living there. Each element
 * of the Personnels array becomes one Personnel.
 */
package com.taltator.mqedt.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一个户址（小区/楼/单元/门牌）及住在这里的居民。
 */
public class Resident {

	private int detailsAddressID;
	private String communityName;
	private String floorName;
	private String unitName;
	private String doorName;
	/**
	 * Starts empty, so getPersonnels never returns null.
	 */
	private ArrayList<Personnel> personnels = new ArrayList<Personnel>();

	public Resident(JSONObject json) {
		// On a JSONException, parsing stops at the failing key; people added before it stay in the
		// list.
		try {
			detailsAddressID = json.getInt("DetailsAddressID");
			communityName = json.getString("CommunityName");
			floorName = json.getString("FloorName");
			unitName = json.getString("UnitName");
			doorName = json.getString("DoorName");
			JSONArray array = json.getJSONArray("Personnels");
			for (int i = 0; i < array.length(); i++) {
				personnels.add(new Personnel(array.getJSONObject(i)));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public int getDetailsAddressID() {
		return detailsAddressID;
	}

	public String getCommunityName() {
		return communityName;
	}

	public String getFloorName() {
		return floorName;
	}

	public String getUnitName() {
		return unitName;
	}

	public String getDoorName() {
		return doorName;
	}

	/**
	 * Returns the internal list itself, so changes made by a caller change this object.
	 */
	public List<Personnel> getPersonnels() {
		return personnels;
	}

	/**
	 * Equal by DetailsAddressID only.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;
		return detailsAddressID == ((Resident) o).detailsAddressID;
	}

	@Override
	public int hashCode() {
		return detailsAddressID;
	}
}
