package com.nordetix.ad.inf;

import com.nordetix.ad.bean.NativeAd;

/**
 * Also receives the loaded native ad, so its views can be filled.
 */
public interface NativeAdListener extends AdListener {

	void onAdLoaded(NativeAd nativeAd);
}
