/*
 * Holds the app's RCGcmInappOperation for GCMBroadcastReceiver and registers this install for push
 * on a background thread. register asks GCMRegistrar for the registration id, calls
 * GCMRegistrar.register with the sender id only when that id is empty, and posts the id with the
 * package name as JSON to the push service.
 */
package com.google.android.gcm;

import android.content.Context;
import android.text.TextUtils;

import com.nordetix.moreapp.util.DoPost;

import org.json.JSONObject;

/**
 * Registers this install for push and sends the registration id to the maker's push service.
 */
public final class ServerUtilities {

	private static final String SENDER_ID = "000000000000";
	private static final String URL = "http://push.example/push/register.do";
	private static RCGcmInappOperation sOperation;

	/**
	 * Runs off the main thread; a failure is only logged.
	 */
	public static void register(Context context) {
		// The thread can outlive the caller, so it keeps the application context rather than an
		// Activity.
		final Context appContext = context.getApplicationContext();
		new Thread() {
			@Override
			public void run() {
				try {
					String regId = GCMRegistrar.getRegistrationId(appContext);
					if (TextUtils.isEmpty(regId)) {
						GCMRegistrar.register(appContext, SENDER_ID);
						regId = GCMRegistrar.getRegistrationId(appContext);
					}
					JSONObject request = new JSONObject();
					request.put("regId", regId);
					request.put("package", appContext.getPackageName());
					DoPost.doPost(URL, request.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	public static void setRCGcmOperation(RCGcmInappOperation operation) {
		sOperation = operation;
	}

	public static RCGcmInappOperation getRCGcmOperation() {
		return sOperation;
	}
}
