/*
 * Fetches ad control settings for all placements on a background thread and posts the one for the
 * requested placement to a Handler. The constructor reads that placement's cached AdProperty and
 * the app's ad id. run() keeps the cache unless it is missing or the shared request time is over a
 * day old; otherwise it posts the id, parses the reply, stores all four placements and sends the
 * chosen one as MSG_WHAT_AD_PROPERTY_LOADED. Another thread may call setCancel() to suppress that
 * message.
 */
package com.nordetix.ad.task;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.nordetix.ad.bean.AdProperty;
import com.nordetix.ad.bean.AdSize;
import com.nordetix.ad.exception.RCAdIdNotFoundException;
import com.nordetix.moreapp.util.DoPost;
import com.nordetix.moreapp.util.RCAppUtils;

import java.lang.reflect.InvocationTargetException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * get AD control parameters.
 */
public class LoadAdPropertyTask extends Thread {
    /**
     * Only a reply whose status equals this value is parsed; a missing status reads as -1 and
     * counts as a failure.
     */
    private final static int RESPONSE_STATUS_OK = 0;

    /**
     * the message what when Ad Property is loaded
     */
    public final static int MSG_WHAT_AD_PROPERTY_LOADED = 1000;
    private final static String URL = "http://adcontrol.example/AdlayoutBossWeb/platform/getAdvConrolNew.do";
    /**
     * Static, so every task in the process shares it across all placements; it starts at 0, so the
     * first run in a process always counts as out of time.
     */
    private static long lastRequestTime;
    private Handler mResultHandler;
    private boolean isCanceled = false;
    private AdProperty mCacheProperty;
    private Context mApplicationContext;
    private int mRcAdId;
    private AdSize mAdSize;

    /**
     * @param context
     * @param resultHandler
     *            The Handler(Context) to process the result.
     * @param size
     *            The AD size(Preference) to use.
     * @throws PackageManager.NameNotFoundException
     *             when the android:name of meta-data is not correct
     */
    public LoadAdPropertyTask(Context context, Handler resultHandler, AdSize size)
            throws PackageManager.NameNotFoundException {
        mAdSize = size;
        mApplicationContext = context.getApplicationContext();
        mResultHandler = resultHandler;
        // A preference that cannot be created yields null here, which run() treats as no cache and
        // so forces a network request.
        mCacheProperty = getCachedAdProperty(context, size);
        mRcAdId = RCAppUtils.getRCAdId(context);
        // An id of 0 means none was found; the task is not built, since the request body carries
        // this id as app_id.
        if (mRcAdId == 0) {
            throw new RCAdIdNotFoundException();
        }
    }

    private AdProperty getCachedAdProperty(Context context, AdSize size) {
        try {
            return size.getPreference().getAdProperty(context);
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void run() {
        super.run();
        AdProperty result = mCacheProperty;
        if (result == null || isOutTime()) {
            String propertyRes = null;
            try {
                propertyRes = getPropertyFromNet();
                if (!TextUtils.isEmpty(propertyRes)) {
                    result = getAdPropertyFromResponse(propertyRes);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A failure falls back to the cache or the default without advancing the timestamp, so
            // the next task retries.
            if (result == null) {
                result = AdProperty.getDefaultAdProperty();
            } else if (result != mCacheProperty) {
                lastRequestTime = System.currentTimeMillis();
            }
        }
        // Cancellation is checked only here, after any network work has finished, under the same
        // lock as setCancel(), so the handler cannot be released between the check and the send.
        synchronized (this) {
            if (!isCanceled()) {
                sendProperty(result);
            }
        }
    }

    /**
     * Returns null for any status other than RESPONSE_STATUS_OK. Parse errors and a reply with
     * fewer than four fields throw, and run() catches them as a failure.
     */
    private AdProperty getAdPropertyFromResponse(String propertyRes) throws JSONException, NumberFormatException,
            InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException,
            NoSuchMethodException {
        AdProperty result = null;
        JSONObject jsonRes = new JSONObject(propertyRes);
        int status = jsonRes.optInt("status", -1);
        if (status == RESPONSE_STATUS_OK) {
            String propString = jsonRes.getString("advertising");
            // The advertising field holds daily show counts in a fixed order that differs from the
            // enum: popup, interstitial, Facebook home, Facebook share. For example "3,5,0,2"
            // gives popup 3, interstitial 5, Facebook home closed and Facebook share 2.
            String[] props = propString.split(",");
            int adMobTime = Integer.parseInt(props[1]);
            int popupTime = Integer.parseInt(props[0]);
            int fbhomeTime = Integer.parseInt(props[2]);
            int fbShareTime = Integer.parseInt(props[3]);

            AdProperty adMobProperty = new AdProperty();
            // A count of zero or less marks the placement closed; the count is stored unchanged
            // either way.
            adMobProperty.setOpen(adMobTime > 0);
            adMobProperty.setShowTimeOneDay(adMobTime);

            AdProperty popupProperty = new AdProperty();
            popupProperty.setOpen(popupTime > 0);
            popupProperty.setShowTimeOneDay(popupTime);

            AdProperty fbHomeProperty = new AdProperty();
            fbHomeProperty.setOpen(fbhomeTime > 0);
            fbHomeProperty.setShowTimeOneDay(fbhomeTime);

            AdProperty fbShareProperty = new AdProperty();
            fbShareProperty.setOpen(fbShareTime > 0);
            fbShareProperty.setShowTimeOneDay(fbShareTime);

            // One reply writes all four placements to their preferences, so later tasks for other
            // placements find a fresh cache; only the one matching mAdSize is returned.
            if (mApplicationContext != null) {
                AdSize.CUSTOM_POPUP.getPreference().setAdProperty(mApplicationContext, popupProperty);
                AdSize.INTERSTITIAL.getPreference().setAdProperty(mApplicationContext, adMobProperty);
                AdSize.FACEBOOK_NATIVE_HOME.getPreference().setAdProperty(mApplicationContext, fbHomeProperty);
                AdSize.FACEBOOK_NATIVE_SHARE.getPreference().setAdProperty(mApplicationContext, fbShareProperty);
            }

            if (mAdSize == AdSize.INTERSTITIAL) {
                result = adMobProperty;
            } else if (mAdSize == AdSize.CUSTOM_POPUP) {
                result = popupProperty;
            } else if (mAdSize == AdSize.FACEBOOK_NATIVE_HOME) {
                result = fbHomeProperty;
            } else if (mAdSize == AdSize.FACEBOOK_NATIVE_SHARE) {
                result = fbShareProperty;
            }
        }
        return result;
    }

    private String getPropertyFromNet() {
        String result = null;
        try {
            JSONObject jObject = new JSONObject();
            jObject.put("app_id", mRcAdId);
            result = DoPost.doPost(URL, jObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private boolean isOutTime() {
        // For example, with the last success 25 hours ago the difference exceeds
        // DateUtils.DAY_IN_MILLIS (86,400,000 ms) and a new request is made.
        return System.currentTimeMillis() - lastRequestTime > DateUtils.DAY_IN_MILLIS;
    }

    /**
     * Called only inside run()'s lock after the cancel check, so mResultHandler is still non-null
     * here; the AdProperty travels in the message's obj field.
     */
    private void sendProperty(AdProperty property) {
        Message msg = mResultHandler.obtainMessage();
        msg.what = MSG_WHAT_AD_PROPERTY_LOADED;
        msg.obj = property;
        mResultHandler.sendMessage(msg);
    }

    /**
     * Dropping the handler under the lock means run() either sends before this call or not at all.
     * A network request already under way is not stopped, and its reply may still be written to
     * the preferences.
     */
    public synchronized void setCancel() {
        isCanceled = true;
        mResultHandler = null;
    }

    public synchronized boolean isCanceled() {
        return isCanceled;
    }
}
