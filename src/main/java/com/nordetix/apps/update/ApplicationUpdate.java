/*
 * Holds a newer release: the version code compared against the installed one, plus the name and
 * description shown in the update dialog.
 */
package com.nordetix.apps.update;

/**
 * The newest version that the update service announces.
 */
public class ApplicationUpdate {

	private int versionCode;
	private String versionName;
	private String description;

	public ApplicationUpdate(int versionCode, String versionName, String description) {
		this.versionCode = versionCode;
		this.versionName = versionName;
		this.description = description;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public String getDescription() {
		return description;
	}
}
