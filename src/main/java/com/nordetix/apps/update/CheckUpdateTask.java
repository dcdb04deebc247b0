/*
 * Checks for a newer release of this package on a background thread and reports to an
 * OnCheckUpdateStateListener on the main thread: onCheckStart first, then one of onError,
 * onNoUpdate or onHasUpdate. In AUTO mode a found update also opens a dialog whose positive button
 * passes the package to searchAppInGooglePlay. Like any AsyncTask, an instance runs once, so each
 * check needs a new task.
 */
package com.nordetix.apps.update;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.nordetix.apps.R;
import com.nordetix.moreapp.util.DoPost;
import com.nordetix.moreapp.util.RCAppUtils;

import org.json.JSONObject;

/**
 * Asks the update service for the newest version and compares it with the installed version
 * code.
 */
public class CheckUpdateTask extends AsyncTask<Void, Void, ApplicationUpdate> {

	private static final String URL = "http://apps.example/apps/version.do";
	private final Context mContext;
	private final OnCheckUpdateStateListener mListener;
	private final UpdateCheckMode mMode;
	/**
	 * Set in doInBackground and read in onPostExecute, which AsyncTask runs after it; it tells a
	 * failed check apart from the null that means no update.
	 */
	private boolean mError;

	public CheckUpdateTask(Context context, OnCheckUpdateStateListener listener,
			UpdateCheckMode mode) {
		mContext = context;
		mListener = listener;
		mMode = mode;
	}

	@Override
	protected void onPreExecute() {
		mListener.onCheckStart();
	}

	/**
	 * The announced version when it is newer than the installed one, else null; mError is set
	 * when the answer could not be had.
	 */
	@Override
	protected ApplicationUpdate doInBackground(Void... params) {
		try {
			JSONObject request = new JSONObject();
			request.put("package", mContext.getPackageName());
			JSONObject response = new JSONObject(DoPost.doPost(URL, request.toString()));
			if (response.optInt("status", -1) != 0) {
				mError = true;
				return null;
			}
			int versionCode = response.getInt("versionCode");
			// Equal codes count as up to date: a service code of 12 against an installed 12 gives
			// null, while 13 gives an update.
			if (versionCode <= RCAppUtils.getApplicationVersionCode(mContext)) {
				return null;
			}
			return new ApplicationUpdate(versionCode, response.optString("versionName"),
					response.optString("desc"));
		} catch (Exception e) {
			e.printStackTrace();
			mError = true;
			return null;
		}
	}

	@Override
	protected void onPostExecute(ApplicationUpdate update) {
		if (mError) {
			mListener.onError();
		} else if (update == null) {
			mListener.onNoUpdate();
		} else {
			mListener.onHasUpdate(update);
			if (mMode == UpdateCheckMode.AUTO) {
				showUpdateDialog(update);
			}
		}
	}

	private void showUpdateDialog(ApplicationUpdate update) {
		// A finishing Activity cannot host the dialog, so the prompt is skipped; the listener has
		// already been told through onHasUpdate.
		if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
			return;
		}
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == DialogInterface.BUTTON_POSITIVE) {
					RCAppUtils.searchAppInGooglePlay(mContext, mContext.getPackageName());
				}
				dialog.dismiss();
			}
		};
		RCAppUtils.getAlertDialogBuilder(mContext)
				.setTitle(R.string.update_dialog_title)
				.setMessage(update.getVersionName() + "\n" + update.getDescription())
				.setPositiveButton(R.string.update_now, listener)
				.setNegativeButton(R.string.attention_later, listener)
				.show();
	}
}
