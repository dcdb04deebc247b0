/*
 * Wraps a Facebook Audience Network native ad for the home or the share screen and passes its
 * events to the Ad listener. The placement id comes from RCAppUtils.getMetaDataString, keyed by a
 * string resource chosen by AdSize. A caller calls loadAd, then, on onAdLoaded(NativeAd), fills
 * its own layout with applyAdView, which also registers the view for clicks; showAd only counts
 * the show toward the daily limit. release drops the listener and destroys the Facebook ad.
 */
package com.nordetix.ad.bean;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.facebook.ads.AdError;
import com.nordetix.ad.R;
import com.nordetix.ad.inf.NativeAdListener;
import com.nordetix.moreapp.util.RCAppUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * A Facebook Audience Network native ad, for the home or the share screen.
 */
public class FacebookNativeAd extends NativeAd {
	private com.facebook.ads.NativeAd mNativeAd;

	public FacebookNativeAd(Context context, AdSize adSize) {
		super(adSize);
		// Any size other than FACEBOOK_NATIVE_HOME, the share size included, takes the share key.
		int key = adSize == AdSize.FACEBOOK_NATIVE_HOME ? R.string.facebook_key_native_home
				: R.string.facebook_key_native_share;
		mNativeAd = new com.facebook.ads.NativeAd(context,
				RCAppUtils.getMetaDataString(context, context.getString(key)));
		mNativeAd.setAdListener(new com.facebook.ads.AdListener() {

			@Override
			public void onError(com.facebook.ads.Ad ad, AdError adError) {
				if (mAdListener != null) {
					mAdListener.onAdFailedToLoad(adError.getErrorCode());
				}
			}

			@Override
			public void onAdLoaded(com.facebook.ads.Ad ad) {
				// A NativeAdListener gets the ad itself so it can call applyAdView; a plain
				// AdListener only hears that loading ended. instanceof is false for null, so a
				// null listener falls to the second check and nothing is called.
				if (mAdListener instanceof NativeAdListener) {
					((NativeAdListener) mAdListener).onAdLoaded(FacebookNativeAd.this);
				} else if (mAdListener != null) {
					mAdListener.onAdLoaded();
				}
			}

			@Override
			public void onAdClicked(com.facebook.ads.Ad ad) {
				if (mAdListener != null) {
					// A click on the ad is reported as opened.
					mAdListener.onAdOpened();
				}
			}
		});
	}

	@Override
	public void loadAd() {
		mNativeAd.loadAd();
	}

	/**
	 * Only counts the show: the caller fills its views through applyAdView when it is told
	 * onAdLoaded(NativeAd).
	 */
	@Override
	public void showAd(Context context) {
		addAdShownTime(context);
	}

	@Override
	public void applyAdView(View adView) {
		setText(adView, R.id.facebook_native_ad_title, mNativeAd.getAdTitle());
		setText(adView, R.id.facebook_native_ad_desc, mNativeAd.getAdBody());
		setText(adView, R.id.facebook_native_ad_social, mNativeAd.getAdSocialContext());
		setText(adView, R.id.facebook_native_ad_btn, mNativeAd.getAdCallToAction());
		setImage(adView, R.id.facebook_native_ad_icon, mNativeAd.getAdIcon());
		setImage(adView, R.id.facebook_native_ad_image, mNativeAd.getAdCoverImage());
		RatingBar ratingBar = (RatingBar) adView.findViewById(R.id.facebook_native_ad_rating);
		com.facebook.ads.NativeAd.Rating rating = mNativeAd.getAdStarRating();
		if (ratingBar != null && rating != null) {
			// Scales the rating to the bar's stars: a rating of 4.5 on a scale of 5 sets 4.5 on a
			// 5-star bar and 9 on a 10-star bar.
			ratingBar.setRating((float) (rating.getValue() * ratingBar.getNumStars() / rating.getScale()));
		}
		mNativeAd.registerViewForInteraction(adView);
	}

	private void setText(View adView, int id, String text) {
		TextView textView = (TextView) adView.findViewById(id);
		if (textView != null) {
			textView.setText(text);
		}
	}

	private void setImage(View adView, int id, com.facebook.ads.NativeAd.Image image) {
		ImageView imageView = (ImageView) adView.findViewById(id);
		if (imageView != null && image != null) {
			ImageLoader.getInstance().displayImage(image.getUrl(), imageView);
		}
	}

	@Override
	public void release() {
		super.release();
		mNativeAd.destroy();
	}
}
