/*
 * Runs one Robolectric scenario and checks ad behavior through the views the screens create and
 * the messages they log. Each banner must be the only AdView in the gallery, grid, guide and
 * viewer containers. The viewer must show an interstitial on its seventh page selection and reload
 * after dismissal. The bookmark list must show one on its fifth tap and load another two seconds
 * later.
 */
package com.pribenix.FashionIllustrations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import bookmark.BookmarkStore;

import com.google.android.gms.ads.AdView;
import com.pribenix.FashionIllustrations.guide.BookmarkActivity;
import com.pribenix.FashionIllustrations.guide.GuideDetailsPRIBENIX;

import core.IdRes;
import core.ImageItem;

import model.Illustration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /**
     * Counts entries under a tag with exactly this message; ShadowLog keeps every entry of the
     * test, so each assertion checks a running total.
     */
    private static long logs(String tag, String message) {
        return ShadowLog.getLogsForTag(tag).stream().filter(log -> log.msg.equals(message)).count();
    }

    /**
     * Requiring exactly one child catches both a missing banner and a stacked one.
     */
    private static void assertBanner(Activity screen, int containerId) {
        ViewGroup container = screen.findViewById(containerId);
        assertEquals(1, container.getChildCount());
        assertTrue(container.getChildAt(0) instanceof AdView);
    }

    @Test
    public void bannersLoadInTheirContainersAndInterstitialsShowByTheScreenRuleAndReload() {
        HomeActivityPRIBENIX home = Screens.home();
        assertBanner(Screens.open(home, IdRes.action_gallery, GalleryActivity.class), IdRes.gallery_ad_container);
        assertBanner(Screens.open(home, IdRes.action_grid, GridActivity.class), IdRes.grid_ad_container);
        // The count covers both screens opened so far, so the expected total of 1 holds only if
        // just one of them logs this message under this tag.
        assertEquals(1, logs("FadeMove", "Banner ad loaded"));
        GuideDetailsPRIBENIX guide = Robolectric.buildActivity(GuideDetailsPRIBENIX.class).setup().get();
        Screens.idle();
        assertBanner(guide, IdRes.adContainer);
        assertEquals(1, logs("GuideDetailsPRIBENIX", "Banner ad loaded"));

        // The viewer shows an interstitial on the seventh page selection (the first is the opening
        // page's own, on the first layout), then loads the next one.
        ArrayList<ImageItem> images = new ArrayList<>();
        // Two pages, so change % 2 gives 1, 0, 1, 0, 1, 0: every call moves to the other page and
        // counts as a selection.
        for (String path : new String[] {"2.png", "10.png"}) images.add(new ImageItem(path));
        FullscreenImage viewer = Robolectric.buildActivity(FullscreenImage.class,
                new Intent().putExtra("imageList", images)).setup().get();
        Screens.idle();
        assertBanner(viewer, IdRes.ad_container);
        assertEquals(2, logs("FadeMove", "Banner ad loaded"));
        assertEquals(1, logs("FadeMove", "Interstitial ad loaded successfully"));
        ViewPager2 pager = viewer.findViewById(IdRes.view_pager);
        for (int change = 1; change <= 6; change++) {
            // Checked before each change, so the ad may appear only after the sixth change.
            assertEquals(0, logs("FadeMove", "Interstitial ad shown"));
            pager.setCurrentItem(change % 2, false);
            Screens.idle();
        }
        assertEquals(1, logs("FadeMove", "Interstitial ad shown"));
        assertEquals(1, logs("FadeMove", "Interstitial ad dismissed"));
        // Two loads: the one started when the viewer opened and the one started after dismissal.
        assertEquals(2, logs("FadeMove", "Interstitial ad loaded successfully"));

        // A bookmark list shows one on every fifth tap, and loads the next one 2 s after dismissal.
        new BookmarkStore(Screens.app()).addBookmark(new Illustration("Coat", "", "", "", ""));
        BookmarkActivity bookmarks = Screens.open(home, IdRes.action_bookmarks, BookmarkActivity.class);
        RecyclerView list = bookmarks.findViewById(IdRes.bookmarkRecyclerView);
        for (int tap = 1; tap <= 5; tap++) {
            assertEquals(0, logs("ContentValues", "Interstitial ad is being shown."));
            Screens.item(list, 0).performClick();
            Screens.idle();
        }
        assertEquals(1, logs("ContentValues", "Interstitial ad is being shown."));
        // Earlier loads under this tag may already be counted, so the test compares against the
        // count taken just before the clock moves.
        long loaded = logs("ContentValues", "Interstitial ad loaded successfully.");
        // Advances the paused main looper by two seconds, which runs the delayed reload.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(loaded + 1, logs("ContentValues", "Interstitial ad loaded successfully."));
    }
}
