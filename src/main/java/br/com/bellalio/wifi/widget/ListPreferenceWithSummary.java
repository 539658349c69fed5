/*
 * List preference whose summary always shows the label of the current entry. `setSummary` ignores
 * its argument and uses `getEntry`, and `setValue` refreshes it after each change, so a value with
 * no matching entry leaves a null summary.
 */
package br.com.bellalio.wifi.widget;

import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;

public class ListPreferenceWithSummary extends ListPreference {

	public ListPreferenceWithSummary(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setSummary(CharSequence summary) {
		super.setSummary(getEntry());
	}

	@Override
	public void setValue(String value) {
		super.setValue(value);
		setSummary(value);
	}

}
