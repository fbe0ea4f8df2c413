/*
 * Checks the Settings screen: picking background and leaf tiles, saving with the done item or
 * leaving without saving, and adding and deleting gallery images. Home is started first so that
 * WallpaperData holds the backgrounds the strip shows. Tiles are reached by scrolling and reading
 * the view holder, since a RecyclerView binds only positions it has laid out; a selected tile is
 * told apart by the drawable its background was made from.
 */
package com.midevex.gardenlivewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest {

    private static Settings open() throws Exception {
        AppRunner.startHome(false);
        return Robolectric.buildActivity(Settings.class).setup().get();
    }

    /**
     * Idling after the scroll lets layout bind the holder; without it
     * findViewHolderForAdapterPosition can return null.
     */
    private static View tile(RecyclerView strip, int position) {
        strip.scrollToPosition(position);
        AppRunner.idle();
        return strip.findViewHolderForAdapterPosition(position).itemView;
    }

    private static int frameOf(View tile) {
        return shadowOf(tile.getBackground()).getCreatedFromResId();
    }

    private static int deleteShown(RecyclerView strip, int position) {
        return tile(strip, position).findViewById(R.id.deleteButton).getVisibility();
    }

    @Test
    public void tapsSelectAndDoneSavesWhileBackDoesNot() throws Exception {
        Settings settings = open();
        RecyclerView backgrounds = settings.findViewById(R.id.recyclerview);
        RecyclerView leaves = settings.findViewById(R.id.leafsrecyclerview);
        // Tapping background 2 must select it at once and move the border from tile 0 to tile 2.
        AppRunner.tap(tile(backgrounds, 2));
        assertEquals(2, WallpaperData.selectedPosition);
        assertEquals(R.drawable.border, frameOf(tile(backgrounds, 2)));
        assertEquals(R.drawable.border1, frameOf(tile(backgrounds, 0)));
        AppRunner.tap(tile(leaves, 3));
        assertEquals(R.drawable.border, frameOf(tile(leaves, 3)));
        assertEquals(R.drawable.border1, frameOf(tile(leaves, 0)));
        // The last background tile must not change the selection; the gallery test shows that this
        // tile opens the picker.
        AppRunner.tap(tile(backgrounds, WallpaperData.bitmaps.size() - 1));
        assertEquals(2, WallpaperData.selectedPosition);

        // Done must save leaf 3 and background 2 under the package-name preference file, then
        // finish.
        shadowOf(settings).clickMenuItem(R.id.setting_done);
        SharedPreferences prefs = settings.getSharedPreferences(settings.getPackageName(), Context.MODE_PRIVATE);
        assertEquals(3, prefs.getInt("changeobject", -1));
        assertEquals(2, prefs.getInt("selectSingleImagePosition", -1));
        assertTrue(settings.isFinishing());

        // A second Settings picks leaf 1 and leaves through the toolbar's navigation button, found
        // as the child with a content description; the saved leaf must still be 3.
        Settings again = Robolectric.buildActivity(Settings.class).setup().get();
        AppRunner.tap(tile(again.findViewById(R.id.leafsrecyclerview), 1));
        Toolbar toolbar = again.findViewById(R.id.toolbar1);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i).getContentDescription() != null) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(again.isFinishing());
        assertEquals(3, prefs.getInt("changeobject", -1));
    }

    @Test
    public void galleryPicksAddImagesThatDeleteWithTheirKeys() throws Exception {
        Settings settings = open();
        RecyclerView strip = settings.findViewById(R.id.recyclerview);
        // A copy of a bundled drawable is used as the picked file, so it decodes as a real image.
        File image = File.createTempFile("picked", ".png");
        image.deleteOnExit();
        Files.copy(Paths.get("src/main/res/drawable/bg3.png"), image.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // Each pick taps the last tile, which must start ACTION_PICK with request code 2, and the
        // file URI is returned as the result.
        for (int pick = 0; pick < 2; pick++) {
            AppRunner.tap(tile(strip, WallpaperData.bitmaps.size() - 1));
            ShadowActivity.IntentForResult gallery = shadowOf(settings).getNextStartedActivityForResult();
            assertEquals(2, gallery.requestCode);
            assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
            shadowOf(settings).receiveResult(gallery.intent, Activity.RESULT_OK,
                    new Intent().setData(Uri.fromFile(image)));
            AppRunner.idle();
        }
        // The list grows from 8 to 10, and each pick is saved as a path in the app preferences
        // under a key the test reads back instead of predicting.
        assertEquals(10, WallpaperData.bitmaps.size());
        ArrayList<String> keys = new ArrayList<>(SplashScreen.appPrefs.getAll().keySet());
        assertEquals(2, keys.size());
        assertEquals(image.getPath(), SplashScreen.appPrefs.getString(keys.get(0), null));
        // Only the added images at 7 and 8 show a delete button; the bundled ones at 0 to 6 and
        // the add tile at 9 do not.
        assertEquals(View.GONE, deleteShown(strip, 0));
        assertEquals(View.GONE, deleteShown(strip, 6));
        assertEquals(View.VISIBLE, deleteShown(strip, 7));
        assertEquals(View.VISIBLE, deleteShown(strip, 8));
        assertEquals(View.GONE, deleteShown(strip, 9));

        // The path is read before deleting because it is then checked as a preference key.
        String second = WallpaperData.imagePaths.get(8);
        tile(strip, 8).findViewById(R.id.deleteButton).performClick();
        assertFalse(SplashScreen.appPrefs.contains(second));
        assertEquals(1, SplashScreen.appPrefs.getAll().size());
        assertEquals(9, WallpaperData.bitmaps.size());
        tile(strip, 7).findViewById(R.id.deleteButton).performClick();
        assertTrue(SplashScreen.appPrefs.getAll().isEmpty());
        // Reloading from preferences must give 8 again, so a delete is saved and not only removed
        // from the list.
        Home_Activity.getAllData();
        assertEquals(8, WallpaperData.bitmaps.size());
    }

    @Test
    public void galleryPickWithoutAMediaRowStillAddsTheImage() throws Exception {
        Settings settings = open();
        // A media URI with no row behind it; the image must still be added, with the URI's own
        // path saved.
        Uri picked = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "999");
        AppRunner.tap(tile(settings.findViewById(R.id.recyclerview), WallpaperData.bitmaps.size() - 1));
        shadowOf(settings).receiveResult(shadowOf(settings).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(9, WallpaperData.bitmaps.size());
        assertEquals(picked.getPath(), SplashScreen.appPrefs.getAll().values().iterator().next());
    }

    @Test
    public void undecodableSavedImageShowsFailImage() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Written to the app-name preference file before Settings opens; the unreadable path must
        // load as the fail drawable at position 7 and still offer delete.
        app.getSharedPreferences(app.getString(R.string.app_name), Context.MODE_PRIVATE).edit()
                .putString("500", "/nowhere/missing.jpg").commit();
        RecyclerView strip = open().findViewById(R.id.recyclerview);
        int fail = BitmapFactory.decodeResource(app.getResources(), R.drawable.fail).getPixel(0, 0);
        assertEquals(fail, WallpaperData.bitmaps.get(7).getPixel(0, 0));
        assertEquals(View.VISIBLE, deleteShown(strip, 7));
    }
}
