/*
 * Stand-in for the Mobile Ads SDK, which no registry here serves: only the members the app calls.
 * It serves a blank ad, and every load succeeds.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    private static final String VERSION = "0.0.0-stand-in";

    private MobileAds() {
    }

    /** Reports completion on the main thread, whatever thread it is called on. */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        // Completes on the next main-looper pass without starting any adapters, unlike the SDK.
        new Handler(Looper.getMainLooper()).post(
                () -> listener.onInitializationComplete(new InitializationStatus() { }));
    }

    public static String getVersion() {
        return VERSION;
    }
}
