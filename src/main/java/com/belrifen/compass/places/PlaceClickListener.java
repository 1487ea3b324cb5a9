/*
 * Opens the map for a tapped row by handing the row's item to the tab activity's static
 * showItemOnMap.
 */
package com.belrifen.compass.places;

import android.view.View;
import android.widget.AdapterView;

/**
 * Shows the tapped place on a map.
 */
final class PlaceClickListener implements AdapterView.OnItemClickListener {
	private final FacebookTabActivity activity;

	PlaceClickListener(FacebookTabActivity activity) {
		this.activity = activity;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// getItemAtPosition asks the list's own adapter, so no separate list has to stay in step
		// with the rows.
		FacebookTabActivity.showItemOnMap(activity, (PlaceItem) parent.getItemAtPosition(position));
	}
}
