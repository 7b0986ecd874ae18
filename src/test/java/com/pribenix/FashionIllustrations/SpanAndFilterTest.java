/*
 * Robolectric tests of two pieces outside the activities. IllustrationAdapter's filter rewrites
 * the caller's own list in place and matches titles against a trimmed, lower-cased query.
 * AccessibilityClickableSpan's click passes its host index and its own id to a callback.
 */
package com.pribenix.FashionIllustrations;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.view.View;

import app.ui.accessibility.AccessibilityClickableSpan;
import app.ui.illustration.IllustrationAdapter;

import model.Illustration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class SpanAndFilterTest {

    private static List<String> filter(IllustrationAdapter adapter, List<Illustration> items, String query) {
        // Android's Filter works off the main thread and delivers results through a main-looper
        // post, so a flag set in the listener tells idleUntil when the results are in; the titles
        // are then read from the list the adapter was given.
        boolean[] done = {false};
        adapter.getFilter().filter(query, count -> done[0] = true);
        Screens.idleUntil(() -> done[0]);
        return items.stream().map(Illustration::getTitle).collect(Collectors.toList());
    }

    @Test
    public void filterRefillsTheListInPlaceByTrimmedLowerCaseTitleAndAnEmptyQueryRestoresTheFirstSnapshot() {
        List<Illustration> items = new ArrayList<>();
        for (String title : new String[] {"Red Rose Gown", "Blue Coat", "Rosette Skirt"}) {
            items.add(new Illustration(title, "", "", "", ""));
        }
        IllustrationAdapter adapter = new IllustrationAdapter(Screens.app(), items);

        // " ROSE " becomes "rose", which is found in "Red Rose Gown" and "Rosette Skirt" but not
        // in "Blue Coat".
        assertEquals(Arrays.asList("Red Rose Gown", "Rosette Skirt"), filter(adapter, items, " ROSE "));
        assertEquals(2, adapter.getItemCount());
        // Later queries read the first snapshot, not the filtered list.
        assertEquals(Arrays.asList("Blue Coat"), filter(adapter, items, "coat"));
        assertEquals(Arrays.asList("Red Rose Gown", "Blue Coat", "Rosette Skirt"), filter(adapter, items, ""));
        // A blank query trims to empty and restores all three titles.
        assertEquals(3, filter(adapter, items, "   ").size());

        // Removing a title also drops it from the snapshot that an empty query restores.
        adapter.removeItemByTitle("Blue Coat");
        assertEquals(Arrays.asList("Red Rose Gown", "Rosette Skirt"), filter(adapter, items, ""));
    }

    @Test
    public void clickReachesTheHostWithItsIndexAndTheSpanId() {
        int[] index = {-1};
        Bundle[] arguments = {null};
        AccessibilityClickableSpan span = new AccessibilityClickableSpan(42, (hostIndex, args) -> {
            index[0] = hostIndex;
            arguments[0] = args;
        }, 3);

        span.onClick(new View(Screens.app()));

        assertEquals(3, index[0]);
        // The span id travels in the arguments Bundle under this key.
        assertEquals(42, arguments[0].getInt("ACCESSIBILITY_CLICKABLE_SPAN_ID"));
    }
}
