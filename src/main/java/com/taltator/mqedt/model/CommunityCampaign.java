/*
 * Holds one community campaign, built either from form input or from server JSON, where photo
 * paths are split from a comma-separated string. The time stays as the picker's text, and
 * parseDate reformats such text to a plain date. The class is Serializable, so it can be passed
 * whole between screens.
 */
package com.taltator.mqedt.model;

import com.taltator.mqedt.util.TimeConverter;

import java.io.Serializable;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 社区活动：标题、内容、类别（逗号分隔）、参与人员、时间（时间选择器给出的"yyyy年MM月dd日 HH时mm分"文字）和图片。
 * 新建时图片为本地路径，从服务器读取时为相对图片根地址的路径。
 */
public class CommunityCampaign implements Serializable {

	private static final long serialVersionUID = 1L;
	private static final String TIME_PATTERN = "yyyy年MM月dd日 HH时mm分";
	private int id;
	private String title;
	private String content;
	private String type;
	private String person;
	private String time;
	/**
	 * The form constructor replaces this with the caller's list, so that list is shared, not
	 * copied. The JSON constructor appends to this empty list instead.
	 */
	private List<String> photoPaths = new ArrayList<String>();

	public CommunityCampaign(String title, String content, String type, String person, String time,
			List<String> photoPaths) {
		this.title = title;
		this.content = content;
		this.type = type;
		this.person = person;
		this.time = time;
		this.photoPaths = photoPaths;
	}

	public CommunityCampaign(JSONObject json) {
		try {
			id = json.getInt("ActivityID");
			title = json.getString("ActivityTitle");
			content = json.getString("ActivityContent");
			type = json.getString("ActivityType");
			person = json.getString("ActivityPersonnel");
			time = json.getString("ActivityTime");
			String path = json.getString("ActivityPath");
			// Empty text or "null" adds no photos, while "a.jpg,b.jpg" adds two.
			if (!"null".equals(path) && path.length() > 0) {
				for (String p : path.split(",")) {
					photoPaths.add(p);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public int getID() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getType() {
		return type;
	}

	public String getPerson() {
		return person;
	}

	public String getTime() {
		return time;
	}

	public String getTimeStr() {
		return time;
	}

	public List<String> getPhotoPaths() {
		return photoPaths;
	}

	/**
	 * 把时间选择器的文字转为"yyyy-MM-dd"；不是该格式（如未填）时原样返回。
	 */
	public String parseDate(String time) {
		// Parsing with a ParsePosition returns null instead of throwing when the text does not
		// match. Text in the picker's form comes out as yyyy-MM-dd, and "" comes back unchanged.
		Date date = new SimpleDateFormat(TIME_PATTERN, Locale.CHINA).parse(time, new ParsePosition(0));
		return date == null ? time : TimeConverter.date2Str(date, "yyyy-MM-dd");
	}
}
