/*
 * Shared helpers for the Robolectric tests. They build activities, reach other screens through the
 * toolbar menu, bind list items straight from the adapter, and drive the main looper so that
 * posted work runs. Most helpers idle the looper before or after they act, so callers can assert
 * at once. Two helpers reset or fake process state that outlives a single call: the FileProvider
 * cache and the network state that ConnectivityManager reports.
 */
package com.pribenix.FashionIllustrations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import core.IdRes;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Test helpers: reach screens as the user does, and wait for the main looper. */
final class Screens {
    private Screens() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Idles the main looper until the condition holds; Glide and the ad stand-in post to it. */
    static void idleUntil(BooleanSupplier condition) {
        // The loop has a 5-second wall-clock cap. Each pass idles the looper and then sleeps 10 ms
        // so other threads can post their results, and the assert fails the test once the time is
        // spent.
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt ends the test as a failure instead of leaving the loop early.
                throw new AssertionError(e);
            }
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static HomeActivityPRIBENIX home() {
        // setup runs create, start and resume, and the idle then runs what those steps posted to
        // the main looper.
        HomeActivityPRIBENIX home = Robolectric.buildActivity(HomeActivityPRIBENIX.class).setup().get();
        idle();
        return home;
    }

    /** Picks an item of the activity's toolbar menu. */
    static void menu(Activity activity, int itemId) {
        // Idling first lets work posted during start-up run before the menu is read, such as the
        // toolbar's menu inflation.
        idle();
        Toolbar toolbar = activity.findViewById(IdRes.toolbar);
        // performIdentifierAction returns false when no item has that id or nothing handled it,
        // and that fails the test here.
        assertTrue(toolbar.getMenu().performIdentifierAction(itemId, 0));
    }

    /** The intent of the activity that the given one started last, checked for its class. */
    static Intent started(Activity from, Class<?> expected) {
        // getNextStartedActivity also removes the intent from the shadow's queue, so a second call
        // returns the activity started after it, or null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Starts what the menu item of the given screen opens. */
    static <T extends Activity> T open(Activity from, int itemId, Class<T> expected) {
        menu(from, itemId);
        // The new activity is built from the very intent the menu item fired, so its extras arrive
        // as they do in the app.
        T activity = Robolectric.buildActivity(expected, started(from, expected)).setup().get();
        idle();
        return activity;
    }

    /** A freshly bound item view of the list at the position, as the list binds it. */
    static View item(RecyclerView list, int position) {
        // The holder is created and bound outside the list's layout, so the view is never
        // attached, but clicks on it still run the listeners set in bind.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list,
                list.getAdapter().getItemViewType(position));
        list.getAdapter().bindViewHolder(holder, position);
        return holder.itemView;
    }

    static String text(View item, int id) {
        return ((TextView) item.findViewById(id)).getText().toString();
    }

    static int drawable(View item, int id) {
        // Returns the resource id that Robolectric recorded for the drawable's inflation.
        return shadowOf(((ImageView) item.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * FileProvider keeps each authority's roots in a static cache, while Robolectric gives every
     * test a data folder of its own: forget the roots of the tests before.
     */
    static void forgetFileProviderRoots() throws ReflectiveOperationException {
        // sCache is a private field, read by reflection; if the library has no field by this name,
        // this throws NoSuchFieldException.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    static void setOnline(boolean online) {
        ConnectivityManager cm = app().getSystemService(ConnectivityManager.class);
        if (online) {
            // Online means an active network whose capabilities include Wi-Fi transport.
            NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
            shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
            shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), capabilities);
        } else {
            // Offline clears the active network info and marks the default network inactive, so
            // code that reads either one sees no connection.
            shadowOf(cm).setActiveNetworkInfo(null);
            shadowOf(cm).setDefaultNetworkActive(false);
        }
    }
}
