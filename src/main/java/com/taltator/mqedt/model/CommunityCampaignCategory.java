/*
 * Holds a campaign category's ID, name and selected flag. All three are set through setters after
 * no-argument construction.
 */
package com.taltator.mqedt.model;

/**
 * 社区活动类别及是否选中。
 */
public class CommunityCampaignCategory {

	private int categoryID;
	private String categoryName;
	private boolean isSelected;

	public void setCategoryID(int categoryID) {
		this.categoryID = categoryID;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setIsSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
}
