package com.nordetix.video.util;

import android.content.Context;

import com.nordetix.moreapp.util.RCAppUtils;

public class SystemUtil {

	/** True when the package manager knows the package. */
	public static boolean isPackageInstalled(Context context, String packageName) {
		return RCAppUtils.isAppInstalled(context, packageName);
	}
}
