package com.pribenix.FashionIllustrations;

import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

/**
 * Logs the loading results of the banner ad.
 */
class BannerAdListener extends AdListener {

    private final FullscreenImage activity;

    /**
     * Constructor for the listener.
     * @param activity The activity that shows the banner ad.
     */
    BannerAdListener(FullscreenImage activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
        // Code to be executed when an ad request fails.
        Log.w("FadeMove", "Banner ad failed to load: " + loadAdError.getMessage());
    }

    @Override
    public void onAdLoaded() {
        // Code to be executed when an ad is loaded and ready to be displayed.
        Log.d("FadeMove", "Banner ad loaded");
    }
}
