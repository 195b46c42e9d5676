package com.melnovex.Extern.sdk_googleplay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.melnovex.JNILib;

/**
 * Buys the full game on Google Play. The product is "<package name>.<sku>"; the outcome reaches
 * the engine through JNILib.OnInternalEvent.
 */
public class GooglePlayInApp implements IabHelper.OnIabPurchaseFinishedListener {
	static final String TAG = "GooglePlayInApp";

	// Request code of the purchase flow's activity result
	public static final int PURCHASE_REQUEST_CODE = 10001;

	// OnInternalEvent ids beside the 12 that onFreemiumResume sends when billing is not available
	public static final long EVENT_PURCHASE_SUCCEEDED = 10;
	public static final long EVENT_PURCHASE_FAILED = 11;

	private Activity mActivity;
	private IabHelper mHelper;

	public GooglePlayInApp(Context context) {
		// The window's context is the game's activity, which receives the purchase result.
		mActivity = (Activity) context;
		mHelper = new IabHelper(context, JNILib.google_play_base64_key);
	}

	public void initiatePurchaseRequest(String sku) {
		// Nothing happens once the helper has been released.
		if (mHelper != null)
			mHelper.launchPurchaseFlow(mActivity, mActivity.getPackageName() + "." + sku, PURCHASE_REQUEST_CODE, this);
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return mHelper != null && mHelper.handleActivityResult(requestCode, resultCode, data);
	}

	public void onIabPurchaseFinished(boolean paid, String sku) {
		Log.w(TAG, sku + (paid ? " bought" : " not bought"));
		JNILib.OnInternalEvent(paid ? EVENT_PURCHASE_SUCCEEDED : EVENT_PURCHASE_FAILED, 0);
	}

	public void onShutDown() {
		if (mHelper != null) {
			mHelper.dispose();
			mHelper = null;
		}
	}
}
