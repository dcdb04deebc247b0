/*
 * Decides when to load and when to show one ad, using two counters so that the property task,
 * setAd, show and the ad's load callback can arrive in any order. The property result comes back
 * through mAdControllerHandler and the ad comes through setAd. Each of these adds one load point
 * and one show point. Once both load points exist, the ad is loaded if today's show count is still
 * under the property's daily limit; otherwise listeners get onAdCannotShow. A show call and the
 * ad's loaded callback add the remaining show points, and the fourth point displays the ad.
 */
package com.nordetix.ad;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;

import com.nordetix.ad.bean.Ad;
import com.nordetix.ad.bean.AdProperty;
import com.nordetix.ad.bean.AdSize;
import com.nordetix.ad.bean.NativeAd;
import com.nordetix.ad.inf.AdListener;
import com.nordetix.ad.inf.NativeAdListener;
import com.nordetix.ad.inf.OnAdStateChangeListener;
import com.nordetix.ad.inf.OnNativeAdStateChangeListener;
import com.nordetix.ad.task.LoadAdPropertyTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告控制器，是ＳＤＫ中的核心部分，控制如何显示广告和何时加载广告。<br>
 */

public class AdController implements AdControllerInf {
    /**
     * Loading needs two points: one from the property result and one from setAd.
     */
    private static final int AD_LOAD_SCORE = 2;
    /**
     * Showing needs four points: the property result, setAd, one show call and the ad's loaded
     * callback. For example, if show comes first the count goes to 1, the two load points take it
     * to 3, and the loaded callback makes 4.
     */
    private static final int AD_SHOW_SCORE = 4;
    private Context mContext;
    private LoadAdPropertyTask mLoadAdPropertyTask;
    private AdProperty mAdProperty;
    private Ad mAd;
    /*
     * 标记广告是否已经弹出过.
     *
     * @see {@link AdController#show()}
     */
    private boolean mIsShown = false;

    /**
     * Show points collected so far, compared against AD_SHOW_SCORE.
     */
    private int mCurrentScore = 0;
    
    /**
     * Load points collected so far, compared against AD_LOAD_SCORE.
     */
    private int mCurrentLoadScore = 0;

    /**
     * Set by release; after that, handler messages, show calls and loaded callbacks no longer add
     * points.
     */
    private boolean isFinished = false;

    private List<OnAdStateChangeListener> mAdStateChangeListeners = new ArrayList<OnAdStateChangeListener>();
    
    /**
     * Chooses which listener wrapper setAd installs, so that native sizes pass the NativeAd on to
     * listeners.
     */
    private boolean mIsNativeAd = false;

    protected Context getContext() {
        return mContext;
    }
    
    /**
     * Keeps the application context rather than the caller's context and starts the property task
     * at once, which may throw the declared exceptions.
     */
    public AdController(Context context,AdSize adSize) throws PackageManager.NameNotFoundException,ReflectiveOperationException {
        mContext = context.getApplicationContext();
        loadAdProperty(adSize);
        // Only the two FACEBOOK_NATIVE sizes count as native ads.
        if(adSize==AdSize.FACEBOOK_NATIVE_HOME||adSize==AdSize.FACEBOOK_NATIVE_SHARE) {
            mIsNativeAd = true;
        }
        
    }

    private void loadAdProperty(AdSize adSize) throws PackageManager.NameNotFoundException {
        mLoadAdPropertyTask = new LoadAdPropertyTask(mContext, mAdControllerHandler,adSize);
        mLoadAdPropertyTask.start();
    }

    /**
     * Created without a Looper, so it handles messages on the looper of the thread that
     * constructed the controller; the property task delivers its result here.
     */
    private Handler mAdControllerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 广告属性加载完成
                case LoadAdPropertyTask.MSG_WHAT_AD_PROPERTY_LOADED:
                    // A result that arrives after release is ignored.
                    if(!isFinished) {
                        AdProperty adProperty = (AdProperty) msg.obj;
                        if (!isFinished) {
                            mAdProperty = adProperty;
                            addAdLoadScore();
                        }
                    }
                    break;
            }
        }
        
    };


    private synchronized void addShowScore() {
        mCurrentScore++;
        if(mCurrentScore>=AD_SHOW_SCORE) {
            showAd();
        }
    }
    
    protected void loadAd() {
        if (mAd != null) {
            mAd.loadAd();
        }
    }
    
    private void showAd() {
        if(isCouldShowAd()) { 
            mAd.showAd(mContext);
        }
    }

    private boolean isCouldShowAd() {
        // Showing is allowed only while today's count is below the property's daily limit. With no
        // property, or no ad (count taken as Integer.MAX_VALUE), this is false.
        return mAdProperty!=null&&getAdShownTimeToday() < mAdProperty.getShowTimeOneDay();
    }

    private int getAdShownTimeToday() {
        // A missing ad yields Integer.MAX_VALUE so that the limit check fails.
        return mAd==null?Integer.MAX_VALUE:mAd.getAdShownTimeToday(mContext);
    }
    

    @Override
    public void show() {
        if(!isFinished) {
            // mIsShown keeps repeated show calls from adding more than one point.
            if (!mIsShown) {
                addShowScore();
                mIsShown = true;
            }
        }
    }

    @Override
    public void release() {
        if (mAdStateChangeListeners != null) {
            mAdStateChangeListeners.clear();
            mAdStateChangeListeners = null;
        }
        isFinished = true;
        mContext = null;
        // Stops the property task; any result that still arrives is dropped because isFinished is
        // already set.
        mLoadAdPropertyTask.setCancel();
        mLoadAdPropertyTask = null;
        if (mAd != null) {
            mAd.release();
        }
    }

    @Override
    public void setOnAdStateChangeListener(OnAdStateChangeListener listener) {
        mAdStateChangeListeners.add(listener);
    }


    @Override
    public void setAd(Ad ad) {
        mAd = ad;
        // Native controllers get the wrapper that forwards onAdLoaded(NativeAd).
        mAd.setAdListener(mIsNativeAd?new ControllerNativeAdListener():new ControllerAdListener());
        addAdLoadScore();
    }


    /**
     * Each load point also counts as a show point. For example, the property result plus setAd
     * bring both counts to 2, which triggers loadAd when the daily limit allows.
     */
    private synchronized void addAdLoadScore() {
        addShowScore();
        mCurrentLoadScore++;
        if(mCurrentLoadScore>=AD_LOAD_SCORE) {
            if(isCouldShowAd()) {
                loadAd();
            } else {
                invokeAdCannotShow();
            }
        }
        
    }

    private void invokeAdCannotShow() {
        for(OnAdStateChangeListener listener:mAdStateChangeListeners) {
            listener.onAdCannotShow();
        }
        
    }
    /**
     * Forwards ad events to the registered listeners; a successful load also adds the last show
     * point.
     */
    class ControllerAdListener implements AdListener {

        @Override
        public void onAdClosed() {
            // The list is null after release, so events that arrive late are dropped.
            if (mAdStateChangeListeners != null) {
                for (OnAdStateChangeListener listener : mAdStateChangeListeners) {
                    listener.onAdClosed();
                }
            }
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            if (mAdStateChangeListeners != null) {
                for (OnAdStateChangeListener listener : mAdStateChangeListeners) {
                    listener.onAdLoadFailed();
                }
            }
        }

        @Override
        public void onAdLoaded() {
            if(!isFinished) {
                addShowScore();
            }
            if (mAdStateChangeListeners != null) {
                for (OnAdStateChangeListener listener : mAdStateChangeListeners) {
                    listener.onAdLoaded();
                }
            }

        }

        @Override
        public void onAdOpened() {
            if (mAdStateChangeListeners != null) {
                for (OnAdStateChangeListener listener : mAdStateChangeListeners) {
                    listener.onAdOpened();
                }
            }
        }

    }
    /**
     * Does the same forwarding for native ads. The plain onAdLoaded does nothing, while the
     * NativeAd overload adds the show point and passes the ad to native listeners; other listeners
     * get the plain onAdLoaded.
     */
    class ControllerNativeAdListener implements NativeAdListener {

        @Override
        public void onAdClosed() {
            if (mAdStateChangeListeners != null) {
                for (OnAdStateChangeListener listener : mAdStateChangeListeners) {
                    listener.onAdClosed();
                }
            }
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            if (mAdStateChangeListeners != null) {
                for (OnAdStateChangeListener listener : mAdStateChangeListeners) {
                    listener.onAdLoadFailed();
                }
            }
            
        }

        @Override
        public void onAdLoaded() {
        }

        @Override
        public void onAdOpened() {
            if (mAdStateChangeListeners != null) {
                for (OnAdStateChangeListener listener : mAdStateChangeListeners) {
                    listener.onAdOpened();
                }
            }
        }

        @Override
        public void onAdLoaded(NativeAd nativeAd) {
            if(!isFinished) {
                addShowScore();
            }
            if (mAdStateChangeListeners != null) {
                for (OnAdStateChangeListener listener : mAdStateChangeListeners) {
                    if(listener instanceof OnNativeAdStateChangeListener) {
                        ((OnNativeAdStateChangeListener)listener).onAdLoaded(nativeAd);
                    } else {
                        listener.onAdLoaded();
                    }
                }
            }
        }

    }

}
