/*
 * Renders the menu screen, the settings screen and a live wallpaper frame under Robolectric with
 * native graphics, then writes each one as a PNG under target/. start drives the wallpaper engine
 * through the host's calls in order: attach to a bitmap-backed surface, create, size to 480x800,
 * show, run 150 main-looper tasks, hide and destroy. The bitmap still holds the last drawing after
 * destroy, so it is saved at the end.
 */
package com.landalin.rosespro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.View;

import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: does the host's part, as the launcher, the wallpaper picker and the wallpaper host
 * would, and saves each screen and the last wallpaper frame under target/. Not part of the plain
 * test run: mvn test -Dtest=AppHost
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

	@Test
	public void start() throws IOException {
		save(Robolectric.buildActivity(MenuActivity.class).setup().get(), "target/menu.png");
		save(Robolectric.buildActivity(RosesSettings.class).setup().get(), "target/settings.png");

		WallpaperService.Engine engine = Robolectric.setupService(RosesLive.class).onCreateEngine();
		// Every canvas the engine locks draws on this bitmap, so it ends up holding the most
		// recent frame.
		Bitmap frame = WallpaperHost.attach(engine, 480, 800);
		engine.onCreate(engine.getSurfaceHolder());
		engine.onSurfaceChanged(engine.getSurfaceHolder(), PixelFormat.RGBA_8888, 480, 800);
		engine.onVisibilityChanged(true);
		// Running tasks one at a time instead of idling caps the run at 150 queued steps while the
		// engine is visible.
		for (int i = 0; i < 150; i++) shadowOf(Looper.getMainLooper()).runOneTask();
		engine.onVisibilityChanged(false);
		engine.onDestroy();
		save(frame, "target/wallpaper.png");
	}

	private static void save(Activity activity, String path) throws IOException {
		// Idling the main looper first lets pending layout finish, so the decor view has its real
		// width and height before it is drawn.
		shadowOf(Looper.getMainLooper()).idle();
		View screen = activity.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shot));
		save(shot, path);
	}

	private static void save(Bitmap bitmap, String path) throws IOException {
		try (FileOutputStream out = new FileOutputStream(path)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("saved " + path);
	}
}
