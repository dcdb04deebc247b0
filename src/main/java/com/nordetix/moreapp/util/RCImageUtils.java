package com.nordetix.moreapp.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class RCImageUtils {

	/**
	 * The file path of a file:// Uri, or the MediaStore DATA column of a content:// Uri; null when
	 * there is none.
	 */
	public static String getRealPath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
			return uri.getPath();
		}
		if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
			return null;
		}
		String[] projection = { MediaStore.MediaColumns.DATA };
		Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
		if (cursor == null) {
			return null;
		}
		try {
			int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
			if (index >= 0 && cursor.moveToFirst()) {
				return cursor.getString(index);
			}
			return null;
		} finally {
			cursor.close();
		}
	}
}
