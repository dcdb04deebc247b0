/*
 * Record of one app from the list service, built from its JSON entry or from a database row. Its
 * fields are set once in the constructor and only read; desc, icon and detail are empty strings
 * when the service omits them.
 */
package com.nordetix.apps.bean;

/**
 * One of the maker's apps, as listed by the app list service.
 */
public class AndroidApp {

	private String appName;
	private String packageName;
	private String desc;
	private String iconUrl;
	private String detailUrl;

	public AndroidApp(String appName, String packageName, String desc, String iconUrl,
			String detailUrl) {
		this.appName = appName;
		this.packageName = packageName;
		this.desc = desc;
		this.iconUrl = iconUrl;
		this.detailUrl = detailUrl;
	}

	public String getAppName() {
		return appName;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getDesc() {
		return desc;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public String getDetailUrl() {
		return detailUrl;
	}
}
