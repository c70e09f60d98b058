package com.taltator.mqedt.model;

/**
 * 服务器地址组: the backend's web service root, picture root and the web pages the app opens.
 * With the system property {@code mqedt.server} (e.g. "http://127.0.0.1:8090/") set, {@link #local()}
 * and {@link #local(String)} point the addresses at that server instead, keeping their paths.
 */
public class ICCServer {

	public static final String PROPERTY = "mqedt.server";

	private String webServiceRoot;
	private String webSiteDiscountRoot;
	private String pictureRoot;
	private String messageRoot;
	private String visiServicerUrl;
	private String accessoryFileUrl;
	private String yqUrl;
	private String zsyxUrl;
	private String tzjlUrl;

	public ICCServer(String webServiceRoot, String webSiteDiscountRoot, String pictureRoot, String messageRoot,
			String visiServicerUrl, String accessoryFileUrl, String yqUrl, String zsyxUrl, String tzjlUrl) {
		this.webServiceRoot = webServiceRoot;
		this.webSiteDiscountRoot = webSiteDiscountRoot;
		this.pictureRoot = pictureRoot;
		this.messageRoot = messageRoot;
		this.visiServicerUrl = visiServicerUrl;
		this.accessoryFileUrl = accessoryFileUrl;
		this.yqUrl = yqUrl;
		this.zsyxUrl = zsyxUrl;
		this.tzjlUrl = tzjlUrl;
	}

	/** This address set, or the same paths on the {@code mqedt.server} host when that property is set. */
	public ICCServer local() {
		return new ICCServer(local(webServiceRoot), local(webSiteDiscountRoot), local(pictureRoot), local(messageRoot),
				local(visiServicerUrl), local(accessoryFileUrl), local(yqUrl), local(zsyxUrl), local(tzjlUrl));
	}

	/** The url, or its path (and query) on the {@code mqedt.server} host when that property is set. */
	public static String local(String url) {
		String server = System.getProperty(PROPERTY, "");
		if (server.isEmpty()) {
			return url;
		}
		int host = url.indexOf("://") + 3;
		return server.replaceAll("/+$", "") + url.substring(url.indexOf('/', host));
	}

	public String getWebServiceRoot() {
		return webServiceRoot;
	}

	public String getWebSiteDiscountRoot() {
		return webSiteDiscountRoot;
	}

	public String getPictureRoot() {
		return pictureRoot;
	}

	public String getMessageRoot() {
		return messageRoot;
	}

	public String getVisiServicerUrl() {
		return visiServicerUrl;
	}

	public String getAccessoryFileUrl() {
		return accessoryFileUrl;
	}

	public String getYqUrl() {
		return yqUrl;
	}

	public String getZsyxUrl() {
		return zsyxUrl;
	}

	public String getTzjlUrl() {
		return tzjlUrl;
	}
}
