/*
 * The three adapters sort the list handed to their constructor in place, so each adapter is built
 * only for that effect and its own list is read back. The asset walk runs against the test assets
 * through ImageRepository.load, and its result is sorted so the check does not depend on walk
 * order.
 */
package com.pribenix.FashionIllustrations;

import static org.junit.Assert.assertEquals;

import app.illustrations.ui.FavoritesAdapter;
import app.illustrations.ui.GalleryAdapter;
import app.illustrations.ui.HomeImageAdapter;

import core.ImageItem;

import images.ImageRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/** The rules under the image screens: the sort by number and the asset walk. */
@RunWith(RobolectricTestRunner.class)
public class ImageRulesTest {

    /**
     * Builds a mutable ArrayList because the adapters reorder the list they are given.
     */
    private static List<ImageItem> items(String... paths) {
        return Arrays.stream(paths).map(ImageItem::new).collect(Collectors.toCollection(ArrayList::new));
    }

    private static List<String> paths(List<ImageItem> items) {
        return items.stream().map(ImageItem::getPath).collect(Collectors.toList());
    }

    @Test
    public void adaptersSortByTheFileNameNumberWithNamesWithoutDigitsFirst() {
        // Order follows only the digits in the file name, with folders ignored. "plain" has no
        // digits and comes first, then 2, 10, and "045" read as 45.
        List<String> expected = Arrays.asList("a/plain.png", "v9/2.png", "look_10.png", "v1/x_045.png");
        List<ImageItem> home = items("look_10.png", "v1/x_045.png", "v9/2.png", "a/plain.png");
        List<ImageItem> gallery = items("look_10.png", "v1/x_045.png", "v9/2.png", "a/plain.png");
        List<ImageItem> favorites = items("look_10.png", "v1/x_045.png", "v9/2.png", "a/plain.png");

        new HomeImageAdapter(Screens.app(), home);
        new GalleryAdapter(Screens.app(), gallery);
        new FavoritesAdapter(Screens.app(), favorites);

        assertEquals(expected, paths(home));
        assertEquals(expected, paths(gallery));
        assertEquals(expected, paths(favorites));

        // Only the gallery survives a number past int: it sorts as 0, in its incoming order.
        List<ImageItem> overflow = items("3.png", "img_99999999999.png", "plain.png");
        new GalleryAdapter(Screens.app(), overflow);
        // Both "img_99999999999.png" and "plain.png" rank as 0 ahead of "3.png", and the img entry
        // stays first because it came first.
        assertEquals(Arrays.asList("img_99999999999.png", "plain.png", "3.png"), paths(overflow));
    }

    @Test
    public void assetWalkSkipsSystemFoldersOnlyAtTheRootAndKeepsLowerCaseJpgAndPng() {
        List<String> found = paths(ImageRepository.load(Screens.app()));
        // sort(null) uses natural String order, so "10.png" comes before "2.png".
        found.sort(null);
        // The platform's "images" and "webkit" asset folders sit at the root; "looks/images" is
        // walked; "looks/sketch_3.PNG" and the fonts are not images by the case-sensitive rule.
        assertEquals(Arrays.asList("10.png", "2.png", "look_7.png", "looks/dress_12.png",
                "looks/gown_1.png", "looks/images/coat_4.png"), found);
    }
}
