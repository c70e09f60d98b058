/*
 * All three counters start at 0. totalCount can be set here but not read through this class.
 */
package com.taltator.mqedt.model;

/**
 * 分页状态：当前页序号、每页条数和总条数。
 */
public class PageSplit {

	private int pageIndex;
	private int pageSize;
	private int totalCount;

	public int getPageIndex() {
		return pageIndex;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}
}
