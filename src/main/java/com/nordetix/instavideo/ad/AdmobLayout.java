/*
 * Wraps an AdMob banner in a LinearLayout. Each constructor calls init, which adds a 1dp red line
 * and then a medium-rectangle AdView, starts loading an ad, and shows or hides this whole layout
 * depending on whether the load succeeds. pause, resum and destroy only forward to the AdView, so
 * the host screen has to call them from its own lifecycle.
 */
package com.nordetix.instavideo.ad;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.nordetix.video.util.Transfomer;

@SuppressLint("NewApi")
public class AdmobLayout extends LinearLayout {
	
	private static final String AD_UNIT_ID="ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
	private AdView mAdView;

	public AdmobLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	};

	public AdmobLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
		
	};

	public AdmobLayout(Context context) {
		super(context);
		init(context);
	};
	
	private void init(Context con){
		View line=new View(con);
		line.setBackgroundColor(Color.RED);
		LayoutParams lp=new LayoutParams(LayoutParams.MATCH_PARENT,Transfomer.dip2px(con, 1));
		line.setLayoutParams(lp);
		addView(line);
		// The context is cast to Activity, so this layout must be created with an Activity
		// context; any other context throws ClassCastException here.
		mAdView=new AdView((Activity) con);
		mAdView.setAdSize(AdSize.MEDIUM_RECTANGLE);
		mAdView.setAdUnitId(AD_UNIT_ID);
		addView(mAdView);
		
		AdRequest adRequest=new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
		mAdView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				// Visibility is set on the layout itself, so a failed load hides the red line
				// together with the ad.
				setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
				setVisibility(View.GONE);
			}
		});
	}
 
	public void pause(){
		mAdView.pause();
	}
	
	public void resum(){
		mAdView.resume();
	}
	/**
	 * 销毁
	 */
	public void destroy(){
		mAdView.destroy();
	}
	
}
