/*
 * Replaces the host's native asset listing so that listing the asset root returns only first-level
 * names, as the app's asset walk expects. Listings of any other path pass through unchanged.
 */
package com.pribenix.FashionIllustrations;

import android.content.res.AssetManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager10;
import org.robolectric.shadows.ShadowArscAssetManager14;

import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Host fix: Robolectric's root asset listing names every file below the root ("looks/a.png"),
 * where a device names only the first level ("looks"). The app's asset walk relies on the
 * device's listing. Named in robolectric.properties.
 */
@Implements(value = AssetManager.class, isInAndroidSdk = false)
public class AssetRootShadow extends ShadowArscAssetManager14 {

    @Implementation
    protected static String[] nativeList(long ptr, String path) throws IOException {
        String[] names = ShadowArscAssetManager10.nativeList(ptr, path);
        // Only the root, given as the empty path, is rewritten. A null listing or a subfolder
        // listing is returned exactly as the shared listing gave it.
        if (names == null || !path.isEmpty()) return names;
        Set<String> firstLevel = new LinkedHashSet<>();
        // Keeping the part before the first slash turns "looks/a.png" and "looks/b.png" into
        // "looks" twice, and the LinkedHashSet keeps one copy in first-seen order. A root file
        // such as "2.png" stays as it is.
        for (String name : names) firstLevel.add(name.split("/")[0]);
        return firstLevel.toArray(new String[0]);
    }
}
