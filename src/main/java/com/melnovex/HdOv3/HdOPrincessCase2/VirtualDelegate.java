package com.melnovex.HdOv3.HdOPrincessCase2;

import android.os.Bundle;

import com.melnovex.HdOv3.AppDelegate;

import unnamed.u5104;

/**
 * Only change from AppDelegate is one call made before its onCreate.
 */
public class VirtualDelegate extends AppDelegate {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Shell initialisation runs before the delegate's own startup
        u5104.三(this);
        super.onCreate(savedInstanceState);
    }

}
