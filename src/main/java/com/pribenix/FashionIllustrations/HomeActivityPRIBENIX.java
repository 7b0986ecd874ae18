/*
 * Shows every asset image in a two-column grid and routes the four menu items to their screens.
 * One interstitial is kept on hand: the load callback stores it, dismissal clears it and starts
 * the next load, and onImageOpened shows it on every fifth counted open. openCount mirrors the
 * stored counter: onResume reloads it and onImageOpened writes it back after every change.
 */
package com.pribenix.FashionIllustrations;

import core.AdStringRes;
import core.IdRes;
import core.LayoutIds;
import core.MenuIds;
import core.StringIds;

import images.ImageRepository;

import ads.AdRequestFactory;

import app.illustrations.ui.HomeImageAdapter;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.pribenix.FashionIllustrations.guide.BookmarkActivity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Home screen: every asset image in a grid, and a menu to the other screens. Opens share the
 * "OpenImageCountPrefs" counter with GalleryActivity and GridActivity.
 */
public class HomeActivityPRIBENIX extends AppCompatActivity {
    /**
     * Null before a load succeeds, after a dismissal and after a failed load; onImageOpened checks
     * it before showing.
     */
    private InterstitialAd interstitialAd;
    /**
     * In-memory copy of the stored count; onResume always runs after onCreate, so the stored value
     * is in place before any open is counted.
     */
    private int openCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_home);

        Toolbar toolbar = findViewById(IdRes.toolbar);
        setTitle(StringIds.app_name);
        setSupportActionBar(toolbar);

        RecyclerView recyclerView = findViewById(IdRes.home_recycler);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setAdapter(new HomeImageAdapter(this, ImageRepository.load(this)));

        loadInterstitialAd();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Gallery and Grid write the same counter, so it is read back on each return.
        openCount = getSharedPreferences("OpenImageCountPrefs", MODE_PRIVATE).getInt("OpenImageCount", 0);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(MenuIds.home_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        // Each handled item starts its screen and returns true; any other id goes to the
        // superclass.
        if (id == IdRes.action_gallery) {
            startActivity(new Intent(this, GalleryActivity.class));
        } else if (id == IdRes.action_grid) {
            startActivity(new Intent(this, GridActivity.class));
        } else if (id == IdRes.action_favorites) {
            startActivity(new Intent(this, FavoritesActivity.class));
        } else if (id == IdRes.action_bookmarks) {
            startActivity(new Intent(this, BookmarkActivity.class));
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    private void loadInterstitialAd() {
        // The callback arrives asynchronously, so interstitialAd stays null until the load
        // finishes.
        InterstitialAd.load(this, AdStringRes.interstitial_ad_unit_id, AdRequestFactory.create(this),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd ad) {
                        interstitialAd = ad;
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Clearing before reloading means an open during the new load
                                // finds null and only logs, instead of showing the ad that was
                                // just used.
                                interstitialAd = null;
                                loadInterstitialAd();
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // No new load starts from here; the next one starts only with a new
                        // onCreate, so fifth opens only log until then.
                        interstitialAd = null;
                        Log.w("HomeActivity", "Interstitial failed to load: " + loadAdError.getMessage());
                    }
                });
    }

    /**
     * As GalleryActivity's: the count is saved on every open, and every fifth open resets it and
     * shows the interstitial when one is loaded.
     */
    public void onImageOpened() {
        // Example: with 3 read on resume, the first open saves 4; the second reaches 5, resets to
        // 0, shows the ad if one is loaded and saves 0.
        openCount++;
        // Using >= means a stored value already above 5 also resets on the next open.
        if (openCount >= 5) {
            openCount = 0;
            if (interstitialAd != null) {
                interstitialAd.show(this);
            } else {
                Log.d("HomeActivity", "Interstitial ad not ready");
            }
        }
        // apply updates the shared preferences in memory at once, so the next read of this
        // counter, here or in another screen, sees the new value.
        SharedPreferences.Editor editor = getSharedPreferences("OpenImageCountPrefs", MODE_PRIVATE).edit();
        editor.putInt("OpenImageCount", openCount);
        editor.apply();
    }
}
