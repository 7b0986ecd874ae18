/*
 * Identity is the path, fixed at construction; favorite is a mutable flag that starts false and is
 * separate from FavoritesStore, which FavoritesActivity consults instead.
 */
package core;

import java.io.Serializable;

/**
 * One asset image, by its path under the assets folder, with its favorite flag. Serializable
 * because lists of it travel in the "imageList" extra.
 */
public class ImageItem implements Serializable {
    private final String path;
    private boolean favorite;

    public ImageItem(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }
}
