package com.nordetix.moreapp.util;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.util.Locale;

public class RCAppUtils {

	private static final String META_RC_AD_ID = "RC_AD_ID";

	/**
	 * The int meta-data "RC_AD_ID" of the application; 0 when it is absent.
	 */
	public static int getRCAdId(Context context) {
		Bundle metaData = getMetaData(context);
		return metaData == null ? 0 : metaData.getInt(META_RC_AD_ID, 0);
	}

	public static String getMetaDataString(Context context, String name) {
		Bundle metaData = getMetaData(context);
		return metaData == null ? null : metaData.getString(name);
	}

	private static Bundle getMetaData(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			return info.metaData;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Opens the store page of the package; the web page when no store app takes the intent.
	 */
	public static void searchAppInGooglePlay(Context context, String packageName) {
		try {
			startActivity(context, new Intent(Intent.ACTION_VIEW,
					Uri.parse("market://details?id=" + packageName)));
		} catch (ActivityNotFoundException e) {
			startActivity(context, new Intent(Intent.ACTION_VIEW,
					Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
		}
	}

	public static AlertDialog.Builder getAlertDialogBuilder(Context context) {
		return new AlertDialog.Builder(context);
	}

	/**
	 * Opens the user's profile in the Instagram app; the web profile when it is not installed.
	 */
	public static void startInstagramUserProfile(Context context, String user) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://instagram.com/_u/" + user));
		intent.setPackage("com.instagram.android");
		try {
			startActivity(context, intent);
		} catch (ActivityNotFoundException e) {
			startActivity(context, new Intent(Intent.ACTION_VIEW,
					Uri.parse("http://instagram.com/" + user)));
		}
	}

	/**
	 * Starts the package's launch activity, or the named activity of it when activityName is not
	 * empty.
	 */
	public static void startApplication(Context context, String packageName, String activityName) {
		Intent intent;
		if (TextUtils.isEmpty(activityName)) {
			intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		} else {
			intent = new Intent(Intent.ACTION_MAIN).setClassName(packageName, activityName);
		}
		if (intent != null) {
			startActivity(context, intent);
		}
	}

	private static void startActivity(Context context, Intent intent) {
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** True when the package manager knows the package. */
	public static boolean isAppInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (NameNotFoundException e) {
			return false;
		}
	}

	public static int getApplicationVersionCode(Context context) throws NameNotFoundException {
		return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
	}

	/**
	 * Width and height in pixels, e.g. "1080*1920".
	 */
	public static String getScreenSizeStr(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels + "*" + dm.heightPixels;
	}

	public static String getLanguage() {
		return Locale.getDefault().getLanguage();
	}

	public static boolean isExternalStorageEnable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
