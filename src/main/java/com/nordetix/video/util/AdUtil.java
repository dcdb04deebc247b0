/*
 * Sizes an ad container to the full screen width with a height scaled by a ratio, shows the ad
 * view, and binds the ad into it.
 */
package com.nordetix.video.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.nordetix.ad.bean.NativeAd;

public class AdUtil {

	public static void applyAdView(Context context,NativeAd ad,View adView,float whRatio,View nativeIvAdView) {
		int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		// Height follows from width times whRatio, truncated. For example, 1080 px × 0.5 gives 540
		// px.
		int adViewHeight = (int) (screenWidth * whRatio);
		adView.setVisibility(View.VISIBLE);
		// Assumes nativeIvAdView already has layout params; null ones would throw.
		ViewGroup.LayoutParams adparams = nativeIvAdView.getLayoutParams();
		adparams.width = screenWidth;
		adparams.height = adViewHeight;
		nativeIvAdView.setLayoutParams(adparams);
		ad.applyAdView(adView);
	}
}
