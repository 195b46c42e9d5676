/*
 * Stand-in for the Chartboost SDK, as far as ASE_ChartBoost calls it. Chartboost's ad servers are
 * not reachable here: a session starts on this side only, and "more apps" answers the delegate
 * that it could not load, after the call returns.
 */
package com.chartboost.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class Chartboost {
    private static final String TAG = "Chartboost";
    private static Chartboost sInstance = null;

    private String mAppId = null;
    private ChartboostDelegate mDelegate = null;

    public static Chartboost sharedChartboost() {
        if (sInstance == null)
            sInstance = new Chartboost();
        return sInstance;
    }

    public void onCreate(Activity activity, String appId, String appSignature, ChartboostDelegate delegate) {
        mAppId = appId;
        mDelegate = delegate;
    }

    public void startSession() {
        Log.i(TAG, "session started: " + mAppId);
    }

    public void showMoreApps() {
        Log.i(TAG, "showMoreApps: " + mAppId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (mDelegate != null)
                    mDelegate.didFailToLoadMoreApps();
            }
        });
    }
}
