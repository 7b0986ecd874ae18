/*
 * Every change reads the whole stored array into a list, edits that list and writes the whole
 * array back, so list order is storage order. Titles match by exact, case-sensitive equality, and
 * after an add at most one entry per title remains.
 */
package bookmark;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import model.Illustration;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Bookmarked illustrations, kept as a JSON array in SharedPreferences and keyed by title.
 */
public class BookmarkStore {
    private static final String KEY = "bookmarks";
    private final SharedPreferences prefs;

    public BookmarkStore(Context context) {
        prefs = context.getSharedPreferences("bookmark_prefs", Context.MODE_PRIVATE);
    }

    public List<Illustration> getBookmarks() {
        List<Illustration> bookmarks = new ArrayList<>();
        try {
            // An absent key parses as an empty array and gives an empty list; each entry must
            // carry all five fields, and the first bad entry ends the loop, keeping the entries
            // read before it.
            JSONArray array = new JSONArray(prefs.getString(KEY, "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                bookmarks.add(new Illustration(o.getString("title"), o.getString("subtitle"),
                        o.getString("description"), o.getString("content"), o.getString("imageName")));
            }
        } catch (JSONException e) {
            Log.e("BookmarkStore", "Unreadable bookmarks", e);
        }
        return bookmarks;
    }

    public boolean isBookmarked(String title) {
        for (Illustration bookmark : getBookmarks()) {
            if (bookmark.getTitle().equals(title)) return true;
        }
        return false;
    }

    public void addBookmark(Illustration illustration) {
        List<Illustration> bookmarks = getBookmarks();
        // Dropping any same-titled entry first both replaces it and moves it to the end: with [A,
        // B], adding a new A gives [B, A].
        bookmarks.removeIf(b -> b.getTitle().equals(illustration.getTitle()));
        bookmarks.add(illustration);
        save(bookmarks);
    }

    public void removeBookmark(String title) {
        List<Illustration> bookmarks = getBookmarks();
        // An unknown title leaves the list unchanged, but it is still written back.
        bookmarks.removeIf(b -> b.getTitle().equals(title));
        save(bookmarks);
    }

    private void save(List<Illustration> bookmarks) {
        JSONArray array = new JSONArray();
        try {
            for (Illustration b : bookmarks) {
                array.put(new JSONObject().put("title", b.getTitle()).put("subtitle", b.getSubtitle())
                        .put("description", b.getDescription()).put("content", b.getContent())
                        .put("imageName", b.getImageName()));
            }
        } catch (JSONException e) {
            Log.e("BookmarkStore", "Unwritable bookmark", e);
        }
        // apply updates the in-memory preferences at once and writes to disk later, so the next
        // read here already sees the change.
        prefs.edit().putString(KEY, array.toString()).apply();
    }
}
