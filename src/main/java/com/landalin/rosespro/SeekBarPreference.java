/*
 * A DialogPreference holding an int from min to max. The constructor reads both bounds from the
 * android XML attributes, and onSetInitialValue loads the stored or default value.
 * onCreateDialogView builds a SeekBar shifted by min. onDialogClosed persists the pick only on OK,
 * and only when the change listener accepts it.
 */
package com.landalin.rosespro;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;

/**
 * Stores a whole number from android:min to android:max, picked on a SeekBar in a dialog.
 */
public class SeekBarPreference extends DialogPreference {

	private static final String ANDROID = "http://schemas.android.com/apk/res/android";
	private final int min, max;
	private int value;
	private SeekBar seekBar;

	public SeekBarPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		min = attrs.getAttributeIntValue(ANDROID, "min", 0);
		max = attrs.getAttributeIntValue(ANDROID, "max", 100);
	}

	@Override
	protected View onCreateDialogView() {
		seekBar = new SeekBar(getContext());
		// The SeekBar always starts at 0, so both ends are offset by min; for example, min 5 and
		// max 31 give a bar from 0 to 26.
		seekBar.setMax(max - min);
		seekBar.setProgress(value - min);
		return seekBar;
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		// Reading progress and adding min back turns bar position 26 into 31.
		int picked = min + seekBar.getProgress();
		if (positiveResult && callChangeListener(picked)) {
			value = picked;
			persistInt(value);
		}
	}

	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) {
		return a.getInt(index, min);
	}

	@Override
	protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
		value = restorePersistedValue ? getPersistedInt(min) : (Integer) defaultValue;
	}
}
