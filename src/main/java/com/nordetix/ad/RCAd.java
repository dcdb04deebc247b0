/*
 * Wraps an AdController: the constructor builds it for the given size, picks a concrete Ad for
 * interstitial, custom popup or the two Facebook native sizes, and hands it over, while other
 * sizes get no ad. show and listener calls forward to the controller until release nulls it. For
 * Facebook native sizes an inner listener can start a CUSTOM_POPUP RCAd as a backup, which release
 * also tears down.
 */
package com.nordetix.ad;

import android.content.Context;

import com.nordetix.ad.bean.Ad;
import com.nordetix.ad.bean.AdSize;
import com.nordetix.ad.bean.FacebookNativeAd;
import com.nordetix.ad.bean.FullScreenAd;
import com.nordetix.ad.bean.RCPopupAd;
import com.nordetix.ad.inf.OnAdStateChangeListener;

public class RCAd {

    private AdController mController;
    private boolean mIsReleased = false;
    private Context mActivityContext;

    private boolean isHasBackup = false;
    private RCAd mBackupAd;

    public RCAd(Context cxt, AdSize size) throws Exception {
        mController = new AdController(cxt, size);

        Ad ad = null;
        switch (size) {
        case INTERSTITIAL:
            ad = new FullScreenAd(cxt);
            break;
        case CUSTOM_POPUP:
            ad = new RCPopupAd(cxt);
            break;
        case FACEBOOK_NATIVE_HOME:
        case FACEBOOK_NATIVE_SHARE:
            ad = new FacebookNativeAd(cxt, size);
            setOnAdStateChangeListener(new FacebookAdStateChangeListener());
            // The context is kept only for Facebook sizes, because only the backup path below
            // needs it to build another RCAd.
            mActivityContext = cxt;
            break;
        default:
            break;
        }

        if (ad != null) {
            mController.setAd(ad);
        }
    }

    public void setOnAdStateChangeListener(OnAdStateChangeListener listener) {
        if (mController != null) {
            mController.setOnAdStateChangeListener(listener);
        }
    }

    public void show() {
        if (mController != null) {
            mController.show();
        }
    }

    /**
     * The mIsReleased flag makes controller teardown run once; after it mController is null, so
     * show becomes a no-op.
     */
    public synchronized void release() {
        if (!mIsReleased) {
            mIsReleased = true;
            if (mController != null) {
                mController.release();
                mController = null;
            }
        }

        if (mBackupAd != null) {
            if (!mBackupAd.isRelease()) {
                mBackupAd.release();
            }
            mBackupAd = null;
        }

        mActivityContext = null;
    }

    public synchronized boolean isRelease() {
        return mIsReleased;
    }

    /**
     * Only matters for Facebook native sizes, and must be set before a failure callback arrives to
     * have effect.
     */
    public void setBackupEnable(boolean isHasBackup) {
        this.isHasBackup = isHasBackup;
    }

    class FacebookAdStateChangeListener implements OnAdStateChangeListener {

        @Override
        public void onAdOpened() {
        }

        @Override
        public void onAdClosed() {
        }

        @Override
        public void onAdLoadFailed() {
            // Fall back to a custom popup ad when the Facebook native ad fails
            if (isHasBackup && mBackupAd == null) {
                try {
                    mBackupAd = new RCAd(mActivityContext, AdSize.CUSTOM_POPUP);
                    mBackupAd.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onAdLoaded() {
        }

        @Override
        public void onAdCannotShow() {
            onAdLoadFailed();
        }

    }

}
