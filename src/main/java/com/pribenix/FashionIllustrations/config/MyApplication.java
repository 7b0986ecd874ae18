/*
 * Runs once per process before any activity and starts Google Mobile Ads SDK initialization on a
 * new thread, so onCreate returns without waiting; completion is only logged.
 */
package com.pribenix.FashionIllustrations.config;

import android.app.Application;
import android.util.Log;

import com.google.android.gms.ads.MobileAds;

public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        
        // Initialize the Google Mobile Ads SDK on a background thread.
        Log.d("MyApplication", "Initializing MobileAds...");
        new Thread(() -> MobileAds.initialize(this, initializationStatus -> Log.d("MyApplication", "MobileAds initialized successfully"))).start();
    }
}
