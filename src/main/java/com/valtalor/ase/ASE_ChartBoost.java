/*
 * Wraps Chartboost for the engine. Instance lazily makes one shared object. init starts a session
 * with the app id and signature and registers this object as the delegate. showMoreApps posts the
 * page onto the activity's UI thread. Each delegate callback passes the matching ChartBoostEvent
 * index to SendMessage with empty data. init must run before showMoreApps, which otherwise returns
 * without effect.
 */
package com.valtalor.ase;

import android.util.Log;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;

/**
 * '_ChartBoost' Java interface for Chartboost: a session and the "more apps" page.
 */
public class ASE_ChartBoost extends ASE_PluginBase implements ChartboostDelegate
{
    static final String TAG = "_ChartBoost";

    public enum ChartBoostEvent
    {
        MORE_APPS_DID_SHOW          (0) ,
        MORE_APPS_FAILED_TO_LOAD    (1) ;

        private final int index;
        ChartBoostEvent(int index) {    this.index = index;         }
        public int index() {            return index;               }
    }

    private static ASE_ChartBoost pInstance = null;
    public static ASE_ChartBoost Instance()
    {
        if (pInstance == null)
            pInstance = new ASE_ChartBoost();

        return pInstance;
    }

    /**
     * Stays null until init; showMoreApps checks it so that it does nothing before then.
     */
    private Chartboost pChartboost = null;

    /**
     * Starts a Chartboost session for this application; the activity must be set first.
     */
    public void init(String sAppId, String sAppSignature)
    {
        pChartboost = Chartboost.sharedChartboost();
        pChartboost.onCreate(GetActivity(), sAppId, sAppSignature, this);
        pChartboost.startSession();
    }

    /**
     * Does nothing before init.
     */
    public void showMoreApps()
    {
        if (pChartboost == null)
            return;

        GetActivity().runOnUiThread(new Runnable() {
            public void run() {
                pChartboost.showMoreApps();
            }
        });
    }

    @Override
    public void didShowMoreApps()
    {
        SendMessage(ChartBoostEvent.MORE_APPS_DID_SHOW.index(), "");
        Log.d("ASE_ChartBoost", "didShowMoreApps");
    }

    @Override
    public void didFailToLoadMoreApps()
    {
        // The index sent is 1, the position of MORE_APPS_FAILED_TO_LOAD in ChartBoostEvent.
        SendMessage(ChartBoostEvent.MORE_APPS_FAILED_TO_LOAD.index(), "");
        Log.d("ASE_ChartBoost", "didFailToLoadMoreApps");
    }
}
