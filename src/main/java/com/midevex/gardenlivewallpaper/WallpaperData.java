package com.midevex.gardenlivewallpaper;

import android.app.Activity;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;

/**
 * Static, process-wide lists and selection shared by the adapters and activities.
 */
public class WallpaperData {
    public static ArrayList<AppInfo> appInfos = new ArrayList<>();
    public static ArrayList<AppInfo> favoriteInfos = new ArrayList<>();

    public static ArrayList<Bitmap> bitmaps = new ArrayList<>();
    /**
     * Kept parallel to bitmaps by index, and each entry is also a preference key in
     * SplashScreen.appPrefs.
     */
    public static ArrayList<String> imagePaths = new ArrayList<>();
    public static ArrayList<String> imageNames = new ArrayList<>();
    public static int selectedPosition = 0;
    public static int defaultBackground = R.drawable.bg1;
    public static int defaultWallpaper = R.drawable.one;
    public static Boolean isEnabled;
    /**
     * Starts at 1.
     */
    public static int firstIndex = 1;


    /**
     * returns path of image
     **/
    public static String getPath(Activity context, Uri contentURI) {
        // Asks the media provider for the DATA column; if the query returns no cursor, no row or
        // no such column, the URI's own path is used instead. The cursor is always closed.
        String result;
        Cursor cursor = null;
        try {
            String[] wallpaperColumn = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(contentURI, wallpaperColumn, null, null, null);
            cursor.moveToFirst();
            result = cursor.getString(cursor.getColumnIndex(wallpaperColumn[0]));

        } catch (NullPointerException | CursorIndexOutOfBoundsException | IllegalStateException e) {

            result = new File(contentURI.getPath()).getAbsolutePath();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }
}
