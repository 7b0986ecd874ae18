/*
 * Robolectric tests of opening an image from a list. A thumbnail tap must start FullscreenImage
 * with the whole list and the tapped position, and must raise an open counter kept in
 * SharedPreferences. The counter resets when an interstitial shows. Each show writes one log line
 * under the InterstitialAd tag, so the counter and the log together check how many opens each
 * screen needs before an interstitial.
 */
package com.pribenix.FashionIllustrations;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.recyclerview.widget.RecyclerView;

import core.IdRes;
import core.ImageItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OpenImageTest {

    /**
     * The store where the app keeps its running count of image opens, under the key
     * OpenImageCount.
     */
    private static SharedPreferences counter() {
        return Screens.app().getSharedPreferences("OpenImageCountPrefs", Context.MODE_PRIVATE);
    }

    private static long interstitialsShown() {
        // Each show adds one log line under this tag, so the log size counts shows; the log grows
        // across a test, so callers compare with a value taken before.
        return ShadowLog.getLogsForTag("InterstitialAd").size();
    }

    @Test
    public void tapOnHomeOpensFullscreenOnThatImageWithTheWholeListAndCountsTheOpen() {
        HomeActivityPRIBENIX home = Screens.home();
        RecyclerView grid = home.findViewById(IdRes.home_recycler);

        // Screens.item binds position 3 fresh, so the click runs the adapter's listener for that
        // item without a laid-out grid.
        Screens.item(grid, 3).findViewById(IdRes.thumbnail).performClick();

        Intent intent = Screens.started(home, FullscreenImage.class);
        List<?> images = (List<?>) intent.getSerializableExtra("imageList");
        assertEquals(6, images.size());
        assertEquals(3, intent.getIntExtra("position", -1));
        assertEquals("look_7.png", ((ImageItem) images.get(3)).getPath());
        // The count is 1 because this is the first open of the test; Robolectric clears
        // preferences between tests.
        assertEquals(1, counter().getInt("OpenImageCount", 0));
    }

    /** Opens on the screen's list until the interstitial shows: it must take exactly `every` opens. */
    private static void assertInterstitialEvery(Activity screen, int listId, int thumbnailId, int every) {
        RecyclerView list = screen.findViewById(listId);
        long before = interstitialsShown();
        // For every = 5: opens 1 to 4 raise the count to 4 with no show, and the fifth open shows
        // one interstitial and resets the count to 0.
        for (int open = 1; open < every; open++) {
            Screens.item(list, 0).findViewById(thumbnailId).performClick();
            Screens.idle();
            assertEquals(open, counter().getInt("OpenImageCount", 0));
        }
        assertEquals(before, interstitialsShown());
        Screens.item(list, 0).findViewById(thumbnailId).performClick();
        Screens.idle();
        assertEquals(before + 1, interstitialsShown());
        // The counter is back at 0 after a show, so the next screen's check also starts from zero.
        assertEquals(0, counter().getInt("OpenImageCount", 0));
    }

    @Test
    public void interstitialShowsEveryFifthOpenOnHomeAndGalleryAndEverySeventhOnGrid() {
        HomeActivityPRIBENIX home = Screens.home();
        assertInterstitialEvery(home, IdRes.home_recycler, IdRes.thumbnail, 5);

        assertInterstitialEvery(Screens.open(home, IdRes.action_gallery, GalleryActivity.class),
                IdRes.gallery_recycler, IdRes.thumbnail, 5);

        assertInterstitialEvery(Screens.open(home, IdRes.action_grid, GridActivity.class),
                IdRes.grid_recycler, IdRes.grid_thumbnail, 7);
    }
}
