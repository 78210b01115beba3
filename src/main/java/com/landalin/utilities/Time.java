package com.landalin.utilities;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Time {

	public static String getCurrentTime(long millis) {
		return getTime(millis);
	}

	/**
	 * A moment in ms since the epoch as local date and time.
	 */
	public static String getTime(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(millis));
	}

	/**
	 * A span in ms as hours:minutes:seconds.
	 */
	public static String getStrTime(long millis) {
		long seconds = millis / 1000;
		return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
	}
}
