/*
 * Follows the same steps as the places dialog, but for NotesTabActivity: the chosen NoteComparator
 * is stored with keep-sorted and committed, and the sort runs through startSortTask.
 */
package com.belrifen.compass.places;

import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.RadioGroup;

import com.belrifen.compass.R;

/** OK of the notes sort dialog: stores the chosen order and keep-sorted, and sorts the list. */
final class SortOptionsListener implements DialogInterface.OnClickListener {
    private final NotesTabActivity activity;
    private final RadioGroup group;
    private final CheckBox keepSorted;

    SortOptionsListener(NotesTabActivity activity, RadioGroup group, CheckBox keepSorted) {
        this.activity = activity;
        this.group = group;
        this.keepSorted = keepSorted;
    }

    public void onClick(DialogInterface dialog, int which) {
        // An unmatched id keeps the previous comparator, which is stored again unchanged.
        switch (group.getCheckedRadioButtonId()) {
        case R.id.sort_mode_distance:
            activity.comparator = new NoteComparator.ByDistanceComparator();
            break;
        case R.id.sort_mode_modify_date:
            activity.comparator = new NoteComparator.ByModifyDateComparator();
            break;
        case R.id.sort_mode_title:
            activity.comparator = new NoteComparator.ByTitleComparator();
            break;
        }
        activity.settings.setNoteComparator(activity.comparator);
        activity.settings.setKeepListSorted(keepSorted.isChecked());
        activity.settings.commit();
        // The settings are committed before the task starts, so the stored order is set even while
        // the sort is still running.
        activity.startSortTask();
    }
}
