/*
 * Holds a community service item, either parsed from server JSON or built empty and filled through
 * setters. Only id, title, detail URL and resource ID can change after construction.
 */
package com.taltator.mqedt.model;

import com.taltator.mqedt.control.WebService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 社区服务项：ID、名称、图片地址（完整地址）、价格、平均分、评论数和详情页地址；也用作本地菜单行（图标资源ID）。
 */
public class GridViewModel {

	private int id;
	private String title;
	private String url;
	private String price;
	private double avgScore;
	private int commentCount;
	private String urlForDetal;
	private int resourceId;

	public GridViewModel() {
	}

	public GridViewModel(JSONObject json) {
		try {
			id = json.getInt("CServiceID");
			title = json.getString("CServiceName");
			// The server gives a relative path, and prefixing WebService.getPicUrl() produces the
			// full image address stored in url.
			url = WebService.getPicUrl() + json.getString("Path");
			// The price is read as text, so it is shown exactly as the server formats it.
			price = json.getString("Price");
			avgScore = json.getDouble("AvgScore");
			commentCount = json.getInt("CommentCount");
			urlForDetal = json.getString("UrlForPhone");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public String getPrice() {
		return price;
	}

	public double getAvgScore() {
		return avgScore;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public String getUrlForDetal() {
		return urlForDetal;
	}

	public void setUrlForDetal(String urlForDetal) {
		this.urlForDetal = urlForDetal;
	}

	public int getResourceId() {
		return resourceId;
	}

	public void setResourceId(int resourceId) {
		this.resourceId = resourceId;
	}
}
