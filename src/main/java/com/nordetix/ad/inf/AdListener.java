package com.nordetix.ad.inf;

/**
 * Callbacks an Ad sends about loading, showing and closing.
 */
public interface AdListener {

	void onAdClosed();

	void onAdFailedToLoad(int errorCode);

	void onAdLoaded();

	void onAdOpened();
}
