/*
 * Creates a banner view, sizes it to the container's width in dp for the current orientation,
 * makes it the container's only child and starts its load.
 */
package ads;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import core.AdStringRes;

/**
 * Puts an adaptive banner into a container and loads it, as FullscreenImage.loadBannerAd does.
 */
public final class AdHelper {

    private AdHelper() {
    }

    public static void loadBanner(Activity activity, LinearLayout container) {
        AdView bannerAd = new AdView(activity);
        bannerAd.setAdUnitId(AdStringRes.banner_ad_unit_id);
        // Before layout the container is 0 wide, so the display width is used instead.
        DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
        // Width in dp is pixels divided by density, truncated to an int: 1080 px at density 2.75
        // gives 392.
        int adWidthPixels = container.getWidth() == 0 ? displayMetrics.widthPixels : container.getWidth();
        bannerAd.setAdSize(AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity,
                (int) (adWidthPixels / displayMetrics.density)));
        // Clearing first keeps a single banner in the container when this runs again for it.
        container.removeAllViews();
        container.addView(bannerAd);
        bannerAd.loadAd(AdRequestFactory.create(activity));
    }
}
