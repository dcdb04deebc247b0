package com.google.android.gcm;

import android.app.PendingIntent;
import android.content.Context;

/**
 * What the app gives the push notifications: the tap intents and the icon.
 */
public interface RCGcmInappOperation {

	/** The tap intent of a push notification. */
	PendingIntent getIntentActive(Context context);

	/** The tap intent of a push that announces new material; null to use getIntentActive. */
	PendingIntent getIntentNewMaterial(Context context);

	int getIconDrawableId();
}
