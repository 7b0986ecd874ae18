/*
 * Every load gets a freshly built default request with no extra options, so request settings
 * change in one place.
 */
package ads;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

/**
 * Builds the ad request that every banner and interstitial load uses.
 */
public final class AdRequestFactory {

    private AdRequestFactory() {
    }

    public static AdRequest create(Context context) {
        return new AdRequest.Builder().build();
    }
}
