package com.taltator.mqedt.util;

/**
 * One banner picture: its title and image URL.
 */
public class ADItem {

	private String title;
	private String imageUrl;

	public ADItem(String title, String imageUrl) {
		this.title = title;
		this.imageUrl = imageUrl;
	}

	public String getTitle() {
		return title;
	}

	public String getImageUrl() {
		return imageUrl;
	}
}
