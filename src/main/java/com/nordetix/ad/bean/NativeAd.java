package com.nordetix.ad.bean;

import android.view.View;

public abstract class NativeAd extends Ad {

	protected NativeAd(AdSize adSize) {
		super(adSize);
	}

	/**
	 * Fills the native-ad views (R.id.facebook_native_ad_*) that adView holds.
	 */
	public abstract void applyAdView(View adView);
}
