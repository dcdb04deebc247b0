/*
 * Wraps an AdMob interstitial whose unit id comes from RCAppUtils.getMetaDataString, forwarding
 * its load, failure, open and close events to the Ad listener whenever one is set.
 */
package com.nordetix.ad.bean;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.nordetix.ad.R;
import com.nordetix.moreapp.util.RCAppUtils;

/**
 * An AdMob interstitial.
 */
public class FullScreenAd extends Ad {
	private InterstitialAd mInterstitialAd;

	public FullScreenAd(Context context) {
		super(AdSize.INTERSTITIAL);
		mInterstitialAd = new InterstitialAd(context);
		mInterstitialAd.setAdUnitId(
				RCAppUtils.getMetaDataString(context, context.getString(R.string.admob_key_interstitial)));
		mInterstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {

			@Override
			public void onAdLoaded() {
				if (mAdListener != null) {
					mAdListener.onAdLoaded();
				}
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				if (mAdListener != null) {
					mAdListener.onAdFailedToLoad(errorCode);
				}
			}

			@Override
			public void onAdOpened() {
				if (mAdListener != null) {
					mAdListener.onAdOpened();
				}
			}

			@Override
			public void onAdClosed() {
				if (mAdListener != null) {
					mAdListener.onAdClosed();
				}
			}
		});
	}

	@Override
	public void loadAd() {
		// Each call requests a fresh ad with a default request.
		mInterstitialAd.loadAd(new AdRequest.Builder().build());
	}

	@Override
	public void showAd(Context context) {
		// Shows only an interstitial that has finished loading; otherwise nothing happens and no
		// show is counted, so the daily count tracks real shows.
		if (mInterstitialAd.isLoaded()) {
			mInterstitialAd.show();
			addAdShownTime(context);
		}
	}
}
