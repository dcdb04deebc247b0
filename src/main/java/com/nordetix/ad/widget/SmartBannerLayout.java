/*
 * Shows a Facebook banner as soon as the layout is built and, if that banner reports an error,
 * swaps it for an AdMob smart banner or a MoPub banner as the backup attribute selects. init()
 * reads the attribute, then creates, adds and loads the Facebook view. The error listener calls
 * showAdmobAd or showMopubAd, which destroy the Facebook view and replace the layout's children.
 * The host forwards pause, resume and destroy.
 */
package com.nordetix.ad.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.mopub.mobileads.MoPubView;
import com.nordetix.ad.R;
import com.nordetix.moreapp.util.RCAppUtils;

public class SmartBannerLayout extends LinearLayout {

	public static class AdViewBuilder {
		/**
		 * The context is cast to Activity, so building from any other Context throws
		 * ClassCastException.
		 */
		public static AdView createAdView(Context context, String adUnitId) {
			AdView ad = new AdView((Activity) context);
			ad.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
			ad.setAdUnitId(adUnitId);
			return ad;
		}

	}

	/**
	 * Values of the SmartBanner_backup attribute; with BACKUP_NONE a failed Facebook banner stays
	 * in place and nothing replaces it.
	 */
	private static final int BACKUP_NONE = 0;
	private static final int BACKUP_ADMOB = 1;
	private static final int BACKUP_MOPUB = 2;
	private AdView mAdmobAd;
	private com.facebook.ads.AdView mFacebookAd;
	private MoPubView mMopubAd;
	private int mBackup = BACKUP_ADMOB;

	public SmartBannerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public SmartBannerLayout(Context context) {
		super(context);
		init(context, null);
	}

	private void init(Context ctx, AttributeSet attrs) {
		analyzeAttrs(ctx, attrs);
		mFacebookAd = new com.facebook.ads.AdView(ctx,
				RCAppUtils.getMetaDataString(ctx, ctx.getString(R.string.facebook_key_banner)),
				AdSize.BANNER_HEIGHT_50);
		mFacebookAd.setAdListener(new AdListener() {

			@Override
			public void onError(Ad ad, AdError adError) {
				if (mBackup == BACKUP_ADMOB) {
					showAdmobAd();
				} else if (mBackup == BACKUP_MOPUB) {
					showMopubAd(getContext());
				}
			}

			@Override
			public void onAdLoaded(Ad ad) {

			}

			@Override
			public void onAdClicked(Ad ad) {

			}

		});
		addView(mFacebookAd);
		mFacebookAd.loadAd();
	}

	private void analyzeAttrs(Context context, AttributeSet attrs) {
		if (attrs != null) {
			TypedArray arrays = context.obtainStyledAttributes(attrs, R.styleable.SmartBanner);
			// Without attrs or without the attribute, mBackup stays BACKUP_ADMOB; the TypedArray
			// is recycled once it has been read.
			mBackup = arrays.getInt(R.styleable.SmartBanner_backup, BACKUP_ADMOB);
			arrays.recycle();
		}
	}

	private void showAdmobAd() {
		// The null check makes this fallback run once. The Facebook view is destroyed and nulled
		// before the children are removed, so destroy() later skips it.
		if (mAdmobAd == null) {
			mFacebookAd.destroy();
			mFacebookAd = null;
			removeAllViews();
			String adUnitId = RCAppUtils.getMetaDataString(getContext(),
					getContext().getString(R.string.admob_key_banner));
			mAdmobAd = AdViewBuilder.createAdView(getContext(), adUnitId);
			addView(mAdmobAd);
			AdRequest adReq = new AdRequest.Builder().build();
			mAdmobAd.loadAd(adReq);
		}
	}

	private void showMopubAd(Context context) {
		if (mMopubAd == null) {
			mFacebookAd.destroy();
			mFacebookAd = null;
			removeAllViews();
			mMopubAd = new MoPubView(context);
			// MoPub gets full width and a fixed height from a dimension resource, and refreshes
			// itself.
			LinearLayout.LayoutParams adparams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					getResources().getDimensionPixelSize(R.dimen.com_nordetix_ad_sdk_mopub_banner_height));
			mMopubAd.setLayoutParams(adparams);
			mMopubAd.setAdUnitId(RCAppUtils.getMetaDataString(context, context.getString(R.string.mopub_key_banner)));
			mMopubAd.setAutorefreshEnabled(true);
			addView(mMopubAd);
			mMopubAd.loadAd();
		}
	}

	/**
	 * Only the AdMob view is paused and resumed; Facebook and MoPub views are not touched here.
	 */
	public void pause() {
		if (mAdmobAd != null) {
			mAdmobAd.pause();
		}
	}

	/**
	 * Each view that exists is destroyed, but the fields keep their references.
	 */
	public void destroy() {
		if (mAdmobAd != null) {
			mAdmobAd.destroy();
		}
		if (mFacebookAd != null) {
			mFacebookAd.destroy();
		}
		if (mMopubAd != null) {
			mMopubAd.destroy();
		}
	}

	public void resume() {
		if (mAdmobAd != null)
			mAdmobAd.resume();
	}

}
