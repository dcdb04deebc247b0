/*
 * Maps each ad placement to its own lazily created preference object, which holds that placement's
 * stored AdProperty. Each constant passes one preference class to AbsAdPreference.getInstance on
 * its first getPreference call.
 */
package com.nordetix.ad.bean;

import com.nordetix.ad.preference.AbsAdPreference;
import com.nordetix.ad.preference.AdPreference;
import com.nordetix.ad.preference.CustomAdPreference;
import com.nordetix.ad.preference.FBNativeAdHomePreference;
import com.nordetix.ad.preference.FBNativeAdSharePreference;

import java.lang.reflect.InvocationTargetException;

public enum AdSize {
	INTERSTITIAL, CUSTOM_POPUP, FACEBOOK_NATIVE_HOME, FACEBOOK_NATIVE_SHARE;

	private AbsAdPreference preference;

	public AbsAdPreference getPreference()
			throws InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException,
			NoSuchMethodException {
		// Once a non-null preference is stored, later calls return it without calling getInstance
		// again; a call that throws leaves the field null, so the next call tries again.
		if (preference == null) {
			if (this == INTERSTITIAL)  {
				preference = AbsAdPreference.getInstance(AdPreference.class);
			} else if (this == CUSTOM_POPUP) {
				preference = AbsAdPreference.getInstance(CustomAdPreference.class);
			} else if (this == FACEBOOK_NATIVE_HOME) {
				preference = AbsAdPreference.getInstance(FBNativeAdHomePreference.class);
			} else if (this == FACEBOOK_NATIVE_SHARE) {
				preference = AbsAdPreference.getInstance(FBNativeAdSharePreference.class);
			}
		}
		return preference;
	}
}
