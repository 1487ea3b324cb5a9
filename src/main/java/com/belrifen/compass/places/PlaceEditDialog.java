/*
 * Shows a dialog for the name, category and phone of a new or existing place, and stores the
 * result when OK is pressed. add records the location holder and a snapshot of its fix, while edit
 * records the place; show builds the views that save later reads. save fills or creates the
 * PlaceItem, writes it through a short-lived LocationTracker, and reports it to the listener,
 * saying whether it is new.
 */
package com.belrifen.compass.places;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.location.Location;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.belrifen.compass.DistanceFormatter;
import com.belrifen.compass.LastLocationHolder;
import com.belrifen.compass.R;

/**
 * Adds a place at the current location or edits a place: its name, category and phone number.
 * A saved place is written to the places database and handed to the listener.
 */
final class PlaceEditDialog {
    private final PlacesTabActivity activity;
    private final DistanceFormatter formatter;
    private final PlaceSavedListener listener;
    private AlertDialog dialog;
    private EditText name;
    private EditText category;
    private EditText phone;
    /** The place being edited; null while adding. */
    private PlaceItem place;
    /**
     * Kept so that save can read a fix newer than the one present when the dialog opened.
     */
    private LastLocationHolder holder;
    /**
     * The holder's fix at the moment add was called.
     */
    private Location fix;
    private boolean latestFix;

    PlaceEditDialog(PlacesTabActivity activity, Handler uiHandler, DistanceFormatter formatter,
            PlaceSavedListener listener) {
        this.activity = activity;
        this.formatter = formatter;
        this.listener = listener;
    }

    boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    void add(LastLocationHolder holder, boolean latestFix) {
        // Adds a place with an empty category.
        add(holder, "", latestFix);
    }

    /**
     * A new place in the given category. With latestFix the place takes the holder's newest fix
     * when it is saved, otherwise the fix of this moment.
     */
    void add(LastLocationHolder holder, String category, boolean latestFix) {
        this.place = null;
        this.holder = holder;
        // The fix is taken as a snapshot here, and the holder is kept too for the latestFix case.
        this.fix = holder.location;
        this.latestFix = latestFix;
        show(R.string.add_place, "", category, "", fix);
    }

    void edit(PlaceItem place) {
        this.place = place;
        // An edit keeps the place's own location; save reads holder and fix only when place is
        // null.
        show(R.string.edit_place, place.name, place.category, place.phoneNumber, place.location);
    }

    private void show(int title, String nameText, String categoryText, String phoneText, Location location) {
        // A new view each time, so name, category and phone always refer to the dialog now
        // showing.
        View view = activity.getLayoutInflater().inflate(R.layout.place_edit, null);
        name = (EditText) view.findViewById(R.id.place_name);
        category = (EditText) view.findViewById(R.id.place_category);
        phone = (EditText) view.findViewById(R.id.place_phone);
        name.setText(nameText);
        category.setText(categoryText);
        phone.setText(phoneText);
        // The accuracy line is set only when the fix reports an accuracy; otherwise the layout's
        // own text stays.
        if (location != null && location.hasAccuracy()) {
            ((TextView) view.findViewById(R.id.place_accuracy)).setText(activity.getString(
                    R.string.place_accuracy_format, formatter.formatDistance(location.getAccuracy())));
        }
        dialog = new AlertDialog.Builder(activity)
            .setTitle(title)
            .setView(view)
            .setPositiveButton(R.string.ok_button, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface d, int which) {
                    // AlertDialog closes itself after this listener, even when save returns early.
                    save();
                }
            })
            .setNegativeButton(R.string.cancel_button, null)
            .show();
    }

    private void save() {
        // One timestamp serves as both the created and modified time of a new place.
        long now = System.currentTimeMillis();
        PlaceItem saved = place;
        if (saved == null) {
            // With latestFix set, the holder's location at save time is used, which may be newer
            // than when the dialog opened; otherwise the snapshot from add is used.
            Location location = latestFix ? holder.location : fix;
            if (location == null) {
                // With no fix, nothing is stored and the listener is not called.
                Toast.makeText(activity, R.string.determining_location, Toast.LENGTH_SHORT).show();
                return;
            }
            // A copy, so later changes to the holder's Location object do not move the saved
            // place; addPlace replaces the 0 id.
            saved = new PlaceItem(0, new Location(location), "", "", now, now, "", "", "", "", 0);
        }
        // Trimmed, so a name of only spaces is stored as "".
        saved.name = name.getText().toString().trim();
        saved.category = category.getText().toString().trim();
        saved.phoneNumber = phone.getText().toString().trim();
        saved.modifiedTime = now;

        // A tracker is opened, used for one write and closed on each save.
        LocationTracker store = new LocationTracker(activity);
        store.open();
        if (place == null) {
            store.addPlace(saved);
        } else {
            store.updatePlace(saved);
        }
        store.close();
        // The second argument is true only for a new place.
        listener.onPlaceSaved(saved, place == null);
    }
}
