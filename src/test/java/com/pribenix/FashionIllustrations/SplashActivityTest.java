/*
 * Robolectric test that SplashActivity starts HomeActivityPRIBENIX exactly once and finishes
 * itself. It also checks that the application is MyApplication, which logs its ad setup as a
 * success once the initialize callback has run on the main looper.
 */
package com.pribenix.FashionIllustrations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.pribenix.FashionIllustrations.config.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void splashOpensHomeOnceAndFinishesAndTheApplicationInitialisesAds() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        assertEquals(HomeActivityPRIBENIX.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // A second pull returns null, so Home was started only once.
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertTrue(splash.isFinishing());
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        Screens.idleUntil(() -> ShadowLog.getLogsForTag("MyApplication").stream()
                .anyMatch(log -> log.msg.equals("MobileAds initialized successfully")));
    }
}
