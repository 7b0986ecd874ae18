/*
 * Shows one guide's HTML, passed as the "content" extra with a "title" for the toolbar, in a
 * WebView styled for the current light or dark theme, with an adaptive banner ad below. The
 * reading size is held in the fontSize field. It is loaded from preferences before loadContent
 * builds the page, changed live from the font-size dialog through JavaScript, and saved when the
 * slider is released. The banner is created in a posted task so the container's width can size the
 * ad. The ad and the WebView follow the activity's pause, resume and destroy calls.
 */
package com.pribenix.FashionIllustrations.guide;

import androidx.core.graphics.Insets;

import core.AdStringRes;
import core.IdRes;
import core.LayoutIds;
import core.MenuIds;
import core.StringIds;

import ads.AdRequestFactory;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import android.webkit.WebViewClient;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class GuideDetailsPRIBENIX extends AppCompatActivity {

    private AdView bannerAd;
    /**
     * The default of 18 matches the preference default; onCreate overwrites it with the saved
     * value before the page is built.
     */
    private int fontSize = 18;

    private FrameLayout adContainer;

    private WebView contentWebView;

    /**
     * The container width is in pixels and is 0 before layout, so the full display width is used
     * instead. It is then converted to dp; for example, 1080 px at density 2.75 gives 392 dp after
     * truncation, and the SDK picks a banner height for that width and the current orientation.
     */
    private AdSize buildAdSize() {
        int adWidth = adContainer.getWidth();
        if (adWidth == 0) {
            Display display = getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);
            adWidth = outMetrics.widthPixels;
        }
        float density = getResources().getDisplayMetrics().density;
        int adWidthInDp = (int) (adWidth / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidthInDp);
    }

    private void loadBannerAd() {
        // adContainer is assigned in onCreate and is null only if the layout has no view with that
        // id.
        if (adContainer == null) {
            Log.e("GuideDetailsPRIBENIX", "Cannot load banner ad: adContainerView is null");
            return;
        }

        bannerAd = new AdView(this);
        bannerAd.setAdUnitId(AdStringRes.banner_ad_unit_id);
        // Clearing first means a repeated call leaves a single banner in the container.
        adContainer.removeAllViews();
        adContainer.addView(bannerAd);

        // Posted again so that sizing and loading run after the new AdView has been added and the
        // container has had a chance to be measured.
        adContainer.post(() -> {
            AdSize adSize = buildAdSize();
            bannerAd.setAdSize(adSize);
            bannerAd.loadAd(AdRequestFactory.create(this));

            bannerAd.setAdListener(new BannerAdListener());
        });
    }

    private void loadContent() {
        if (contentWebView == null) {
            Log.e("GuideDetailsPRIBENIX", "WebView is null");
            return;
        }

        String htmlContent = getIntent().getStringExtra("content");
        // A missing, empty or whitespace-only extra is replaced by a placeholder paragraph.
        if (htmlContent == null || htmlContent.trim().isEmpty()) {
            htmlContent = "<p>Content is not available</p>";
        }

        // Dynamically set colors based on theme
        boolean isDarkMode = (getResources().getConfiguration().uiMode & android.content.res.Configuration.UI_MODE_NIGHT_MASK)
                == android.content.res.Configuration.UI_MODE_NIGHT_YES;
        // The night bits of uiMode choose the palette: dark mode gives white text on #121212,
        // light mode #333333 on #FAFAFA.
        String textColor = isDarkMode ? "#FFFFFF" : "#333333";
        String backgroundColor = isDarkMode ? "#121212" : "#FAFAFA";

        // Wraps the fragment in a full document whose body font size is the current fontSize. The
        // viewport disables pinch zoom, so the font dialog is the way to resize text.
        htmlContent = "<html><head>" +
                "<meta name='viewport' content='width=device-width, initial-scale=1.0, user-scalable=no'>" +
                "<style>" +
                "body { " +
                "  font-family: 'Arial', sans-serif; " +
                "  line-height: 1.6; " +
                "  font-size: " + fontSize + "px; " +
                "  text-align: justify; " +
                "  padding: 12px; " +
                "  color: " + textColor + "; " +
                "  background-color: " + backgroundColor + ";" +
                "}" +
                "a { color: #1E90FF; }" +
                "</style></head><body>" + htmlContent + "</body></html>";
        
        // Loads the HTML string directly with a null base URL and history URL, decoded as UTF-8.
        contentWebView.loadDataWithBaseURL(null, htmlContent, "text/html", "UTF-8", null);
    }

    private int getSavedFontSize() {
        // Uses its own "FontSizePrefs" file and key "font_size", separate from the settings
        // screen's preferences.
        SharedPreferences prefs = getSharedPreferences("FontSizePrefs", MODE_PRIVATE);
        return prefs.getInt("font_size", 18);
    }

    private void saveFontSize(int size) {
        SharedPreferences prefs = getSharedPreferences("FontSizePrefs", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("font_size", size);
        editor.apply();
    }

    private void showFontSizeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(LayoutIds.dialogFontSize, null);
        builder.setView(dialogView);

        TextView sizeLabel = dialogView.findViewById(IdRes.fontSizeText);
        SeekBar sizeBar = dialogView.findViewById(IdRes.fontSizeSeekBar);
        // Progress is the px size directly. The maximum is 30; the minimum of 12 is set on the bar
        // only on API 26 and up, and below that a lower progress is read as 12.
        sizeBar.setMax(30);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            sizeBar.setMin(12);
        }
        // The slider opens at the size currently in use, and the label shows the same value
        // through the format string.
        sizeBar.setProgress(fontSize);
        sizeLabel.setText(getResources().getString(StringIds.fontSizeFormat, fontSize));

        sizeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                fontSize = Math.max(progress, 12);
                sizeLabel.setText(getResources().getString(StringIds.fontSizeFormat, fontSize));
                if (contentWebView != null) {
                    // Changes the body style in the loaded page without rebuilding the HTML; this
                    // depends on JavaScript being enabled in onCreate.
                    contentWebView.evaluateJavascript(
                            "document.body.style.fontSize = '" + fontSize + "px';", null);
                }
            }

            @Override public void onStartTrackingTouch(SeekBar seekBar) {}
            // Saved only when the finger lifts, not on every intermediate value.
            @Override public void onStopTrackingTouch(SeekBar seekBar) { saveFontSize(fontSize); }
        });

        builder.setPositiveButton(StringIds.dialogPositiveLabel, (dialog, which) -> dialog.dismiss());
        AlertDialog dialog = builder.create();
        dialog.show();
        // getButton returns a button only after show(), so the colour is set after the dialog is
        // displayed.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.parseColor("#FF0000"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Edge-to-Edge enabled
        EdgeToEdge.enable(this);
        setContentView(LayoutIds.activityGuideDetails);

        // Apply insets to Top Bar and Ad Container
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(IdRes.guideDetailsRoot), (v, insets) -> {
            Insets barInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
            View appBarLayout = findViewById(IdRes.toolbar);
            appBarLayout.setPadding(appBarLayout.getPaddingLeft(), barInsets.top, appBarLayout.getPaddingRight(), appBarLayout.getPaddingBottom());

            View adContainer = findViewById(IdRes.adContainer);
            if (adContainer != null) {
                // Bottom padding keeps the banner above the navigation bar; the null check allows
                // layouts without an ad container.
                adContainer.setPadding(adContainer.getPaddingLeft(), adContainer.getPaddingTop(), adContainer.getPaddingRight(), barInsets.bottom);
            }
            return insets;
        });

        final Toolbar toolbar = findViewById(IdRes.toolbar);
        String title = getIntent().getStringExtra("title");
        setTitle(title);
        setSupportActionBar(toolbar);

        adContainer = findViewById(IdRes.adContainer);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        contentWebView = findViewById(IdRes.contentWebView);
        // JavaScript is enabled so the font dialog's evaluateJavascript call can restyle the page.
        contentWebView.getSettings().setJavaScriptEnabled(true);
        contentWebView.getSettings().setLoadWithOverviewMode(true);
        contentWebView.getSettings().setUseWideViewPort(true);
        contentWebView.setWebViewClient(new WebViewClient());

        // Read before loadContent, so the first render uses the saved size.
        fontSize = getSavedFontSize();
        loadContent();

        // Posting defers the banner until after onCreate returns; buildAdSize still falls back to
        // the display width if the container has not been laid out yet.
        adContainer.post(this::loadBannerAd);

        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                finish();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The inflated menu supplies the actionFontSize item handled below.
        getMenuInflater().inflate(MenuIds.guideDetailsMenu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Sends the home arrow through the dispatcher, so it reaches the callback that
            // finishes the activity.
            getOnBackPressedDispatcher().onBackPressed();
            return true;
        } else if (item.getItemId() == IdRes.actionFontSize) {
            showFontSizeDialog();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        if (bannerAd != null) {
            // Releases the banner before the activity goes away.
            bannerAd.destroy();
        }
        if (contentWebView != null) {
            // The page is stopped, its history and cache cleared, and blank content loaded before
            // destroy() releases the WebView.
            contentWebView.stopLoading();
            contentWebView.clearHistory();
            contentWebView.clearCache(true);
            contentWebView.loadUrl("about:blank");
            contentWebView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // The ad is paused before super.onPause() and resumed after super.onResume(), so it runs
        // only while the activity is in the foreground.
        if (bannerAd != null) bannerAd.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (bannerAd != null) bannerAd.resume();
    }
}
