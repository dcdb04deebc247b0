/*
 * Stores the maker's app list in one SQLite table and returns it in insertion order, which is the
 * order the service sent. replaceApps swaps the whole list in one transaction. The static getApps
 * and getShareApp each open a helper, read and close it, so callers need no instance. getShareApp
 * walks that order and skips packages that RCAppUtils.isAppInstalled reports.
 */
package com.nordetix.apps.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.nordetix.apps.bean.AndroidApp;
import com.nordetix.moreapp.util.RCAppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the maker's app list, in the order the service gave it.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "nordetix_apps.db";
	private static final int DB_VERSION = 1;
	private static final String TABLE_APPS = "apps";
	private static final String COL_NAME = "app_name";
	private static final String COL_PACKAGE = "package_name";
	private static final String COL_DESC = "description";
	private static final String COL_ICON = "icon_url";
	private static final String COL_DETAIL = "detail_url";

	public DatabaseHelper(Context context) {
		super(context.getApplicationContext(), DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// _id AUTOINCREMENT keeps rising across replaces, so ordering by _id gives insertion
		// order.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_APPS + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ COL_NAME + " TEXT, " + COL_PACKAGE + " TEXT, " + COL_DESC + " TEXT, "
				+ COL_ICON + " TEXT, " + COL_DETAIL + " TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drops the stored list rather than migrating it; the next successful LoadAndroidAppTask
		// fills the table again.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_APPS);
		onCreate(db);
	}

	/**
	 * Replaces the stored list with apps, in one transaction.
	 */
	public void replaceApps(List<AndroidApp> apps) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			// The delete and the inserts commit together: if anything throws before
			// setTransactionSuccessful, endTransaction rolls back and the old list stays.
			db.delete(TABLE_APPS, null, null);
			for (AndroidApp app : apps) {
				ContentValues values = new ContentValues();
				values.put(COL_NAME, app.getAppName());
				values.put(COL_PACKAGE, app.getPackageName());
				values.put(COL_DESC, app.getDesc());
				values.put(COL_ICON, app.getIconUrl());
				values.put(COL_DETAIL, app.getDetailUrl());
				db.insert(TABLE_APPS, null, values);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public List<AndroidApp> getApps() {
		List<AndroidApp> apps = new ArrayList<AndroidApp>();
		Cursor c = getReadableDatabase().query(TABLE_APPS, new String[] { COL_NAME, COL_PACKAGE,
				COL_DESC, COL_ICON, COL_DETAIL }, null, null, null, null, "_id");
		try {
			while (c.moveToNext()) {
				apps.add(new AndroidApp(c.getString(0), c.getString(1), c.getString(2),
						c.getString(3), c.getString(4)));
			}
		} finally {
			c.close();
		}
		return apps;
	}

	/**
	 * All stored apps, read through a helper that is closed again.
	 */
	public static List<AndroidApp> getApps(Context context) {
		DatabaseHelper helper = new DatabaseHelper(context);
		try {
			return helper.getApps();
		} finally {
			// Closing after each read means every call opens the database again.
			helper.close();
		}
	}

	/**
	 * The app promoted in the share menu: the first listed app that is not installed; null when
	 * there is none.
	 */
	public static AndroidApp getShareApp(Context context) {
		// Example: with stored order A, B, C and only A reported installed, this returns B; with
		// all three installed, null.
		for (AndroidApp app : getApps(context)) {
			if (!RCAppUtils.isAppInstalled(context, app.getPackageName())) {
				return app;
			}
		}
		return null;
	}
}
