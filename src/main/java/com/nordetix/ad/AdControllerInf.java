/*
 * Drives one ad for a caller: setting it, showing it, reporting its state and releasing it.
 */
package com.nordetix.ad;

import com.nordetix.ad.bean.Ad;
import com.nordetix.ad.inf.OnAdStateChangeListener;

public interface AdControllerInf {

	void show();

	void release();

	void setOnAdStateChangeListener(OnAdStateChangeListener listener);

	void setAd(Ad ad);
}
