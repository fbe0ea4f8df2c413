/*
 * Drives the app under Robolectric the way the system and a user would: it sets the emulated
 * network state, routes HTTP through a local catalog server using JVM proxy properties, launches
 * the manifest's launcher activity and waits for it to open Home. The server sits in a static
 * field, so it is started once per JVM and reused. The proxy port is set again on every call,
 * because a test can point it at another port.
 */
package com.midevex.gardenlivewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubs.catalog.CatalogServer;

/** Starts the app as Android does, through SplashScreen to Home, and acts as the user and host. */
final class AppRunner {
    /**
     * Relative to the working directory; the catalog server and iconColour both read from here.
     */
    static final String CATALOG_FILES = "stubs/catalog/files/";
    private static HttpServer catalog;

    /** Starts the catalog stand-in once and points the JVM's HTTP proxy at it. */
    static void useCatalog() throws Exception {
        if (catalog == null) {
            catalog = CatalogServer.start(Paths.get(CATALOG_FILES));
        }
        useProxyPort(catalog.getAddress().getPort());
    }

    static void useProxyPort(int port) {
        // These are JVM-wide system properties, so they affect every later HTTP connection in the
        // process, not just one test.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    static void setOnline(boolean online) {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network; setting null instead leaves no active network, which
        // ConnectionDetector reads as offline.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(connectivity).setActiveNetworkInfo(online ? wifi : null);
    }

    /** Resolves the launcher activity from the manifest through the PackageManager and starts it. */
    static Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Loading the class by name lets the manifest decide which activity starts first; a
        // package with no launcher intent fails here with a NullPointerException.
        Class<?> launcher = Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(launcher.asSubclass(Activity.class), intent).setup().get();
    }

    static ActivityController<Home_Activity> startHome(boolean online) throws Exception {
        setOnline(online);
        Activity splash = launch();
        // The splash screen starts Home only after a delay, so the looper is pumped until that
        // intent is queued.
        waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent home = shadowOf(splash).getNextStartedActivity();
        assertEquals(Home_Activity.class.getName(), home.getComponent().getClassName());
        ActivityController<Home_Activity> controller = Robolectric.buildActivity(Home_Activity.class, home).setup();
        // Clears the queue so each test sees only the intents its own actions cause.
        shadowOf(controller.get()).clearNextStartedActivities();
        return controller;
    }

    /** Runs the main looper, real and posted time both going on, until the condition holds. */
    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Fails after 1500 rounds, about 15 seconds of wall time, while each round also moves the
        // looper clock 100 ms, so posted delays of up to about 150 seconds can elapse.
        for (int i = 0; !condition.getAsBoolean(); i++) {
            assertTrue("timed out", i < 1500);
            Thread.sleep(10);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    static void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Dispatching through the root view lets the hierarchy route the touch by position, as a
        // real finger would; the up follows the down by 10 ms.
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The colour at the middle of a view as drawn (real drawing needs the NATIVE graphics mode). */
    static int colourOf(View view) {
        // A view not yet laid out has zero width, and createBitmap rejects a zero size, so 0 is
        // returned instead.
        if (view.getWidth() == 0) {
            return 0;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(view.getWidth() / 2, view.getHeight() / 2);
    }

    static int iconColour(String app) {
        return BitmapFactory.decodeFile(CATALOG_FILES + "icons/" + app + ".png").getPixel(0, 0);
    }
}
