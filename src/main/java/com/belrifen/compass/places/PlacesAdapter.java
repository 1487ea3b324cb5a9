/*
 * Turns each PlaceItem of the activity's list into a row and only reads that list, so whoever
 * changes it must call notifyDataSetChanged. Progress state and note counts come in through
 * setters that refresh all rows, and every row draw reads the activity's last heading, so the
 * arrows turn with the device.
 */
package com.belrifen.compass.places;

import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrifen.compass.DistanceFormatter;
import com.belrifen.compass.DistanceUnit;
import com.belrifen.compass.R;
import com.belrifen.util.DirectionDrawable;
import com.belrifen.utilities.MathUtilities;

import java.util.List;

/**
 * The rows of the places list: name, category and note count, distance, and an arrow that points
 * towards the place relative to the heading.
 */
final class PlacesAdapter extends BaseAdapter {
    private final BaseCompassActivity activity;
    private final List places;
    private final DistanceFormatter formatter;
    private boolean progressVisible;
    private NoteCounts noteCounts;

    PlacesAdapter(BaseCompassActivity activity, List places, Handler uiHandler, DistanceFormatter formatter) {
        this.activity = activity;
        this.places = places;
        this.formatter = formatter;
    }

    /**
     * Rows are not refreshed here, so the new unit shows as each row is next drawn.
     */
    void setUnitSystem(DistanceUnit unit) {
        formatter.setDistanceUnit(unit);
    }

    /**
     * The arrows point relative to the heading, which comes measured from true north as the
     * bearings do, so the north reference changes no row.
     */
    void setDisplayMode(boolean useTrueNorth) {
    }

    /** While the location is being determined, rows without a distance say so. */
    void setProgressVisible(boolean visible) {
        progressVisible = visible;
        notifyDataSetChanged();
    }

    void setNoteCounts(NoteCounts noteCounts) {
        this.noteCounts = noteCounts;
        notifyDataSetChanged();
    }

    public int getCount() {
        return places.size();
    }

    public Object getItem(int position) {
        return places.get(position);
    }

    public long getItemId(int position) {
        return ((PlaceItem) places.get(position)).id;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        // A recycled row already carries its DirectionDrawable, so only a new row gets one; the
        // cast in the arrow step relies on this.
        if (row == null) {
            row = LayoutInflater.from(activity).inflate(R.layout.list_row, parent, false);
            ((ImageView) row.findViewById(R.id.direction_image)).setImageDrawable(new DirectionDrawable(Color.DKGRAY, 32));
        }
        PlaceItem place = (PlaceItem) places.get(position);
        ((TextView) row.findViewById(R.id.row_title)).setText(
                place.name.length() > 0 ? place.name : activity.getString(R.string.untitled));

        String details = place.category;
        // Until counts arrive, every place counts as having no notes, so the details show the
        // category alone.
        int notes = noteCounts != null ? noteCounts.get(place.id) : 0;
        if (notes > 0) {
            String count = activity.getResources().getQuantityString(R.plurals.place_note_count, notes, notes);
            // A category of Food and a count text C give "Food, C"; an empty category gives C
            // alone.
            details = details.length() > 0 ? details + ", " + count : count;
        }
        ((TextView) row.findViewById(R.id.row_details)).setText(details);

        ImageView arrow = (ImageView) row.findViewById(R.id.direction_image);
        TextView distance = (TextView) row.findViewById(R.id.row_distance);
        if (place.isDirectionUnknown()) {
            arrow.setVisibility(View.INVISIBLE);
            // An unknown direction means no location: the text says the location is still being
            // determined while progress shows, and otherwise that it is unknown.
            distance.setText(progressVisible ? R.string.determining_location : R.string.unknown_location);
        } else {
            // The angle is the bearing minus the heading, so the arrow points relative to where
            // the device faces; bearing 30 with heading 350 gives -320, normalized to 40.
            arrow.setVisibility(View.VISIBLE);
            ((DirectionDrawable) arrow.getDrawable()).setAngle(
                    MathUtilities.normalizeAngle(place.getBearing() - activity.getLastHeading()));
            distance.setText(formatter.formatDistance(place.distance));
        }
        return row;
    }
}
