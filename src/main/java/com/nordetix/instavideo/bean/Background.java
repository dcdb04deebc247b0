/*
 * Describes one background choice. It holds a preview and a full resource, each with both a path
 * field and a resource id field, plus an optional Drawable. All values come from the constructor,
 * and the class offers only getters.
 */
package com.nordetix.instavideo.bean;

import android.graphics.drawable.Drawable;

public class Background {
	private String previewPath;
	private int previewResId;
	private String resPath;
	private int resId;
	private Drawable background;
	
	public Background(String previewPath, int previewResId, String resPath,
			int resId, Drawable background) {
		super();
		this.previewPath = previewPath;
		this.previewResId = previewResId;
		this.resPath = resPath;
		this.resId = resId;
		this.background = background;
	}
	
	public Drawable getBackground() {
		return background;
	}
	public String getPreviewPath() {
		return previewPath;
	}
	public int getPreviewResId() {
		return previewResId;
	}
	public String getResPath() {
		return resPath;
	}
	public int getResId() {
		return resId;
	}
}
