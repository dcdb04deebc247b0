// Stand-in for MoPub's banner com.mopub.mobileads.MoPubView: no ad ever loads.
package com.mopub.mobileads;

import android.content.Context;
import android.widget.FrameLayout;

public class MoPubView extends FrameLayout {

	public MoPubView(Context context) {
		super(context);
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAutorefreshEnabled(boolean enabled) {
	}

	// The callers set no banner listener, so a "no fill" has no one to tell.
	public void loadAd() {
	}

	public void destroy() {
	}
}
