/*
 * Drives a Facebook SDK object for the engine. init_with_app_id creates it and stores whether
 * sign-in may show its screen. login, logout and showDialog do nothing until then; otherwise they
 * run their SDK call on the activity's UI thread. Each outcome goes to SendMessage as a
 * FacebookEvent index, with the SDK's result or error text as data. reporter builds the listener
 * that maps an answer to its success or failure event.
 */
package com.valtalor.ase;

import android.os.Bundle;
import android.util.Log;

import com.facebook.Facebook;

/**
 * '_Facebook' Java interface for Facebook: sign-in, sign-out and publishing a link.
 */
public class ASE_Facebook extends ASE_PluginBase
{
    static final String TAG = "_Facebook";

    public enum FacebookEvent
    {
        LOGIN_SUCCEEDED     (0) ,
        LOGIN_FAILED        (1) ,
        LOGOUT_DONE         (2) ,
        PUBLISH_SUCCEEDED   (3) ,
        PUBLISH_FAILED      (4) ;

        private final int index;
        FacebookEvent(int index) {      this.index = index;         }
        public int index() {            return index;               }
    }

    private static ASE_Facebook pInstance = null;
    public static ASE_Facebook Instance()
    {
        if (pInstance == null)
            pInstance = new ASE_Facebook();

        return pInstance;
    }

    private Facebook pFacebook = null;
    /**
     * Defaults to true; init_with_app_id overwrites it, and login passes it to authorize.
     */
    private boolean bAllowLoginUI = true;

    /**
     * Reports an SDK answer: success with its result (the session or the post id), failure with
     * the error.
     */
    private Facebook.Listener reporter(final FacebookEvent succeeded, final FacebookEvent failed)
    {
        return new Facebook.Listener() {
            public void onComplete(String result) {
                // For a sign-in, a success sends index 0 with the result string; for a publish, it
                // sends index 3.
                SendMessage(succeeded.index(), result);
            }

            public void onError(String error) {
                SendMessage(failed.index(), error);
                Log.d("ASE_Facebook", failed + ": " + error);
            }
        };
    }

    /**
     * bAllowLoginUI lets login show Facebook's sign-in screen.
     */
    public void init_with_app_id(String sAppId, boolean allowLoginUI)
    {
        pFacebook = new Facebook(sAppId);
        bAllowLoginUI = allowLoginUI;
    }

    /**
     * A valid session reports LOGIN_SUCCEEDED at once; otherwise the outcome of the sign-in.
     */
    public void login()
    {
        if (pFacebook == null)
            return;

        GetActivity().runOnUiThread(new Runnable() {
            public void run() {
                // The session is checked on the UI thread just before authorize, so an already
                // valid session skips the sign-in and sends LOGIN_SUCCEEDED with empty data.
                if (pFacebook.isSessionValid())
                {
                    SendMessage(FacebookEvent.LOGIN_SUCCEEDED.index(), "");
                    return;
                }
                pFacebook.authorize(GetActivity(), bAllowLoginUI, reporter(FacebookEvent.LOGIN_SUCCEEDED, FacebookEvent.LOGIN_FAILED));
            }
        });
    }

    public void logout()
    {
        if (pFacebook == null)
            return;

        GetActivity().runOnUiThread(new Runnable() {
            public void run() {
                pFacebook.logout();
                // LOGOUT_DONE is sent with empty data as soon as logout returns, whatever the SDK
                // did.
                SendMessage(FacebookEvent.LOGOUT_DONE.index(), "");
            }
        });
    }

    /**
     * Publishes the link on the user's feed with its name, picture, description and caption.
     */
    public void showDialog(String sLink, String sName, String sPicture, String sDescription, String sCaption)
    {
        if (pFacebook == null)
            return;

        // The Bundle is filled on the caller's thread and captured as final for the UI-thread
        // runnable; each key is one of the five feed fields.
        final Bundle params = new Bundle();
        params.putString("link", sLink);
        params.putString("name", sName);
        params.putString("picture", sPicture);
        params.putString("description", sDescription);
        params.putString("caption", sCaption);

        GetActivity().runOnUiThread(new Runnable() {
            public void run() {
                pFacebook.publishFeed(GetActivity(), params, reporter(FacebookEvent.PUBLISH_SUCCEEDED, FacebookEvent.PUBLISH_FAILED));
            }
        });
    }
}
