/*
 * Robolectric checks of the RosesSettings screen. One test checks that the screen lists its
 * preferences, and that the "flowers_numbers" SeekBar dialog writes to the "roses_settings" file
 * the engine reads. Another checks that pressing back updates "prev_show_time" only when the last
 * show was more than three minutes ago.
 */
package com.landalin.rosespro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.ListView;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class RosesSettingsTest {

	private final SharedPreferences prefs = RuntimeEnvironment.getApplication()
			.getSharedPreferences("roses_settings", Context.MODE_PRIVATE);

	@Test
	public void screenListsSettingsAndWritesWhatTheEngineReads() {
		RosesSettings settings = Robolectric.buildActivity(RosesSettings.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = settings.getListView();
		assertEquals(8, list.getAdapter().getCount());

		// The user opens "flowers_numbers", drags its SeekBar to the top and presses OK.
		settings.getPreferenceScreen().onItemClick(list, null, 2, 0);
		SeekBarPreference numbers = (SeekBarPreference) settings.findPreference("flowers_numbers");
		SeekBar seekBar = ReflectionHelpers.getField(numbers, "seekBar");
		// The bar starts at the stored 15 minus the preference's minimum of 5.
		assertEquals(15 - 5, seekBar.getProgress());
		seekBar.setProgress(seekBar.getMax());
		((AlertDialog) numbers.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Full progress plus the minimum gives the preference's top value, 31.
		assertEquals(31, prefs.getInt("flowers_numbers", 0));

		// Opening the screen neither stores a theme nor marks the app as paid.
		assertFalse(prefs.contains("flowers_themes"));
		assertFalse(prefs.getBoolean("paid", true));
	}

	@Test
	public void backShowsVideoOnlyThreeMinutesAfterTheLast() {
		long recent = System.currentTimeMillis() - 60 * 1000;
		prefs.edit().putLong("prev_show_time", recent).commit();
		Robolectric.buildActivity(RosesSettings.class).setup().get().onBackPressed();
		// One minute ago is under three minutes, so the stored time is left as it was.
		assertEquals(recent, prefs.getLong("prev_show_time", 0));

		long old = System.currentTimeMillis() - 4 * 60 * 1000;
		prefs.edit().putLong("prev_show_time", old).commit();
		Robolectric.buildActivity(RosesSettings.class).setup().get().onBackPressed();
		// Four minutes ago is past the limit, so a show happens and the stored time moves to about
		// now, more than three minutes after old.
		assertTrue(prefs.getLong("prev_show_time", 0) > old + 3 * 60 * 1000);
	}
}
