/*
 * Robolectric tests of SettingsActivity, always reached from GridActivity through its settings
 * menu item. They check that the two seek bars save grid columns and slideshow duration only when
 * a drag ends, and that stored values out of range are reset when the screen opens. They also
 * check that each row starts the right outside intent, with the package manager first taught which
 * apps handle browsing and mail.
 */
package com.pribenix.FashionIllustrations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.widget.SeekBar;
import android.widget.TextView;

import core.IdRes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private static SharedPreferences prefs() {
        // The store the settings screen reads and writes, under the keys grid_columns and
        // slideshow_duration.
        return Screens.app().getSharedPreferences("settings_prefs", Context.MODE_PRIVATE);
    }

    private static SettingsActivity settingsFromGrid() {
        GridActivity grid = Robolectric.buildActivity(GridActivity.class).setup().get();
        return Screens.open(grid, IdRes.action_settings, SettingsActivity.class);
    }

    private static String text(SettingsActivity settings, int id) {
        return ((TextView) settings.findViewById(id)).getText().toString();
    }

    private static void drag(SeekBar bar, int progress) {
        bar.setProgress(progress);
        // setProgress alone only updates the label; the value is saved in onStopTrackingTouch, so
        // this helper stands for a whole drag.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
    }

    @Test
    public void seekBarsSaveColumnsAndDurationWhenADragEndsAndTheVersionShows() {
        SettingsActivity settings = settingsFromGrid();
        SeekBar columns = settings.findViewById(IdRes.gridSeekBar);
        SeekBar duration = settings.findViewById(IdRes.slideshowSeekBar);
        // Progress is the column count minus 1: with nothing stored, 3 columns show as progress 2,
        // and the label shows progress plus 1, so progress 3 reads "4".
        assertEquals(2, columns.getProgress());
        assertEquals("3", text(settings, IdRes.slideshowDurationText));
        assertEquals("Version 1.0", text(settings, IdRes.versionText));

        // The label changes at once, but nothing is stored until the touch ends.
        columns.setProgress(3);
        assertEquals("4", text(settings, IdRes.gridColumnsText));
        assertFalse(prefs().contains("grid_columns"));
        shadowOf(columns).getOnSeekBarChangeListener().onStopTrackingTouch(columns);
        assertEquals(4, prefs().getInt("grid_columns", 0));

        // Progress 0 saves 1 column. Progress 20 is clamped to the duration bar's maximum of 8,
        // and the saved duration is progress plus 1, which gives 9.
        drag(columns, 0);
        assertEquals(1, prefs().getInt("grid_columns", 0));
        drag(duration, 20);
        assertEquals(9, prefs().getInt("slideshow_duration", 0));
        assertEquals("9", text(settings, IdRes.slideshowDurationText));
    }

    @Test
    public void storedValuesOutOfRangeAreReset() {
        // Both values lie outside what the bars allow, so opening the screen rewrites them to 3
        // and 9, and the bars show 2 and 8 (value minus 1).
        prefs().edit().putInt("grid_columns", 7).putInt("slideshow_duration", 12).apply();
        SettingsActivity settings = settingsFromGrid();
        assertEquals(3, prefs().getInt("grid_columns", 0));
        assertEquals(9, prefs().getInt("slideshow_duration", 0));
        assertEquals(2, ((SeekBar) settings.findViewById(IdRes.gridSeekBar)).getProgress());
        assertEquals(8, ((SeekBar) settings.findViewById(IdRes.slideshowSeekBar)).getProgress());
    }

    private static void handle(String packageName, IntentFilter filter) {
        // Registers a made-up activity with the filter, so the package manager resolves matching
        // intents to this package.
        ComponentName component = new ComponentName(packageName, packageName + ".Main");
        ShadowPackageManager pm = shadowOf(Screens.app().getPackageManager());
        pm.addActivityIfNotPresent(component);
        pm.addIntentFilterForActivity(component, filter);
    }

    @Test
    public void rowsShareTheAppOpenMoreAppsSendFeedbackAndOpenThePrivacyPolicy() throws Exception {
        SettingsActivity settings = settingsFromGrid();
        settings.findViewById(IdRes.shareLayout).performClick();
        // The share row starts a chooser; the SEND intent sits inside it as EXTRA_INTENT and
        // carries the store link for this package.
        Intent send = shadowOf(settings).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=com.pribenix.FashionIllustrations"));

        // With this on, startActivity throws ActivityNotFoundException for intents nothing
        // handles, and the app answers that with the toast checked below.
        shadowOf(Screens.app()).checkActivities(true);
        settings.findViewById(IdRes.privacyPolicyLayout).performClick();
        assertNull(shadowOf(settings).getNextStartedActivity());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("install a web browser"));

        IntentFilter browser = new IntentFilter(Intent.ACTION_VIEW);
        browser.addCategory(Intent.CATEGORY_DEFAULT);
        browser.addDataScheme("https");
        // An https VIEW handler now resolves, so the more-apps row can open its store search.
        handle("org.example.browser", browser);
        settings.findViewById(IdRes.moreAppsLayout).performClick();
        assertEquals("https://play.google.com/store/search?q=ExampleDeveloper&c=apps",
                shadowOf(settings).getNextStartedActivity().getDataString());

        IntentFilter mail = new IntentFilter(Intent.ACTION_SEND, "text/plain");
        mail.addCategory(Intent.CATEGORY_DEFAULT);
        handle("org.example.mail", mail);
        // Two mail apps can take the send, and the feedback intent must name the Gmail package
        // directly rather than go through a chooser.
        handle("com.google.android.gm", mail);
        settings.findViewById(IdRes.feedbackLayout).performClick();
        Intent feedback = shadowOf(settings).getNextStartedActivity();
        assertEquals("com.google.android.gm", feedback.getComponent().getPackageName());
        assertEquals("support@example.com", feedback.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }
}
