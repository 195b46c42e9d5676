/*
 * Stand-in for Google Play licensing, a licence server that is not reachable from here. It always
 * refuses: checkAccess answers dontAllow, after the call returns, and never grants a licence nor
 * an expansion file URL.
 */
package com.google.android.vending.licensing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class LicenseChecker {
    public LicenseChecker(Context context, APKExpansionPolicy policy, String encodedPublicKey) {
    }

    public void checkAccess(final LicenseCheckerCallback callback) {
        Log.i("LicenseChecker", "licence refused: no licence server here");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                callback.dontAllow(APKExpansionPolicy.NOT_LICENSED);
            }
        });
    }

    public void onDestroy() {
    }
}
