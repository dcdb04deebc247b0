/*
 * Shows a dialog promoting the first stored app of the maker for which RCAppUtils.isAppInstalled
 * is false. loadAd picks that app from the database and reports loaded, or failed with code 0 when
 * no stored app qualifies or the list is empty. showAd builds the dialog on the constructor's
 * context, counts the show and reports opened; tapping the app logs an event and passes its
 * package to searchAppInGooglePlay, and every dismissal reports closed. release closes a showing
 * dialog and drops the context, after which showAd does nothing.
 */
package com.nordetix.ad.bean;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordetix.ad.R;
import com.nordetix.apps.bean.AndroidApp;
import com.nordetix.apps.db.DatabaseHelper;
import com.nordetix.apps.umeng.EventUtil;
import com.nordetix.moreapp.util.RCAppUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The maker's own popup: promotes one of its apps that is not installed.
 */
public class RCPopupAd extends Ad {
	/**
	 * The context given to the constructor (an Activity), which the dialog needs; showAd gets
	 * the application context.
	 */
	private Context mContext;
	private AndroidApp mApp;
	private Dialog mDialog;

	public RCPopupAd(Context context) {
		super(AdSize.CUSTOM_POPUP);
		mContext = context;
	}

	@Override
	public void loadAd() {
		// Runs the database read and one installed check per app on the calling thread.
		mApp = DatabaseHelper.getShareApp(mContext);
		if (mAdListener != null) {
			if (mApp != null) {
				mAdListener.onAdLoaded();
			} else {
				mAdListener.onAdFailedToLoad(0);
			}
		}
	}

	@Override
	public void showAd(Context context) {
		if (mApp == null || mContext == null) {
			return;
		}
		mDialog = new Dialog(mContext, R.style.Theme_Dialog_Custom);
		mDialog.setContentView(R.layout.com_nordetix_ad_sdk_dialog_popup);
		ImageLoader imageLoader = ImageLoader.getInstance();
		imageLoader.displayImage(mApp.getIconUrl(), (ImageView) mDialog.findViewById(R.id.iv_icon));
		imageLoader.displayImage(mApp.getDetailUrl(), (ImageView) mDialog.findViewById(R.id.iv_detail));
		((TextView) mDialog.findViewById(R.id.tv_app_name)).setText(mApp.getAppName());
		((TextView) mDialog.findViewById(R.id.tv_app_desc)).setText(mApp.getDesc());
		mDialog.findViewById(R.id.view_click).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				EventUtil.Share.popup(mContext, mApp.getAppName());
				RCAppUtils.searchAppInGooglePlay(mContext, mApp.getPackageName());
				mDialog.dismiss();
			}
		});
		mDialog.findViewById(R.id.ib_close).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
		// Set once for both buttons and for a back press, so closed is reported once per dismissal
		// whatever caused it.
		mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				if (mAdListener != null) {
					mAdListener.onAdClosed();
				}
			}
		});
		mDialog.show();
		addAdShownTime(context);
		if (mAdListener != null) {
			mAdListener.onAdOpened();
		}
	}

	@Override
	public void release() {
		super.release();
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		mContext = null;
	}
}
