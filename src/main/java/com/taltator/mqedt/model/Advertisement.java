/*
 * Reads three string fields from a server JSON object with capitalised keys; it has getters and no
 * setters.
 */
package com.taltator.mqedt.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告：标题、点击打开的新闻地址、图片路径（相对图片根地址）。
 */
public class Advertisement {

	private String newsTitle;
	private String newsURL;
	private String adPicURL;

	public Advertisement(JSONObject json) {
		// A missing key stops parsing there, leaving that field and the later ones null.
		try {
			newsTitle = json.getString("NewsTitle");
			newsURL = json.getString("NewsURL");
			adPicURL = json.getString("AdPicURL");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getNewsTitle() {
		return newsTitle;
	}

	public String getNewsURL() {
		return newsURL;
	}

	public String getAdPicURL() {
		return adPicURL;
	}
}
