/*
 * Stand-in for the legacy AdMob SDK (com.google.ads), which no registry serves. There is no ad
 * server here: every load answers its listener with a network error, after the call returns.
 */
package com.google.ads;

public interface Ad {
    boolean isReady();

    void loadAd(AdRequest request);
}
