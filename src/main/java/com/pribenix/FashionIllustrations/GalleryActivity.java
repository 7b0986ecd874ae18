/*
 * Shows a vertically scrolling gallery screen with a banner ad, and counts image opens so that a
 * full-screen interstitial ad is shown once the count reaches five. onCreate sets up edge-to-edge
 * insets, the toolbar, back handling, both ads and the list, whose adapter gets its items from
 * ImageRepository.load. The scroll position is written to the "scroll_prefs" preferences on pause,
 * stop, back and Up, and read back on each resume, so the list reopens where it was left. The open
 * counter is stored in "OpenImageCountPrefs" under the same key that GridActivity uses, so opens
 * on either screen add to one stored count.
 */
package com.pribenix.FashionIllustrations;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import core.AdStringRes;
import core.IdRes;
import core.ImageItem;
import core.LayoutIds;
import core.StringIds;

import app.illustrations.ui.GalleryAdapter;
import images.ImageRepository;

import ads.AdHelper;
import ads.AdRequestFactory;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.activity.EdgeToEdge;
import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GalleryActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    private GalleryAdapter adapter;
    /**
     * Receives the asset paths of the .jpg and .png files that collectAssetImages finds during
     * onCreate.
     */
    private List<ImageItem> images;
    /**
     * Holds a loaded interstitial that is ready to show. It is null before the first load
     * completes, after a load fails, and after the ad is dismissed or fails to show.
     */
    private InterstitialAd interstitialAd;
    /**
     * In-memory copy of the persisted open count. It is read from preferences at the end of
     * onCreate and written back on each open.
     */
    private int openCount = 0;

    /**
     * Registered as a field initializer so that registration happens before the activity starts,
     * as the Activity Result API requires. A RESULT_OK result rebuilds the adapter from the
     * repository; any other result leaves the list as it is.
     */
    @SuppressLint("NotifyDataSetChanged")
    private final ActivityResultLauncher<Intent> pickerLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
                if (result.getResultCode() == RESULT_OK) {
                    refreshImageList();
                }
            });

    /**
     * Creating and loading the banner is left to AdHelper.loadBanner, which is given the ad
     * container from the gallery layout.
     */
    private void initBannerAd() {
        LinearLayout adContainer = findViewById(IdRes.gallery_ad_container);
        AdHelper.loadBanner(this, adContainer);
    }

    private void loadImagesFromAssets() {
        try {
            collectAssetImages("");
        } catch (IOException e) {
            Log.e("GalleryActivity", "Error loading images from assets recursively", e);
        }
    }

    /**
     * Walks the asset tree depth first. An entry whose own listing has entries is treated as a
     * directory and recursed into. An entry with an empty listing is treated as a file and kept
     * only if its name ends in lowercase .jpg or .png. For example, path "looks" with entry
     * "a.png" gives fullPath "looks/a.png", whose listing is empty, so it is added.
     */
    private void collectAssetImages(String path) throws IOException {
        String[] files = getAssets().list(path);
        if (files == null) return;

        for (String file : files) {
            String fullPath = path.isEmpty() ? file : path + "/" + file;

            // These names are compared with the full path, so the entries are skipped only at the
            // asset root. A folder named images inside another folder is still scanned.
            if (fullPath.equals("images") ||
                    fullPath.equals("webkit") ||
                    fullPath.equals("db_images") ||
                    fullPath.equals("x_db_img") ||
                    fullPath.equals("y_db_img") ||
                    fullPath.equals("z_db_img")) continue;

            String[] subFiles = getAssets().list(fullPath);

            if (subFiles != null && subFiles.length > 0) {
                collectAssetImages(fullPath);
                continue;
            }

            if (file.endsWith(".jpg") || file.endsWith(".png")) {
                images.add(new ImageItem(fullPath));
            }
        }
    }
    /**
     * Loads an interstitial asynchronously, and the callback stores it in interstitialAd. After a
     * dismissal the field is cleared and a new load starts, so an ad is normally ready for the
     * next threshold. After a failure to show, the field is only cleared and no new load begins.
     */
    private void loadInterstitialAd() {
        InterstitialAd.load(this, AdStringRes.interstitial_ad_unit_id, AdRequestFactory.create(this),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd ad) {
                        interstitialAd = ad;
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                interstitialAd = null;
                                loadInterstitialAd();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                interstitialAd = null;
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        interstitialAd = null;
                        Log.w("GalleryActivity", "Interstitial failed to load: " + loadAdError.getMessage());
                    }
                });
    }

    @SuppressLint("NotifyDataSetChanged")
    private void refreshImageList() {
        List<ImageItem> newImages = ImageRepository.load(this);
        adapter = new GalleryAdapter(this, newImages);
        recyclerView.setAdapter(adapter);
    }

    private void restoreScrollPosition() {
        SharedPreferences prefs = getSharedPreferences("scroll_prefs", MODE_PRIVATE);
        int position = prefs.getInt("scroll_position", 0);
        int offset = prefs.getInt("scroll_offset", 0);
        // Restores in two posted steps. The first runs after the pending layout and jumps to the
        // saved item. The second runs after that jump has been laid out and applies the pixel
        // offset. For example, saved position 12 with offset -40 ends with item 12's top 40 pixels
        // above the list's top.
        recyclerView.post(() -> {
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            if (layoutManager != null) {
                layoutManager.scrollToPosition(position);
                recyclerView.post(() -> layoutManager.scrollToPositionWithOffset(position, offset));
            }
        });
    }

    /**
     * Records the first visible item and its top edge, which is negative when that item is partly
     * scrolled off. When nothing is visible, the position is RecyclerView.NO_POSITION (-1), no
     * view is found, and the stored offset is 0.
     */
    private void saveScrollPosition() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager != null) {
            int position = layoutManager.findFirstVisibleItemPosition();
            View firstVisibleItem = layoutManager.findViewByPosition(position);
            int offset = (firstVisibleItem == null) ? 0 : firstVisibleItem.getTop();
            SharedPreferences prefs = getSharedPreferences("scroll_prefs", MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("scroll_position", position);
            editor.putInt("scroll_offset", offset);
            // apply writes asynchronously, so this can run on every pause and stop without
            // blocking the UI thread.
            editor.apply();
        }
    }

    /**
     * Counts an image open and persists the count at once. When the count reaches five, it is
     * reset to zero and persisted again, and then the interstitial is shown if one is loaded. If
     * no ad is ready, the count is still reset, so that threshold passes without an ad. For
     * example, a stored 4 becomes 5, is reset to 0, and the ad shows.
     */
    public void onImageOpened() {
        openCount++;
        SharedPreferences prefs = getSharedPreferences("OpenImageCountPrefs", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("OpenImageCount", openCount);
        editor.apply();

        if (openCount >= 5) {
            openCount = 0;
            editor.putInt("OpenImageCount", openCount);
            editor.apply();
            if (interstitialAd != null) {
                interstitialAd.show(this);
            } else {
                Log.d("GalleryActivity", "Interstitial ad not ready");
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(LayoutIds.activity_gallery);

        // Apply the insets.
        // Apply padding to the Root Layout for Edge-to-Edge
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(IdRes.gallery_root), (v, insets) -> {
            Insets systemBars = insets.getInsets(
                    WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout()
            );
            // Toolbar padding
            View toolbar = findViewById(IdRes.toolbar);
            toolbar.setPadding(toolbar.getPaddingLeft(), systemBars.top, toolbar.getPaddingRight(), toolbar.getPaddingBottom());

            // Bottom padding
            View bottom = findViewById(IdRes.gallery_bottom);
            bottom.setPadding(bottom.getPaddingLeft(), bottom.getPaddingTop(), bottom.getPaddingRight(), systemBars.bottom);

            return insets;
        });

        // Toolbar
        Toolbar toolbar = findViewById(IdRes.toolbar);
        setTitle(StringIds.gallery_title);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // Enabled from the start, so it takes over back handling for this activity: it saves the
        // scroll position and then finishes.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                saveScrollPosition();
                finish();
            }
        });

        // Load banner ad
        initBannerAd();

        // Load interstitial ad
        loadInterstitialAd();

        // RecyclerView
        recyclerView = findViewById(IdRes.gallery_recycler);
        // This must be a LinearLayoutManager, because both scroll helpers cast the layout manager
        // to that type.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));

        images = new ArrayList<>();
        loadImagesFromAssets();

        List<ImageItem> newImages = ImageRepository.load(this);
        adapter = new GalleryAdapter(this, newImages);
        recyclerView.setAdapter(adapter);

        SharedPreferences prefs = getSharedPreferences("OpenImageCountPrefs", MODE_PRIVATE);
        // Read after the ad and list setup. onImageOpened continues counting from this stored
        // value.
        openCount = prefs.getInt("OpenImageCount", 0);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            saveScrollPosition();
            // Dispatching back runs the callback registered in onCreate, which saves the position
            // again and finishes.
            getOnBackPressedDispatcher().onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The restore runs on every resume, including the first. When nothing has been saved yet,
        // the defaults of 0 and 0 leave the list at its top.
        restoreScrollPosition();
    }

    @Override
    protected void onPause() {
        super.onPause();
        saveScrollPosition();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Saving again on stop covers the case where the list scrolled between pause and stop.
        saveScrollPosition();
    }
}
