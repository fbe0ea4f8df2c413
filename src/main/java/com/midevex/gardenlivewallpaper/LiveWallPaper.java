/*
 * Draws an animated garden wallpaper: each frame paints a background bitmap, rotating leaves that
 * drift down and wrap back to the top, and tinted petals that burst from the finger and fade out.
 * onCreate reads the display size and preferences, decodes the background, builds 45 floating
 * leaves and decodes seven petal bitmaps, all of which must exist before the first frame.
 * drawFrame adds at most one petal per call while a touch is held, then locks the canvas and lets
 * drawSprites paint the sprites and advance them in place. onTouchEvent and drawFrame share
 * touchX, touchY and touchActive. onSurfaceChanged and onVisibilityChanged rescale the background,
 * and onVisibilityChanged also rebuilds the leaves.
 */
package com.midevex.gardenlivewallpaper;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class LiveWallPaper extends AnimationWallpaper {
	@Override
	public Engine onCreateEngine() {
		return new GardenEngine();
	}

	class GardenEngine extends AnimationEngine {

		private Particle touchSprite;
		private int touchX;
		private int touchY;
		public int xPixelOffset;
		public int yPixelOffset;

		public int screenHeight;
		public int screenWidth;
		public int surfaceWidth;
		/**
		 * Reread from the "touch" preference, default true, at the start of each drawFrame, so a
		 * change takes effect on the next frame.
		 */
		public boolean touchEnabled;
		public Bitmap background;
		public Bitmap leafBitmap;
		public Bitmap scaledLeafBitmap;

		int[] leafResIds = { R.drawable.one, R.drawable.two, R.drawable.six,
				R.drawable.seven, R.drawable.five, R.drawable.newleaf1,
				R.drawable.newleaf2 };
		public int[] backgroundResIds = { R.drawable.bg1, R.drawable.bg2,
				R.drawable.bg3, R.drawable.bg4, R.drawable.bg5, R.drawable.bg6,
				R.drawable.bg7 };
		public int selectedIndex = 0;

		/**
		 * Shared angles in degrees. Each of the nine leaves drawn per frame moves them 0.1
		 * further, so they turn 0.9 degrees a frame: even leaves forward from 0, odd ones back
		 * from 360.
		 */
		float evenRotation = 0;
		float oddRotation = 360;
		float evenRotationBase = 0;
		float oddRotationBase = 360;

		SharedPreferences prefs;

		/**
		 * Filled by addFloatingLeaves. drawSprites reads indices 0 to 8 with get, so the list must
		 * hold at least nine entries before the first frame.
		 */
		public List<Particle> floatingSprites = new ArrayList<Particle>();
		/**
		 * Touch petals. drawSprites removes each one once its alpha drops below 200, and drawFrame
		 * stops adding at 100.
		 */
		public List<Particle> fallingPetals = new ArrayList<Particle>();
		/**
		 * The seven petal images at 30 by 30 pixels, in leafResIds order. drawFrame picks one at
		 * random for each new petal.
		 */
		private List<Bitmap> leafBitmaps = new ArrayList<Bitmap>();

		private boolean touchActive = false;

		boolean animating = true;
		boolean useFallback = false;
		public Paint petalPaint = new Paint();
		private Random random = new Random();

		float xBase = 0;
		float yBase = 0;
		float alphaMax = 255;
		float angleMax = 360;

		GardenEngine() {
		}

		/**
		 * Reads the saved index under "Background", default 0, which must be 0 to 6 to index
		 * backgroundResIds. The bitmap stays at resource size until onSurfaceChanged or
		 * onVisibilityChanged scales it.
		 */
		public void loadBackground() {
			int backgroundIndex = prefs.getInt("Background", 0);

			background = BitmapFactory.decodeResource(getResources(),
					backgroundResIds[backgroundIndex]);

		}

		/**
		 * Paints one frame and moves the sprites: background at the origin, then leaves, then
		 * petals, with save and restore around the whole pass.
		 */
		void drawSprites(Canvas c) {
			c.save();
			c.drawBitmap(background, 0, 0, null);

			synchronized (floatingSprites) {
				// Only the first nine leaves are drawn and moved, whatever the list size.
				for (int i = 0; i < 9; ++i) {
					// The matrix rotates the bitmap about its own centre and then moves it to the
					// sprite position; for a 50 by 50 leaf the pivot is 25, 25.
					Matrix m = new Matrix();
					evenRotation = evenRotation + 0.1f;
					oddRotation = oddRotation - 0.1f;
					// even sprites turn one way, odd sprites the other
					if (i % 2 == 0)
						m.postRotate(evenRotation,
								(floatingSprites.get(i).getBitmap().getWidth() / 2),
								(floatingSprites.get(i).getBitmap().getHeight() / 2));
					else
						m.postRotate(oddRotation,
								(floatingSprites.get(i).getBitmap().getWidth() / 2),
								(floatingSprites.get(i).getBitmap().getHeight() / 2));
					m.postTranslate(floatingSprites.get(i).getX(),
							floatingSprites.get(i).getY());
					c.drawBitmap(floatingSprites.get(i).getBitmap(), m, null);
					floatingSprites.get(i).setY(
							floatingSprites.get(i).getY()
									+ floatingSprites.get(i).getY_inc());
					// Once a leaf passes the bottom, nextInt(1) always returns 0, so it restarts
					// at y 0 in a random column from 0 to screenWidth - 1.
					if (floatingSprites.get(i).getY() > screenHeight) {
						floatingSprites.get(i).setY(random.nextInt(1));
						floatingSprites.get(i).setX(
								random.nextInt(screenWidth));
					}
				}
			}

			synchronized (fallingPetals) {

				// Parsing the hex without the hash gives RGB with no alpha bits; "FF0000" gives
				// 16711680. These values are added as the tint in the filter.
				String redHex = "#FF0000";
				int redColor = Integer.parseInt(
						redHex.replaceFirst("^#", ""), 16);
				String orangeHex = "#ffa500";
				int orangeColor = Integer.parseInt(
						orangeHex.replaceFirst("^#", ""), 16);
				String pinkHex = "#FF1493";
				int pinkColor = Integer.parseInt(
						pinkHex.replaceFirst("^#", ""), 16);
				
				// Walks backwards so that removing index i doesn't shift the petals not yet
				// visited.
				for (int i = (fallingPetals.size() - 1); i >= 0; --i) {

					LightingColorFilter filter = null;

					// Read once per petal, with default 3 (green). This key also holds the leaf
					// choice Settings saves, and cases exist only for 0 to 4, so 5 or 6 leaves the
					// paint with whatever filter it already had.
					int tintIndex = prefs.getInt("changeobject", 3);

					// The petal's top-left pixel is the multiply colour. Each channel becomes
					// source times that channel over 255, plus the tint channel, clamped to 255.
					int newColor = fallingPetals.get(i).getBitmap().getPixel(0,0);

					switch (tintIndex) {
					case 1:
					    filter = new LightingColorFilter(newColor, redColor);
						this.petalPaint.setColorFilter(filter);
						break;
					case 2:
						filter = new LightingColorFilter(newColor, orangeColor);
						this.petalPaint.setColorFilter(filter);
						break;	
					case 3:
						filter = new LightingColorFilter(newColor, Color.GREEN);
						this.petalPaint.setColorFilter(filter);
						break;
					case 4:
						filter = new LightingColorFilter(newColor, pinkColor);
						this.petalPaint.setColorFilter(filter);
						break;
					case 0:
						filter = new LightingColorFilter(newColor, Color.WHITE);
						this.petalPaint.setColorFilter(filter);
						break;
					}
					// The petal moves before it is drawn, so its first draw is already one step
					// from the touch point. It then fades by 2: a petal starting at 240 is drawn
					// 21 times (alphas 240 down to 200), and one starting at 249 is drawn 25
					// times.
					petalPaint.setAlpha(fallingPetals.get(i).getAlpha());
					fallingPetals.get(i).setY(
							fallingPetals.get(i).getY()
									+ fallingPetals.get(i).getY_inc());
					fallingPetals.get(i).setX(
							fallingPetals.get(i).getX()
									+ fallingPetals.get(i).getX_inc());
					Matrix m1 = new Matrix();
					m1.postTranslate(fallingPetals.get(i).getX(),
							fallingPetals.get(i).getY());
					c.drawBitmap(fallingPetals.get(i).getBitmap(), m1,
							this.petalPaint);

					fallingPetals.get(i).setAlpha(
							fallingPetals.get(i).getAlpha() - 2);
					if (fallingPetals.get(i).getAlpha() < 200)
						fallingPetals.remove(i);
				}
			}
			c.restore();
		}

		@Override
		protected void drawFrame() {
			touchEnabled = prefs.getBoolean("touch", true);

			// Adds at most one petal per frame while the finger is down, up to 100 live petals.
			if (touchEnabled && touchActive && fallingPetals.size() < 100) {
				touchSprite = new Particle();
				touchSprite.setX(touchX);
				touchSprite.setY(touchY);
				touchSprite.setYstart(touchY);

				// pick one of five directions for the new petal
				int direction = random.nextInt(5);

				// Direction ranges, with y growing downward: 0 is up-left (x -1 to -2, y -2 to -4)
				// and 1 is up-right (x 1 to 2, y -3 to -5). 2 and 3 go down-left and down-right (y
				// 2 to 4), and 4 goes straight down (y 3 to 5).
				if (direction == 0) {
					touchSprite.setX_inc((random.nextInt(2) + 1) * -1);
					touchSprite.setY_inc((random.nextInt(3) + 2) * -1);

				} else if (direction == 1) {
					touchSprite.setX_inc(random.nextInt(2) + 1);

					touchSprite.setY_inc((random.nextInt(3) + 3) * -1);

				} else if (direction == 2) {
					touchSprite.setX_inc((random.nextInt(2) + 1) * -1);

					touchSprite.setY_inc(random.nextInt(3) + 2);

				} else if (direction == 3) {
					touchSprite.setX_inc(random.nextInt(2) + 1);

					touchSprite.setY_inc(random.nextInt(3) + 2);

				} else {
					touchSprite.setX_inc(0);

					touchSprite.setY_inc(random.nextInt(3) + 3);

				}

				touchSprite.setYstart(touchSprite.getY());

				// Alpha 240 to 249 starts just above the removal threshold of 200 used in
				// drawSprites.
				touchSprite.setAlpha(random.nextInt(10) + 240);
				// leafBitmaps must not be empty, because nextInt(0) throws; loadPetalBitmaps() fills
				// it in onCreate.
				touchSprite.setBitmap(leafBitmaps.get(random.nextInt(leafBitmaps
						.size())));

				fallingPetals.add(touchSprite);
			}

			final SurfaceHolder holder = getSurfaceHolder();
			Canvas c = null;
			try {
				// lockCanvas can return null when the surface isn't available, and then nothing is
				// drawn or posted.
				c = holder.lockCanvas();
				if (c != null)
					drawSprites(c);
			} finally {
				// Only a canvas that was locked is posted; the finally block posts it even if
				// drawSprites throws.
				if(c!=null){
					try{
						holder.unlockCanvasAndPost(c);
					}catch(Exception e){
						
					}
				}
			}
		}

		/**
		 * Adds 45 leaves at random positions, each falling 1 to 7 pixels per frame. Each uses the
		 * image at the saved "changeobject" index (default 0, must be 0 to 6), scaled to 50 by 50.
		 * screenWidth and screenHeight must be above zero, since nextInt throws otherwise.
		 */
		public void addFloatingLeaves() {
			int numSprites = 45;

			for (int i = 0; i < numSprites; ++i) {
				touchSprite = new Particle();

				touchSprite.setX(random.nextInt(screenWidth));
				touchSprite.setY(random.nextInt(screenHeight));
				touchSprite.setY_inc(random.nextInt(7) + 1);

				int changeObject = prefs.getInt("changeobject", 0);

				// Decoded and scaled once per leaf, so 45 separate bitmaps of the same image are
				// made.
				scaledLeafBitmap = BitmapFactory.decodeResource(getResources(),
						leafResIds[changeObject]);
				scaledLeafBitmap = Bitmap.createScaledBitmap(scaledLeafBitmap,
						50, 50, true);

				touchSprite.setBitmap(scaledLeafBitmap);

				floatingSprites.add(touchSprite);
			}

		}

		/**
		 * Decodes each entry of leafResIds in order, scales it to 30 by 30 and appends it, so list
		 * index matches leafResIds index.
		 */
		public void loadPetalBitmaps() {
			int numLeaves = leafResIds.length;
			for (int i = 0; i < numLeaves; ++i) {
				leafBitmap = BitmapFactory.decodeResource(getResources(),
						leafResIds[i]);

				leafBitmap = Bitmap.createScaledBitmap(leafBitmap, 30, 30, true);
				leafBitmaps.add(leafBitmap);
			}

		}

		@Override
		protected void iteration() {

			super.iteration();

		}

		@Override
		public Bundle onCommand(String action, int x, int y, int z,
				Bundle extras, boolean resultRequested) {

			return super.onCommand(action, x, y, z, extras, resultRequested);
		}

		/**
		 * Screen size and prefs must be set before loadBackground(), addFloatingLeaves() and
		 * loadPetalBitmaps(), since those methods read them.
		 */
		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);
			DisplayMetrics displaymetrics = new DisplayMetrics();
			((WindowManager) getSystemService(WINDOW_SERVICE))
					.getDefaultDisplay().getMetrics(displaymetrics);
			// Full display size for now; onSurfaceChanged replaces these with the surface size.
			screenWidth = displaymetrics.widthPixels;
			screenHeight = displaymetrics.heightPixels;
			prefs = LiveWallPaper.this.getSharedPreferences(
					"com.midevex.gardenlivewallpaper", Context.MODE_PRIVATE);
			loadBackground();
			addFloatingLeaves();
			loadPetalBitmaps();
			setTouchEventsEnabled(true);

		}

		@Override
		public void onOffsetsChanged(float xOffset, float yOffset,
				float xOffsetStep, float yOffsetStep, int xPixelOffset,
				int yPixelOffset) {
			this.xPixelOffset = xPixelOffset;
			this.yPixelOffset = yPixelOffset;
			super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep,
					xPixelOffset, yPixelOffset);
		}

		/**
		 * Scales the background to exactly the surface size and makes that size the bounds for
		 * leaf respawn; a 1080 by 1920 surface gives a 1080 by 1920 background drawn at the
		 * origin.
		 */
		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format,
				int width, int height) {
			// background must already be decoded, which loadBackground() does in onCreate.
			background = Bitmap.createScaledBitmap(background, width, height,
					true);

			screenHeight = height;
			screenWidth = width;
			surfaceWidth = width;
			super.onSurfaceChanged(holder, format, width, height);

		}

		/**
		 * Down and move track the finger and turn on petal spawning; up or cancel turns it off.
		 */
		@Override
		public void onTouchEvent(MotionEvent event) {
			try {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					touchX = (int) event.getX();
					touchY = (int) event.getY();
					touchActive = true;
					break;
				case MotionEvent.ACTION_MOVE:
					touchX = (int) event.getX();
					touchY = (int) event.getY();
					touchActive = true;
					break;
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					touchX = (int) event.getX();
					touchY = (int) event.getY();
					touchActive = false;
					break;

				}
			} catch (Exception e) {

			}

			super.onTouchEvent(event);

		}

		/**
		 * Picks up changes saved in Settings: the background is reloaded from the saved position
		 * and scaled to the screen, and the leaves are rebuilt. The clear keeps addFloatingLeaves()
		 * from adding another 45 leaves each time. Until a screen has filled WallpaperData.bitmaps
		 * (a process started for the wallpaper alone), the background decoded by loadBackground()
		 * stays.
		 */
		@Override
		public void onVisibilityChanged(boolean visible) {

			super.onVisibilityChanged(visible);
			
			// Reread on each visibility change, from the key Settings saves on its done action.
			// The position only applies when it falls inside WallpaperData.bitmaps.
			WallpaperData.selectedPosition=prefs.getInt("selectSingleImagePosition", 0);

			if (WallpaperData.selectedPosition < WallpaperData.bitmaps.size()) {
				background = WallpaperData.bitmaps.get(WallpaperData.selectedPosition);
			}
			// Scaled on every visibility change, whichever source the bitmap came from, so its
			// size always matches screenWidth by screenHeight.
			background = Bitmap.createScaledBitmap(background, screenWidth, screenHeight, true);

			floatingSprites.clear();

			addFloatingLeaves();

		}

	}
}
