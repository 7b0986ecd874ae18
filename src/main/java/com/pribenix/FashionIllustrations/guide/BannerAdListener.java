package com.pribenix.FashionIllustrations.guide;

import android.util.Log;

import ads.AdEventListener;
import ads.AdLoadError;

/**
 * Logs ad load results under the details screen's tag. A failure is only logged.
 */
class BannerAdListener extends AdEventListener {
    @Override
    public void onAdLoaded() {
        Log.d("GuideDetailsPRIBENIX", "Banner ad loaded");
    }

    @Override
    public void onAdFailedToLoad(AdLoadError error) {
        Log.w("GuideDetailsPRIBENIX", "Banner ad failed to load: " + error.getMessage());
    }
}
