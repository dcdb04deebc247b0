package com.nordetix.ad.exception;

import android.content.pm.PackageManager;

/**
 * The app's meta-data holds no RC ad id.
 */
public class RCAdIdNotFoundException extends PackageManager.NameNotFoundException {

	public RCAdIdNotFoundException() {
		super("RC ad id not found in meta-data");
	}
}
