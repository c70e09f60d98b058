/*
 * Study book parsed from JSON, identified by its reading URL.
 */
package com.taltator.mqedt.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 学习银行的书：书名、作者、出版社、简介、封面路径和阅读地址。
 */
public class StudyBook {

	private String name;
	private String author;
	private String publisher;
	private String introduction;
	private String path;
	private String url;

	public StudyBook(JSONObject json) {
		// On a JSONException, fields after the failing key stay null.
		try {
			name = json.getString("Name");
			author = json.getString("Author");
			publisher = json.getString("Publisher");
			introduction = json.getString("Introduction");
			path = json.getString("Path");
			url = json.getString("URL");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getName() {
		return name;
	}

	public String getAuthor() {
		return author;
	}

	public String getPublisher() {
		return publisher;
	}

	public String getIntroduction() {
		return introduction;
	}

	public String getPath() {
		return path;
	}

	public String getURL() {
		return url;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;
		StudyBook that = (StudyBook) o;
		// Two books with the same reading URL are equal whatever their names or authors; two books
		// without a URL are also equal.
		return url == null ? that.url == null : url.equals(that.url);
	}

	@Override
	public int hashCode() {
		// Matches equals: hashes the URL alone, with 0 for a null URL.
		return url == null ? 0 : url.hashCode();
	}
}
