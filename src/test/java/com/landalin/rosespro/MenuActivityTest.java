/*
 * Robolectric checks of MenuActivity through its buttons and its checkPaid helper, all against the
 * "roses_settings" preferences file. Each click is checked by the intent it starts, taken in click
 * order from the shadow's queue of started activities. The exit button is checked by the activity
 * finishing. checkPaid is checked for how it settles and stores the "paid" flag.
 */
package com.landalin.rosespro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {

	private final SharedPreferences prefs = RuntimeEnvironment.getApplication()
			.getSharedPreferences("roses_settings", Context.MODE_PRIVATE);

	@Test
	public void eachButtonGivesItsResult() {
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		ShadowActivity shadow = shadowOf(menu);
		// Setting up the activity already stores paid as false on a fresh install; the default of
		// true shows that the value was actually written.
		assertFalse(prefs.getBoolean("paid", true));

		menu.findViewById(R.id.setButton).performClick();
		assertEquals(menu.getString(R.string.choose_message), ShadowToast.getTextOfLatestToast());
		assertEquals(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER, shadow.getNextStartedActivity().getAction());

		menu.findViewById(R.id.contactButton).performClick();
		// Contact and share start a wrapping intent, so the mail and share details are read from
		// the intent held in its EXTRA_INTENT.
		Intent mail = shadow.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Roses wallpaper", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertArrayEquals(new String[] {"support@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

		menu.findViewById(R.id.shareButton).performClick();
		Intent share = shadow.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		String text = share.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text, text.startsWith(menu.getString(R.string.share_message)));
		// The shared text ends with the app's package name as an id query parameter.
		assertTrue(text, text.endsWith("?id=com.landalin.rosespro"));

		menu.findViewById(R.id.exitButton).performClick();
		assertTrue(menu.isFinishing());
	}

	@Test
	public void checkPaidTakesStoredPaidThenOldThemeElseSavesUnpaid() {
		// A fresh file has neither key, so checkPaid returns false and also saves false.
		assertFalse(MenuActivity.checkPaid(prefs));
		assertFalse(prefs.getBoolean("paid", true));

		// Once saved, "paid" decides even when a theme is stored later.
		prefs.edit().putString("flowers_themes", "Red").commit();
		assertFalse(MenuActivity.checkPaid(prefs));

		// An older install: a stored theme and no "paid" counts as paid, and that is saved.
		prefs.edit().remove("paid").commit();
		assertTrue(MenuActivity.checkPaid(prefs));
		assertTrue(prefs.getBoolean("paid", false));
	}
}
