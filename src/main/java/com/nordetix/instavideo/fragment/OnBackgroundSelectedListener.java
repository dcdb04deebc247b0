/*
 * Callbacks for a background picker: either a cancel, or a chosen drawable with isColor telling
 * whether it is a color.
 */
package com.nordetix.instavideo.fragment;

import android.graphics.drawable.Drawable;

public interface OnBackgroundSelectedListener {
	void onBackgroundSelectCancel();

	void onBackgroundDrawableSelected(boolean isColor,Drawable bg);
	
}
