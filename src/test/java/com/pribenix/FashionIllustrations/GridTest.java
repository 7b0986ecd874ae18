/*
 * Checks the grid screen. Its column count is read from settings_prefs on every resume, its menu
 * opens settings, and a tapped cell opens the viewer with the whole list. A list passed in the
 * intent replaces the asset walk, and on back the scroll position is saved in scroll_prefs under a
 * key built from the intent's folder name. The prefs helper opens a named preference file, and the
 * columns helper reads the layout manager's span count.
 */
package com.pribenix.FashionIllustrations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.IdRes;
import core.ImageItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class GridTest {

    private static SharedPreferences prefs(String name) {
        return Screens.app().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private static int columns(GridActivity grid) {
        return ((GridLayoutManager) ((RecyclerView) grid.findViewById(IdRes.grid_recycler)).getLayoutManager()).getSpanCount();
    }

    @Test
    public void gridTakesItsColumnsFromSettingsOnEachResumeAndOpensSettingsAndImages() {
        HomeActivityPRIBENIX home = Screens.home();
        Screens.menu(home, IdRes.action_grid);
        ActivityController<GridActivity> controller = Robolectric.buildActivity(GridActivity.class,
                Screens.started(home, GridActivity.class)).setup();
        GridActivity grid = controller.get();
        RecyclerView cells = grid.findViewById(IdRes.grid_recycler);
        // With no grid_columns stored, the grid shows 3 columns, and the asset walk finds six
        // images.
        assertEquals(3, columns(grid));
        assertEquals(6, cells.getAdapter().getItemCount());

        Screens.menu(grid, IdRes.action_settings);
        Screens.started(grid, SettingsActivity.class);

        // Writing the preference alone does not change the layout. The pause and resume make the
        // screen reread it, giving 2 columns.
        prefs("settings_prefs").edit().putInt("grid_columns", 2).apply();
        controller.pause().resume();
        assertEquals(2, columns(grid));

        // The viewer intent carries the tapped position 4 and all six images, not only the tapped
        // one.
        Screens.item(cells, 4).findViewById(IdRes.grid_thumbnail).performClick();
        Intent open = Screens.started(grid, FullscreenImage.class);
        assertEquals(4, open.getIntExtra("position", -1));
        assertEquals(6, ((ArrayList<?>) open.getSerializableExtra("imageList")).size());
    }

    @Test
    public void aPassedListReplacesTheAssetWalkAndTheScrollIsSavedUnderTheFolderName() {
        // Passes two images and the folder name "looks", and the grid shows only those two.
        Intent intent = new Intent(Screens.app(), GridActivity.class)
                .putExtra("imageList", new ArrayList<>(Arrays.asList(new ImageItem("2.png"), new ImageItem("10.png"))))
                .putExtra("folderName", "looks");
        GridActivity grid = Robolectric.buildActivity(GridActivity.class, intent).setup().get();
        Screens.idle();
        assertEquals(2, ((RecyclerView) grid.findViewById(IdRes.grid_recycler)).getAdapter().getItemCount());

        // Back finishes the screen and saves scroll 0 under "looks_scroll_position". The default
        // folder key is not written when a folder name is given.
        grid.getOnBackPressedDispatcher().onBackPressed();

        assertTrue(grid.isFinishing());
        assertEquals(0, prefs("scroll_prefs").getInt("looks_scroll_position", -1));
        assertFalse(prefs("scroll_prefs").contains("default_folder_scroll_position"));

        // An empty passed list counts as no list, so the screen falls back to the asset walk's six
        // images.
        GridActivity empty = Robolectric.buildActivity(GridActivity.class,
                new Intent(Screens.app(), GridActivity.class).putExtra("imageList", new ArrayList<ImageItem>())).setup().get();
        assertEquals(6, ((RecyclerView) empty.findViewById(IdRes.grid_recycler)).getAdapter().getItemCount());
    }
}
