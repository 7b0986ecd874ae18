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

    /** Keeps the width in dp; the blank ad needs no height. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize(width);
    }
}
