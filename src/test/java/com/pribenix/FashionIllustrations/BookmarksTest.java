/*
 * Drives the bookmark screen end to end. Three guides are stored through BookmarkStore before the
 * screen opens from home. The test then filters the list with the search box, opens one guide,
 * shares one, and deletes one through its confirm dialog, and finally checks the store itself.
 * Search, open, share and delete all act on the currently filtered list, so every later position
 * depends on the query set just before it.
 */
package com.pribenix.FashionIllustrations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import bookmark.BookmarkStore;

import com.pribenix.FashionIllustrations.guide.BookmarkActivity;
import com.pribenix.FashionIllustrations.guide.GuideDetailsPRIBENIX;

import core.IdRes;

import model.Illustration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class BookmarksTest {

    /**
     * Runs before each test, ahead of the share step, which hands out a provider Uri.
     */
    @Before
    public void forgetFileProviderRoots() throws ReflectiveOperationException {
        Screens.forgetFileProviderRoots();
    }

    /**
     * Reads the title of the row at a position in the list as it stands under the current filter.
     */
    private static String title(RecyclerView list, int position) {
        return Screens.text(Screens.item(list, position), IdRes.item_title);
    }

    @Test
    public void bookmarksListSearchRemoveShareAndOpenTheGuide() {
        BookmarkStore store = new BookmarkStore(Screens.app());
        store.addBookmark(new Illustration("Red Rose Gown", "Evening", "A long gown", "<p>rose</p>", "2"));
        store.addBookmark(new Illustration("Blue Coat", "Winter", "A wool coat", "<p>coat</p>", "10.png"));
        store.addBookmark(new Illustration("Rosette Skirt", "Summer", "A light skirt", "<p>skirt</p>", "look_7"));
        BookmarkActivity bookmarks = Screens.open(Screens.home(), IdRes.action_bookmarks, BookmarkActivity.class);
        RecyclerView list = bookmarks.findViewById(IdRes.bookmarkRecyclerView);
        SearchView search = bookmarks.findViewById(IdRes.searchView);
        View empty = bookmarks.findViewById(IdRes.emptyView);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(View.GONE, empty.getVisibility());

        // The filter ignores case: "ROSE" keeps "Red Rose Gown" and "Rosette Skirt" (through
        // "Rosette"). Kept rows stay in store order, so position 1 is the skirt.
        search.setQuery("ROSE", false);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Rosette Skirt", title(list, 1));
        // A query with no match empties the list and shows the empty view. Clearing the query
        // restores all three rows and hides the empty view again.
        search.setQuery("velvet", false);
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, empty.getVisibility());
        search.setQuery("", false);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(View.GONE, empty.getVisibility());

        // With the filter cleared, position 1 is "Blue Coat". Tapping it starts the guide screen
        // with its title and HTML content as extras.
        Screens.item(list, 1).performClick();
        Intent guide = Screens.started(bookmarks, GuideDetailsPRIBENIX.class);
        assertEquals("Blue Coat", guide.getStringExtra("title"));
        assertEquals("<p>coat</p>", guide.getStringExtra("content"));

        // The send intent arrives wrapped in a chooser, so it is read from EXTRA_INTENT. Its text
        // starts with the title, a blank line, then the description, and its stream Uri comes from
        // the app's provider. The share also wrote a non-empty images/2.png into the cache for the
        // bookmark whose image is "2".
        Screens.item(list, 0).findViewById(IdRes.share_button).performClick();
        Intent send = shadowOf(bookmarks).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Red Rose Gown\n\nA long gown"));
        assertEquals("com.pribenix.FashionIllustrations.provider",
                ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());
        assertTrue(new File(bookmarks.getCacheDir(), "images/2.png").length() > 0);

        // Under the "rose" filter, position 0 is "Red Rose Gown". Its bookmark button asks for
        // confirmation, and the positive answer removes it. Screens.idle lets the queued work
        // finish before the count is read.
        search.setQuery("rose", false);
        Screens.item(list, 0).findViewById(IdRes.bookmark_button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle();
        assertEquals(1, list.getAdapter().getItemCount());
        // The filtered list drops to one row (the skirt) and the full list to two, with "Blue
        // Coat" first. Fresh BookmarkStore instances still see the removal, so it reached storage
        // and did not only leave the adapter.
        search.setQuery("", false);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Blue Coat", title(list, 0));
        assertFalse(new BookmarkStore(Screens.app()).isBookmarked("Red Rose Gown"));
        assertEquals(2, new BookmarkStore(Screens.app()).getBookmarks().size());
    }
}
