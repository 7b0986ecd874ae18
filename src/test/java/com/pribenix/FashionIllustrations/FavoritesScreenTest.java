/*
 * Checks the favourites screen. Only images stored as favourites are listed, ordered by the number
 * in their file name, and removing one needs a confirmed dialog. A removal made through the store
 * elsewhere also drops the row, and the empty text shows only once the last row is gone. The
 * helper taps a row's star, picks a dialog button, and idles so the list is read after the change.
 */
package com.pribenix.FashionIllustrations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import core.FavoritesStore;
import core.IdRes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FavoritesScreenTest {

    /**
     * Depends on the star tap opening an AlertDialog, which getLatestDialog then returns.
     */
    private static void answer(RecyclerView list, int position, int button) {
        Screens.item(list, position).findViewById(IdRes.favorite_button).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(button).performClick();
        Screens.idle();
    }

    @Test
    public void favoritesListsOnlyStarredImagesAndRemovesOnConfirmUntilTheEmptyText() {
        FavoritesStore store = new FavoritesStore(Screens.app());
        store.addFavorite("looks/dress_12.png");
        store.addFavorite("10.png");
        store.addFavorite("2.png");
        FavoritesActivity favorites = Screens.open(Screens.home(), IdRes.action_favorites, FavoritesActivity.class);
        RecyclerView list = favorites.findViewById(IdRes.favorites_recycler);
        View empty = favorites.findViewById(IdRes.favorites_empty);
        // Labels are the numbers from the file names, so favourites added as 12, 10, 2 appear as
        // 2, 10, 12. The "looks/" folder prefix plays no part in the order.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("2", Screens.text(Screens.item(list, 0), IdRes.number_label));
        assertEquals("12", Screens.text(Screens.item(list, 2), IdRes.number_label));
        assertEquals(View.GONE, empty.getVisibility());

        // The negative answer leaves the row and the store unchanged.
        answer(list, 0, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(3, list.getAdapter().getItemCount());

        // The positive answer removes "2.png" from both the list and the store, and "10" moves up
        // to position 0.
        answer(list, 0, DialogInterface.BUTTON_POSITIVE);
        assertEquals(2, list.getAdapter().getItemCount());
        assertFalse(store.isFavorite("2.png"));
        assertEquals("10", Screens.text(Screens.item(list, 0), IdRes.number_label));

        // Unfavorited on another screen: the item leaves this list too.
        new FavoritesStore(Screens.app()).removeFavorite("10.png");
        // No tap happens on this screen here, so the list follows changes to the stored
        // favourites, not only its own dialog. With one row left, the empty text stays hidden.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(View.GONE, empty.getVisibility());

        // Removing the last row shows the empty text and clears "looks/dress_12.png" from the
        // store.
        answer(list, 0, DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertFalse(store.isFavorite("looks/dress_12.png"));
    }
}
