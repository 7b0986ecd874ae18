/*
 * Checks the guide page. The title extra becomes the screen title, and the HTML content is wrapped
 * in a page with day or night colours and the stored font size. The font-size dialog applies a new
 * size by script and saves it when the drag ends. Blank or missing content is replaced by a
 * placeholder paragraph. The guide helper builds and idles the screen, and the page helper reads
 * the WebView's shadow for the last loaded HTML and the last evaluated script.
 */
package com.pribenix.FashionIllustrations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pribenix.FashionIllustrations.guide.GuideDetailsPRIBENIX;

import core.IdRes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class GuideDetailsTest {

    private static GuideDetailsPRIBENIX guide(Intent intent) {
        GuideDetailsPRIBENIX guide = Robolectric.buildActivity(GuideDetailsPRIBENIX.class, intent).setup().get();
        Screens.idle();
        return guide;
    }

    private static ShadowWebView page(GuideDetailsPRIBENIX guide) {
        return shadowOf((WebView) guide.findViewById(IdRes.contentWebView));
    }

    @Test
    public void pageHoldsTheContentInDayColoursAtTheSavedSizeAndTheDialogAppliesAndSavesASize() {
        // A stored size of 22 must appear both in the page's CSS and as the dialog's seek bar
        // progress.
        Screens.app().getSharedPreferences("FontSizePrefs", Context.MODE_PRIVATE).edit().putInt("font_size", 22).apply();
        GuideDetailsPRIBENIX guide = guide(new Intent().putExtra("title", "Rose").putExtra("content", "<p>petals</p>"));
        assertEquals("Rose", guide.getTitle());
        String html = page(guide).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("<body><p>petals</p></body>"));
        assertTrue(html.contains("font-size: 22px"));
        // The default configuration is day mode, so the page uses dark text on a light background.
        assertTrue(html.contains("color: #333333") && html.contains("background-color: #FAFAFA"));

        Screens.menu(guide, IdRes.actionFontSize);
        SeekBar size = ShadowDialog.getLatestDialog().findViewById(IdRes.fontSizeSeekBar);
        assertEquals(22, size.getProgress());
        // Moving the bar updates the live page by JavaScript and the dialog label at once. The
        // size is saved only in onStopTrackingTouch, which is called by hand here.
        size.setProgress(26);
        assertEquals("document.body.style.fontSize = '26px';", page(guide).getLastEvaluatedJavascript());
        assertEquals("Font size: 26",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(IdRes.fontSizeText)).getText().toString());
        shadowOf(size).getOnSeekBarChangeListener().onStopTrackingTouch(size);
        assertEquals(26, Screens.app().getSharedPreferences("FontSizePrefs", Context.MODE_PRIVATE).getInt("font_size", 0));

        // Below API 26 the bar has no minimum and reaches 0.
        shadowOf(size).getOnSeekBarChangeListener().onProgressChanged(size, 0, true);
        shadowOf(size).getOnSeekBarChangeListener().onStopTrackingTouch(size);
        // Progress 0 is raised to 12 before use, so both the script and the saved value show 12,
        // while 26 was used unchanged.
        assertEquals("document.body.style.fontSize = '12px';", page(guide).getLastEvaluatedJavascript());
        assertEquals(12, Screens.app().getSharedPreferences("FontSizePrefs", Context.MODE_PRIVATE).getInt("font_size", 0));
    }

    @Test
    @Config(qualifiers = "night")
    public void blankOrMissingContentShowsThePlaceholderInNightColours() {
        // Whitespace-only content and a missing extra both produce the same placeholder page. With
        // the night qualifier the colours switch to white text on #121212.
        for (Intent intent : new Intent[] {new Intent().putExtra("content", "  \n "), new Intent()}) {
            String html = page(guide(intent)).getLastLoadDataWithBaseURL().data;
            assertTrue(html.contains("<body><p>Content is not available</p></body>"));
            assertTrue(html.contains("color: #FFFFFF") && html.contains("background-color: #121212"));
        }
    }
}
