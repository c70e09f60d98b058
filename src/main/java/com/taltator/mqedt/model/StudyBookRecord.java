/*
 * Scan study session with start and end times in milliseconds. A time of 0 means the session has
 * not started or ended yet.
 */
package com.taltator.mqedt.model;

import com.taltator.mqedt.util.TimeConverter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一次扫码学习：开始和结束时间（服务器给秒，0 表示还没有），没有时显示为空字符串。
 */
public class StudyBookRecord {

	private long startTime;
	private long endTime;

	public StudyBookRecord(JSONObject json) {
		try {
			// 0 times 1000 is still 0, so the "not yet" value survives the conversion.
			startTime = json.getLong("StartTime") * 1000;
			endTime = json.getLong("EndTime") * 1000;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getStartTimeStr() {
		// A time of 0 gives "" instead of being formatted.
		return startTime == 0 ? "" : TimeConverter.date2Str(startTime, "yyyy-MM-dd HH:mm");
	}

	public String getEndTimeStr() {
		return endTime == 0 ? "" : TimeConverter.date2Str(endTime, "yyyy-MM-dd HH:mm");
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;
		StudyBookRecord that = (StudyBookRecord) o;
		// Equal only when both times match, e.g. an open session (end 0) differs from the same
		// session once it has ended.
		return startTime == that.startTime && endTime == that.endTime;
	}

	@Override
	public int hashCode() {
		return 31 * (int) (startTime ^ (startTime >>> 32)) + (int) (endTime ^ (endTime >>> 32));
	}
}
