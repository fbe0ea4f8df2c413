/*
 * Checks the splash screen's timing: offline it opens Home exactly at the two-second mark and
 * ignores back, a busy main thread still gives one Home start, and online it waits longer before
 * Home.
 */
package com.midevex.gardenlivewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    @Test
    public void offlineOpensHomeAfterTwoSecondsAndIgnoresBack() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof Myapplication);
        AppRunner.setOnline(false);
        long created = SystemClock.uptimeMillis();
        Activity splash = AppRunner.launch();
        assertTrue(SplashScreen.screenWidth > 0 && SplashScreen.screenHeight > 0);
        assertTrue(SplashScreen.appPrefs != null && SplashScreen.checkPrefs != null);
        splash.onBackPressed();
        // Idles to 1 ms before two seconds after launch, measured from just before it, so nothing
        // may start yet; the next millisecond must start Home and finish the splash.
        ShadowLooper.idleMainLooper(created + 1999 - SystemClock.uptimeMillis(), TimeUnit.MILLISECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        assertEquals(Home_Activity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void busyMainThreadStillOpensHomeOnce() throws Exception {
        Activity splash = AppRunner.launch();
        // Sleeps 5.6 seconds of real time without running the looper; after Home starts, another
        // second of looper time must start nothing more.
        Thread.sleep(5600);
        AppRunner.waitUntil(() -> shadowOf(splash).getNextStartedActivity() != null);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    /** The start command: online, Home opens once the interstitial, which never fills, gives up. */
    @Test
    public void onlineOpensHomeAfterTenTicks() throws Exception {
        AppRunner.useCatalog();
        long start = System.nanoTime();
        Home_Activity home = AppRunner.startHome(true).get();
        long waited = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start);
        // At least 4.5 seconds of wall time must pass before Home opens; the catalog's app list is
        // awaited separately afterwards.
        assertTrue("Home opened after " + waited + " ms", waited >= 4500);
        AppRunner.waitUntil(() -> WallpaperData.appInfos.size() > 0);
        System.out.println("Home_Activity opened after " + waited + " ms; catalog apps: "
                + WallpaperData.appInfos.size() + "; " + home.getTitle());
    }
}
