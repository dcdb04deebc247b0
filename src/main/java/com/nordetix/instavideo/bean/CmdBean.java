package com.nordetix.instavideo.bean;

/**
 * One save's statistics record; Gson turns its fields into the JSON that is posted.
 */
public class CmdBean {

	private String country;
	/** The ffmpeg command line of the save. */
	private String desc;
	private String model;

	public void setCountry(String country) {
		this.country = country;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setModel(String model) {
		this.model = model;
	}
}
