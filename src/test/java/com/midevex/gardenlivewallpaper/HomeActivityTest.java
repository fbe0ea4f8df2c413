/*
 * Checks the Home screen end to end with native drawing: the start button and storage permission
 * flow, the grid and exit dialog filled from the local catalog, the network error and retry path,
 * and the overflow menu. Every test reaches Home through AppRunner, which launches the splash
 * screen and waits for it to open Home, so Home gets the same intent and earlier setup as on a
 * device. Catalog tests first wait for the grid to gain children, because the catalog loads
 * asynchronously.
 */
package com.midevex.gardenlivewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeActivityTest {
    /**
     * Prefix of the store links opened for an app; tests append the app's id to it.
     */
    private static final String MARKET = "market://details?id=com.example.";
    /** The bits of a colour that Glide's RGB_565 decoding keeps. */
    private static final int RGB_565 = 0xF8FCF8;

    /**
     * Returns only once the grid has at least one child, so the assertions that follow see loaded
     * data.
     */
    private static Home_Activity startWithCatalog() throws Exception {
        AppRunner.useCatalog();
        Home_Activity home = AppRunner.startHome(true).get();
        RecyclerView grid = home.findViewById(R.id.recycle);
        AppRunner.waitUntil(() -> grid.getChildCount() > 0);
        return home;
    }

    private static void assertApp(View parent, int text, int icon, String name, String id) throws Exception {
        assertEquals(name, ((TextView) parent.findViewById(text)).getText().toString());
        ImageView image = parent.findViewById(icon);
        // The file colour and the shown colour are both masked so they can match after the shown
        // image drops low bits; this compares the icon's top-left pixel with the image's centre.
        int colour = AppRunner.iconColour(id) & RGB_565;
        // Waits instead of checking once, since the image fills in after an asynchronous load.
        AppRunner.waitUntil(() -> (AppRunner.colourOf(image) & RGB_565) == colour);
    }

    @Test
    public void startSendsLiveWallpaperAndRefusedPermissionShowsDialog() throws Exception {
        // Offline, so no catalog is needed; the test covers the start intent and then the
        // permission request Home makes at start.
        ActivityController<Home_Activity> controller = AppRunner.startHome(false);
        Home_Activity home = controller.get();
        assertEquals(home.getString(R.string.app_name), ((Toolbar) home.findViewById(R.id.tool_bar)).getTitle());
        home.findViewById(R.id.start_button).performClick();
        Intent start = shadowOf(home).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, start.getAction());
        assertEquals(new ComponentName(home, LiveWallPaper.class),
                start.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));

        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        // A denied result is expected to show a dialog whose positive button opens this app's
        // system settings page.
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRunner.idle();
        Intent details = shadowOf(home).getNextStartedActivity();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:" + home.getPackageName(), details.getDataString());

        // Pausing and resuming must bring the dialog back, and its negative button must then
        // finish Home.
        controller.pause().resume();
        AlertDialog again = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(again.isShowing());
        again.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppRunner.idle();
        assertTrue(home.isFinishing());
    }

    @Test
    public void gridShowsLatestAppsAndTapOpensUrl() throws Exception {
        Home_Activity home = startWithCatalog();
        RecyclerView grid = home.findViewById(R.id.recycle);
        // The grid must hold exactly these six apps in this order.
        String[] ids = {"lotuspond", "maplefall", "daisychain", "orchid", "lavender", "bamboo"};
        String[] names = {"Lotus Pond", "Maple Fall", "Daisy Chain", "Orchid Glow", "Lavender Hills", "Bamboo Forest"};
        assertEquals(ids.length, grid.getAdapter().getItemCount());
        for (int i = 0; i < ids.length; i++) {
            assertApp(grid.findViewHolderForAdapterPosition(i).itemView, R.id.txt, R.id.img, names[i], ids[i]);
        }
        // Position 1 is maplefall, so the tap must open that app's store link.
        AppRunner.tap(grid.findViewHolderForAdapterPosition(1).itemView);
        assertEquals(MARKET + "maplefall", shadowOf(home).getNextStartedActivity().getDataString());
    }

    @Test
    public void backOpensExitDialogWithFirstFourApps() throws Exception {
        Home_Activity home = startWithCatalog();
        // Back does not leave at once; it opens a dialog listing four catalog apps, none of which
        // are in the grid list above.
        home.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        int[] texts = {R.id.firstText, R.id.secondText, R.id.thirdText, R.id.fourthText};
        int[] icons = {R.id.firstImage, R.id.secondImage, R.id.thirdImage, R.id.fourthImage};
        String[] names = {"Rose Garden", "Autumn Leaves", "Sakura Blossom", "Tulip Field"};
        String[] ids = {"rosegarden", "autumnleaves", "sakura", "tulipfield"};
        for (int i = 0; i < ids.length; i++) {
            assertApp(dialog.getWindow().getDecorView(), texts[i], icons[i], names[i], ids[i]);
        }
        dialog.findViewById(R.id.secondImage).performClick();
        assertEquals(MARKET + "autumnleaves", shadowOf(home).getNextStartedActivity().getDataString());
        // Cancel only closes the dialog; Home finishes only when the exit image is tapped on a
        // second back press.
        dialog.findViewById(R.id.cancelImage).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(home.isFinishing());

        home.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.exitImage).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void unreachableCatalogShowsErrorToast() throws Exception {
        int closedPort;
        // Binds a free loopback port and closes it straight away, leaving a port where nothing
        // listens, so every proxied request fails.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }
        AppRunner.useProxyPort(closedPort);
        AppRunner.startHome(true);
        // Waits for the toast, because it appears only after the asynchronous request has failed.
        AppRunner.waitUntil(() -> "error_network_timeout".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void offlineShowsErrorAfterFifteenChecksAndRetryLoadsOnceOnline() throws Exception {
        Home_Activity home = AppRunner.startHome(false).get();
        View error = home.findViewById(R.id.net_error);
        View retry = home.findViewById(R.id.textView1);
        View spinner = home.findViewById(R.id.progressBar1);
        // Offline, the error view must still be hidden after 14 seconds of looper time and be
        // shown by 15, along with retry, while the spinner goes away.
        ShadowLooper.idleMainLooper(14, TimeUnit.SECONDS);
        assertEquals(View.GONE, error.getVisibility());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(View.VISIBLE, retry.getVisibility());
        assertEquals(View.GONE, spinner.getVisibility());

        // Retry puts the screen back into its loading state and starts counting again; still
        // offline, the error returns after another 15 seconds.
        retry.performClick();
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(View.GONE, retry.getVisibility());
        assertEquals(View.VISIBLE, spinner.getVisibility());
        ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, error.getVisibility());

        // With the catalog reachable and the network online, a retry must fill the grid, hide the
        // spinner and fill the exit dialog as well.
        AppRunner.useCatalog();
        AppRunner.setOnline(true);
        retry.performClick();
        RecyclerView grid = home.findViewById(R.id.recycle);
        AppRunner.waitUntil(() -> grid.getChildCount() > 0);
        assertEquals(View.GONE, spinner.getVisibility());
        home.onBackPressed();
        TextView firstApp = ShadowDialog.getLatestDialog().findViewById(R.id.firstText);
        assertEquals("Rose Garden", firstApp.getText().toString());
    }

    @Test
    public void menuSendsMarketIntentsOnlineAndNoInternetDialogOffline() throws Exception {
        AppRunner.useCatalog();
        Home_Activity online = AppRunner.startHome(true).get();
        // Online, each menu item opens its store link directly.
        shadowOf(online).clickMenuItem(R.id.action_more);
        assertEquals("market://search?q=pub:Sample+Studio", shadowOf(online).getNextStartedActivity().getDataString());
        shadowOf(online).clickMenuItem(R.id.action_rate);
        assertEquals("market://details?id=" + online.getPackageName(),
                shadowOf(online).getNextStartedActivity().getDataString());

        Home_Activity offline = AppRunner.startHome(false).get();
        // Pairs a menu item with the dialog button used to close it; either button must only
        // dismiss, with no activity started.
        int[][] itemAndButton = {{R.id.action_more, R.id.btn_cancel}, {R.id.action_rate, R.id.btn_exit}};
        for (int[] pair : itemAndButton) {
            shadowOf(offline).clickMenuItem(pair[0]);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals("Sorry No Internet Connection, Please try again later",
                    ((TextView) dialog.findViewById(R.id.txt_title)).getText().toString());
            dialog.findViewById(pair[1]).performClick();
            assertFalse(dialog.isShowing());
            assertNull(shadowOf(offline).getNextStartedActivity());
        }
    }
}
