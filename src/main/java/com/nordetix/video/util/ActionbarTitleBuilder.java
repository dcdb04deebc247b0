/*
 * Builds action bar titles as SpannableStrings whose whole text gets one TypefaceColorSpannable.
 * The span carries the application's title typeface plus a colour. Each of the three overloads
 * differs only in where the text and colour come from: a string resource with a fixed teal, a raw
 * string with white, or a string resource with a caller-supplied colour.
 */
package com.nordetix.video.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;

import com.nordetix.instavideo.NoCropVideoApplication;

public class ActionbarTitleBuilder {

	public static CharSequence buildCommonTitle(Context context, int res) {
		String str = context.getString(res);
		SpannableString styleStr = new SpannableString(str);
		// The cast requires the application context to be a NoCropVideoApplication; any other
		// Application throws ClassCastException.
		Typeface typeface = ((NoCropVideoApplication) context
				.getApplicationContext()).getActionbarTitleTypeface();
		TypefaceColorSpannable span = new TypefaceColorSpannable(
				Color.parseColor("#68afa0"));
		span.setTypeface(typeface);
		styleStr.setSpan(span, 0, str.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return styleStr;
	}
	public static CharSequence buildCommonTitle(Context context, String str) {
		SpannableString styleStr = null;
		// Null or empty text skips styling, and null is returned to the caller.
		if (!TextUtils.isEmpty(str)) {
			styleStr =  new SpannableString(str);
			Typeface typeface = ((NoCropVideoApplication) context
					.getApplicationContext()).getActionbarTitleTypeface();
			TypefaceColorSpannable span = new TypefaceColorSpannable(context
					.getResources().getColor(android.R.color.white));
			span.setTypeface(typeface);
			styleStr.setSpan(span, 0, str.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return styleStr;
	}

	public static CharSequence buildCommonTitle(Context context, int res,
			int colorRes) {
		String str = context.getString(res);
		SpannableString styleStr = new SpannableString(str);
		Typeface typeface = ((NoCropVideoApplication) context
				.getApplicationContext()).getActionbarTitleTypeface();
		// colorRes goes straight to the span as a colour value and is not looked up through the
		// resources.
		TypefaceColorSpannable span = new TypefaceColorSpannable(colorRes);
		span.setTypeface(typeface);
		styleStr.setSpan(span, 0, str.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return styleStr;
	}

}
