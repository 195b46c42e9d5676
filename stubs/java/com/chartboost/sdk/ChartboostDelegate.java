/*
 * Stand-in for the Chartboost SDK: what the "more apps" page reports.
 */
package com.chartboost.sdk;

public interface ChartboostDelegate {
    void didShowMoreApps();

    void didFailToLoadMoreApps();
}
