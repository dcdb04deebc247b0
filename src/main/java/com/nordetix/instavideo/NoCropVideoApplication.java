/*
 * Sets up process-wide state when the application starts. It keeps a static reference to itself
 * for getApplication, creates a hidden .cache folder under Constants.VIDEO_OUTPUT_PATH, and points
 * the shared ImageLoader's disc cache at that folder. It then registers with ServerUtilities and
 * hands it an InAppIntentUtil; any exception there is only printed, so startup continues without
 * push registration.
 */
package com.nordetix.instavideo;

import android.app.Application;
import android.graphics.Typeface;

import com.google.android.gcm.ServerUtilities;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nordetix.instavideo.gcm.InAppIntentUtil;
import com.nordetix.video.util.Constants;

import java.io.File;

public class NoCropVideoApplication extends Application {

	private static final String GA_PROPERTY_ID = "UA-00000000-0";
	private static NoCropVideoApplication mApplication;
	private Typeface mTitleTypeface;

	public void onCreate() {
		super.onCreate();

		synchronized (this) {
			mApplication = this;
		}

		File cacheDir = new File(Constants.VIDEO_OUTPUT_PATH, ".cache");
		// mkdirs also creates missing parent folders, and its result is not checked, so an
		// existing folder is fine.
		cacheDir.mkdirs();

		// Intialize image loader.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				this).discCache(new UnlimitedDiscCache(cacheDir)).build();

		ImageLoader.getInstance().init(config);

		// Register for GCM service.
		try {
			ServerUtilities.register(this);
			ServerUtilities.setRCGcmOperation(new InAppIntentUtil());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public Typeface getActionbarTitleTypeface() {
		if (mTitleTypeface == null) {
			// Created on the first request and then reused, so every later call returns the same
			// instance.
			mTitleTypeface = Typeface.DEFAULT;
		}
		return mTitleTypeface;
	}

	public static NoCropVideoApplication getApplication() {
		return mApplication;
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}

}
