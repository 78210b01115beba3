package com.landalin.rosespro;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.Surface;

import com.android.internal.os.HandlerCaller;

import org.robolectric.util.ReflectionHelpers;

/**
 * The wallpaper host's part that Robolectric leaves out: it attaches the engine to a surface
 * whose canvas draws on the returned bitmap.
 */
class WallpaperHost {

	static Bitmap attach(WallpaperService.Engine engine, int width, int height) {
		final Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		ReflectionHelpers.setField(engine, "mDrawingAllowed", true);
		// The host's handler for the engine's surface requests; here they ask for nothing.
		ReflectionHelpers.setField(engine, "mCaller", new HandlerCaller(null, Looper.getMainLooper(), msg -> { }, true));
		ReflectionHelpers.setField(engine.getSurfaceHolder(), "mSurface", new Surface() {
			@Override
			public boolean isValid() {
				return true;
			}

			@Override
			public Canvas lockCanvas(Rect dirty) {
				return new Canvas(frame);
			}

			@Override
			public void unlockCanvasAndPost(Canvas canvas) {
			}
		});
		return frame;
	}
}
