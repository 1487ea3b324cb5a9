/*
 * Reads the dialog's radio choice into the activity's comparator, stores it together with the
 * keep-sorted box, commits both, and then sorts the list in the call.
 */
package com.belrifen.compass.places;

import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.RadioGroup;

import com.belrifen.compass.R;

/** OK of the places sort dialog: stores the chosen order and keep-sorted, and sorts the list. */
final class SortConfirmListener implements DialogInterface.OnClickListener {
    private final PlacesTabActivity activity;
    private final RadioGroup group;
    private final CheckBox keepSorted;

    SortConfirmListener(PlacesTabActivity activity, RadioGroup group, CheckBox keepSorted) {
        this.activity = activity;
        this.group = group;
        this.keepSorted = keepSorted;
    }

    public void onClick(DialogInterface dialog, int which) {
        // An id that matches no case keeps the current comparator, which is then stored again
        // unchanged.
        switch (group.getCheckedRadioButtonId()) {
        case R.id.sort_mode_distance:
            activity.comparator = new PlaceComparator.ByDistanceComparator();
            break;
        case R.id.sort_mode_modify_date:
            activity.comparator = new PlaceComparator.ByModifyDateComparator();
            break;
        case R.id.sort_mode_name:
            activity.comparator = new PlaceComparator.ByNameComparator();
            break;
        // Only the places dialog offers rating; the notes dialog sorts by title where this one
        // sorts by name.
        case R.id.sort_mode_rating:
            activity.comparator = new PlaceComparator.ByRatingComparator();
            break;
        }
        activity.settings.setPlaceComparator(activity.comparator);
        activity.settings.setKeepListSorted(keepSorted.isChecked());
        activity.settings.commit();
        // The settings are committed before the sort, so the chosen order is stored whatever the
        // sort does.
        activity.sortPlaces(true);
    }
}
