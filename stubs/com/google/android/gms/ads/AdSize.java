/*
 * Stand-in for the Mobile Ads SDK, which no registry here serves: only the members the app calls.
 * It serves a blank ad, and every load succeeds.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    private final int width;

    private AdSize(int width) {
        this.width = width;
    }

    /** Keeps the width in dp; the height is the standard banner's. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize(width);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        // Always 50 here, while the SDK derives the adaptive height from the device.
        return 50;
    }
}
