/*
 * Each instance wraps the shared "favorites_prefs" file, so stores created in different screens
 * read and write the same set. A write copies the stored set, changes the copy and stores it; a
 * read uses the stored set directly.
 */
package core;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The favorite asset paths, kept as a string set under "favorite_images". Every change writes a
 * new set, so registered listeners hear of it.
 */
public class FavoritesStore {
    private static final String KEY = "favorite_images";
    private final SharedPreferences prefs;

    public FavoritesStore(Context context) {
        prefs = context.getSharedPreferences("favorites_prefs", Context.MODE_PRIVATE);
    }

    public boolean isFavorite(String path) {
        // A missing key reads as an empty set, so every path then counts as not favorite.
        return prefs.getStringSet(KEY, Collections.emptySet()).contains(path);
    }

    public void addFavorite(String path) {
        // The set returned by getStringSet must not be changed in place, hence the copy.
        Set<String> paths = new HashSet<>(prefs.getStringSet(KEY, Collections.emptySet()));
        paths.add(path);
        prefs.edit().putStringSet(KEY, paths).apply();
    }

    public void removeFavorite(String path) {
        Set<String> paths = new HashSet<>(prefs.getStringSet(KEY, Collections.emptySet()));
        paths.remove(path);
        prefs.edit().putStringSet(KEY, paths).apply();
    }

    /**
     * SharedPreferences holds listeners weakly, so the caller keeps its own reference and pairs
     * this with unregisterListener on teardown.
     */
    public void registerListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        prefs.registerOnSharedPreferenceChangeListener(listener);
    }

    public void unregisterListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        prefs.unregisterOnSharedPreferenceChangeListener(listener);
    }
}
