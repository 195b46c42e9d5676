/*
 * Stand-in for Google Play licensing: the policy that would keep the expansion file URLs of a
 * granted licence. The stand-in's server never grants one, so it holds no URL.
 */
package com.google.android.vending.licensing;

import android.content.Context;

public class APKExpansionPolicy {
    public static final int NOT_LICENSED = 1;

    public APKExpansionPolicy(Context context) {
    }

    public String getExpansionURL(int index) {
        return null;
    }
}
