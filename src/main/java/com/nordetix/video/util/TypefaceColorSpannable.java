/*
 * A foreground colour span that can also change the paint's typeface. ActionbarTitleBuilder uses
 * it to style titles.
 */
package com.nordetix.video.util;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;

public class TypefaceColorSpannable extends ForegroundColorSpan {

	private Typeface mTypeface;

	public TypefaceColorSpannable(int color) {
		super(color);
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		// A null typeface leaves the paint's font unchanged. The colour is applied by super either
		// way.
		if (mTypeface != null) {
			ds.setTypeface(mTypeface);
		}
		super.updateDrawState(ds);
	}

	public void setTypeface(Typeface typeface) {
		mTypeface = typeface;
	}

}
