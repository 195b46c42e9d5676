/*
 * Connects the Google AdMob SDK to the host through ASE_PluginBase. Callers run init with a
 * publisher ID first, then create, refresh, hide or destroy one banner, and request and show an
 * interstitial. Every view and ad call is posted to the UI thread with runOnUiThread. In a
 * NativeActivity the banner layout is shown in a PopupWindow anchored to a new LinearLayout
 * content view; otherwise the layout is added over the activity's content. Load results go back
 * through SendMessage as AdMobEvent codes: banner events come from this class and interstitial
 * events from InterstitialListener.
 */
package com.valtalor.ase;

import android.app.NativeActivity;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.ads.InterstitialAd;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashSet;
import java.util.Set;

// Notes:
// There are two modes:
// 1) Running in a NativeActivity. Use a PopupWindow to display the AdMob view.
// 2) Otherwise, add the ad layout to the activity with FILL_PARENT size.
//
// Implement the AdListener to forward ad events and add some console
// messages to the Android log for debugging AdMob.

/**
 * '_AdMob' Java interface for AdMob
 */
public class ASE_AdMob extends ASE_PluginBase implements AdListener
{
    static final String TAG = "_AdMob";
    
    /**
     * The index of each constant is the integer that createBanner's switch maps to an AdSize, so
     * these values must stay in step with cases 0 to 4 there.
     */
    public enum AdMobBannerType
    {
        // These are the associated AdSize types. 
        phone_320x50    (0),
        tablet_300x250  (1), 
        tablet_468x60   (2), 
        tablet_728x90   (3), 
        SmartBanner     (4) ;
        
        private final int index;   
        AdMobBannerType(int index) {        this.index = index;         }         
        public int index() {                return index;               }         
    }
    
    /**
     * The index is the first argument to SendMessage, so the receiver can tell banner results from
     * interstitial results and success from failure.
     */
    public enum AdMobEvent
    {
        AD_DID_RECEIVED_AD                  (0) ,
        AD_FAILED_TO_RECEIVED_AD            (1) ,
        INTERSTITIAL_DID_RECEIVED_AD        (2) , 
        INTERSTITIAL_FAILED_TO_RECEIVED_AD  (3) ;  
      
        private final int index;   
        AdMobEvent(int index) {         this.index = index;         }         
        public int index() {            return index;               }         
    }
                
    private static ASE_AdMob pInstance = null;
    /**
     * The instance is built on the first call, and the same one is returned afterwards.
     */
    public static ASE_AdMob Instance()
    {
        if (pInstance == null)
            pInstance = new ASE_AdMob();

        return pInstance;
    }
    
    /**
     * Returns the device's ANDROID_ID as an MD5 hash in 32 uppercase hex digits, which init adds
     * to the test device set.
     */
    public String GetAndroidID()
    {
        String sResult = Settings.Secure.getString(GetActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
        
        MessageDigest pDigest;
        try
        {
            pDigest = MessageDigest.getInstance("MD5");
            pDigest.update(sResult.getBytes(), 0, sResult.length());
            
            // The signum of 1 keeps the digest non-negative, and %032X pads with zeros, so a
            // digest whose first byte is 0x0A starts with "0A" and the result is always 32
            // characters.
            BigInteger pBigInt = new BigInteger(1, pDigest.digest());
            sResult = String.format("%032X", pBigInt);
        }
        catch (NoSuchAlgorithmException e)
        {
            // Without MD5, the raw ID cut to 32 characters is used instead.
            sResult = sResult.substring(0, 32);
        }
        return sResult;
    }
    
    public void SetAdVisibility(boolean isVisible)
    {
        if (pLayout != null)
        {
            // GONE hides the layout and frees its space. Before the first banner, pLayout is null
            // and nothing happens.
            pLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }
    
    /**
     * The int overload takes the AdSize index directly. Nothing is built until init has stored a
     * publisher ID.
     */
    public void createBanner(final String sAdUnitID, final int iAdSizeType, final boolean bOnBottom)
    {
        if (sPublisherId == null)
        {
            Log.i("ASE_AdMob", "You cannot request a banner without first calling init!");
            return;
        }
        
        // For example, publisher "pub" and unit "123" give "pub/123"; a null or empty unit ID uses
        // the publisher ID alone.
        String sTempAdUnitID = sPublisherId; // start with the just the publisher ID.
        if (sAdUnitID != null && !sAdUnitID.isEmpty())
        {
            // An actual ad unit ID was provided, so append it to the publisher id.
            sTempAdUnitID = sPublisherId +"/"+ sAdUnitID;
        }
        
        final String sAdUnitIDFinal = sTempAdUnitID;  //  change name,  you need to pass it to an anonymous class below. It needs to be final.
        GetActivity().runOnUiThread(new Runnable() {    
            public void run() {
                
                // This code already runs on the UI thread, so destroyBanner's runOnUiThread runs
                // its runnable at once, and the old view is destroyed before the new one is made.
                if (pAdView != null)
                    destroyBanner();
                
                switch (iAdSizeType)
                {
                case 0:
                    pAdView = new AdView(GetActivity(), AdSize.BANNER, sAdUnitIDFinal);
                    break;
                    
                case 1:
                    pAdView = new AdView(GetActivity(), AdSize.IAB_MRECT, sAdUnitIDFinal);
                    break;
                    
                case 2:
                    pAdView = new AdView(GetActivity(), AdSize.IAB_BANNER, sAdUnitIDFinal);
                    break;
                    
                case 3:
                    pAdView = new AdView(GetActivity(), AdSize.IAB_LEADERBOARD, sAdUnitIDFinal);
                    break;
                    
                case 4:
                    pAdView = new AdView(GetActivity(), AdSize.SMART_BANNER, sAdUnitIDFinal);
                    break;
                }
                
                // prepLayout detaches pLayout from its earlier parent or dismisses the earlier
                // popup, so the reused layout can be attached again.
                prepLayout(bOnBottom);
                pLayout.addView(pAdView);

                if(GetActivity() instanceof NativeActivity)
                {
                        // A smart banner's popup spans the full width and wraps its height. The
                        // other types get fixed popup sizes below.
                        if (iAdSizeType == 4) // SmartBanner:  open the window to full size
                            pPopupWindow = new PopupWindow(null, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        else
                        {
                            pPopupWindow = new PopupWindow(null, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        
                            // Fixed pixel size for each non-smart banner type.
                            int iWidth = 0, iHeight = 0;
                            // The popup size in pixels comes from the chosen AdSize, for example
                            // 300 by 250 for IAB_MRECT.
                            switch (iAdSizeType)
                            {
                            case 0: iWidth = 320; iHeight = 50; break;  // BANNER
                            case 1: iWidth = 300; iHeight = 250; break; // IAB_MRECT
                            case 2: iWidth = 468; iHeight = 60; break;  // IAB_BANNER
                            case 3: iWidth = 728; iHeight = 90; break;  // IAB_LEADERBOARD
                            }
                            pPopupWindow.setWidth(iWidth);
                            pPopupWindow.setHeight(iHeight);
                        }
                        
                        // A new, empty LinearLayout replaces the activity's content view and
                        // serves as the parent view for showAtLocation.
                        pMainLayout = new LinearLayout(GetActivity());
                        pLayout.setPadding(0, 0, 0, 0);
                        ViewGroup.MarginLayoutParams pParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 
                                                                                        ViewGroup.LayoutParams.WRAP_CONTENT);
                        pParams.setMargins(0, 0, 0, 0);
                        GetActivity().setContentView(pMainLayout, pParams);
                        
                        pPopupWindow.setContentView(pLayout);
                        // The popup is placed at the bottom or top, centred horizontally, with no
                        // offset.
                        pPopupWindow.showAtLocation(pMainLayout, bOnBottom ? Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL : Gravity.TOP | Gravity.CENTER_HORIZONTAL ,0, 0);
                        pPopupWindow.update();
                }
                else
                {
                    // The layout fills the whole content area. Its own gravity, set in prepLayout,
                    // puts the ad at the top or bottom.
                    GetActivity().addContentView(pLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                                                                                        ViewGroup.LayoutParams.FILL_PARENT));
                }
                
                // Make it all visible before we ask for the Ad!
                pLayout.setVisibility(View.VISIBLE);
                
                // Request the ad!
                refreshAd();
                pAdView.setAdListener(ASE_AdMob.this);
            }
        });
    }
    
    /**
     * Passes the enum's index to the int overload.
     */
    public void createBanner(final String sAdUnitID, final AdMobBannerType iAdSizeType, final boolean bOnBottom) 
    {
        createBanner(sAdUnitID, iAdSizeType.index(), bOnBottom);
    }
    
    /**
     * The ad view is destroyed and the views cleared; pLayout is kept for prepLayout to reuse,
     * and any popup stays open until onPause or the next createBanner.
     */
    public void destroyBanner()
    {
        // This only runs when a banner exists. pLayout stays in place so prepLayout can reuse it.
        if (pAdView != null)
        {
            GetActivity().runOnUiThread(new Runnable() 
            {
                public void run() 
                {       
                    pLayout.removeAllViews();
                    pLayout.setVisibility(View.GONE);
                    // pAdView is checked again because the posted runnable may run after another
                    // call has already cleared it.
                    if (pAdView != null)
                        pAdView.destroy();
                    pAdView = null;
                }
            });
        }
    }
    
    // Set testMode to true to register this device for test ads.
    public void init(String sPublisherID, boolean testMode)
    {
        // Storing the publisher ID is what lets createBanner go ahead later.
        sPublisherId = sPublisherID;
        bIsTesting = testMode;
        
        if (bIsTesting)      // Register your test device
        {
            // The hashed ID is sent with every later AdRequest, banner and interstitial alike.
            String sDeviceID = GetAndroidID();
            if (! testDevices.contains(sDeviceID))
                testDevices.add(sDeviceID);
        }
    }
    
    /**
     * Returns false until requestInterstital has created the interstitial; after that, the SDK
     * reports whether an ad is loaded.
     */
    public boolean isInterstitalReady()
    {
        if (pInterstitial == null)
            return false;
        return pInterstitial.isReady();
    }
    
    @Override
    public void onDismissScreen(Ad ad)
    {
    }
    
    @Override
    public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode)
    {
        // The error code's string form goes with the event so the receiver can tell failures
        // apart.
        SendMessage(AdMobEvent.AD_FAILED_TO_RECEIVED_AD.index(), String.valueOf(errorCode));
        Log.d("ASE_AdMob", "onFailedToReceiveAd. errorCode: " + errorCode);
    }
    
    @Override
    public void onLeaveApplication(Ad ad)
    {
    }
    
    /**
     * Only the popup is dismissed. pLayout and pAdView stay, and the next createBanner builds a
     * new popup.
     */
    public void onPause()
    {
        if (pPopupWindow != null)
        {
            pPopupWindow.dismiss();
            pPopupWindow = null;
        }
    }
    
    @Override
    public void onPresentScreen(Ad ad)
    {
    }
    
    @Override
    public void onReceiveAd(Ad ad)
    {
        SendMessage(AdMobEvent.AD_DID_RECEIVED_AD.index(), "");
        Log.d("ASE_AdMob", "adView: onReceiveAd");
    }
    
    /**
     * A first call creates the layout. Later calls detach it from its earlier parent: the content
     * frame outside a NativeActivity, or the popup inside one.
     */
    protected void prepLayout(boolean bottom)
    {
        if (pLayout == null)
        {
            pLayout = new RelativeLayout(GetActivity());
        }
        else if (!(GetActivity() instanceof NativeActivity))
        {
            // The layout was added with addContentView, and its parent is cast to FrameLayout
            // here.
            FrameLayout pParent = (FrameLayout) pLayout.getParent();
            if (pParent != null)
            {
                pParent.removeView(pLayout);
            }
        }
        else if (pPopupWindow != null)
        {
            pPopupWindow.dismiss();
            pPopupWindow = null;
        }
        
        // Sets the layout's gravity to bottom or top, centred horizontally, for the banner inside
        // it.
        pLayout.setGravity(bottom ? Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL : Gravity.TOP | Gravity.CENTER_HORIZONTAL);
    }
    
    /**
     * Each call builds a new AdRequest carrying the current test devices. Nothing happens if there
     * is no banner.
     */
    public void refreshAd()
    {
        if (pAdView != null)
        {
            GetActivity().runOnUiThread(new Runnable() 
            {
                public void run() 
                {
                    AdRequest adr = new AdRequest();
                    adr.setTestDevices(testDevices);
                    pAdView.loadAd(adr);
                }
            });
        }
    }
    
    /**
     * The InterstitialAd is created on the first call only, so later calls reload that same ad and
     * ignore any other unit ID passed in.
     */
    public void requestInterstital( final String interstitialUnitId)
    {
        GetActivity().runOnUiThread(new Runnable() {
            public void run() {
                if (pInterstitial == null) 
                {
                    pInterstitial = new InterstitialAd(ASE_AdMob.this.GetActivity(), interstitialUnitId);
                    pInterstitial.setAdListener(new InterstitialListener());
                }

                AdRequest adr = new AdRequest();
                adr.setTestDevices(testDevices);
                pInterstitial.loadAd(adr);
            }
        });
    }
    
    /**
     * Shows the interstitial only if isReady, checked on the UI thread when the runnable runs.
     * Otherwise the call does nothing.
     */
    public void showInterstital()
    {
        if (pInterstitial != null)
        {
            GetActivity().runOnUiThread(new Runnable() {
                public void run() {
                    if (pInterstitial.isReady()) {
                        pInterstitial.show();
                    }
                }
            });
        }
    }

    /**
     * Sends interstitial load results, with their own AdMobEvent codes, apart from the banner
     * callbacks this class handles.
     */
    private final class InterstitialListener implements AdListener 
    {
        @Override
        public void onDismissScreen(Ad ad) {
        }

        @Override
        public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode) {
            SendMessage(AdMobEvent.INTERSTITIAL_FAILED_TO_RECEIVED_AD.index(), String.valueOf(errorCode));
            Log.d("ASE_AdMob", "interstitial onFailedToReceiveAd. errorCode: " + errorCode);
        }

        @Override
        public void onLeaveApplication(Ad ad) {
        }

        @Override
        public void onPresentScreen(Ad ad) {
        }

        @Override
        public void onReceiveAd(Ad ad)    {
            SendMessage(AdMobEvent.INTERSTITIAL_DID_RECEIVED_AD.index(), "");
            Log.d("ASE_AdMob", "interstitial: onReceiveAd");
        }
    }
    
    private InterstitialAd      pInterstitial   = null;
    private AdView              pAdView         = null;
    /**
     * Created once by prepLayout and reused for every banner after that.
     */
    private RelativeLayout      pLayout;
    /**
     * Filled by init in test mode. It is a set, so the same device ID is stored only once.
     */
    private Set<String>         testDevices     = new HashSet<String>();
    private PopupWindow         pPopupWindow;
    /**
     * Set only in NativeActivity mode, as the activity's content view and the popup's parent view.
     */
    private LinearLayout        pMainLayout;
    
    private String sPublisherId = null;
    private boolean bIsTesting = false;
}
