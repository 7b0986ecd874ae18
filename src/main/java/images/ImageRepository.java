/*
 * Returns a fresh list on each call, walking the assets from the root. A folder is descended into
 * at its place in the listing, so images come out depth first in AssetManager order, each as a
 * path relative to the assets root. For example, a root listing [a, b.jpg] where a holds 1.png
 * yields a/1.png, then b.jpg.
 */
package images;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import core.ImageItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the asset images by GalleryActivity's walk: depth first, the system folders skipped only
 * at the asset root, an entry with a non-empty listing taken as a folder, and only names ending in
 * ".jpg" or ".png" (case-sensitive) kept.
 */
public final class ImageRepository {

    private ImageRepository() {
    }

    public static List<ImageItem> load(Context context) {
        List<ImageItem> images = new ArrayList<>();
        try {
            collectAssetImages(context.getAssets(), "", images);
        } catch (IOException e) {
            Log.e("ImageRepository", "Error loading images from assets recursively", e);
        }
        return images;
    }

    private static void collectAssetImages(AssetManager assets, String path, List<ImageItem> images)
            throws IOException {
        String[] files = assets.list(path);
        if (files == null) return;
        for (String file : files) {
            // At the root a name stands alone, so the skip test compares bare folder names there.
            String fullPath = path.isEmpty() ? file : path + "/" + file;
            if (fullPath.equals("images")
                    || fullPath.equals("webkit")
                    || fullPath.equals("db_images")
                    || fullPath.equals("x_db_img")
                    || fullPath.equals("y_db_img")
                    || fullPath.equals("z_db_img")) {
                continue;
            }
            // An empty folder lists nothing, so it falls through to the extension test like a
            // file.
            String[] subFiles = assets.list(fullPath);
            if (subFiles != null && subFiles.length > 0) {
                collectAssetImages(assets, fullPath, images);
                continue;
            }
            if (file.endsWith(".jpg") || file.endsWith(".png")) {
                images.add(new ImageItem(fullPath));
            }
        }
    }
}
