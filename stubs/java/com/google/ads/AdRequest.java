/*
 * Stand-in for the legacy AdMob SDK (com.google.ads): what an ad load asks for.
 */
package com.google.ads;

import java.util.HashSet;
import java.util.Set;

public class AdRequest {
    public enum ErrorCode {
        INVALID_REQUEST, NO_FILL, NETWORK_ERROR, INTERNAL_ERROR
    }

    private Set<String> mTestDevices = new HashSet<String>();

    public AdRequest setTestDevices(Set<String> testDevices) {
        mTestDevices = testDevices;
        return this;
    }
}
