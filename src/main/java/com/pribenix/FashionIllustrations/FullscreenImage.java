/*
 * Shows the images passed in by intent in a swipeable full-screen pager, with toolbar actions to
 * favorite, share, set or preview a wallpaper, and run a timed slideshow. A ViewPager2 backed by
 * FavoriteToggleAdapter shows the pages, and each page change refreshes the title and favorite
 * icon and advances a counter that shows an interstitial ad once it passes 5. Favorite flags live
 * on the ImageItem objects and are re-read from FavoritesStore whenever the "favorite_images"
 * preference changes. One main-thread Handler drives both the slideshow ticks and the preview
 * clock, and onDestroy clears it along with the ad and the listeners.
 */
package com.pribenix.FashionIllustrations;

import core.AdStringRes;
import core.FavoritesStore;
import core.IdRes;
import core.ImageItem;
import core.LayoutIds;
import core.MenuIds;
import core.DrawableRes;
import core.StringIds;

import app.illustrations.ui.FavoriteToggleAdapter;

import ads.AdRequestFactory;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The intent must carry a non-empty "imageList"; otherwise onCreate finishes at once and most
 * fields stay null, which is why the lifecycle methods check them for null.
 */
public class FullscreenImage extends AppCompatActivity {

    /**
     * Its current item is the single source of "which image" for the title, favorite, share,
     * wallpaper and slideshow actions.
     */
    private ViewPager2 viewPager;
    /**
     * Holds a loaded interstitial that has not been shown yet; it is null while loading, after a
     * failed load, and after each show.
     */
    private InterstitialAd interstitialAd;
    private FrameLayout adContainer;
    private AdView bannerAd;
    private List<ImageItem> imageList;
    private FavoriteToggleAdapter imageAdapter;
    /**
     * Shared by page changes and successful wallpaper sets; an interstitial is attempted on the
     * first event that finds it above 5.
     */
    private int adCounter = 0;
    private SharedPreferences settingsPrefs;
    private static final String SETTINGS_PREFS = "settings_prefs";
    /**
     * Bound to the main looper so slideshow ticks and clock updates can touch views directly;
     * onDestroy removes every pending message from it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Guards both start and stop so each runs its side effects only once, and it is checked by
     * every slideshow tick before it reschedules itself.
     */
    private boolean slideshowRunning = false;
    private FavoritesStore favoritesStore;
    /**
     * Registered with FavoritesStore in onCreate. When the "favorite_images" preference changes,
     * it re-reads every item's flag from the store, redraws all pages and fixes the toolbar icon
     * for the visible page.
     */
    private final SharedPreferences.OnSharedPreferenceChangeListener preferenceListener = (prefs, key) -> {
        if ("favorite_images".equals(key)) {
            refreshFavorites();
            imageAdapter.notifyDataSetChanged();
            updateFavoriteIcon(viewPager.getCurrentItem());
        }
    };
    /**
     * Converts the container width into density-independent pixels, because the adaptive banner
     * API takes its width in dp. For example, 1080 px at density 2.625 gives 411 dp after the int
     * cast truncates.
     */
    private AdSize getBannerAdSize() {
        // Use the container width for the ad width.
        int adWidthPixels = adContainer.getWidth();

        // If the ad hasn't been laid out, default to the full screen width.
        if (adWidthPixels == 0) {
            // A width of 0 means the container has not been measured yet, so the display width is
            // used in its place.
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

            adWidthPixels = displayMetrics.widthPixels;
        }

        int adWidthInDp = (int) (adWidthPixels / getResources().getDisplayMetrics().density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidthInDp);
    }

    /**
     * Each successful load stores the ad and attaches callbacks that clear it and start the next
     * load after a dismiss or a failed show. A failed load only clears the field; the next load is
     * started later by showOrLoadInterstitial.
     */
    private void loadInterstitialAd() {
        InterstitialAd.load(this, AdStringRes.interstitial_ad_unit_id, AdRequestFactory.create(this),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd ad) {
                        interstitialAd = ad;
                        Log.i("FadeMove", "Interstitial ad loaded successfully");

                        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                Log.d("FadeMove", "Interstitial ad dismissed");
                                interstitialAd = null;
                                loadInterstitialAd(); // Preload next
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                Log.e("FadeMove", "Interstitial ad failed to show: " + adError.getMessage());
                                interstitialAd = null;
                                loadInterstitialAd(); // Try reloading
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                Log.d("FadeMove", "Interstitial ad shown");
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        Log.e("FadeMove", "Interstitial ad failed to load: " + loadAdError.getMessage());
                        interstitialAd = null;
                    }
                });
    }

    /**
     * Replaces any earlier banner in the container with a fresh AdView. The size, request and
     * listener are set in a posted runnable, so they run after the container has had a layout pass
     * and has a usable width.
     */
    private void loadBannerAd() {
        if (adContainer == null) {
            Log.e("FadeMove", "Cannot load banner ad: adContainerView is null");
            return;
        }

        // Create a new banner ad view
        bannerAd = new AdView(this);
        bannerAd.setAdUnitId(AdStringRes.banner_ad_unit_id);
        adContainer.removeAllViews();
        adContainer.addView(bannerAd);

        // Wait for layout to determine size
        adContainer.post(() -> {
            AdSize adSize = getBannerAdSize();
            bannerAd.setAdSize(adSize);
            bannerAd.loadAd(AdRequestFactory.create(FullscreenImage.this));
            bannerAd.setAdListener(new BannerAdListener(FullscreenImage.this));
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EdgeToEdge.enable(FullscreenImage.this);
        setContentView(LayoutIds.activity_fullscreen_image);

        // Read again by the slideshow on every tick, so a duration changed in SettingsActivity
        // takes effect on the next advance.
        settingsPrefs = getSharedPreferences(SETTINGS_PREFS, Context.MODE_PRIVATE);

        // Clamp the slideshow duration to at most 9 seconds
        int duration = settingsPrefs.getInt("slideshow_duration", 3);
        // Values above 9 are written back as 9. The slideshow also caps the value on each read, so
        // a stored 12 gives 9 s either way.
        if (duration > 9) {
            SharedPreferences.Editor editor = settingsPrefs.edit();
            editor.putInt("slideshow_duration", 9);
            editor.apply();
        }

        View rootView = findViewById(IdRes.root_layout);
        // With edge-to-edge drawing, the toolbar takes the status bar or cutout height as top
        // padding and the ad container takes the navigation bar height as bottom padding. The
        // other sides keep their existing padding.
        ViewCompat.setOnApplyWindowInsetsListener(rootView, (v, insets) -> {
            // Get padding for system bars and display cutouts
            Insets innerPadding = insets.getInsets(
                    WindowInsetsCompat.Type.systemBars()
                            | WindowInsetsCompat.Type.displayCutout());

            // Apply padding to toolbar and ad banner
            View toolbarView = findViewById(IdRes.toolbar);
            toolbarView.setPadding(toolbarView.getPaddingLeft(),
                    innerPadding.top,
                    toolbarView.getPaddingRight(),
                    toolbarView.getPaddingBottom());

            View adContainerView = findViewById(IdRes.ad_container);
            adContainerView.setPadding(
                    adContainerView.getPaddingLeft(),
                    adContainerView.getPaddingTop(),
                    adContainerView.getPaddingRight(),
                    innerPadding.bottom);

            return insets;
        });

        Toolbar toolbar = findViewById(IdRes.toolbar);
        setTitle(StringIds.fullscreen_title);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // The caller must put an ArrayList of ImageItem under "imageList" and may put a start
        // index under "position", which defaults to 0.
        imageList = (ArrayList<ImageItem>) getIntent().getSerializableExtra("imageList");
        int position = getIntent().getIntExtra("position", 0);

        // No later step could work without images, since every action indexes into imageList.
        if (imageList == null || imageList.isEmpty()) {
            // Safety check: if no data passed, close the activity
            finish();
            return;
        }

        favoritesStore = new FavoritesStore(this);
        favoritesStore.registerListener(preferenceListener);
        refreshFavorites();

        loadBannerAd();
        loadInterstitialAd();

        viewPager = findViewById(IdRes.view_pager);

        titleView = findViewById(IdRes.image_title);

        // The adapter receives the same list instance, so favorite flags changed on ImageItem
        // objects here are what the pages display after notifyDataSetChanged.
        imageAdapter = new FavoriteToggleAdapter(this, imageList);

        viewPager.setAdapter(imageAdapter);

        // The jump happens without animation and before the page callback is registered, so the
        // first title is set explicitly on the next line.
        viewPager.setCurrentItem(position, false);
        updateTitle(position);
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
                // Any manual drag ends a running slideshow, so the user's swipe is not overridden
                // by the next timed advance.
                if (state == ViewPager2.SCROLL_STATE_DRAGGING) {
                    // User started dragging the page
                    if (slideshowRunning) stopSlideshow();
                }
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                updateTitle(position);
                updateFavoriteIcon(position);
                // Show an interstitial after several page changes
                if (adCounter <= 5) {
                    adCounter++;
                } else {
                    adCounter = 0;
                    showOrLoadInterstitial();
                }
            }
        });

        adContainer = findViewById(IdRes.ad_container);
        // Posted so the banner load starts only after the container is attached and measured.
        adContainer.post(this::loadBannerAd); // Load banner after layout has been measured

        // Stops the slideshow before finishing so no pending tick moves the pager of a closing
        // activity. The toolbar Up button is routed here as well.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                stopSlideshow();
                finish();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(MenuIds.fullscreen_menu, menu);
        // Menu items exist only from this point on, so the slideshow and favorite updates made
        // before it check these fields for null.
        favoriteMenuItem = menu.findItem(IdRes.action_favorite);
        slideshowMenuItem = menu.findItem(IdRes.action_slideshow);
        updateFavoriteIcon(viewPager.getCurrentItem());
        return true;
    }

    /**
     * The banner is destroyed, both listeners are removed and the handler's pending ticks
     * (slideshow and preview clock) are dropped, so nothing calls back into this activity after
     * it is gone.
     */
    @Override
    public void onDestroy() {
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        // Runs before the handler is cleared, while slideshowRunning can still be true, so the
        // flag and menu state are reset as well.
        stopSlideshow();
        handler.removeCallbacksAndMessages(null);
        if (imageAdapter != null) {
            imageAdapter.unregisterListener();
        }
        if (favoritesStore != null) {
            favoritesStore.unregisterListener(preferenceListener);
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (bannerAd != null) {
            bannerAd.pause();
        }
        // Leaving the screen, for example to open settings, ends the slideshow; the user must
        // start it again after returning.
        stopSlideshow();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (bannerAd != null) {
            bannerAd.resume();
        }
    }

    private TextView titleView;
    private MenuItem favoriteMenuItem;
    private MenuItem slideshowMenuItem;
    /**
     * Builds the title from the file name without folders or extension; for "dresses/red_gown.png"
     * it shows "red_gown", plus the slideshow label in parentheses while the slideshow runs.
     * Out-of-range positions and an unset view are ignored.
     */
    private void updateTitle(int position) {
        if (titleView == null || imageList == null || position >= imageList.size()) return;

        String filename = imageList.get(position).getPath();
        String fileNamePart = filename.substring(filename.lastIndexOf('/') + 1, filename.lastIndexOf('.'));

        String finalTitle = fileNamePart;
        if (slideshowRunning) {
            finalTitle += " (" + getString(StringIds.slideshow_label) + ")";
        }

        titleView.setText(finalTitle);
    }
    /**
     * Does nothing until the options menu has been created; afterwards it shows the filled or
     * outlined heart for the item at the given position.
     */
    private void updateFavoriteIcon(int position) {
        if (favoriteMenuItem != null) {
            boolean isFavorite = imageList.get(position).isFavorite();
            favoriteMenuItem.setIcon(
                    isFavorite ? DrawableRes.ic_favorite : DrawableRes.ic_favorite_border
            );
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();

        // Share and wallpaper work on the image at the pager's current position, not the one at
        // which the activity opened.
        if (id == IdRes.action_set_wallpaper) {
            showWallpaperOptions();
            return true;
        } else if (id == IdRes.action_favorite) {
            toggleFavorite(viewPager.getCurrentItem());
            return true;
        } else if (id == IdRes.action_share) {
            shareImage();
            return true;
        } else if (id == IdRes.action_slideshow) {
            if (slideshowRunning) {
                stopSlideshow();
            } else {
                startSlideshow();
            }
            return true;
        } else if (id == android.R.id.home) {
            // Sent through the back dispatcher so the callback from onCreate runs and stops the
            // slideshow before finishing.
            getOnBackPressedDispatcher().onBackPressed();
            return true;
        } else if (id == IdRes.action_settings) {
            startActivity(new Intent(this, SettingsActivity.class));
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void startSlideshow() {
        // A slideshow over one image would only wrap back onto the same page, so it is refused
        // with a toast.
        if (imageList.size() <= 1) {
            Toast.makeText(this, StringIds.slideshow_needs_images, Toast.LENGTH_SHORT).show();
            return;
        }

        if (!slideshowRunning) {
            slideshowRunning = true;
            int duration = settingsPrefs.getInt("slideshow_duration", 3);
            duration = Math.min(duration, 9);
            // Only the first advance is scheduled here; each tick schedules the next. A stored 3
            // gives a 3000 ms delay, and any value above 9 gives 9000 ms.
            handler.postDelayed(slideshowTask, duration * 1000L);

            if (slideshowMenuItem != null) {
                slideshowMenuItem.setTitle(StringIds.stop_slideshow);
                slideshowMenuItem.setIcon(DrawableRes.ic_slideshow_stop);
            }

            updateTitle(viewPager.getCurrentItem());

            Toast.makeText(this, StringIds.slideshow_started, Toast.LENGTH_SHORT).show();
        }
    }
    private void stopSlideshow() {
        if (slideshowRunning) {
            slideshowRunning = false;
            // Removing the pending tick matters because the flag alone would only stop the tick
            // after it runs once more.
            handler.removeCallbacks(slideshowTask);

            if (slideshowMenuItem != null) {
                slideshowMenuItem.setTitle(StringIds.start_slideshow);
                slideshowMenuItem.setIcon(DrawableRes.ic_slideshow_start);
            }
            updateTitle(viewPager.getCurrentItem());

            Toast.makeText(this, StringIds.slideshow_stopped, Toast.LENGTH_SHORT).show();
        }
    }
    private final Runnable slideshowTask = new Runnable() {
        @Override
        public void run() {
            if (slideshowRunning && imageList != null && imageList.size() > 1) {
                // Wraps from the last image back to the first: with 5 images and current index 4,
                // (4 + 1) % 5 is 0.
                int nextPosition = (viewPager.getCurrentItem() + 1) % imageList.size();
                viewPager.setCurrentItem(nextPosition, true);

                int newDuration = settingsPrefs.getInt("slideshow_duration", 3);
                newDuration = Math.min(newDuration, 9);
                // The delay is read again on each tick, so every interval uses the latest stored
                // duration, capped at 9 s.
                handler.postDelayed(this, newDuration * 1000L);            }
        }
    };

    /**
     * Flips the in-memory flag first so the icon updates immediately, then persists the change
     * through FavoritesStore. If that write changes "favorite_images", preferenceListener also
     * re-reads every flag from the store.
     */
    private void toggleFavorite(int position) {
        ImageItem item = imageList.get(position);
        boolean wasFavorite = item.isFavorite();
        item.setFavorite(!wasFavorite);

        if (!wasFavorite) {
            favoritesStore.addFavorite(item.getPath());
        } else {
            favoritesStore.removeFavorite(item.getPath());
        }
        updateFavoriteIcon(position);
    }

    private void refreshFavorites() {
        // Copies the stored state onto each ImageItem, so flags set by other screens appear here
        // as well.
        for (ImageItem item : imageList) {
            item.setFavorite(favoritesStore.isFavorite(item.getPath()));
        }
    }

    private void shareImage() {
        int position = viewPager.getCurrentItem();
        String imageName = imageList.get(position).getPath();

        // The image is read from the app's assets and decoded to a Bitmap by Glide; writing,
        // sharing and all toasts happen in the ready callback on the main thread.
        Glide.with(this)
                .asBitmap()
                .load("file:///android_asset/" + imageName)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource,
                                                @Nullable Transition<? super Bitmap> transition) {
                        // Sharing is allowed only while isOnline reports a connection; when
                        // offline, the image is not written and a toast is shown.
                        if (isOnline()) {
                            try {
                                File sharedDir = new File(getCacheDir(), "shared_images");
                                if (!sharedDir.exists() && !sharedDir.mkdirs()) {
                                    Log.e("FadeMove", "Failed to create directory for shared images");
                                    Toast.makeText(FullscreenImage.this, StringIds.share_failed, Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                // The same cache file name is used every time, so each share
                                // overwrites the previous file.
                                File sharedFile = new File(sharedDir, "shared_images.png");
                                FileOutputStream out = new FileOutputStream(sharedFile);
                                // PNG is lossless, so the quality argument of 100 has no effect on
                                // the output.
                                resource.compress(Bitmap.CompressFormat.PNG, 100, out);
                                out.close();

                                // The authority is the package name plus ".provider" and has to
                                // match a FileProvider declared for this app, or no content Uri
                                // can be built for the cache file.
                                Uri imageUri = FileProvider.getUriForFile(FullscreenImage.this,
                                        getApplicationContext().getPackageName() + ".provider",
                                        sharedFile);

                                String shareText = "Download it now on Google Play:\nhttps://play.google.com/store/apps/details?id=" + getPackageName();

                                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                shareIntent.setType("image/png");
                                shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                                shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                                // Gives the receiving app temporary read access to the content
                                // Uri; without it, the target could not open the image.
                                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                startActivity(Intent.createChooser(shareIntent, getString(StringIds.share_chooser_title)));

                            } catch (IOException e) {
                                Log.e("FadeMove", "Failed to share image", e);
                                Toast.makeText(FullscreenImage.this, StringIds.share_failed, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(FullscreenImage.this, StringIds.no_internet, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        Toast.makeText(FullscreenImage.this, StringIds.image_load_failed, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                        // Not used
                    }
                });
    }

    /**
     * Returns true only when an active network reports Wi-Fi, cellular, Ethernet or Bluetooth
     * transport; no network, missing capabilities or any other transport returns false.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        Network network = cm.getActiveNetwork();
        if (network == null) return false;

        NetworkCapabilities capabilities = cm.getNetworkCapabilities(network);
        return capabilities != null && (
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) ||
                        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)
        );
    }

    private void showWallpaperOptions() {
        // Every wallpaper choice, preview included, is offered only while online; when offline,
        // only a toast appears.
        if (isOnline()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // Create a CharSequence array for the dialog items
            CharSequence[] options = {
                    "Home Screen", // Home
                    "Lock Screen", // Lock
                    "Both (Home & Lock)", // Both
                    "Preview" // Preview
            };

            builder.setTitle("Set Wallpaper");
            builder.setItems(options, (dialog, which) -> {
                // Indexes follow the options array. The set choices need API 24 because the home
                // and lock flags were added there, and below that they do nothing; Preview works
                // on every version.
                switch (which) {
                    case 0:
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            setWallpaper(WallpaperManager.FLAG_SYSTEM); // Home screen
                        }
                        break;
                    case 1:
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            setWallpaper(WallpaperManager.FLAG_LOCK); // Lock screen
                        }
                        break;
                    case 2:
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            setWallpaper(WallpaperManager.FLAG_SYSTEM | WallpaperManager.FLAG_LOCK); // Both
                        }
                        break;
                    case 3:
                        previewWallpaper(); // Preview
                        break;
                }
            });

            builder.setNegativeButton(StringIds.cancel, (d, w) -> d.dismiss());
            AlertDialog dialog = builder.create();
            // The dialog closes only through Cancel or by choosing an item, not by back or an
            // outside tap.
            dialog.setCancelable(false);
            dialog.setOnShowListener(dialogInterface -> {
                // getButton returns the button only once the dialog is shown, which is why the
                // colour is set in the show listener.
                Button negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                negativeButton.setTextColor(Color.RED);
            });
            dialog.show();
        } else {
            // No internet connection, inform the user
            Toast.makeText(FullscreenImage.this, StringIds.no_internet, Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * When no ad is ready, this starts a load instead, so the ad can be shown the next time the
     * counter passes 5.
     */
    private void showOrLoadInterstitial() {
        if (interstitialAd != null) {
            Log.d("FadeMove", "Showing interstitial ad...");
            interstitialAd.show(this);
        } else {
            Log.d("FadeMove", "Interstitial ad not ready. Loading now...");
            loadInterstitialAd();
        }
    }

    /**
     * The option flags are captured by the Glide target and applied once the asset bitmap is
     * decoded, so the wallpaper is set asynchronously after the menu choice.
     */
    private void setWallpaper(int option) {
        int position = viewPager.getCurrentItem();
        String imageName = imageList.get(position).getPath();

        Glide.with(this)
                .asBitmap()
                .load("file:///android_asset/" + imageName)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource,
                                                @Nullable Transition<? super Bitmap> transition) {
                        applyWallpaper(resource, transition);
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        Toast.makeText(FullscreenImage.this, StringIds.image_load_failed, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                        // Not used
                    }

                    public void applyWallpaper(Bitmap bitmap, Transition<? super Bitmap> transition) {
                        WallpaperManager wm = WallpaperManager.getInstance(FullscreenImage.this);
                        try {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                // A null crop hint uses the whole bitmap, and true allows the
                                // wallpaper to be backed up.
                                wm.setBitmap(bitmap, null, true, option); // Set wallpaper with the selected option
                            }

                            // Count toward the next interstitial ad
                            if (adCounter <= 5) {
                                adCounter++;  // Increment the counter
                            } else {
                                adCounter = 0;  // Reset the counter
                                showOrLoadInterstitial();  // Show or load interstitial ad
                            }

                            Toast.makeText(FullscreenImage.this, StringIds.wallpaper_set, Toast.LENGTH_SHORT).show();
                        } catch (IOException e) {
                            Log.e("FadeMove", "Failed to set wallpaper", e);
                            Toast.makeText(FullscreenImage.this, StringIds.wallpaper_failed, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    private void previewWallpaper() {
        int position = viewPager.getCurrentItem();
        String imageName = imageList.get(position).getPath();

        Glide.with(this)
                .asBitmap()
                .load("file:///android_asset/" + imageName)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource,
                                                @Nullable Transition<? super Bitmap> transition) {
                        previewBitmap(resource, transition);
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        Toast.makeText(FullscreenImage.this, StringIds.image_load_failed, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                        // Not used
                    }

                    public void previewBitmap(Bitmap bitmap, Transition<? super Bitmap> transition) {
                        // The API-35 preview is found by reflection, so the code compiles against
                        // older SDKs. Every failure, whether the method is missing, the call
                        // throws, or anything else goes wrong, falls back to the in-app preview
                        // dialog.
                        if (Build.VERSION.SDK_INT >= 35) { // Android 15 and above
                            try {
                                WallpaperManager wm = WallpaperManager.getInstance(FullscreenImage.this);
                                try {
                                    Method method = WallpaperManager.class.getMethod(
                                            "startWallpaperPreview",
                                            Bitmap.class,
                                            Rect.class,
                                            int.class
                                    );
                                    method.invoke(wm, bitmap, null, WallpaperManager.FLAG_SYSTEM | WallpaperManager.FLAG_LOCK);
                                } catch (NoSuchMethodException e) {
                                    Log.e("FadeMove", "startWallpaperPreview not found", e);
                                    showBitmapDialog(bitmap); // fallback if method missing
                                } catch (Exception e) {
                                    Log.e("FadeMove", "Failed to start wallpaper preview", e);
                                    Toast.makeText(FullscreenImage.this, StringIds.wallpaper_failed, Toast.LENGTH_SHORT).show();
                                    showBitmapDialog(bitmap); // fallback
                                }
                            } catch (Exception e) {
                                Log.e("FadeMove", "Unexpected error", e);
                                showBitmapDialog(bitmap); // fallback
                            }
                        } else {
                            // Fallback for Android 14 and below
                            showBitmapDialog(bitmap);
                        }
                    }
                });
    }
    private void showBitmapDialog(@NonNull Bitmap bitmap) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(FullscreenImage.this);
        // Inflated without a parent because the AlertDialog supplies its own container through
        // setView.
        View dialogView = getLayoutInflater().inflate(LayoutIds.dialog_wallpaper_preview, null);
        dialogBuilder.setView(dialogView);

        ImageView imageView = dialogView.findViewById(IdRes.preview_image);
        TextView clockView = dialogView.findViewById(IdRes.preview_clock);
        Button closeButton = dialogView.findViewById(IdRes.preview_close);

        imageView.setImageBitmap(bitmap);

        // Set once immediately so the dialog never shows an empty clock before the first posted
        // update.
        updateClock(clockView);
        // The clock refreshes every second on the main thread until the dialog closes or the
        // activity is destroyed.
        Runnable timeRunnable = new Runnable() {
            @Override
            public void run() {
                updateClock(clockView);
                handler.postDelayed(this, 1000);
            }
        };
        // The first run happens on the next loop pass and then every second; the dismiss listener
        // and the close button both remove it.
        handler.post(timeRunnable);

        AlertDialog dialog = dialogBuilder.create();
        // Stop the clock updates however the dialog is closed
        dialog.setOnDismissListener(d -> handler.removeCallbacks(timeRunnable));
        dialog.show();

        // These window changes are made after show() and make the preview fill the screen with a
        // transparent frame and navigation bar, so the image looks like a wallpaper behind the
        // system UI.
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(layoutParams);

        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Draw behind the system bars
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        dialog.getWindow().setNavigationBarColor(Color.TRANSPARENT);

        // Pad the dialog content by the system bar and cutout insets
        ViewCompat.setOnApplyWindowInsetsListener(dialogView, (v, insets) -> {
            Insets systemInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
            v.setPadding(systemInsets.left, systemInsets.top, systemInsets.right, systemInsets.bottom);
            return insets;
        });

        closeButton.setOnClickListener(v -> {
            handler.removeCallbacks(timeRunnable);
            dialog.dismiss();
        });
    }
    // Helper method to update the time
    private void updateClock(@NonNull TextView clockView) {
        // Follows the user's 24-hour setting, so 14:05 shows as "14:05" with it on and as "2:05
        // PM" with it off.
        boolean is24h = DateFormat.is24HourFormat(this);
        String format = is24h ? "HH:mm" : "h:mm a"; // h:mm a = 12-hour with AM/PM
        String currentTime = DateFormat.format(format, new Date()).toString();
        clockView.setText(currentTime);
    }
}
