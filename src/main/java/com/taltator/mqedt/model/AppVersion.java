/*
 * Built once from a server JSON object with capitalised keys and read only through getters
 * afterwards.
 */
package com.taltator.mqedt.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器上的最新版本：版本号、版本名、安装包大小（KB）和下载路径（相对服务根地址）。
 */
public class AppVersion implements Serializable {

	private static final long serialVersionUID = 1L;
	private int versionCode;
	private String versionName;
	private int versionSize;
	private String versionURL;

	public AppVersion(JSONObject json) {
		// A missing or non-numeric key stops parsing there; that field and the later ones keep 0
		// or null.
		try {
			versionCode = json.getInt("VersionCode");
			versionName = json.getString("VersionName");
			versionSize = json.getInt("VersionSize");
			versionURL = json.getString("VersionURL");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public int getVersionCode() {
		return versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public int getVersionSize() {
		return versionSize;
	}

	public String getVersionURL() {
		return versionURL;
	}
}
