/*
 * Robolectric checks of the RosesLive wallpaper engine drawing into a bitmap. They cover what it
 * paints while visible and that it stops painting once hidden. They check how a settings change
 * rebuilds its flowers from the items table, and how orientation events shift flowers only while
 * the gyroscope setting is on. A last check confirms that rndRange reaches both ends. startEngine
 * gives each test a created engine sized to 480x800, whose frames land in the frame field.
 */
package com.landalin.rosespro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;

import com.landalin.utils.Mathematic;
import com.landalin.utils.MySQLite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RosesLiveTest {

	private final Context app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = app.getSharedPreferences("roses_settings", Context.MODE_PRIVATE);

	private Bitmap frame;

	private RosesLive.FlowersEngine startEngine() {
		WallpaperService.Engine engine = Robolectric.setupService(RosesLive.class).onCreateEngine();
		frame = WallpaperHost.attach(engine, 480, 800);
		engine.onCreate(engine.getSurfaceHolder());
		engine.onSurfaceChanged(engine.getSurfaceHolder(), PixelFormat.RGBA_8888, 480, 800);
		return (RosesLive.FlowersEngine) engine;
	}

	@Test
	public void drawsGradientAndFlowersWhileVisible() {
		RosesLive.FlowersEngine engine = startEngine();
		engine.onVisibilityChanged(true);
		for (int i = 0; i < 100; i++) shadowOf(Looper.getMainLooper()).runOneTask();

		// The default "Blue" theme has no red, so red pixels are the first item's flowers.
		int gradient = 0, flowers = 0;
		// Sampling every fourth pixel in each direction reads 120 x 200 = 24000 points, so
		// thresholds of 1000 and 100 are small shares of the screen.
		for (int y = 0; y < 800; y += 4) {
			for (int x = 0; x < 480; x += 4) {
				int p = frame.getPixel(x, y);
				if (Color.blue(p) > 0 && Color.red(p) < 40) gradient++;
				if (Color.red(p) > 150 && Color.green(p) < 100) flowers++;
			}
		}
		assertTrue("gradient " + gradient, gradient > 1000);
		assertTrue("flowers " + flowers, flowers > 100);

		engine.onVisibilityChanged(false);
		// Erasing the bitmap after hiding the engine shows whether any later task still draws; if
		// the centre pixel stays transparent, none did.
		frame.eraseColor(Color.TRANSPARENT);
		for (int i = 0; i < 10; i++) shadowOf(Looper.getMainLooper()).runOneTask();
		assertEquals(Color.TRANSPARENT, frame.getPixel(240, 400));
	}

	@Test
	public void settingsChangeRebuildsSceneFromSelectedItems() {
		RosesLive.FlowersEngine engine = startEngine();
		// With default settings the engine holds 15 flowers, all showing the first item's red at
		// pixel (100,100).
		assertEquals(15, engine.flowers.length);
		for (Flower f : engine.flowers) assertEquals(Color.rgb(220, 20, 40), f.getImg().getPixel(100, 100));

		MySQLite items = new MySQLite(app, 3);
		// With 3 items, the condition _id > 1 selects items 2 and 3 and leaves item 1 unselected;
		// the engine reads the same items.db.
		items.getWritableDatabase().execSQL("UPDATE items SET selected = 1 WHERE _id > ?", new Object[] {1});
		items.close();
		prefs.edit().putInt("flowers_numbers", 31).commit();
		// Committing the count triggers the rebuild: 31 stored gives 30 flowers, and their images
		// alternate between the two selected items, as the repeating colours at indexes 0, 1 and 2
		// show.
		assertEquals(30, engine.flowers.length);
		assertEquals(Color.rgb(250, 250, 250), engine.flowers[0].getImg().getPixel(100, 100));
		assertEquals(Color.rgb(255, 210, 0), engine.flowers[1].getImg().getPixel(100, 100));
		assertEquals(Color.rgb(250, 250, 250), engine.flowers[2].getImg().getPixel(100, 100));
	}

	@Test
	public void orientationDriftsFlowersOnlyWithGyroscopeUntilDestroyed() {
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
		shadowOf(sensors).addSensor(orientation);
		// The sensor is added before the engine starts so the engine can register for it; the
		// event's third value is a roll of 30 degrees.
		SensorEvent roll = SensorEventBuilder.newBuilder(orientation, new float[] {0, 0, 30}).build();
		RosesLive.FlowersEngine engine = startEngine();

		shadowOf(sensors).sendSensorEventToListeners(roll);
		float x = engine.flowers[0].X;
		engine.drawFrame();
		// One frame moves the first flower left by 5 times the roll in radians: 5 x 0.5236, about
		// 2.62.
		assertEquals(x - 5 * Math.toRadians(30), engine.flowers[0].X, 0.01);

		prefs.edit().putBoolean("gyroscope", false).commit();
		shadowOf(sensors).sendSensorEventToListeners(roll);
		x = engine.flowers[0].X;
		engine.drawFrame();
		// With gyroscope set to false, the same event leaves X exactly unchanged after a frame.
		assertEquals(x, engine.flowers[0].X, 0);

		// A destroyed engine lets go of the sensor and of the settings.
		engine.onDestroy();
		assertTrue(shadowOf(sensors).getListeners().isEmpty());
		prefs.edit().putInt("flowers_numbers", 31).commit();
		assertEquals(15, engine.flowers.length);
	}

	@Test
	public void rndRangeReachesBothEnds() {
		Mathematic math = new Mathematic();
		boolean min = false, max = false;
		for (int i = 0; i < 1000; i++) {
			int n = math.rndRange(3, 5);
			assertTrue(n >= 3 && n <= 5);
			min |= n == 3;
			max |= n == 5;
		}
		assertTrue(min && max);
	}
}
