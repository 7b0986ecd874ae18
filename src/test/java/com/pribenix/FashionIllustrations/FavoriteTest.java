/*
 * Checks that a favourite star toggled on one screen is stored in FavoritesStore and redrawn on
 * the home grid, gallery and grid screens, which are all open at once. The star is set from the
 * gallery and then cleared from the grid. The grid's position for the same image is found by
 * scanning rather than assumed.
 */
package com.pribenix.FashionIllustrations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import core.DrawableRes;
import core.FavoritesStore;
import core.IdRes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FavoriteTest {

    @Test
    public void starIsSavedInTheStoreAndShownOnEveryOpenScreen() {
        HomeActivityPRIBENIX home = Screens.home();
        GalleryActivity gallery = Screens.open(home, IdRes.action_gallery, GalleryActivity.class);
        GridActivity grid = Screens.open(home, IdRes.action_grid, GridActivity.class);
        RecyclerView homeGrid = home.findViewById(IdRes.home_recycler);
        RecyclerView galleryList = gallery.findViewById(IdRes.gallery_recycler);
        RecyclerView gridCells = grid.findViewById(IdRes.grid_recycler);
        FavoritesStore store = new FavoritesStore(Screens.app());

        // Position 1 of the home grid and the gallery is "2.png".
        Screens.item(galleryList, 1).findViewById(IdRes.favorite_button).performClick();

        assertTrue(store.isFavorite("2.png"));
        assertEquals(DrawableRes.favorite_filled, Screens.drawable(Screens.item(homeGrid, 1), IdRes.favorite_button));
        // The grid may order images differently from home and the gallery, so the image's cell is
        // found as the one drawing the filled star. If no cell draws it, -1 remains and the next
        // assertion fails.
        int gridPosition = -1;
        for (int i = 0; i < gridCells.getAdapter().getItemCount(); i++) {
            if (Screens.drawable(Screens.item(gridCells, i), IdRes.favorite_button) == DrawableRes.favorite_filled) {
                gridPosition = i;
            }
        }
        assertTrue(gridPosition >= 0);

        Screens.item(gridCells, gridPosition).findViewById(IdRes.favorite_button).performClick();

        // Clearing the star from the grid empties the store entry and puts the outline drawable
        // back at position 1 on both home and the gallery.
        assertFalse(store.isFavorite("2.png"));
        assertEquals(DrawableRes.favorite_outline, Screens.drawable(Screens.item(homeGrid, 1), IdRes.favorite_button));
        assertEquals(DrawableRes.favorite_outline, Screens.drawable(Screens.item(galleryList, 1), IdRes.favorite_button));
    }
}
