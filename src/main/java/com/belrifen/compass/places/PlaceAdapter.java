/*
 * Fills the place rows from a list of PlaceItem held by reference. Each row shows the name, the
 * category, and, when the tab reports an active location and the item's direction is known, an
 * abbreviated distance plus an arrow turned by bearing minus the activity's latest heading. The
 * setters for unit and location state redraw all rows.
 */
package com.belrifen.compass.places;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrifen.compass.DistanceFormatter;
import com.belrifen.compass.DistanceUnit;
import com.belrifen.compass.LastLocationHolder;
import com.belrifen.compass.R;
import com.belrifen.util.DirectionDrawable;
import com.belrifen.utilities.MathUtilities;

import java.util.List;

/**
 * Rows of the places tab: name, category, distance and an arrow towards the place. Distance and
 * arrow show while the location is active and the place's direction is known; the arrows are
 * drawn for the screen's newest heading and turned by the screen as the heading changes.
 */
class PlaceAdapter extends BaseAdapter {
	private static final int ARROW_SIZE = 32;

	final BaseCompassActivity activity;
	private final List items;
	private final DistanceFormatter formatter;
	/**
	 * False until the tab sets it, so distances and arrows start hidden.
	 */
	private boolean locationActive;

	/** The items are kept by reference; location and azimuth are the screen's, read from it. */
	PlaceAdapter(BaseCompassActivity activity, List items, LastLocationHolder location, float azimuth) {
		this.activity = activity;
		this.items = items;
		this.formatter = new DistanceFormatter(activity);
	}

	void setDistanceUnits(DistanceUnit unit) {
		formatter.setDistanceUnit(unit);
		// Redraws every row, so the distances appear in the new unit at once.
		notifyDataSetChanged();
	}

	/** The arrows point relative to the heading, so true or magnetic north turns them alike. */
	void setAngleUnits(boolean useTrueNorth) {
	}

	void setLocationActive(boolean active) {
		locationActive = active;
		notifyDataSetChanged();
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		// The position serves as id, so ids are not stable when the list changes.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			// The arrow drawable is made once per inflated row and reused when the row is
			// recycled.
			row = LayoutInflater.from(activity).inflate(R.layout.social_row, parent, false);
			((ImageView) row.findViewById(R.id.direction_image))
					.setImageDrawable(new DirectionDrawable(Color.DKGRAY, ARROW_SIZE));
		}
		PlaceItem item = (PlaceItem) items.get(position);
		((TextView) row.findViewById(R.id.title_text)).setText(getTitle(item));
		((TextView) row.findViewById(R.id.detail_text)).setText(getDetail(item));

		// Both conditions are needed: when the location goes inactive, an item's last known
		// direction is no longer shown.
		boolean known = locationActive && !item.isDirectionUnknown();
		TextView distance = (TextView) row.findViewById(R.id.distance_text);
		distance.setText(known ? formatter.formatDistanceAbbreviated(item.distance) : "");
		ImageView direction = (ImageView) row.findViewById(R.id.direction_image);
		// INVISIBLE rather than GONE keeps the arrow's space, so the row layout does not shift.
		direction.setVisibility(known ? View.VISIBLE : View.INVISIBLE);
		if (known) {
			((DirectionDrawable) direction.getDrawable())
					.setAngle(MathUtilities.normalizeAngle(item.getBearing() - activity.getLastHeading()));
		}
		return row;
	}

	/**
	 * Package-visible and not final, so a subclass can change the two text lines without changing
	 * getView.
	 */
	String getTitle(PlaceItem item) {
		return item.name;
	}

	String getDetail(PlaceItem item) {
		return item.category;
	}
}
