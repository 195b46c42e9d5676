/*
 * Stand-in for the legacy AdMob SDK (com.google.ads): the full-screen ad. With no ad server here
 * it never becomes ready: each load answers the listener with NETWORK_ERROR after the call returns.
 */
package com.google.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
    private final String mAdUnitId;
    private AdListener mListener;

    public InterstitialAd(Activity activity, String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        mListener = listener;
    }

    public boolean isReady() {
        return false;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (mListener != null)
                    mListener.onFailedToReceiveAd(InterstitialAd.this, AdRequest.ErrorCode.NETWORK_ERROR);
            }
        });
    }

    public void show() {
        // Never ready, so there is nothing to show.
    }
}
