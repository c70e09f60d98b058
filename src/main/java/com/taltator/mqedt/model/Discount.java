/*
 * Parses one discounted product from server JSON into a Serializable value. The deadline is stored
 * in milliseconds and both prices as doubles, and the string getters format them for display.
 */
package com.taltator.mqedt.model;

import com.taltator.mqedt.util.TimeConverter;

import java.io.Serializable;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 折扣商品：名称、说明、截止时间（服务器给秒）、现价、原价、图片路径和详情页地址（已带查询串）。
 */
public class Discount implements Serializable {

	private static final long serialVersionUID = 1L;
	private String discountName;
	private String discountDescription;
	private long deadlineTime;
	private double newPrice;
	private double oldPrice;
	private String path;
	private String url;

	public Discount(JSONObject json) {
		try {
			discountName = json.getString("DiscountName");
			discountDescription = json.getString("DiscountDescription");
			// Server seconds are multiplied by 1000, the same unit the other models here store.
			deadlineTime = json.getLong("DeadlineTime") * 1000;
			newPrice = json.getDouble("NewPrice");
			oldPrice = json.getDouble("OldPrice");
			path = json.getString("Path");
			url = json.getString("Url");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getDiscountName() {
		return discountName;
	}

	public String getDiscountDescription() {
		return discountDescription;
	}

	public String getDeadlineTimeStr() {
		return TimeConverter.date2Str(deadlineTime, "yyyy-MM-dd") + "截止";
	}

	public String getNewPriceStr() {
		// Locale.CHINA fixes the decimal point, and %.2f rounds half-up to two decimals; for
		// example, 12.5 becomes "￥12.50".
		return String.format(Locale.CHINA, "￥%.2f", newPrice);
	}

	public String getOldPriceStr() {
		return String.format(Locale.CHINA, "￥%.2f", oldPrice);
	}

	public String getPath() {
		return path;
	}

	public String getUrl() {
		return url;
	}
}
