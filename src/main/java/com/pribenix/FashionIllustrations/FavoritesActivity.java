/*
 * Builds the favorites list once in onCreate by keeping each asset image whose path the store
 * marks as favorite, then shows it in a two-column grid. The activity hands its own list to the
 * adapter, and onFavoritesChanged tests that list, so it reflects removals made on that same list.
 * The adapter's listener is released in onDestroy.
 */
package com.pribenix.FashionIllustrations;

import core.FavoritesStore;
import core.IdRes;
import core.ImageItem;
import core.LayoutIds;
import core.StringIds;

import images.ImageRepository;

import app.illustrations.ui.FavoritesAdapter;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The favorited asset images. The adapter drops the ones that leave the store and reports here,
 * so the empty-state text can show.
 */
public class FavoritesActivity extends AppCompatActivity {
    private FavoritesAdapter adapter;
    private final List<ImageItem> favoriteImages = new ArrayList<>();
    private TextView emptyText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_favorites);

        Toolbar toolbar = findViewById(IdRes.toolbar);
        // Set before setSupportActionBar, so the toolbar shows this title once it becomes the
        // action bar.
        setTitle(StringIds.favorites_title);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        FavoritesStore favorites = new FavoritesStore(this);
        // Order follows ImageRepository's walk; the store holds only paths, so a stored favorite
        // with no matching asset is simply not listed.
        for (ImageItem image : ImageRepository.load(this)) {
            if (favorites.isFavorite(image.getPath())) {
                favoriteImages.add(image);
            }
        }

        RecyclerView recyclerView = findViewById(IdRes.favorites_recycler);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        adapter = new FavoritesAdapter(this, favoriteImages);
        recyclerView.setAdapter(adapter);

        emptyText = findViewById(IdRes.favorites_empty);
        // Run once here so the empty text matches the initial list; emptyText must be found before
        // this, since the call dereferences it.
        onFavoritesChanged();
    }

    public void onFavoritesChanged() {
        emptyText.setVisibility(favoriteImages.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The toolbar's up arrow closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        adapter.unregisterListener();
        super.onDestroy();
    }
}
