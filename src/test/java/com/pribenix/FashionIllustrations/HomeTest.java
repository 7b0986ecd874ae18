/*
 * Checks the home grid and its menu. Every image found in the assets is shown with its file-name
 * number, an outline star and a visible share button, in ascending number order. Each of the four
 * menu items starts its own screen, and each menu call is followed by the check of its started
 * screen before the next call.
 */
package com.pribenix.FashionIllustrations;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.pribenix.FashionIllustrations.guide.BookmarkActivity;

import core.DrawableRes;
import core.IdRes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void homeGridShowsEveryAssetImageByNumberWithStarAndShareAndItsMenuOpensTheScreens() {
        HomeActivityPRIBENIX home = Screens.home();
        RecyclerView grid = home.findViewById(IdRes.home_recycler);

        List<String> labels = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            View item = Screens.item(grid, i);
            labels.add(Screens.text(item, IdRes.number_label));
            // Nothing is favourited in a fresh test, so every star shows the outline drawable.
            assertEquals(DrawableRes.favorite_outline, Screens.drawable(item, IdRes.favorite_button));
            assertEquals(View.VISIBLE, item.findViewById(IdRes.share_button).getVisibility());
        }
        // The numbers compare as integers, so 10 follows 7 rather than 1.
        assertEquals(Arrays.asList("1", "2", "4", "7", "10", "12"), labels);

        Screens.menu(home, IdRes.action_gallery);
        Screens.started(home, GalleryActivity.class);
        Screens.menu(home, IdRes.action_grid);
        Screens.started(home, GridActivity.class);
        Screens.menu(home, IdRes.action_favorites);
        Screens.started(home, FavoritesActivity.class);
        Screens.menu(home, IdRes.action_bookmarks);
        Screens.started(home, BookmarkActivity.class);
    }
}
