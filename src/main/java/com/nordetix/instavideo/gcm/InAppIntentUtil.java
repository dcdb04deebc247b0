/*
 * Supplies the push-notification library with what it needs to show a notification: a
 * PendingIntent that opens HomeActivtity as a launcher-style main entry in a new task, and the app
 * launcher icon. getIntentNewMaterial returns null.
 */
package com.nordetix.instavideo.gcm;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.google.android.gcm.RCGcmInappOperation;
import com.nordetix.instavideo.R;
import com.nordetix.instavideo.activity.HomeActivtity;

public class InAppIntentUtil implements RCGcmInappOperation {

	@Override
	public PendingIntent getIntentActive(Context context) {
		
		Intent notificationIntent = new Intent();
		notificationIntent.setAction(Intent.ACTION_MAIN);
		notificationIntent.setClass(context, HomeActivtity.class);
		notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Request code 0 and no flags mean that, if the system already holds a PendingIntent for
		// an equal intent, that same PendingIntent is returned.
		PendingIntent pushIntent =PendingIntent.getActivity(context, 0, notificationIntent,
                0);
		return pushIntent;
	}

	@Override
	public PendingIntent getIntentNewMaterial(Context context) {
		return null;
	}

	@Override
	public int getIconDrawableId() {
		return R.drawable.ic_launcher;
	}


}
