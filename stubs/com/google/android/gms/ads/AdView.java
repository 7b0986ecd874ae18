/*
 * Stand-in for the Mobile Ads SDK, which no registry here serves: only the members the app calls.
 * It serves a blank ad, and every load succeeds.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/** A blank banner: loadAd reports success to the listener set by the time the post runs. */
public class AdView extends View {
    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
        requestLayout();
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** Takes the ad size, in dp, once one is set; nothing before. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(
                adSize == null ? 0 : resolveSize(Math.round(adSize.getWidth() * density), widthMeasureSpec),
                adSize == null ? 0 : resolveSize(Math.round(adSize.getHeight() * density), heightMeasureSpec));
    }

    /**
     * Ignores the request and the ad unit id and never reports a failure, unlike the SDK, whose
     * loads go over the network and can fail.
     */
    public void loadAd(AdRequest request) {
        post(() -> {
            if (adListener != null) adListener.onAdLoaded();
        });
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        adListener = null;
    }
}
