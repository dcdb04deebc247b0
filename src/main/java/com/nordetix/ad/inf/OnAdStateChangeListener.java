package com.nordetix.ad.inf;

/**
 * State callbacks an AdControllerInf reports, including when an ad cannot show.
 */
public interface OnAdStateChangeListener {

	void onAdOpened();

	void onAdClosed();

	void onAdLoadFailed();

	void onAdLoaded();

	void onAdCannotShow();
}
