/*
 * Stand-in for the legacy AdMob SDK (com.google.ads): the banner view. It shows no ad: with no ad
 * server here, each load answers the listener with NETWORK_ERROR once the call has returned.
 */
package com.google.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

public class AdView extends RelativeLayout implements Ad {
    private final AdSize mAdSize;
    private final String mAdUnitId;
    private AdListener mListener;

    public AdView(Activity activity, AdSize adSize, String adUnitId) {
        super(activity);
        mAdSize = adSize;
        mAdUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        mListener = listener;
    }

    public boolean isReady() {
        return false;
    }

    /** A destroyed view answers no load that is still under way. */
    public void destroy() {
        mListener = null;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (mListener != null)
                    mListener.onFailedToReceiveAd(AdView.this, AdRequest.ErrorCode.NETWORK_ERROR);
            }
        });
    }
}
