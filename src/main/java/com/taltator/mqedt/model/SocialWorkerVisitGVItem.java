/*
 * Base for grid cells: subclasses assign the protected title and imageID, which have no setters.
 */
package com.taltator.mqedt.model;

/**
 * 九宫格格子的公共部分：标题和图标资源ID。
 */
public class SocialWorkerVisitGVItem {

	protected String title;
	protected int imageID;

	public String getTitle() {
		return title;
	}

	public int getImageID() {
		return imageID;
	}
}
