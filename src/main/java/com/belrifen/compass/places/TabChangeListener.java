/*
 * Each tab switch sends one metrics event with the tab id as its Name property, then invalidates
 * the options menu so it is built again for the new tab.
 */
package com.belrifen.compass.places;

import android.widget.TabHost;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports each tab that My Places shows to the metrics, as MyPlacesActivity reports the first,
 * and has My Places' options menu made again as the new tab's. The tab itself is stored when My
 * Places pauses.
 */
final class TabChangeListener implements TabHost.OnTabChangeListener {
    private final MyPlacesActivity activity;

    TabChangeListener(MyPlacesActivity activity) {
        this.activity = activity;
    }

    public void onTabChanged(String tabId) {
        JSONObject props = new JSONObject();
        try {
            props.put("Name", tabId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        activity.metrics.track("Compass My Places Tab Changed", props);
        activity.invalidateOptionsMenu();
    }
}
