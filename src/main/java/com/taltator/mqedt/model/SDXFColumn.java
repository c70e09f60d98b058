/*
 * Describes one column in a tree of columns read from XML elements, each linked to its parent
 * through parentCode. ROOT is a fixed top node made by the private constructor, with no parent
 * code, icon or sort value.
 */
package com.taltator.mqedt.model;

import java.io.Serializable;

import org.dom4j.Element;

public class SDXFColumn implements Serializable {
	
	public static final SDXFColumn ROOT = new SDXFColumn("10360", "时代先锋栏目");

	private String code;
	private String name;
	private String parentCode;
	private String icoUrl;
	private String sort;

	/**
	 * dom4j's attributeValue returns null for an absent attribute, so each missing attribute
	 * leaves its field null; sort is kept as a string.
	 */
	public SDXFColumn(Element element) {
		this.code = element.attributeValue("code");
		this.name = element.attributeValue("name");
		this.parentCode = element.attributeValue("parent_folder_code");
		this.icoUrl = element.attributeValue("icon_url");
		this.sort = element.attributeValue("sort_index");
	}

	private SDXFColumn(String code, String name) {
		this.code = code;
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getParentCode() {
		return parentCode;
	}

	public void setParentCode(String parentCode) {
		this.parentCode = parentCode;
	}

	public String getIcoUrl() {
		return icoUrl;
	}

	public void setIcoUrl(String icoUrl) {
		this.icoUrl = icoUrl;
	}

	public String getSort() {
		return sort;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	/**
	 * Two columns are equal when code, name and parentCode all match, with null matching null;
	 * icoUrl and sort are ignored. For example, ROOT equals only a column with the same code and
	 * name and no parent code.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		SDXFColumn that = (SDXFColumn) o;

		if (code != null ? !code.equals(that.code) : that.code != null) return false;
		if (name != null ? !name.equals(that.name) : that.name != null) return false;
		return parentCode != null ? parentCode.equals(that.parentCode) : that.parentCode == null;

	}

	/**
	 * Hashes the same three fields as equals with the 31 multiplier, so equal columns always get
	 * equal hashes.
	 */
	@Override
	public int hashCode() {
		int result = code != null ? code.hashCode() : 0;
		result = 31 * result + (name != null ? name.hashCode() : 0);
		result = 31 * result + (parentCode != null ? parentCode.hashCode() : 0);
		return result;
	}
}
