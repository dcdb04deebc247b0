/*
 * Posts a notification for each intent with the receive action, but only once an
 * RCGcmInappOperation has been set through ServerUtilities.setRCGcmOperation; until then pushes
 * are dropped. The tap intent comes from getIntentNewMaterial when the type extra is new_material
 * and that call returns non-null, else from getIntentActive. The title falls back to the app label
 * when the push has none. Every push uses notification id 1, so a new push replaces the
 * notification still shown.
 */
package com.google.android.gcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Turns a push message (extras "title", "message" and "type") into a notification, with the icon
 * and tap intent of the app's RCGcmInappOperation.
 */
public class GCMBroadcastReceiver extends BroadcastReceiver {

	private static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	private static final String TYPE_NEW_MATERIAL = "new_material";
	private static final String CHANNEL_ID = "push";
	private static final int NOTIFICATION_ID = 1;

	@Override
	public void onReceive(Context context, Intent intent) {
		RCGcmInappOperation operation = ServerUtilities.getRCGcmOperation();
		if (!ACTION_RECEIVE.equals(intent.getAction()) || operation == null) {
			return;
		}
		PendingIntent contentIntent = null;
		if (TYPE_NEW_MATERIAL.equals(intent.getStringExtra("type"))) {
			contentIntent = operation.getIntentNewMaterial(context);
		}
		if (contentIntent == null) {
			contentIntent = operation.getIntentActive(context);
		}
		CharSequence title = intent.getStringExtra("title");
		if (title == null) {
			title = context.getApplicationInfo().loadLabel(context.getPackageManager());
		}
		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		// From Android O a notification must name a channel, so the channel is created before
		// building; creating a channel id that already exists does not add a second channel.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Push",
					NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		builder.setSmallIcon(operation.getIconDrawableId())
				.setContentTitle(title)
				.setContentText(intent.getStringExtra("message"))
				.setContentIntent(contentIntent)
				.setAutoCancel(true);
		nm.notify(NOTIFICATION_ID, builder.build());
	}
}
