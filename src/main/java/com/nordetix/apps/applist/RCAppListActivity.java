/*
 * Lists the maker's apps from the database; tapping an item launches it when
 * RCAppUtils.isAppInstalled says it is installed, and otherwise passes its package to
 * searchAppInGooglePlay. If the database is empty on create, the activity attaches itself to the
 * shared LoadAndroidAppTask and starts it only if no one else has. When the task reports success,
 * the activity reloads the list from the database; on failure it shows a toast.
 */
package com.nordetix.apps.applist;

import android.app.Activity;
import android.os.AsyncTask.Status;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nordetix.apps.LoadAndroidAppTask;
import com.nordetix.apps.LoadAndroidAppTask.OnAppListLoadListener;
import com.nordetix.apps.R;
import com.nordetix.apps.bean.AndroidApp;
import com.nordetix.apps.db.DatabaseHelper;
import com.nordetix.moreapp.util.RCAppUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * "More apps": the stored list of the maker's apps. It is loaded from the service when nothing is
 * stored yet.
 */
public class RCAppListActivity extends Activity implements OnItemClickListener,
		OnAppListLoadListener {

	private final List<AndroidApp> mApps = new ArrayList<AndroidApp>();
	private AppAdapter mAdapter;
	private LoadAndroidAppTask mLoadTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.com_nordetix_sdk_activity_android_apps);
		ListView lv_apps = (ListView) findViewById(R.id.lv_apps);
		mAdapter = new AppAdapter();
		lv_apps.setAdapter(mAdapter);
		lv_apps.setOnItemClickListener(this);
		mApps.addAll(DatabaseHelper.getApps(this));
		if (mApps.isEmpty()) {
			// Joins the task the home screen started, or starts one.
			mLoadTask = LoadAndroidAppTask.getInstance(this);
			mLoadTask.setOnAppListLoadListener(this);
			// Only a PENDING task is started: the shared instance may already be running for
			// another caller, and executing an AsyncTask twice throws IllegalStateException.
			if (mLoadTask.getStatus() == Status.PENDING) {
				mLoadTask.execute();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// An app may have been installed meanwhile.
		mAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		if (mLoadTask != null) {
			// Detaches so that a load ending after the activity is gone does not call back into
			// it; the task keeps running and still stores the list.
			mLoadTask.setOnAppListLoadListener(null);
		}
		super.onDestroy();
	}

	@Override
	public void onAppListLoaded(boolean success) {
		if (success) {
			mApps.clear();
			// Read from the database, not from the task, which only stores the list.
			mApps.addAll(DatabaseHelper.getApps(this));
			mAdapter.notifyDataSetChanged();
		} else {
			Toast.makeText(this, R.string.applist_loaded_failed, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String packageName = mApps.get(position).getPackageName();
		if (RCAppUtils.isAppInstalled(this, packageName)) {
			RCAppUtils.startApplication(this, packageName, "");
		} else {
			RCAppUtils.searchAppInGooglePlay(this, packageName);
		}
	}

	private class AppAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mApps.size();
		}

		@Override
		public AndroidApp getItem(int position) {
			return mApps.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycles row views; every field is set again below, so a reused row shows no stale
			// data.
			if (convertView == null) {
				convertView = LayoutInflater.from(RCAppListActivity.this).inflate(
						R.layout.com_nordetix_sdk_listitem_android_app, parent, false);
			}
			AndroidApp app = getItem(position);
			// ImageLoader fills the recycled ImageView asynchronously.
			ImageLoader.getInstance().displayImage(app.getIconUrl(),
					(ImageView) convertView.findViewById(R.id.adapter_iv_icon));
			((TextView) convertView.findViewById(R.id.adapter_tv_name)).setText(app.getAppName());
			((TextView) convertView.findViewById(R.id.adapter_tv_free)).setText(
					RCAppUtils.isAppInstalled(RCAppListActivity.this, app.getPackageName())
							? R.string.com_nordetix_moreapp_app_item_open
							: R.string.com_nordetix_moreapp_app_item_free);
			return convertView;
		}
	}
}
