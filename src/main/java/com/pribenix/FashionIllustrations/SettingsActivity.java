/*
 * Builds the settings screen: a toolbar padded below the status bar, four tappable rows that hand
 * off to outside apps through intents (share text, store search, feedback email, privacy policy
 * page), the app version, and two seek bars for grid column count and slideshow duration. Both
 * values are stored in the "settings_prefs" preferences. onCreate wires everything in one pass.
 * Each seek bar shows its value live while dragging but writes it only when the finger lifts. The
 * system back action and the toolbar home arrow both reach the same callback, which calls
 * finish().
 */
package com.pribenix.FashionIllustrations;

import androidx.core.graphics.Insets;

import core.AdStringRes;
import core.IdRes;
import core.LayoutIds;
import core.StringIds;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.util.List;

public class SettingsActivity extends AppCompatActivity {

    /**
     * View references found once in onCreate and kept for the click and seek bar listeners.
     */
    LinearLayout shareLayout;
    LinearLayout moreAppsLayout;
    LinearLayout feedbackLayout;
    LinearLayout privacyPolicyLayout;
    TextView versionText;
    TextView gridColumnsText;
    TextView slideshowDurationText;
    /**
     * Opened in onCreate and shared by both seek bar listeners, so it is set before any
     * onStopTrackingTouch can run.
     */
    private SharedPreferences prefs;

    /**
     * Sends a plain-text email to the support address, with the package name as the subject, and
     * prefers a Gmail activity when one is installed.
     */
    private void sendFeedbackEmail() {
        final Intent emailIntent = new Intent(Intent.ACTION_SEND);
        // Recipient and Subject
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{AdStringRes.supportEmail});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, getPackageName());
        emailIntent.setType("text/plain");

        // Check if Gmail app is installed
        PackageManager pm = getPackageManager();
        // Returns every activity that accepts ACTION_SEND with text/plain, including non-mail apps
        // such as messengers.
        List<ResolveInfo> emailApps = pm.queryIntentActivities(emailIntent, 0);
        ResolveInfo best = null;
        // The loop never breaks, so when several entries match, the last matching one is used.
        for (ResolveInfo info : emailApps) {
            if (info.activityInfo.packageName.endsWith(".gm") || info.activityInfo.name.toLowerCase().contains("gmail")) {
                best = info;
            }
        }
        // A match makes the intent explicit so Gmail opens directly; with no match the system
        // resolves the implicit intent as usual.
        if (best != null) {
            emailIntent.setClassName(best.activityInfo.packageName, best.activityInfo.name);
        }
        startActivity(emailIntent);
    }

    private void openMoreApps() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The market scheme opens the store app's search for the developer name; if no app
            // handles it, ActivityNotFoundException sends control to the web search URL below.
            intent.setData(Uri.parse("market://search?q=" + AdStringRes.developerName));
            startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://play.google.com/store/search?q=" + AdStringRes.developerName + "&c=apps"));
                startActivity(intent);
            } catch (Exception ex) {
                Log.e("MoreAppsError", "Failed to open developer page", ex);
                Toast.makeText(this, "Unable to open developer page", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void openPrivacyPolicy() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(AdStringRes.privacyPolicyUrl));
            startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            Toast.makeText(this, "No application can handle this request. Please install a web browser.",  Toast.LENGTH_LONG).show();
            Log.e("PrivacyPolicyError", "Failed to open privacy policy URL", e);
        }
    }

    private void shareApp() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        // The store link is built from getPackageName(), so it follows the id the app is installed
        // under.
        String shareBodyText = "Hey my friend(s) check out this amazing application \n https://play.google.com/store/apps/details?id=" + getPackageName() + " \n";
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject Here");
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareBodyText);
        // The chooser makes the system show the list of share targets even if the user set a
        // default.
        startActivity(Intent.createChooser(shareIntent, "Share via"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Edge-to-Edge enabled
        EdgeToEdge.enable(this);
        setContentView(LayoutIds.activitySettings);

        // Apply insets to Top Bar so it sits below the Notification Bar
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(IdRes.settingsRoot), (v, insets) -> {
            Insets barInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            View appBarLayout = findViewById(IdRes.toolbar);
            // Only the top padding is replaced with the status bar height; the other sides keep
            // their current values, so repeated inset passes set the same padding instead of
            // adding to it.
            appBarLayout.setPadding(appBarLayout.getPaddingLeft(), barInsets.top, appBarLayout.getPaddingRight(), appBarLayout.getPaddingBottom());
            return insets;
        });

        final Toolbar toolbar = findViewById(IdRes.toolbar);
        setTitle(StringIds.settingsTitle);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        versionText = findViewById(IdRes.versionText);
        try {
            // Looks up this app's own package to read versionName; if the lookup throws, the text
            // view keeps its layout text.
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = pInfo.versionName;
            versionText.setText("Version " + version);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("PackageNameError", "Error loading package name", e);
        }

        shareLayout = findViewById(IdRes.shareLayout);
        moreAppsLayout = findViewById(IdRes.moreAppsLayout);
        feedbackLayout = findViewById(IdRes.feedbackLayout);
        privacyPolicyLayout = findViewById(IdRes.privacyPolicyLayout);

        shareLayout.setOnClickListener(v -> shareApp());

        moreAppsLayout.setOnClickListener(v -> openMoreApps());


        feedbackLayout.setOnClickListener(v -> sendFeedbackEmail());

        privacyPolicyLayout.setOnClickListener(v -> openPrivacyPolicy());

        SeekBar gridSeekBar = findViewById(IdRes.gridSeekBar);
        gridColumnsText = findViewById(IdRes.gridColumnsText);

        prefs = getSharedPreferences("settings_prefs", MODE_PRIVATE);
        // Defaults to 3 columns when nothing has been stored yet.
        int gridColumns = prefs.getInt("grid_columns", 3);
        // Only 1 to 4 columns are accepted; a stored 0 or 7 is rewritten as 3 before the bar is
        // set.
        if (gridColumns < 1 || gridColumns > 4) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("grid_columns", 3);
            editor.apply();
            gridColumns = 3;
        }

        // A max of 3 gives progress 0 to 3, read as columns = progress + 1; for example, 3 columns
        // puts the thumb at progress 2.
        gridSeekBar.setMax(3);
        gridSeekBar.setProgress(gridColumns - 1);
        gridColumnsText.setText(String.valueOf(gridColumns));

        gridSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Updates the label only; nothing is stored until the touch ends.
                gridColumnsText.setText(String.valueOf(progress + 1));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Persisted on release with apply(), which writes to disk in the background.
                int columns = seekBar.getProgress() + 1;
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("grid_columns", columns);
                editor.apply();
            }
        });

        SeekBar slideshowSeekBar = findViewById(IdRes.slideshowSeekBar);
        slideshowDurationText = findViewById(IdRes.slideshowDurationText);

        int slideshowDuration = prefs.getInt("slideshow_duration", 3);
        
        // Only values above 9 are clamped; a stored 15 is rewritten as 9, and the bar starts at
        // progress 8.
        if (slideshowDuration > 9) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("slideshow_duration", 9);
            editor.apply();
            slideshowDuration = 9;
        }

        // The bar uses the same offset as the grid bar: progress = duration - 1.
        slideshowSeekBar.setProgress(slideshowDuration - 1);
        slideshowDurationText.setText(String.valueOf(slideshowDuration));

        slideshowSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                int newDuration = progress + 1;
                // Capped at 9 whatever the bar's range, so a progress of 12 still shows 9,
                // matching what onStopTrackingTouch stores.
                int safeDuration = Math.min(newDuration, 9);
                slideshowDurationText.setText(String.valueOf(safeDuration));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int duration = seekBar.getProgress() + 1;
                // Applies the same cap as the label, so the stored value always equals what was
                // displayed.
                int safeDuration = Math.min(duration, 9);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("slideshow_duration", safeDuration);
                editor.apply();
            }
        });

        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                finish();
            }
        });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Sends the toolbar's home arrow through the dispatcher, so it runs the same back
            // callback that finishes the screen.
            getOnBackPressedDispatcher().onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
