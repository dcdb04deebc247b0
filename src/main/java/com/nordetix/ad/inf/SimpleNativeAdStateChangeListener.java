/*
 * Both onAdLoaded overloads are separate no-ops: a subclass that overrides only
 * onAdLoaded(NativeAd) still ignores calls to the plain onAdLoaded.
 */
package com.nordetix.ad.inf;

import com.nordetix.ad.bean.NativeAd;

/**
 * Does nothing; subclasses override the callbacks they need.
 */
public class SimpleNativeAdStateChangeListener implements OnNativeAdStateChangeListener {

	@Override
	public void onAdOpened() {
	}

	@Override
	public void onAdClosed() {
	}

	@Override
	public void onAdLoadFailed() {
	}

	@Override
	public void onAdLoaded() {
	}

	@Override
	public void onAdCannotShow() {
	}

	@Override
	public void onAdLoaded(NativeAd nativeAd) {
	}
}
