/*
 * Serializable record of a video trim selection. It stores the cut length and the start and end
 * times alongside the float start and end thumb positions and a left cover offset. Setters and
 * constructors store values exactly as given, so callers must keep start, end and length
 * consistent themselves.
 */
package com.nordetix.instavideo.bean;

import java.io.Serializable;

public class VideoCuter implements Serializable {

	private int videoCutLength;
	private int videoStartTime;
	private int videoEndTime;

	public int getVideoStartTime() {
		return videoStartTime;
	}

	public void setVideoStartTime(int videoStartTime) {
		this.videoStartTime = videoStartTime;
	}

	public int getVideoEndTime() {
		return videoEndTime;
	}

	public void setVideoEndTime(int videoEndTime) {
		this.videoEndTime = videoEndTime;
	}

	/**
	 * Leaves every field at 0.
	 */
	public VideoCuter() {
		super();
	}

	private float coverLeft;

	private float thumbStartPositon;

	private float thumbEndPositon;

	/**
	 * The argument order differs from the field layout: thumb positions and cover come between the
	 * cut length and the start and end times.
	 */
	public VideoCuter(int videoCutLength, float thumbStartPositon,
			float thumbEndPositon, float coverLeft, int videoStartTime,
			int videoEndTime) {
		super();
		this.videoCutLength = videoCutLength;
		this.thumbStartPositon = thumbStartPositon;
		this.thumbEndPositon = thumbEndPositon;
		this.coverLeft = coverLeft;
		this.videoStartTime = videoStartTime;
		this.videoEndTime = videoEndTime;
	}

	public float getThumbEndPositon() {
		return thumbEndPositon;
	}

	public void setThumbEndPositon(float thumbEndPositon) {
		this.thumbEndPositon = thumbEndPositon;
	}

	public int getVideoCutLength() {
		return videoCutLength;
	}

	public void setVideoCutLength(int videoCutLength) {
		this.videoCutLength = videoCutLength;
	}

	public float getThumbStartPositon() {
		return thumbStartPositon;
	}

	public void setThumbStartPositon(float thumbStartPositon) {
		this.thumbStartPositon = thumbStartPositon;
	}

	public float getCoverLeft() {
		return coverLeft;
	}

	public void setCoverLeft(float coverLeft) {
		this.coverLeft = coverLeft;
	}
}
