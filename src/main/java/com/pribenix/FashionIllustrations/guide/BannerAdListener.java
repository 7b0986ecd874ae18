/*
 * Listener for the banner in GuideDetailsPRIBENIX that only logs a successful load and, at warning
 * level, the failure message; it changes no UI or state.
 */
package com.pribenix.FashionIllustrations.guide;

import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

class BannerAdListener extends AdListener {
    @Override
    public void onAdLoaded() {
        Log.d("GuideDetailsPRIBENIX", "Banner ad loaded");
    }

    @Override
    public void onAdFailedToLoad(LoadAdError error) {
        Log.w("GuideDetailsPRIBENIX", "Banner ad failed to load: " + error.getMessage());
    }
}
