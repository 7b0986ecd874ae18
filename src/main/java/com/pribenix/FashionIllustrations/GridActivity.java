/*
 * Shows images in a grid whose column count comes from "settings_prefs", with an adaptive banner
 * ad and an interstitial shown after a number of image opens. The images come from an "imageList"
 * extra on the starting intent, or from a recursive scan of the app assets when that extra is
 * missing or empty. The scroll position is stored per folder, under keys prefixed with the
 * "folderName" extra, whenever the user leaves by back, Up or settings, or opens an image, and it
 * is restored on each resume. onResume also re-reads the column setting, so a change made in
 * SettingsActivity applies on return, and it redraws the adapter. The open count shares its
 * "OpenImageCountPrefs" key with GalleryActivity; here the threshold is seven.
 */
package com.pribenix.FashionIllustrations;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import core.AdStringRes;
import core.IdRes;
import core.ImageItem;
import core.LayoutIds;
import core.MenuIds;
import core.StringIds;

import ui.ImageAdapter;

import ads.AdRequestFactory;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import androidx.activity.EdgeToEdge;
import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GridActivity extends AppCompatActivity {

    private AdView bannerAd;
    private InterstitialAd interstitialAd;
    private int openCount = 0;
    private RecyclerView recyclerView;
    private ImageAdapter adapter;
    private List<ImageItem> imageList;
    /**
     * Prefix for the scroll preference keys. It is set from the intent in onCreate and falls back
     * to "default_folder" when the extra is absent.
     */
    private String folderName = "default_folder";
    /**
     * Null until it is looked up in onCreate. loadBannerAd and getBannerAdSize both check it
     * before use.
     */
    private FrameLayout adContainer;
    /**
     * Column count last applied to the GridLayoutManager. onResume compares against it so the
     * layout manager is rebuilt only when the setting changes.
     */
    private int columnCount;

    /**
     * Registered at construction, as the Activity Result API requires. A RESULT_OK result notifies
     * the existing adapter, which redraws from the same imageList.
     */
    @SuppressLint("NotifyDataSetChanged")
    private final ActivityResultLauncher<Intent> pickerLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
                if (result.getResultCode() == RESULT_OK) {
                    refreshAdapter();
                }
            });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(LayoutIds.activity_grid);
        // Apply the insets.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(IdRes.grid_root), (v, insets) -> {
            Insets systemBars = insets.getInsets(
                    WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout()
            );
            // Toolbar padding
            View toolbar = findViewById(IdRes.toolbar);
            toolbar.setPadding(toolbar.getPaddingLeft(), systemBars.top, toolbar.getPaddingRight(), toolbar.getPaddingBottom());

            // Bottom padding on the ad container
            View adContainer = findViewById(IdRes.grid_ad_container);
            if (adContainer != null) {
                adContainer.setPadding(adContainer.getPaddingLeft(), adContainer.getPaddingTop(), adContainer.getPaddingRight(), systemBars.bottom);
            }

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

        // Load banner ad
        loadBannerAd();

        // Load interstitial ad
        loadInterstitialAd();

        recyclerView = findViewById(IdRes.grid_recycler);
        SharedPreferences prefs = getSharedPreferences("settings_prefs", MODE_PRIVATE);
        // Three columns are used when the setting has never been written.
        columnCount = prefs.getInt("grid_columns", 3);
        recyclerView.setLayoutManager(new GridLayoutManager(this, columnCount));

        imageList = new ArrayList<>();
        Intent intent = getIntent();
        @SuppressWarnings("unchecked")
        ArrayList<ImageItem> filteredList = (ArrayList<ImageItem>) intent.getSerializableExtra("imageList");
        if (filteredList != null && !filteredList.isEmpty()) {
            imageList.addAll(filteredList);
        } else {
            loadImagesFromAssets();
        }

        adapter = new ImageAdapter(this, imageList);
        recyclerView.setAdapter(adapter);

        // load open image count
        SharedPreferences openCountPrefs = getSharedPreferences("OpenImageCountPrefs", MODE_PRIVATE);
        openCount = openCountPrefs.getInt("OpenImageCount", 0);

        adContainer = findViewById(IdRes.grid_ad_container);
        // Posting waits for the container's layout pass, so getBannerAdSize can read its measured
        // width instead of zero.
        adContainer.post(this::loadBannerAd);

        // Read here, before onResume runs, because restoreScrollPosition builds its keys from this
        // value.
        folderName = intent.getStringExtra("folderName");
        if (folderName == null) folderName = "default_folder";

        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                saveScrollPosition();
                finish();
            }
        });

        Log.d("FadeMove", "Google Mobile Ads SDK Version: " + MobileAds.getVersion());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(MenuIds.grid_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            saveScrollPosition();
            getOnBackPressedDispatcher().onBackPressed();
            return true;
        } else if (item.getItemId() == IdRes.action_settings) {
            saveScrollPosition();
            startActivity(new Intent(this, SettingsActivity.class));
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Converts the available width from pixels to density-independent units for the adaptive
     * banner. For example, a 1080-pixel container at density 2.625 gives 1080 / 2.625 = 411.4,
     * cast down to 411 dp. The screen width from getRealMetrics is used only when adContainer is
     * null.
     */
    private AdSize getBannerAdSize() {
        // Determine the screen width to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getRealMetrics(outMetrics);

        float density = outMetrics.density;
        // Prefer the container's width, else the screen width
        int adWidthPixels = (adContainer != null) ? adContainer.getWidth() : outMetrics.widthPixels;
        int adWidth = (int) (adWidthPixels / density);
        // Determine the adaptive ad size
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(/* context= */ this,
                adWidth);
    }

    private void loadBannerAd() {
        // onCreate calls this once before adContainer is assigned, and that call ends here with a
        // log. The call posted on the container after the lookup is the one that creates the
        // banner.
        if (adContainer == null) {
            Log.e("FadeMove", "Cannot load banner ad: adContainerView is null");
            return;
        }

        bannerAd = new AdView(this);
        bannerAd.setAdUnitId(AdStringRes.banner_ad_unit_id);
        bannerAd.setAdSize(getBannerAdSize());
        // Clearing the container first means a repeated call replaces the banner view instead of
        // adding a second one beside it.
        adContainer.removeAllViews();
        adContainer.addView(bannerAd);
        AdRequest adRequest = AdRequestFactory.create(this);
        bannerAd.loadAd(adRequest);
        bannerAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.w("FadeMove", "Banner ad failed to load: " + loadAdError.getMessage());
            }

            @Override
            public void onAdLoaded() {
                Log.d("FadeMove", "Banner ad loaded");
            }
        });
    }

    @Override
    public void onPause() {
        // The banner is paused while the activity is not in the foreground and resumed in
        // onResume.
        if (bannerAd != null) bannerAd.pause();
        super.onPause();
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    protected void onResume() {
        super.onResume();
        SharedPreferences prefs = getSharedPreferences("settings_prefs", MODE_PRIVATE);
        int newColumns = prefs.getInt("grid_columns", 3);
        // The layout manager is swapped only when the setting has changed, for example from 3 to 4
        // columns, because a new manager starts at the top. The scroll restore right after this
        // reapplies the saved position.
        if (newColumns != columnCount) {
            recyclerView.setLayoutManager(new GridLayoutManager(this, newColumns));
            columnCount = newColumns;
        }
        restoreScrollPosition();
        if (bannerAd != null) bannerAd.resume();
        // Every resume redraws all items from imageList.
        refreshAdapter();
    }

    private void loadImagesFromAssets() {
        try {
            collectAssetImages("");
        } catch (IOException e) {
            Log.e("FadeMove", "Error loading images from assets recursively", e);
        }
    }

    /**
     * Recursive scan of the asset tree. An entry with a non-empty listing is a directory and is
     * recursed into. Any other entry is added only if its name ends in lowercase .jpg or .png, so
     * a name ending in ".JPG" is not matched.
     */
    private void collectAssetImages(String path) throws IOException {
        String[] files = getAssets().list(path);
        if (files == null) return;
        for (String file : files) {
            String fullPath = path.isEmpty() ? file : path + "/" + file;
            // These names are compared with the full path, so the entries are skipped only when
            // they sit at the asset root.
            if (fullPath.equals("images")
                            || fullPath.equals("webkit")
                            || fullPath.equals("db_images")
                            || fullPath.equals("x_db_img")
                            || fullPath.equals("y_db_img")
                            || fullPath.equals("z_db_img")) {
                continue;
            }
            String[] subFiles = getAssets().list(fullPath);
            if (subFiles != null && subFiles.length > 0) {
                collectAssetImages(fullPath);
                continue;
            }
            if (file.endsWith(".jpg") || file.endsWith(".png")) {
                imageList.add(new ImageItem(fullPath));
            }
        }
    }

    /**
     * Loads an interstitial asynchronously into interstitialAd. A dismissal clears the field and
     * starts the next load. A failure to load or show only clears the field, so no ad is available
     * until another load succeeds.
     */
    private void loadInterstitialAd() {
        InterstitialAd.load(this, AdStringRes.interstitial_ad_unit_id, AdRequestFactory.create(this),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd ad) {
                        interstitialAd = ad;
                        Log.i("FadeMove", "Interstitial ad loaded");
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                interstitialAd = null;
                                loadInterstitialAd();
                                Log.d("FadeMove", "Interstitial ad dismissed");
                            }
                            @Override
                            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                interstitialAd = null;
                                Log.w("FadeMove", "Interstitial ad failed to show: " + adError.getMessage());
                            }
                            @Override
                            public void onAdShowedFullScreenContent() {
                                Log.d("FadeMove", "Interstitial ad shown");
                            }
                        });
                    }
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        interstitialAd = null;
                        Log.w("FadeMove", "Interstitial ad failed to load: " + loadAdError.getMessage());
                    }
                });
    }

    @SuppressLint("NotifyDataSetChanged")
    private void refreshAdapter() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Static entry point that accepts any Context. The open is counted only when that context is a
     * GridActivity; any other context is ignored.
     */
    public static void onImageOpened(Context context) {
        if (context instanceof GridActivity) {
            ((GridActivity) context).recordImageOpen();
        }
    }

    /**
     * Restores in a single posted step: scrollToPositionWithOffset runs after the pending layout,
     * so the saved offset applies to laid-out rows. For example, folder "dresses" reads
     * "dresses_scroll_position" and "dresses_scroll_offset".
     */
    private void restoreScrollPosition() {
        SharedPreferences prefs = getSharedPreferences("scroll_prefs", MODE_PRIVATE);
        int position = prefs.getInt(folderName + "_scroll_position", 0);
        int offset = prefs.getInt(folderName + "_scroll_offset", 0);
        recyclerView.post(() -> {
            GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
            if (layoutManager != null) {
                layoutManager.scrollToPositionWithOffset(position, offset);
            }
        });
    }

    /**
     * Stores the first visible item and its top edge under keys for this folder only, so each
     * folder keeps its own place. With nothing visible, the position is -1 and the offset is 0.
     */
    private void saveScrollPosition() {
        GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager != null) {
            int position = layoutManager.findFirstVisibleItemPosition();
            View firstVisibleItem = layoutManager.findViewByPosition(position);
            int offset = (firstVisibleItem == null) ? 0 : firstVisibleItem.getTop();
            SharedPreferences prefs = getSharedPreferences("scroll_prefs", MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt(folderName + "_scroll_position", position);
            editor.putInt(folderName + "_scroll_offset", offset);
            editor.apply();
        }
    }

    @Override
    public void onDestroy() {
        if (bannerAd != null) bannerAd.destroy();
        // adapter is assigned unconditionally in onCreate, so it is non-null here.
        adapter.release();
        super.onDestroy();
    }

    /**
     * Runs onComplete once per call: after the ad is dismissed, after it fails to show, or
     * immediately when no ad is loaded. Setting a new content callback replaces the one installed
     * in loadInterstitialAd, so that callback's logging does not happen for this show. A dismissal
     * still starts a new load; a failure to show does not.
     */
    private void showInterstitialThen(Runnable onComplete) {
        if (interstitialAd != null) {
            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    interstitialAd = null;
                    loadInterstitialAd();
                    onComplete.run();
                }
                @Override
                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                    interstitialAd = null;
                    onComplete.run();
                }
            });
            interstitialAd.show(this);
        } else {
            Log.d("FadeMove", "Interstitial ad not shown: ad is null or no consent");
            onComplete.run();
        }
    }

    /**
     * Saves the scroll position first, so a later resume restores the place where the image was
     * opened. Below seven, the new count is persisted at once. At seven or more, the count is
     * reset and persisted as 0 only when showInterstitialThen completes, which is immediate when
     * no ad is loaded. For example, a stored 6 becomes 7, the ad shows, and after dismissal both
     * memory and preferences hold 0.
     */
    public void recordImageOpen() {
        openCount++;
        saveScrollPosition();
        SharedPreferences prefs = getSharedPreferences("OpenImageCountPrefs", MODE_PRIVATE);
        if (openCount >= 7) {
            showInterstitialThen(() -> {
                openCount = 0;
                prefs.edit().putInt("OpenImageCount", openCount).apply();
            });
        } else {
            prefs.edit().putInt("OpenImageCount", openCount).apply();
        }
    }
}
