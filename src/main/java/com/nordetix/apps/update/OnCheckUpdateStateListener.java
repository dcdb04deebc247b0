package com.nordetix.apps.update;

public interface OnCheckUpdateStateListener {

	void onCheckStart();

	void onHasUpdate(ApplicationUpdate upgrade);

	void onNoUpdate();

	void onError();
}
