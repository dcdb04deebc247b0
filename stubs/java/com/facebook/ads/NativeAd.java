// Stand-in for Facebook Audience Network's com.facebook.ads.NativeAd: every load answers "no fill".
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class NativeAd implements Ad {
	private AdListener listener;

	public static class Image {
		private final String url;

		public Image(String url) {
			this.url = url;
		}

		public String getUrl() {
			return url;
		}
	}

	public static class Rating {
		private final double value;
		private final double scale;

		public Rating(double value, double scale) {
			this.value = value;
			this.scale = scale;
		}

		public double getValue() {
			return value;
		}

		public double getScale() {
			return scale;
		}
	}

	/**
	 * Both arguments are dropped here, unlike the real class, which loads for that placement.
	 */
	public NativeAd(Context context, String placementId) {
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	@Override
	public void loadAd() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				if (listener != null) {
					listener.onError(NativeAd.this, AdError.NO_FILL);
				}
			}
		});
	}

	@Override
	public void destroy() {
		listener = null;
	}

	// Nothing is ever loaded, so the ad's content is empty.
	public String getAdTitle() {
		return null;
	}

	public String getAdBody() {
		return null;
	}

	public String getAdSocialContext() {
		return null;
	}

	public String getAdCallToAction() {
		return null;
	}

	public Image getAdIcon() {
		return null;
	}

	public Image getAdCoverImage() {
		return null;
	}

	public Rating getAdStarRating() {
		return null;
	}

	/**
	 * Empty here, while the real NativeAd registers the view for clicks and impressions.
	 */
	public void registerViewForInteraction(View view) {
	}
}
