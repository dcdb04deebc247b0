package com.nordetix.ad.bean;

import android.content.Context;
import android.content.SharedPreferences;

import com.nordetix.ad.Constants;
import com.nordetix.ad.inf.AdListener;

import java.util.Calendar;

public abstract class Ad {
	private static final String PREFERENCE_NAME = "com_nordetix_ad_shown";
	private final AdSize mAdSize;
	protected AdListener mAdListener;

	/**
	 * @param adSize
	 *            the kind of ad; shows are counted per kind.
	 */
	protected Ad(AdSize adSize) {
		mAdSize = adSize;
	}

	public void setAdListener(AdListener listener) {
		mAdListener = listener;
	}

	public abstract void loadAd();

	public abstract void showAd(Context context);

	/**
	 * Shows of this kind today. The count belongs to the day (local midnight) of its last show
	 * and reads 0 once AD_SHOW_CONTROL_TIME has passed since that midnight.
	 */
	public int getAdShownTimeToday(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		if (System.currentTimeMillis() - sp.getLong(mAdSize.name() + "_day", 0) >= Constants.AD_SHOW_CONTROL_TIME) {
			return 0;
		}
		return sp.getInt(mAdSize.name() + "_count", 0);
	}

	/**
	 * Counts one show of this kind today.
	 */
	protected void addAdShownTime(Context context) {
		int count = getAdShownTimeToday(context) + 1;
		Calendar today = Calendar.getInstance();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).edit()
				.putLong(mAdSize.name() + "_day", today.getTimeInMillis())
				.putInt(mAdSize.name() + "_count", count).commit();
	}

	public void release() {
		mAdListener = null;
	}
}
