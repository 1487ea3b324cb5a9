/*
 * Place rows for check-ins that override only the title and the detail. The title is the
 * checking-in user's name, and the detail formats the place name with checkin_place_format, so
 * every item must be a CheckinItem.
 */
package com.belrifen.compass.places;

import com.belrifen.compass.LastLocationHolder;
import com.belrifen.compass.R;

import java.util.List;

/**
 * Rows of the check-ins tab: who checked in, where, and the place's distance and arrow.
 */
final class CheckinAdapter extends PlaceAdapter {
	CheckinAdapter(BaseCompassActivity activity, List items, LastLocationHolder location, float azimuth) {
		super(activity, items, location, azimuth);
	}

	@Override
	String getTitle(PlaceItem item) {
		return ((CheckinItem) item).user.name;
	}

	@Override
	String getDetail(PlaceItem item) {
		return activity.getString(R.string.checkin_place_format, item.name);
	}
}
