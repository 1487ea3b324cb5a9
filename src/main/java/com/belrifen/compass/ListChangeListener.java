/*
 * Keeps a ListPreference's summary equal to the entry label of its chosen value.
 */
package com.belrifen.compass;

import android.content.Context;
import android.preference.ListPreference;
import android.preference.Preference;

/**
 * Shows the newly chosen entry of a list preference as its summary.
 */
class ListChangeListener implements Preference.OnPreferenceChangeListener {
	ListChangeListener(Context context) {
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		ListPreference list = (ListPreference)preference;
		int index = list.findIndexOfValue((String)newValue);
		// findIndexOfValue gives -1 for a value not among the entry values, which leaves the
		// summary unchanged; returning true still lets the new value be stored.
		if (index >= 0) {
			list.setSummary(list.getEntries()[index]);
		}
		return true;
	}
}
