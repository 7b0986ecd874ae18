/*
 * Checks that the gallery shows the asset images in a vertical list, and that a scroll position
 * saved on pause is restored by a new instance. The first instance is destroyed and the second is
 * built from the same intent with no saved-state bundle. The position can therefore only reach it
 * through what was stored on pause.
 */
package com.pribenix.FashionIllustrations;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.IdRes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    @Test
    public void galleryListsTheImagesAndRestoresTheScrollPositionSavedOnPause() {
        HomeActivityPRIBENIX home = Screens.home();
        Screens.menu(home, IdRes.action_gallery);
        Intent intent = Screens.started(home, GalleryActivity.class);
        ActivityController<GalleryActivity> first = Robolectric.buildActivity(GalleryActivity.class, intent).setup();
        Screens.idle();
        RecyclerView list = first.get().findViewById(IdRes.gallery_recycler);
        LinearLayoutManager layout = (LinearLayoutManager) list.getLayoutManager();
        assertEquals(RecyclerView.VERTICAL, layout.getOrientation());
        // Position 5 is the sixth and highest-numbered image, labelled "12".
        assertEquals("12", Screens.text(Screens.item(list, 5), IdRes.number_label));

        // Places row 3 20 px above the top edge. Both the position and the offset must come back.
        layout.scrollToPositionWithOffset(3, -20);
        Screens.idle();
        first.pause().stop().destroy();

        GalleryActivity second = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
        Screens.idle();
        LinearLayoutManager restored = (LinearLayoutManager) ((RecyclerView) second.findViewById(IdRes.gallery_recycler)).getLayoutManager();
        // The restored first visible row is 3, with its top at -20.
        assertEquals(3, restored.findFirstVisibleItemPosition());
        assertEquals(-20, restored.findViewByPosition(3).getTop());
    }
}
