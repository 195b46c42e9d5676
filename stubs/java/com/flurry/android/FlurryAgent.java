/*
 * Stand-in for Flurry's analytics agent, which Maven Central does not serve and whose servers are
 * not reachable here. It keeps the session open between onStartSession and onEndSession and logs
 * each event of that session (tag "FlurryAgent") instead of sending it.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public final class FlurryAgent {
    private static final String TAG = "FlurryAgent";
    private static String sApiKey = null;

    public static void onStartSession(Context context, String apiKey) {
        sApiKey = apiKey;
        Log.i(TAG, "session started: " + apiKey);
    }

    public static void logEvent(String eventId) {
        // Events outside a session are dropped, as the agent has nowhere to send them.
        if (sApiKey != null)
            Log.i(TAG, "event: " + eventId);
    }

    public static void onEndSession(Context context) {
        Log.i(TAG, "session ended: " + sApiKey);
        sApiKey = null;
    }
}
