/*
 * Exercises the full-screen image viewer: paging with its title, the toolbar menu (favourite,
 * settings, up), the timed slideshow, and the set-wallpaper dialog with its clock preview. The
 * viewer helper builds the screen straight from an intent holding an ImageItem list and a start
 * position. The wait helper advances the main looper's clock, so slideshow timings are checked in
 * whole seconds without real delay. The slideshow length is read from settings_prefs, so it must
 * be written before the viewer is built.
 */
package com.pribenix.FashionIllustrations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import core.DrawableRes;
import core.FavoritesStore;
import core.IdRes;
import core.ImageItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class FullscreenTest {

    /**
     * Each path becomes an ImageItem in a serializable ArrayList under "imageList", and position
     * picks the first page. setup runs the lifecycle through resume, and idle runs queued
     * main-thread work so the pager has bound its first page.
     */
    private static ActivityController<FullscreenImage> viewer(int position, String... paths) {
        ArrayList<ImageItem> images = new ArrayList<>();
        for (String path : paths) images.add(new ImageItem(path));
        Intent intent = new Intent(Screens.app(), FullscreenImage.class)
                .putExtra("imageList", images).putExtra("position", position);
        ActivityController<FullscreenImage> controller = Robolectric.buildActivity(FullscreenImage.class, intent).setup();
        Screens.idle();
        return controller;
    }

    private static int page(FullscreenImage viewer) {
        return ((ViewPager2) viewer.findViewById(IdRes.view_pager)).getCurrentItem();
    }

    private static String title(FullscreenImage viewer) {
        return ((TextView) viewer.findViewById(IdRes.image_title)).getText().toString();
    }

    /**
     * Finds a menu item by id in the toolbar's menu, so tests can read the icon a state change set
     * on it.
     */
    private static MenuItem item(FullscreenImage viewer, int id) {
        return ((Toolbar) viewer.findViewById(IdRes.toolbar)).getMenu().findItem(id);
    }

    /**
     * Advances the main looper's clock by the given seconds, running the posted callbacks that
     * fall due in that span.
     */
    private static void wait(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void viewerPagesTheListWithTheFileNameAsTitleAndItsMenuFavoritesOpensSettingsAndCloses() {
        HomeActivityPRIBENIX home = Screens.home();
        RecyclerView grid = home.findViewById(IdRes.home_recycler);
        // Home position 3 is "look_7". Tapping its thumbnail starts the viewer, and replaying that
        // intent gives it the home grid's six images with the start at 3.
        Screens.item(grid, 3).findViewById(IdRes.thumbnail).performClick();
        FullscreenImage viewer = Robolectric.buildActivity(FullscreenImage.class,
                Screens.started(home, FullscreenImage.class)).setup().get();
        Screens.idle();
        ViewPager2 pager = viewer.findViewById(IdRes.view_pager);
        assertEquals(6, pager.getAdapter().getItemCount());
        assertEquals(3, pager.getCurrentItem());
        // The title is the file name without folder or extension: "look_7.png" shows "look_7", and
        // page 5's "looks/dress_12.png" shows "dress_12".
        assertEquals("look_7", title(viewer));

        pager.setCurrentItem(5, false);
        Screens.idle();
        assertEquals("dress_12", title(viewer));

        // Favouriting from the menu stores the full path and swaps the menu icon to the filled
        // heart. It also redraws the filled star on page 5 and on the home grid's position 5.
        Screens.menu(viewer, IdRes.action_favorite);
        assertTrue(new FavoritesStore(Screens.app()).isFavorite("looks/dress_12.png"));
        assertEquals(DrawableRes.ic_favorite, shadowOf(item(viewer, IdRes.action_favorite).getIcon()).getCreatedFromResId());
        // ViewPager2's first child is its internal RecyclerView, so pages can be read like list
        // rows.
        RecyclerView pages = (RecyclerView) pager.getChildAt(0);
        assertEquals(DrawableRes.favorite_filled, Screens.drawable(Screens.item(pages, 5), IdRes.favorite_button));
        assertEquals(DrawableRes.favorite_filled, Screens.drawable(Screens.item(grid, 5), IdRes.favorite_button));

        // The page's own star unfavorites; the menu icon follows.
        Screens.item(pages, 5).findViewById(IdRes.favorite_button).performClick();
        assertFalse(new FavoritesStore(Screens.app()).isFavorite("looks/dress_12.png"));
        assertEquals(DrawableRes.ic_favorite_border, shadowOf(item(viewer, IdRes.action_favorite).getIcon()).getCreatedFromResId());

        // Settings starts SettingsActivity, and the up item (android.R.id.home) finishes the
        // viewer.
        Screens.menu(viewer, IdRes.action_settings);
        Screens.started(viewer, SettingsActivity.class);
        viewer.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void slideshowNeedsTwoImagesAdvancesEveryNSecondsWrapsAndStopsOnMenuDragPauseAndBack() {
        // A list of one image refuses the slideshow and shows a toast instead.
        FullscreenImage single = viewer(0, "2.png").get();
        Screens.menu(single, IdRes.action_slideshow);
        assertEquals(single.getString(R.string.slideshow_needs_images), ShadowToast.getTextOfLatestToast());

        // Stores two seconds per image before the viewer starts on page 1 of three.
        Screens.app().getSharedPreferences("settings_prefs", Context.MODE_PRIVATE).edit().putInt("slideshow_duration", 2).apply();
        ActivityController<FullscreenImage> controller = viewer(1, "2.png", "10.png", "look_7.png");
        FullscreenImage viewer = controller.get();
        Screens.menu(viewer, IdRes.action_slideshow);
        // Starting the show appends " (Slideshow)" to the title and switches the menu icon to the
        // stop icon.
        assertEquals("10 (Slideshow)", title(viewer));
        assertEquals(DrawableRes.ic_slideshow_stop, shadowOf(item(viewer, IdRes.action_slideshow).getIcon()).getCreatedFromResId());
        // From page 1 at two seconds each, the page is still 1 at 1 s and moves to 2 at 2 s. At 4
        // s it wraps from the last page back to 0.
        wait(1);
        assertEquals(1, page(viewer));
        wait(1);
        assertEquals(2, page(viewer));
        wait(2);
        assertEquals(0, page(viewer));

        // A second menu tap stops the show and drops the suffix, and no page change follows in 4
        // s, two full intervals.
        Screens.menu(viewer, IdRes.action_slideshow);
        assertEquals("2", title(viewer));
        wait(4);
        assertEquals(0, page(viewer));

        // The show is restarted and then stopped by a fake drag of the pager, so the page stays 0
        // over 4 s.
        Screens.menu(viewer, IdRes.action_slideshow);
        ViewPager2 pager = viewer.findViewById(IdRes.view_pager);
        pager.beginFakeDrag();
        pager.endFakeDrag();
        wait(4);
        assertEquals(0, page(viewer));

        // Restarted again, the show is stopped by pausing the activity, and the page holds at 0
        // over 4 s.
        Screens.menu(viewer, IdRes.action_slideshow);
        controller.pause();
        wait(4);
        assertEquals(0, page(viewer));
        controller.resume();

        // Back while the show runs finishes the viewer, and no pending advance moves the page
        // afterwards.
        Screens.menu(viewer, IdRes.action_slideshow);
        viewer.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(viewer.isFinishing());
        wait(4);
        assertEquals(0, page(viewer));
    }

    @Test
    public void slideshowDurationIsCappedAtNineSeconds() {
        // A stored duration of 20 is rewritten to 9 when the viewer opens. The pager then stays on
        // page 0 through 8 s and moves at 9 s.
        Screens.app().getSharedPreferences("settings_prefs", Context.MODE_PRIVATE).edit().putInt("slideshow_duration", 20).apply();
        FullscreenImage viewer = viewer(0, "2.png", "10.png").get();
        assertEquals(9, Screens.app().getSharedPreferences("settings_prefs", Context.MODE_PRIVATE).getInt("slideshow_duration", 0));
        Screens.menu(viewer, IdRes.action_slideshow);
        wait(8);
        assertEquals(0, page(viewer));
        wait(1);
        assertEquals(1, page(viewer));
    }

    @Test
    public void setWallpaperOffersHomeLockBothAndAPreviewWithAClock() {
        // Each wallpaper choice ends with a toast, so idleUntil keeps idling until the toast count
        // reaches the expected number.
        Screens.setOnline(true);
        ActivityController<FullscreenImage> controller = viewer(0, "2.png", "10.png");
        FullscreenImage viewer = controller.get();
        WallpaperManager wallpapers = WallpaperManager.getInstance(viewer);

        Screens.menu(viewer, IdRes.action_set_wallpaper);
        // Item 1 sets only the lock screen: a lock wallpaper file exists and a home one does not.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Screens.idleUntil(() -> ShadowToast.shownToastCount() == 1);
        assertEquals(viewer.getString(R.string.wallpaper_set), ShadowToast.getTextOfLatestToast());
        assertNotNull(wallpapers.getWallpaperFile(WallpaperManager.FLAG_LOCK));
        assertNull(wallpapers.getWallpaperFile(WallpaperManager.FLAG_SYSTEM));

        Screens.menu(viewer, IdRes.action_set_wallpaper);
        // Item 0 sets the home screen. A toast count of 2 marks this second completion.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Screens.idleUntil(() -> ShadowToast.shownToastCount() == 2);
        assertNotNull(wallpapers.getWallpaperFile(WallpaperManager.FLAG_SYSTEM));

        Screens.menu(viewer, IdRes.action_set_wallpaper);
        AlertDialog options = ShadowAlertDialog.getLatestAlertDialog();
        // Item 3 opens a preview dialog, and waiting for a dialog other than the options one means
        // the preview is showing. Its clock reads like "9:05" or "9:05 PM", which covers both 24-
        // and 12-hour formats, and its image view holds a drawable.
        shadowOf(options).clickOnItem(3);
        Screens.idleUntil(() -> ShadowDialog.getLatestDialog() != options);
        AlertDialog preview = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) preview.findViewById(IdRes.preview_clock)).getText().toString().matches("\\d{1,2}:\\d{2}( [AP]M)?"));
        assertNotNull(((ImageView) preview.findViewById(IdRes.preview_image)).getDrawable());
        // The close button dismisses the preview.
        preview.findViewById(IdRes.preview_close).performClick();
        assertFalse(preview.isShowing());

        // Closed with the screen still showing the preview, the clock stops too.
        Screens.menu(viewer, IdRes.action_set_wallpaper);
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(again).clickOnItem(3);
        Screens.idleUntil(() -> ShadowDialog.getLatestDialog() != again);
        TextView clock = ShadowDialog.getLatestDialog().findViewById(IdRes.preview_clock);
        controller.pause().stop().destroy();
        // The text is blanked by hand, then 2 s of idling would run any scheduled clock tick. The
        // text stays empty, so no tick writes the time after destroy.
        clock.setText("");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("", clock.getText().toString());
    }
}
