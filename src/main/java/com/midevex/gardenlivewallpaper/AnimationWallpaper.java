package com.midevex.gardenlivewallpaper;

import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

/**
 * Wallpaper service whose engines animate: while visible, each frame runs iteration() and then
 * drawFrame(), at a steady rate, on the thread that runs the engine's callbacks.
 */
public abstract class AnimationWallpaper extends WallpaperService {

	protected abstract class AnimationEngine extends Engine {
		static final long FRAME_DELAY_MS = 40;

		private final Handler handler = new Handler();
		private final Runnable frame = new Runnable() {
			public void run() {
				iteration();
				drawFrame();
			}
		};
		private boolean visible;

		@Override
		public void onDestroy() {
			super.onDestroy();
			visible = false;
			handler.removeCallbacks(frame);
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			this.visible = visible;
			if (visible) {
				frame.run();
			} else {
				handler.removeCallbacks(frame);
			}
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			super.onSurfaceChanged(holder, format, width, height);
			frame.run();
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			super.onSurfaceDestroyed(holder);
			visible = false;
			handler.removeCallbacks(frame);
		}

		/** Schedules the next frame while the wallpaper is visible. */
		protected void iteration() {
			handler.removeCallbacks(frame);
			if (visible) {
				handler.postDelayed(frame, FRAME_DELAY_MS);
			}
		}

		protected abstract void drawFrame();
	}
}
