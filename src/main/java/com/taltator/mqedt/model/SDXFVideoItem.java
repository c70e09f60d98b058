/*
 * Video episode or media file read from the attributes of one XML element.
 */
package com.taltator.mqedt.model;

import java.io.Serializable;

import org.dom4j.Element;

/**
 * 视频的一集或一个媒体文件（CMS 返回的 XML 元素）：编码、播放地址和已播放秒数。
 */
public class SDXFVideoItem implements Serializable {

	private static final long serialVersionUID = 1L;
	private String code;
	private String url;
	private int playTime;

	public SDXFVideoItem(Element node) {
		// dom4j gives null for a missing attribute, so code and url may be null.
		code = node.attributeValue("code");
		url = node.attributeValue("url");
		String time = node.attributeValue("playtime");
		// A missing or empty playtime leaves 0. Text that is not a number makes parseInt throw out
		// of the constructor.
		if (time != null && time.length() > 0) {
			playTime = Integer.parseInt(time);
		}
	}

	public String getCode() {
		return code;
	}

	public String getUrl() {
		return url;
	}

	public int getPlayTime() {
		return playTime;
	}
}
