/*
 * Downloads the maker's app list for this package on a background thread, stores it through
 * DatabaseHelper, then tells one listener whether that worked. getInstance shares a single task,
 * so the home screen and RCAppListActivity can join the same load; the listener is whichever was
 * set last. A status other than 0, a missing apps array, an entry without name or package, or any
 * network or parse error yields false.
 */
package com.nordetix.apps;

import android.content.Context;
import android.os.AsyncTask;

import com.nordetix.apps.bean.AndroidApp;
import com.nordetix.apps.db.DatabaseHelper;
import com.nordetix.moreapp.util.DoPost;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches the maker's app list and replaces the stored one with it. A failure keeps the stored
 * list.
 */
public class LoadAndroidAppTask extends AsyncTask<Void, Void, Boolean> {

	private static final String URL = "http://apps.example/apps/list.do";
	private static LoadAndroidAppTask sTask;
	private final Context mContext;
	private OnAppListLoadListener mListener;

	public interface OnAppListLoadListener {
		void onAppListLoaded(boolean success);
	}

	private LoadAndroidAppTask(Context context) {
		mContext = context;
	}

	/**
	 * The current task while it is pending or running; a new one once it has finished, since an
	 * AsyncTask runs only once.
	 */
	public static LoadAndroidAppTask getInstance(Context context) {
		Context appContext = context.getApplicationContext();
		// Example: after a load has finished, the next call makes a new task whose status is
		// PENDING, and the caller must execute it.
		if (sTask == null || sTask.getStatus() == Status.FINISHED || sTask.mContext != appContext) {
			sTask = new LoadAndroidAppTask(appContext);
		}
		return sTask;
	}

	public void setOnAppListLoadListener(OnAppListLoadListener listener) {
		mListener = listener;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		try {
			JSONObject request = new JSONObject();
			request.put("package", mContext.getPackageName());
			JSONObject response = new JSONObject(DoPost.doPost(URL, request.toString()));
			if (response.optInt("status", -1) != 0) {
				return false;
			}
			JSONArray array = response.getJSONArray("apps");
			List<AndroidApp> apps = new ArrayList<AndroidApp>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject appJson = array.getJSONObject(i);
				apps.add(new AndroidApp(appJson.getString("name"), appJson.getString("package"),
						appJson.optString("desc"), appJson.optString("icon"), appJson.optString("detail")));
			}
			DatabaseHelper helper = new DatabaseHelper(mContext);
			try {
				// Replaced only after the whole list has parsed, so a bad entry leaves the stored
				// list untouched.
				helper.replaceApps(apps);
			} finally {
				helper.close();
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean success) {
		if (mListener != null) {
			// Runs on the main thread, so the listener may touch views.
			mListener.onAppListLoaded(success);
		}
	}
}
