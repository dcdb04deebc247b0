/*
 * Opens an email draft for user feedback. The body joins device details with commas: app version
 * code, model, OS release, screen size and language. The subject is the app name plus the feedback
 * label.
 */
package com.nordetix.video.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import com.nordetix.ad.R;
import com.nordetix.moreapp.util.RCAppUtils;

public class SettingUtils {

	public static void feedback(Context context) {
		try {
			// ACTION_SENDTO with a mailto URI limits the chooser to apps that handle email.
			Intent intent = new Intent(Intent.ACTION_SENDTO, 
					Uri.fromParts("mailto", 
							"feedback@example.com",
							null));
			intent.putExtra(Intent.EXTRA_TEXT, buildFeedbackText(context));
			intent.putExtra(Intent.EXTRA_SUBJECT, buildFeedbackTitle(context));
			context.startActivity(intent);
		} catch (Exception e) {
			// The class names are compared exactly, so only ActivityNotFoundException shows the
			// toast. Any other failure, such as NameNotFoundException from building the text, is
			// swallowed and nothing is sent.
			if (e.getClass().getName().equals(
					ActivityNotFoundException.class.getName())) {
				ToastUtil.showToast(context, R.string.rc_apps_no_email_client);
			}
		}
	}

	private static String buildFeedbackText(Context context) 
			throws PackageManager.NameNotFoundException {
		StringBuilder sb = new StringBuilder();
		String conn = ",";
		// For example, the body might read "42,Pixel,13,1080x1920,en". Each field appears in this
		// order with no labels.
		sb.append(RCAppUtils.getApplicationVersionCode(context))
				.append(conn)
				.append(Build.MODEL)
				.append(conn)
				.append(Build.VERSION.RELEASE)
				.append(conn)
				.append(RCAppUtils.getScreenSizeStr(context))
				.append(conn)
				.append(RCAppUtils.getLanguage());
		return sb.toString();
	}

	private static String buildFeedbackTitle(Context context) {
		StringBuilder sb = new StringBuilder();
		// The app name and toast string come from the ad module's R, while home_feedback comes
		// from the instavideo R.
		sb
		.append(context.getString(R.string.app_name))
		.append("  ")
		.append(context.getString(com.nordetix.instavideo.R.string.home_feedback));
		return sb.toString();
	}
}
