package com.nordetix.ad.inf;

import com.nordetix.ad.bean.NativeAd;

/**
 * Adds the loaded native ad to the controller's state callbacks.
 */
public interface OnNativeAdStateChangeListener extends OnAdStateChangeListener {

	void onAdLoaded(NativeAd nativeAd);
}
