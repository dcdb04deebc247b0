package com.nordetix.instavideo.bean;

import java.io.Serializable;

/**
 * Size, rotation and length of the source video. Serializable because it travels in fragment
 * arguments.
 */
public class VideoInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/** Rotation from the file's metadata, in degrees. */
	private float angle;
	private float width;
	private float height;
	/** Duration in milliseconds. */
	private int during;

	public float getAngle() {
		return angle;
	}

	public void setAngle(float angle) {
		this.angle = angle;
	}

	public float getWidth() {
		return width;
	}

	public void setWidth(float width) {
		this.width = width;
	}

	public float getHeight() {
		return height;
	}

	public void setHeight(float height) {
		this.height = height;
	}

	public int getDuring() {
		return during;
	}

	public void setDuring(int during) {
		this.during = during;
	}
}
