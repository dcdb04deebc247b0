/*
 * Base activity that other screens extend for shared behaviour. Phones are pinned to portrait in
 * onCreate, while tablets can rotate and get the onScreenChangePortrait and
 * onScreenChangeLandscape hooks once startScreenChangeSupport has been called. Lifecycle callbacks
 * forward resume, pause and destroy to an optional ad view and start or end analytics sessions.
 * The class also owns one reusable waiting dialog and one alert whose buttons call the overridable
 * posClick and negClick.
 */
package com.nordetix.instavideo.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdView;
import com.nordetix.instavideo.R;
import com.nordetix.video.util.ActionbarTitleBuilder;
import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends Activity {
	private AdView mAdView;
	protected AlertDialog mAlertDialog;
	private Dialog mWaitingDialog;
	/**
	 * Stays false until startScreenChangeSupport runs, so configuration changes before that call
	 * no orientation hooks.
	 */
	private boolean supportScreenChange = false;

	protected void initActionbar(int res) {
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayUseLogoEnabled(false);
		actionBar.setTitle(ActionbarTitleBuilder.buildCommonTitle(this, res));
	}

	protected void initActionbar(int res, int color) {
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayUseLogoEnabled(false);
		actionBar.setTitle(ActionbarTitleBuilder.buildCommonTitle(this, res,
				color));
	}

	protected void onCreate(Bundle savedInstanceState) {
		// The orientation is requested before super.onCreate so phones start in portrait; tablets
		// are left free to rotate.
		if (!isTablet()) {
			setScreenPortrait();
		}

		super.onCreate(savedInstanceState);
	}

	/**
	 * Expects a ViewGroup whose first child is the ad view; any other first child makes the cast
	 * throw. A null argument keeps the previous ad view.
	 */
	public void setAdmobLayout(View admobLayout) {
		if (admobLayout != null) {
			mAdView = (com.google.android.gms.ads.AdView) ((ViewGroup) admobLayout)
					.getChildAt(0);
		}
	}

	/**
	 * Turns on the rotation hooks and calls the hook for the current orientation once, so a
	 * subclass can lay out straight away; phones always get the portrait hook.
	 */
	protected void startScreenChangeSupport() {
		supportScreenChange = true;
		if (!isTablet()) {
			onScreenChangePortrait();
		} else {
			if (isScreenLandscape()) {
				onScreenChangeLandscape();
			} else {
				onScreenChangePortrait();
			}
		}
	}

	private void setScreenPortrait() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	protected void onResume() {
		super.onResume();
		if (mAdView != null)
			mAdView.resume();

		MobclickAgent.onResume(this);
	};

	protected void onStart() {
		super.onStart();

		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");

	};

	protected void onPause() {
		if (mAdView != null)
			mAdView.pause();
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	@Override
	protected void onDestroy() {
		if (mAdView != null)
			mAdView.destroy();
		super.onDestroy();
		// The waiting dialog is closed and released so it is not left attached to the destroyed
		// activity.
		dismissWaitingDialog();
		mWaitingDialog = null;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// back() does nothing here; after it runs, the item still goes to super, and that
			// result is returned.
			back();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	protected void back() {

	}

	protected boolean isTablet() {
		// Masks the size bits of screenLayout, so LARGE and XLARGE count as tablet and SMALL and
		// NORMAL do not.
		return (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		if (supportScreenChange && isTablet()) {
			if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
				onScreenChangePortrait();
			} else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				onScreenChangeLandscape();
			}
		}
	}

	protected void onScreenChangePortrait() {

	}

	protected void onScreenChangeLandscape() {

	}

	public void showWaitingDialog() {
		if (mWaitingDialog == null) {
			// Built only once and then reused; later calls just show it again.
			mWaitingDialog = new ProgressDialog(this,
					R.style.Theme_Dialog_Transparent);
			mWaitingDialog.setCancelable(false);
			mWaitingDialog.show();
			// The custom layout is set after the first show, because the progress dialog installs
			// its own content when it is first created and would replace a layout set earlier.
			mWaitingDialog.setContentView(getLayoutInflater().inflate(
					R.layout.dialog_waiting, null));
		}

		mWaitingDialog.show();
	}

	public void dismissWaitingDialog() {
		if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
			mWaitingDialog.dismiss();
		}
	}

	public int getScreenOrientation() {
		return getResources().getConfiguration().orientation;
	}

	public boolean isScreenLandscape() {
		// Always false on phones, even when the device reports landscape.
		return isTablet()
				&& getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE;
	}

	protected void showAlertDialog(String content, String posTx, String negTx) {
		// The previous alert is dismissed first, so at most one is showing.
		if (mAlertDialog != null) {
			mAlertDialog.dismiss();
			mAlertDialog = null;
		}

		initAlertDialog(content, posTx, negTx);
		mAlertDialog.show();
	}

	private void initAlertDialog(String content, String posTx, String negTx) {
		mAlertDialog = new AlertDialog.Builder(this).setMessage(content)
				.setPositiveButton(posTx, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						posClick();
					}
				}).setNegativeButton(negTx, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						negClick();
					}
				}).create();
	}

	protected void posClick() {

	}

	protected void negClick() {

	}

	/**
	 * Tablets are pinned to their current orientation; phones are left alone because onCreate
	 * already holds them in portrait.
	 */
	public void lockScreenOrientation() {

		if (isTablet()) {
			int currentOrientation = getResources().getConfiguration().orientation;
			if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		}
	}

	public void unLockScreenOrientation() {

		if (isTablet()) {
			// UNSPECIFIED gives the choice of orientation back to the system; phones keep their
			// portrait lock.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}
	}

}
