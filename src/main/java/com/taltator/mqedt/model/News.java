/*
 * News item built from a server JSON object, or from just a title and URL. The Path string is
 * split into a list of relative image paths. getPath gives the first one, or null when there is
 * none.
 */
package com.taltator.mqedt.model;

import com.taltator.mqedt.util.TimeConverter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新闻：标题、内容、详情地址、类型（0 纯文字，其他为带图）、图片路径（逗号分隔，相对图片根地址）和更新时间（服务器给秒）。
 */
public class News implements Serializable {

	private static final long serialVersionUID = 1L;
	private int id;
	private String title;
	private String content;
	private String url;
	private int type;
	/**
	 * Starts empty, so getPaths never returns null, even after a failed parse.
	 */
	private List<String> paths = new ArrayList<String>();
	private long updateTime;

	/**
	 * 只有标题和地址，如广告点开的新闻。
	 */
	public News(String title, String url) {
		// id stays 0 and paths stays empty, so equality rests on the URL alone.
		this.title = title;
		this.url = url;
	}

	public News(JSONObject json) {
		// On a JSONException, fields read before the failing key keep their values and the rest
		// keep their defaults.
		try {
			id = json.getInt("NewsID");
			title = json.getString("Title");
			content = json.getString("Content");
			url = json.getString("Url");
			type = json.getInt("Type");
			updateTime = json.getLong("UpdateTime") * 1000;
			String path = json.getString("Path");
			// getString returns the text "null" for a JSON null, so both that and "" leave paths
			// empty. Example: "a.jpg,b.jpg" gives two entries.
			if (!"null".equals(path) && path.length() > 0) {
				for (String p : path.split(",")) {
					paths.add(p);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getUrl() {
		return url;
	}

	public int getType() {
		return type;
	}

	public List<String> getPaths() {
		return paths;
	}

	/**
	 * 第一张图片，没有图片时为 null。
	 */
	public String getPath() {
		return paths.isEmpty() ? null : paths.get(0);
	}

	public String getUpdateTimeStr() {
		return TimeConverter.date2Str(updateTime, "yyyy-MM-dd HH:mm");
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;
		News news = (News) o;
		// Equal when both id and url match; two title-and-URL items with the same URL are equal.
		return id == news.id && (url == null ? news.url == null : url.equals(news.url));
	}

	@Override
	public int hashCode() {
		// Uses the same two fields as equals, so items can be kept in hash sets.
		return 31 * id + (url == null ? 0 : url.hashCode());
	}
}
