/*
 * Stand-in for Google Play in-app billing, which is not reachable from here. Billing is not
 * available unless a test's own call sets setBillingAvailableForTests(true); even then the store
 * answers every purchase unpaid: its purchase screen (StoreActivity) returns RESULT_CANCELED to the
 * activity, which hands the result back through handleActivityResult.
 */
package com.melnovex.Extern.sdk_googleplay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class IabHelper {
    private static final String TAG = "IabHelper";
    private static boolean sBillingAvailable = false;

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(boolean paid, String sku);
    }

    /** The store's purchase screen: nobody can pay here, so it answers unpaid at once. */
    public static class StoreActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    private int mRequestCode = -1;
    private String mSku = null;
    private OnIabPurchaseFinishedListener mListener = null;
    private boolean mDisposed = false;

    public IabHelper(Context context, String base64PublicKey) {
    }

    public static void setBillingAvailableForTests(boolean available) {
        sBillingAvailable = available;
    }

    public static boolean isBillingAvailable(Context context) {
        return sBillingAvailable;
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode, OnIabPurchaseFinishedListener listener) {
        if (mDisposed)
            return;
        Log.i(TAG, "purchase: " + sku);
        mRequestCode = requestCode;
        mSku = sku;
        mListener = listener;
        activity.startActivityForResult(new Intent(activity, StoreActivity.class), requestCode);
    }

    /** True when the result answers the purchase in flight; the purchase is unpaid. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (mDisposed || mListener == null || requestCode != mRequestCode)
            return false;
        OnIabPurchaseFinishedListener listener = mListener;
        mListener = null;
        mRequestCode = -1;
        listener.onIabPurchaseFinished(false, mSku);
        return true;
    }

    public void dispose() {
        Log.i(TAG, "disposed");
        mDisposed = true;
        mListener = null;
    }
}
