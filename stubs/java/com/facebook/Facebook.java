/*
 * Stand-in for the Facebook SDK, as far as ASE_Facebook calls it. Sign-in is not rebuilt and
 * Facebook is not reachable here: nobody is signed in, so a sign-in and a publish answer the
 * listener with an error, after the call returns.
 */
package com.facebook;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class Facebook {
    private static final String TAG = "Facebook";

    public interface Listener {
        void onComplete(String result);

        void onError(String error);
    }

    private final String mAppId;

    public Facebook(String appId) {
        mAppId = appId;
    }

    public boolean isSessionValid() {
        return false;
    }

    public void authorize(Activity activity, boolean allowLoginUI, Listener listener) {
        Log.i(TAG, "authorize: " + mAppId);
        answer(listener, "sign-in is not available");
    }

    public void logout() {
        Log.i(TAG, "logout: " + mAppId);
    }

    public void publishFeed(Activity activity, Bundle params, Listener listener) {
        Log.i(TAG, "publishFeed: " + params.getString("link"));
        answer(listener, "not signed in");
    }

    private void answer(final Listener listener, final String error) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                listener.onError(error);
            }
        });
    }
}
