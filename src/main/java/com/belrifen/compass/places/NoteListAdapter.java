/*
 * Fills the rows of the notes list from a list of NoteItem held by reference. Each row shows the
 * title, the modified date, and a distance or a status string. An arrow is turned by the note's
 * bearing minus the activity's latest heading. The distance formatter is the only per-adapter
 * setting; configure(DistanceUnit) changes it, and rows pick up the change when next drawn.
 */
package com.belrifen.compass.places;

import android.graphics.Color;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrifen.compass.DistanceFormatter;
import com.belrifen.compass.DistanceUnit;
import com.belrifen.compass.GeolocationManager;
import com.belrifen.compass.R;
import com.belrifen.util.DirectionDrawable;
import com.belrifen.utilities.MathUtilities;

import java.util.List;

/**
 * The rows of the notes list: title, date modified, distance, and an arrow that points towards the
 * note relative to the heading, unless the note hides its direction.
 */
final class NoteListAdapter extends BaseAdapter {
    private final BaseCompassActivity activity;
    private final List notes;
    private final DistanceFormatter formatter;

    NoteListAdapter(BaseCompassActivity activity, List notes, GeolocationManager locationSource) {
        this.activity = activity;
        this.notes = notes;
        // The adapter's own formatter, whose unit comes from configure(DistanceUnit).
        this.formatter = new DistanceFormatter(activity);
    }

    void configure(DistanceUnit unit) {
        formatter.setDistanceUnit(unit);
    }

    /**
     * The tab passes the north setting and the loading state here. Neither changes a row: the
     * arrows point relative to the heading, which comes measured from true north as the bearings
     * do, and a row without a distance says itself whether its note has a location.
     */
    void configure(boolean flag) {
    }

    public int getCount() {
        return notes.size();
    }

    public Object getItem(int position) {
        return notes.get(position);
    }

    public long getItemId(int position) {
        // The note's own id, where the places adapter uses the position.
        return ((NoteItem) notes.get(position)).id;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            // The arrow drawable is made once per inflated row and kept when the row is recycled;
            // getView only changes its angle.
            row = LayoutInflater.from(activity).inflate(R.layout.list_row, parent, false);
            ((ImageView) row.findViewById(R.id.direction_image)).setImageDrawable(new DirectionDrawable(Color.DKGRAY, 32));
        }
        NoteItem note = (NoteItem) notes.get(position);
        String title = note.getTitle();
        ((TextView) row.findViewById(R.id.row_title)).setText(title.length() > 0 ? title : activity.getString(R.string.untitled));
        ((TextView) row.findViewById(R.id.row_details)).setText(
                DateUtils.formatDateTime(activity, note.modifiedTime, DateUtils.FORMAT_SHOW_DATE));

        TextView distance = (TextView) row.findViewById(R.id.row_distance);
        // UNKNOWN_DISTANCE is a marker compared exactly. A note with a location but no distance is
        // still waiting for a fix, while a note with no location can never get a distance.
        if (note.distance != PlaceItem.UNKNOWN_DISTANCE) {
            distance.setText(formatter.formatDistance(note.distance));
        } else {
            distance.setText(note.location != null ? R.string.determining_location : R.string.unknown_location);
        }
        ImageView arrow = (ImageView) row.findViewById(R.id.direction_image);
        if (note.isDirectionHidden()) {
            arrow.setVisibility(View.INVISIBLE);
        } else {
            arrow.setVisibility(View.VISIBLE);
            ((DirectionDrawable) arrow.getDrawable()).setAngle(
                    MathUtilities.normalizeAngle(note.getBearing() - activity.getLastHeading()));
        }
        return row;
    }
}
