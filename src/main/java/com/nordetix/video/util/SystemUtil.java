package com.nordetix.video.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class SystemUtil {

	/** True when the package manager knows the package. */
	public static boolean isPackageInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
