/*
 * Supplies the rows of the notes filter dialog. Position 0 is "all notes", whose value is "", and
 * each later position is one tag shown with a leading #. getItem gives FilterChoiceListener the
 * string to store. A row is checked when its value equals the current tag filter, ignoring case.
 */
package com.belrifen.compass.places;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.belrifen.compass.R;

/** The choices of the notes filter dialog: all notes, then each tag; the current tag is checked. */
final class NoteFilterAdapter extends BaseAdapter {
    private final Context context;
    private final NoteFilter filter;
    private final String currentTag;

    NoteFilterAdapter(Context context, NoteFilter filter, String currentTag) {
        this.context = context;
        this.filter = filter;
        this.currentTag = currentTag;
    }

    public int getCount() {
        // One more than the tags, for the all-notes row at position 0; with no tags the dialog
        // still offers that row.
        return filter.tags.size() + 1;
    }

    /** The tag filter of the choice: "" for all notes. */
    public Object getItem(int position) {
        // Shifted by one, so position 1 is tags[0].
        return position == 0 ? "" : filter.tags.get(position - 1);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when one is given; the system single-choice layout is a
        // CheckedTextView, which the cast relies on.
        CheckedTextView view = (CheckedTextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_single_choice, parent, false));
        String tag = (String) getItem(position);
        if (position == 0) {
            view.setText(R.string.all_notes);
        } else {
            view.setText("#" + tag);
        }
        // Row 0's value is "", so it is checked when no tag filter is set. The comparison ignores
        // case, so a stored filter in any case matches the lower-case tags.
        view.setChecked(tag.equalsIgnoreCase(currentTag));
        return view;
    }
}
