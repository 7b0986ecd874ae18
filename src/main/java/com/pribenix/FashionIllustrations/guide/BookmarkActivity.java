/*
 * Lists saved illustrations from BookmarkStore with a search box that filters them by title, and
 * opens a tapped entry in GuideDetailsPRIBENIX with its title and content passed as extras.
 * allBookmarks holds the stored set and filteredBookmarks holds the subset on screen. The adapter
 * is built on filteredBookmarks, which filterBookmarks clears and refills in place before
 * notifying the adapter and updating the empty view. onCreate creates the lists and the adapter
 * before calling setupSearch, because the query callbacks use both.
 */
package com.pribenix.FashionIllustrations.guide;

import androidx.core.graphics.Insets;

import core.IdRes;
import core.LayoutIds;
import core.StringIds;

import bookmark.BookmarkStore;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import model.Illustration;

import app.ui.illustration.IllustrationAdapter;


import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.activity.EdgeToEdge;
import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class BookmarkActivity extends AppCompatActivity {
    private IllustrationAdapter bookmarkAdapter;
    private List<Illustration> allBookmarks; 
    /**
     * Mutated in place rather than reassigned, so the list instance given to the adapter is the
     * one that changes.
     */
    private List<Illustration> filteredBookmarks; 
    private SearchView searchView;

    /**
     * The empty view shows whenever filteredBookmarks is empty, whether no bookmarks exist or none
     * match the query.
     */
    private void updateEmptyState() {
        if (filteredBookmarks.isEmpty()) {
            findViewById(IdRes.emptyView).setVisibility(View.VISIBLE);
        } else {
            findViewById(IdRes.emptyView).setVisibility(View.GONE);
        }
    }

    private void setupSearch() {
        // Tapping anywhere on the collapsed search view, or giving it focus, expands it into the
        // text field instead of leaving only the icon active.
        searchView.setOnClickListener(v -> searchView.setIconified(false));
        searchView.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                searchView.setIconified(false);
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                filterBookmarks(newText);
                // Returning false lets SearchView also run its default handling for the event.
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                filterBookmarks(query);
                return false; 
            }
        });
    }

    private void filterBookmarks(String query) {
        // Re-read, so a bookmark removed from this list stays out of later searches.
        allBookmarks = new BookmarkStore(this).getBookmarks();
        filteredBookmarks.clear();
        // An empty query, such as after clearing the box, restores the full stored list.
        if (query.isEmpty()) {
            filteredBookmarks.addAll(allBookmarks); 
        } else {
            for (Illustration bookmark : allBookmarks) {
                // Case-insensitive substring match on the title; for example, the query "DRESS"
                // keeps "Evening dress".
                if (bookmark.getTitle().toLowerCase().contains(query.toLowerCase())) {
                    filteredBookmarks.add(bookmark);
                }
            }
        }
        // A full refresh is used because filtering can add or remove any number of rows.
        bookmarkAdapter.notifyDataSetChanged();
        updateEmptyState();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Edge-to-Edge enabled
        EdgeToEdge.enable(this);
        setContentView(LayoutIds.activityBookmark);

        // Apply insets to Top Bar and Visual RecyclerView so it sits below the Notification Bar
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(IdRes.bookmarkRoot), (v, insets) -> {
            // Display cutouts are included, so on a notched screen the top padding covers
            // whichever of the notch or the status bar is taller.
            Insets barInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
            View appBarLayout = findViewById(IdRes.toolbar);
            appBarLayout.setPadding(appBarLayout.getPaddingLeft(), barInsets.top, appBarLayout.getPaddingRight(), appBarLayout.getPaddingBottom());

            View visualRecyclerView = findViewById(IdRes.bookmarkRecyclerView);
            // Bottom padding equal to the navigation bar height lets the last row scroll clear of
            // it.
            visualRecyclerView.setPadding(visualRecyclerView.getPaddingLeft(), visualRecyclerView.getPaddingTop(), visualRecyclerView.getPaddingRight(), barInsets.bottom);
            return insets;
        });

        final Toolbar toolbar = findViewById(IdRes.toolbar);
        setTitle(StringIds.bookmarksTitle);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        BookmarkStore bookmarkStore = new BookmarkStore(this);
        allBookmarks = bookmarkStore.getBookmarks(); 
        // A separate copy, so clearing and refilling the on-screen list never alters allBookmarks.
        filteredBookmarks = new ArrayList<>(allBookmarks); 

        RecyclerView bookmarkRecyclerView = findViewById(IdRes.bookmarkRecyclerView);
        bookmarkRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        bookmarkAdapter = new IllustrationAdapter(this, filteredBookmarks);
        bookmarkRecyclerView.setAdapter(bookmarkAdapter);

        searchView = findViewById(IdRes.searchView);
        setupSearch();
        // search_plate is AppCompat's internal query field view; clearing its background removes
        // the default underline.
        searchView.findViewById(androidx.appcompat.R.id.search_plate).setBackgroundColor(Color.TRANSPARENT);

        // Sets the initial empty state before any query is typed, for example when no bookmarks
        // are stored at all.
        updateEmptyState();

        bookmarkAdapter.setOnItemClickListener(bookmark -> {
            Intent intent = new Intent(BookmarkActivity.this, GuideDetailsPRIBENIX.class);
            // The "title" and "content" keys match the extras that GuideDetailsPRIBENIX reads in
            // onCreate and loadContent.
            intent.putExtra("title", bookmark.getTitle());
            intent.putExtra("content", bookmark.getContent()); 
            startActivity(intent);
        });

        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                BookmarkActivity.this.finish();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Routes the home arrow through the dispatcher, so it runs the same callback as the
            // system back action.
            getOnBackPressedDispatcher().onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
