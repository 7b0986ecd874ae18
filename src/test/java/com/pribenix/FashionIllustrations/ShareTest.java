/*
 * Robolectric tests of sharing and setting a wallpaper, online and offline. Online, the share
 * button on Home must write the image as a PNG in the cache folder and offer it in a chooser
 * through the app's FileProvider, with the store link as text. Offline, share from Home, Gallery
 * and the fullscreen menu, and set-wallpaper as well, must only toast the no-internet message and
 * start nothing.
 */
package com.pribenix.FashionIllustrations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import androidx.recyclerview.widget.RecyclerView;

import core.IdRes;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    @Before
    public void forgetFileProviderRoots() throws ReflectiveOperationException {
        // Each test gets a new data folder, so roots cached by an earlier test would point
        // FileProvider at the wrong paths.
        Screens.forgetFileProviderRoots();
    }

    @Test
    public void shareOnHomeWritesThePngAndOffersItThroughTheProviderWithTheStoreLink() {
        Screens.setOnline(true);
        HomeActivityPRIBENIX home = Screens.home();
        RecyclerView grid = home.findViewById(IdRes.home_recycler);

        Screens.item(grid, 1).findViewById(IdRes.share_button).performClick();
        // The share finishes through posted work, so the test waits until the chooser has been
        // started instead of asserting at once.
        Screens.idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null);

        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The image goes out as a content URI under the app's provider authority, not as a file
        // path.
        assertEquals("com.pribenix.FashionIllustrations.provider", uri.getAuthority());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.pribenix.FashionIllustrations"));
        // The item at position 1 is written as 2.png in the shared_images folder.
        assertTrue(new File(home.getCacheDir(), "shared_images/2.png").length() > 0);
    }

    @Test
    public void withoutNetworkShareAndWallpaperOnlyToast() {
        Screens.setOnline(false);
        HomeActivityPRIBENIX home = Screens.home();
        RecyclerView grid = home.findViewById(IdRes.home_recycler);
        String noInternet = home.getString(R.string.no_internet);

        Screens.item(grid, 1).findViewById(IdRes.share_button).performClick();
        // Toast counts add up across the test: 1 from Home, 2 from Gallery, 3 from the fullscreen
        // share and 4 from the wallpaper.
        Screens.idleUntil(() -> ShadowToast.shownToastCount() == 1);
        assertEquals(noInternet, ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());

        GalleryActivity gallery = Screens.open(home, IdRes.action_gallery, GalleryActivity.class);
        Screens.item(gallery.findViewById(IdRes.gallery_recycler), 1).findViewById(IdRes.share_button).performClick();
        Screens.idleUntil(() -> ShadowToast.shownToastCount() == 2);
        assertNull(shadowOf(gallery).getNextStartedActivity());

        Screens.item(grid, 1).findViewById(IdRes.thumbnail).performClick();
        // The fullscreen screen is built from the intent the tap on Home started, so it opens on
        // the same list and position.
        FullscreenImage fullscreen = Robolectric.buildActivity(FullscreenImage.class,
                Screens.started(home, FullscreenImage.class)).setup().get();
        Screens.menu(fullscreen, IdRes.action_share);
        Screens.idleUntil(() -> ShadowToast.shownToastCount() == 3);
        Screens.menu(fullscreen, IdRes.action_set_wallpaper);
        // Set-wallpaper toasts without any wait, unlike share, and opens no dialog.
        assertEquals(4, ShadowToast.shownToastCount());
        assertEquals(noInternet, ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(fullscreen).getNextStartedActivity());
    }
}
