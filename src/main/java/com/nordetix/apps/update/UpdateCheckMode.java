package com.nordetix.apps.update;

/**
 * AUTO: the check also offers a found update in a dialog.
 */
public enum UpdateCheckMode {
	AUTO
}
