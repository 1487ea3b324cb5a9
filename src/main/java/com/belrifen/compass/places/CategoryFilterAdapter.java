/*
 * Adapter for the category filter dialog that puts two fixed choices before the categories and
 * checks the row whose filter string matches the current filter.
 */
package com.belrifen.compass.places;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.belrifen.compass.CompassPrefs;
import com.belrifen.compass.R;

import java.util.List;

/**
 * The choices of the places filter dialog: all places, the uncategorised ones, then each category;
 * the current filter is checked.
 */
final class CategoryFilterAdapter extends BaseAdapter {
    private final Context context;
    private final List categories;
    private final String currentFilter;

    CategoryFilterAdapter(Context context, List categories, String currentFilter) {
        this.context = context;
        this.categories = categories;
        this.currentFilter = currentFilter;
    }

    public int getCount() {
        // The two fixed rows always come first, so an empty category list still gives two rows.
        return categories.size() + 2;
    }

    /** The category filter of the choice: "*" for all places, "" for the uncategorised ones. */
    public Object getItem(int position) {
        if (position == 0) {
            return CompassPrefs.ALL_CATEGORIES;
        }
        // Positions from 2 onward map to the categories shifted by two; with categories Food and
        // Parks, position 3 gives Parks.
        return position == 1 ? "" : categories.get(position - 2);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        CheckedTextView view = (CheckedTextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_single_choice, parent, false));
        String category = (String) getItem(position);
        if (position == 0) {
            view.setText(R.string.all_places);
        } else if (position == 1) {
            view.setText(R.string.uncategorized_category_name);
        } else {
            view.setText(category);
        }
        // Matching ignores case, so a stored filter of food checks the Food row; the all-places
        // row matches only the asterisk.
        view.setChecked(category.equalsIgnoreCase(currentFilter));
        return view;
    }
}
