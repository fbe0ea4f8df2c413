/*
 * Checks the garden engine: petals added while a finger is down and the wallpaper is visible, what
 * a drawn frame shows for the saved background and leaf choice, and the fallback background. Time
 * moves on in whole frame periods of the main looper, so each step of the frame loop runs a known
 * number of times.
 */
package com.midevex.gardenlivewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.MotionEvent;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveWallPaperTest {

    /** Starts the app to Home, which loads WallpaperData, then does the wallpaper picker's part. */
    private static LiveWallPaper.GardenEngine createEngine() throws Exception {
        AppRunner.startHome(false);
        return newEngine();
    }

    /** The picker's part alone: creates the service and its engine, as in a process of their own. */
    private static LiveWallPaper.GardenEngine newEngine() {
        LiveWallPaper service = Robolectric.setupService(LiveWallPaper.class);
        LiveWallPaper.GardenEngine engine = (LiveWallPaper.GardenEngine) service.onCreateEngine();
        engine.onCreate(engine.getSurfaceHolder());
        return engine;
    }

    private static void frames(int count) {
        // Each frame posts the next one FRAME_DELAY_MS later, so count periods run count frames; 3
        // frames are 120 ms.
        ShadowLooper.idleMainLooper(count * AnimationWallpaper.AnimationEngine.FRAME_DELAY_MS, TimeUnit.MILLISECONDS);
    }

    private static void touch(LiveWallPaper.GardenEngine engine, int action) {
        // Every touch lands at (100, 200), which the petal position checks below expect.
        engine.onTouchEvent(MotionEvent.obtain(0, 0, action, 100, 200, 0));
    }

    @Test
    public void framesWhileVisibleAddAPetalUnderTheFingerUpToAHundred() throws Exception {
        LiveWallPaper.GardenEngine engine = createEngine();
        // Becoming visible runs one frame at once, before the touch, so it adds no petal; the
        // three timed frames then add three.
        engine.onVisibilityChanged(true);
        touch(engine, MotionEvent.ACTION_DOWN);
        frames(3);
        assertEquals(3, engine.fallingPetals.size());
        assertEquals(100, engine.fallingPetals.get(0).getX(), 0);
        assertEquals(200, engine.fallingPetals.get(0).getY(), 0);
        // While hidden no frame is scheduled, so the count stays at 3 however far the clock moves.
        engine.onVisibilityChanged(false);
        frames(5);
        assertEquals(3, engine.fallingPetals.size());
        // Becoming visible again runs one frame at once with the finger still down, giving the
        // fourth petal without moving time.
        engine.onVisibilityChanged(true);
        assertEquals(4, engine.fallingPetals.size());
        touch(engine, MotionEvent.ACTION_UP);
        frames(5);
        assertEquals(4, engine.fallingPetals.size());
        // Far more frames than needed run here, so the count must stop at exactly 100.
        touch(engine, MotionEvent.ACTION_DOWN);
        frames(100);
        assertEquals(100, engine.fallingPetals.size());
    }

    @Test
    public void shownFrameDrawsSavedBackgroundAndLeavesAndFadesPetals() throws Exception {
        LiveWallPaper.GardenEngine engine = createEngine();
        Context app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
        Bitmap frame = Bitmap.createBitmap(engine.screenWidth, engine.screenHeight, Bitmap.Config.ARGB_8888);
        int[][] choices = {{3, 5}, {6, 1}};
        for (int[] choice : choices) {
            // Each pass saves a background index and a leaf index, and becoming visible again is
            // expected to load them before drawing.
            prefs.edit().putInt("selectSingleImagePosition", choice[0]).putInt("changeobject", choice[1]).commit();
            engine.onVisibilityChanged(true);
            engine.drawSprites(new Canvas(frame));
            int[] pixels = new int[frame.getWidth() * frame.getHeight()];
            frame.getPixels(pixels, 0, frame.getWidth(), 0, 0, frame.getWidth(), frame.getHeight());
            int background = WallpaperData.bitmaps.get(choice[0]).getPixel(0, 0);
            // The background must cover over half the pixels, and only the chosen leaf may appear,
            // judged by each leaf image's top-left colour.
            assertTrue(count(pixels, background) > pixels.length / 2);
            for (int leaf = 0; leaf < engine.leafResIds.length; leaf++) {
                int colour = BitmapFactory.decodeResource(app.getResources(), engine.leafResIds[leaf]).getPixel(0, 0);
                assertEquals("leaf " + leaf, leaf == choice[1], count(pixels, colour) > 0);
            }
        }

        touch(engine, MotionEvent.ACTION_DOWN);
        frames(1);
        touch(engine, MotionEvent.ACTION_UP);
        Particle petal = engine.fallingPetals.get(0);
        int alpha = petal.getAlpha();
        engine.drawSprites(new Canvas(frame));
        // One drawn frame must lower a petal's alpha by 2, and after 25 more the petal must be
        // gone from the list.
        assertEquals(alpha - 2, petal.getAlpha());
        for (int i = 0; i < 25; i++) {
            engine.drawSprites(new Canvas(frame));
        }
        assertTrue(engine.fallingPetals.isEmpty());
    }

    @Test
    public void startedBeforeAnyScreenShowsTheDefaultBackground() throws Exception {
        // Clearing the shared list gives an engine with no loaded backgrounds, which must fall
        // back to the bg1 drawable.
        WallpaperData.bitmaps.clear();
        LiveWallPaper.GardenEngine engine = newEngine();
        engine.onVisibilityChanged(true);
        Context app = RuntimeEnvironment.getApplication();
        int bg1 = BitmapFactory.decodeResource(app.getResources(), R.drawable.bg1).getPixel(0, 0);
        assertEquals(bg1, engine.background.getPixel(0, 0));
    }

    /**
     * Counts exact ARGB matches, so a pixel that differs in any channel, alpha included, is not
     * counted.
     */
    private static int count(int[] pixels, int colour) {
        int count = 0;
        for (int pixel : pixels) {
            if (pixel == colour) {
                count++;
            }
        }
        return count;
    }
}
