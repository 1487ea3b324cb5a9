/*
 * List click handler that takes the tapped row's item, which must be a CheckinItem, and passes it
 * with the tab activity to FacebookCheckinsTabActivity.showItemOnMap.
 */
package com.belrifen.compass.places;

import android.view.View;
import android.widget.AdapterView;

/**
 * Shows the place of the tapped check-in on a map.
 */
final class CheckinClickListener implements AdapterView.OnItemClickListener {
	private final FacebookCheckinsTabActivity activity;

	CheckinClickListener(FacebookCheckinsTabActivity activity) {
		this.activity = activity;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		FacebookCheckinsTabActivity.showItemOnMap(activity, (CheckinItem) parent.getItemAtPosition(position));
	}
}
