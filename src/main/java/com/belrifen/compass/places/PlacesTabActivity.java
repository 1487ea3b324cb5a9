package com.belrifen.compass.places;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.belrifen.util.DirectionDrawable;
import com.belrifen.utilities.MathUtilities;
import com.belrifen.util.MapLauncher;
import com.belrifen.util.StringUtils;
import com.belrifen.compass.CompassPrefs;
import com.belrifen.compass.ExperimentManager;
import com.belrifen.compass.LastLocationHolder;
import com.belrifen.compass.R;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.Collections;
import java.util.List;

/**
 * Main activity for the Compass places tab.
 */
public final class PlacesTabActivity extends BaseCompassActivity {

    /**
     * Opened in onCreate and again at the end of onResume, and closed in onPause, so database
     * calls belong between resume and pause.
     */
    private LocationTracker placeStore;                 // interface to the database where we store places
    private PlaceEditDialog placeEditor;                // the place editor dialog
    private ConnectivityManager connectivityManager;
    private AbsListView listView;                       // convenience pointer to our list view
    /**
     * The adapter is built on this same list instance, so reloadPlaces clears and refills it in
     * place instead of assigning a new list.
     */
    List places;
    PlacesAdapter adapter;             // the adapter that populates our list view
    private NoteCountTask noteCountTask;                // task that asynchronously loads note counts
    /**
     * Holds the place a context menu was opened for. onContextItemSelected takes it and resets it
     * to null, so each selection is handled at most once.
     */
    PlaceItem selectedPlace = null;                     // a place that is currently in context
    /**
     * Behaviour depends on the concrete class: distance sorting re-sorts on location updates, and
     * the sort dialog checks the matching radio button.
     */
    PlaceComparator comparator = null;                  // currently active place comparator
    private Button loginButton;                         // login button
    private SharedPreferences preferences;              // preferences
    private AccountPrefs accountPrefs;

    // when set, the note counts are reloaded on the next resume
    private boolean needsNoteCountRefresh = true;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        Log.i("Compass", "PlacesTabActivity onCreate");
        // Must be set before sortPlaces below, which sorts with this comparator.
        this.comparator = this.settings.getPlaceComparator();
        this.preferences = PreferenceManager.getDefaultSharedPreferences(this);
        this.accountPrefs = AccountPrefs.getInstance(this);
        this.connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);


        // Created here because onResume calls isShowing on it, and onResume always runs after
        // onCreate.
        this.placeEditor = new PlaceEditDialog(this,
            this.uiHandler,
            this.displayFormatter,
            new PlaceSavedListener(this));

        // initialize our interface to the places database, reload
        // the places list and sort it as requested by the user.
        this.placeStore = new LocationTracker(this);
        // The store must be open before loadPlaces reads from it.
        this.placeStore.open();
        this.places = loadPlaces();
        // Passes false because the adapter does not exist yet, so notifying it here would
        // dereference null.
        sortPlaces(false);

        // create and attach an adapter for the list to use
        this.adapter = new PlacesAdapter(this, this.places, this.uiHandler, this.displayFormatter);
        this.setListAdapter(this.adapter);

        // store a convenience pointer to the list view in a field
        this.listView = getListView();
        // Picks the empty-list layout to match the current category filter. It must run after the
        // list view is attached.
        this.updateEmptyView();

        // attach all listeners to the list
        this.listView.setOnCreateContextMenuListener(new PlaceContextMenuListener(this));
        this.listView.setOnItemClickListener(new PlaceItemClickListener(this));

    }

    @Override
    protected void onPause() {
        Log.i("Compass", "PlacesTabActivity onPause");
        // Pairs with registerReceiver in onResume. Unregistering a receiver that is not registered
        // throws IllegalArgumentException, so the two calls must stay balanced.
        this.unregisterReceiver(this.syncReceiver);

        // Closed while paused and reopened as the last step of onResume.
        this.placeStore.close();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.registerReceiver(this.syncReceiver, this.syncFilter);
        Log.i("Compass", "PlacesTabActivity onResume");

        // The requested orientation is left alone while the editor dialog is up, because a
        // rotation here could recreate the activity underneath it.
        if (!this.placeEditor.isShowing()) {
            if (this.settings.isPortraitLocked()) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }
        }

        // Picks up unit and display settings that may have changed while the activity was paused.
        this.adapter.setUnitSystem(this.settings.getDistanceUnits());
        this.adapter.setDisplayMode(this.settings.useTrueNorth());

        // reload the note counts, if requested
        if (this.needsNoteCountRefresh) {
            this.refreshNoteCounts();
            this.needsNoteCountRefresh = false;
        }

        // open our database connection again
        this.placeStore.open();
    }

    @Override
    protected void onStart() {
        super.onStart();
        EasyTracker.getInstance().activityStart(this);
        Log.i("Compass", "PlacesTabActivity onStart");
    }

    @Override
    protected void onStop() {
        super.onStop();
        EasyTracker.getInstance().activityStop(this);
        Log.i("Compass", "PlacesTabActivity onStop");

        // stop the note count task
        if (this.noteCountTask != null) {
            // cancel(true) may interrupt the running task. Clearing the field lets the next
            // refresh start a new task.
            this.noteCountTask.cancel(true);
            this.noteCountTask = null;
        }

        this.needsNoteCountRefresh = true;
    }

    @Override
    protected void setProgressVisible(boolean visible) {
        this.adapter.setProgressVisible(visible);
    }

    @Override
    protected void onLocationActiveChanged(boolean active) {
        // A fix enables Add place, in the menu that My Places' bar shows for this tab.
        getParent().invalidateOptionsMenu();
    }

    // Called by BaseCompassActivity when the current location has changed. We
    // update the location of every place. If the user keeps the list sorted
    // by distance, we need to resort the list.
    @Override
    protected void onLocationUpdate(Location location) {
        // Every place is updated, not only the visible ones, so distances are current when the
        // list scrolls. A null location is passed through as well.
        int count = this.places.size();
        for (int i = 0; i < count; i++)
            ((PlaceItem) this.places.get(i)).updateLocation(location);
        // Re-sorts only with a real fix, with "keep sorted" on and distance sorting active.
        // Passing false avoids a double notify, since notifyDataSetChanged follows.
        if (location != null &&
            this.settings.isKeepListSorted() &&
            this.comparator instanceof PlaceComparator.ByDistanceComparator) {
            this.sortPlaces(false);
        }
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Updates all the visible rows in the places list so that their direction
     * arrows point to the right places relative to the given compass bearing.
     *
     * @param bearing   the current compass bearing
     */
    @Override
    protected void updateBearing(float bearing) {
        // Only the rows currently on screen are touched. Row i maps to list position first + i.
        int first = this.listView.getFirstVisiblePosition();
        int count = this.listView.getChildCount();
        int last = this.places.size() - 1;
        for (int i = 0; i < count; i++) {
            int index = first + i;
            // Guards positions past the end of the list. With first = 8, five children and ten
            // places, only positions 8 and 9 are updated.
            if (index <= last) {
                PlaceItem place = (PlaceItem) this.places.get(index);
                // Rows with an unknown direction keep whatever drawable they already show.
                if (place.isDirectionUnknown())
                    continue;
                View rowView = this.listView.getChildAt(i);
                ImageView imageView = (ImageView) rowView.findViewById(R.id.direction_image);
                Drawable drawable = imageView.getDrawable();
                // The arrow angle is the place's bearing minus the compass bearing, normalized.
                // For example, 10 - 350 = -340 goes through normalizeAngle before it is drawn.
                if (drawable instanceof DirectionDrawable) {
                    ((DirectionDrawable) drawable).setAngle(MathUtilities.normalizeAngle(place.getBearing() - bearing));
                    imageView.invalidate();
                }
            }
        }
    }

    // Context menu handlers.
    //
    // The context menu displays options for adding notes, editing the place,
    // dialing its number and deleting places. When the user selects an item
    // from the menu, we arrive in this method and branch off to perform the
    // required action.

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The field is cleared before the switch so a stale place is never reused. With no place,
        // false is returned and other handlers get the item.
        PlaceItem place = this.selectedPlace;
        this.selectedPlace = null;
        if (place != null) {
            switch (item.getItemId()) {
            case R.id.menu_item_edit_place:
                this.placeEditor.edit(place);
                return true;
            case R.id.menu_item_dial_number:
                this.dialNumber(place);
                return true;
            case R.id.menu_item_delete_place:
                this.confirmDeletePlace(place);
                return true;
            // This item ignores the selected place, but it still only works when a place is in
            // context.
            case R.id.menu_item_delete_all_places:
                this.confirmDeleteAllPlaces();
                return true;
            case R.id.menu_item_add_note:
                this.addNote(place);
                return true;
            }
        }
        return false;
    }

    /**
     * Called when the user elects to add a note for the given place.
     *
     * @param place the place to add a note to
     */
    private void addNote(PlaceItem place) {
        EasyTracker.getInstance().setContext(this);
        EasyTracker.getTracker().sendEvent("PlacesTabActivity",
            "AddNote",
            "",
            0L);
        NoteEditor editor = new NoteEditor(this, this.uiHandler, this.displayFormatter);
        editor.setNoteSettings(this.settings.getNoteDefaults());
        editor.show(place);
    }


    /**
     * Called when the user elects to dial the phone # for an item from the list.
     * Launches the phone app and prepopulates it with the given number. The user
     * must still press the dial button just as if she had entered the number
     * directly on the phone.
     *
     * @param place the place whose number is dialed
     */
    private void dialNumber(PlaceItem place) {
        try {
            EasyTracker.getInstance().setContext(this);
            EasyTracker.getTracker().sendEvent("PlacesTabActivity",
                "DialPhoneNumber",
                "",
                0L);
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + place.phoneNumber));
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            this.startActivity(intent);
        }
        catch (Exception e) {
            this.showError(e.getMessage());
        }
    }

    /**
     * Asks the user to confirm he wants to delete the given place. If the
     * user clicks OK, the DeletePlaceConfirmListener handles the deletion.
     *
     * @param place the place to delete
     */
    private void confirmDeletePlace(PlaceItem place) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(R.string.delete_place_title);
        // The name is cut to 64 characters so a long name cannot swamp the dialog.
        String message = getString(R.string.delete_place_message_format,
            StringUtils.truncate(place.name, 64));
        dialog.setMessage(message);
        dialog.setPositiveButton(R.string.ok_button,
            new DeletePlaceConfirmListener(this, place));
        dialog.setNegativeButton(R.string.cancel_button, null);
        dialog.setIcon(android.R.drawable.ic_dialog_alert);
        dialog.show();
    }

    /**
     * Actually deletes a place from the local database.
     *
     * @param place the place to delete
     */
    final void deletePlace(PlaceItem place) {
        EasyTracker.getInstance().setContext(this);
        EasyTracker.getTracker().sendEvent("PlacesTabActivity",
            "DeletePlace",
            "",
            0L);
        // The local row is deleted first, then the in-memory list, then the background task runs.
        // The adapter is notified last so the row disappears at once.
        this.placeStore.deletePlace(place.id);
        this.places.remove(place);

        new DeletePlaceTask(this, getApplicationContext(), place).execute();

        this.adapter.notifyDataSetChanged();
    }

    /**
     * Asks the user to confirm she wants to delete all the places (or all
     * the places in the filtered category) from local storage.
     */
    private void confirmDeleteAllPlaces() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(R.string.delete_all_places_title);
        if (this.hasCategoryFilter())
            dialog.setMessage(R.string.delete_all_places_in_category_message);
        else
            dialog.setMessage(R.string.delete_all_places_message);
        dialog.setPositiveButton(R.string.ok_button,
            new DeleteAllPlacesConfirmListener(this));
        dialog.setNegativeButton(R.string.cancel_button, null);
        dialog.setIcon(android.R.drawable.ic_dialog_alert);
        dialog.show();
    }

    /**
     * Deletes all the places (or all the places in the filtered category)
     * from local storage.
     */
    final void deleteAllPlaces() {
        EasyTracker.getInstance().setContext(this);
        // With a filter only that category is deleted. The list is cleared in both cases because
        // loadPlaces filled it only with matching places.
        if (this.hasCategoryFilter()) {
            EasyTracker.getTracker().sendEvent("PlacesTabActivity",
                "DeletePlacesByCategory",
                "",
                0L);
            this.placeStore.deletePlacesInCategory(this.settings.getCategoryFilter());
        }
        else {
            EasyTracker.getTracker().sendEvent("PlacesTabActivity",
                "DeleteAllPlaces",
                "",
                0L);
            this.placeStore.deleteAllPlaces();
        }
        this.places.clear();
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Causes the given place to be displayed on a map by the installed
     * map application.
     *
     * @param place             the place to be mapped
     */
    final void showPlaceOnMap(PlaceItem place) {
        EasyTracker.getInstance().setContext(this);
        EasyTracker.getTracker().sendEvent("PlacesTabActivity",
            "DisplayPlaceOnMap",
            "",
            0L);
        String title = this.getString(R.string.menu_item_show_map);
        // An empty name is shown on the map as the "untitled" label.
        String label = place.name.length() > 0 ? place.name : this.getString(R.string.untitled);
        MapLauncher.showOnMap(this, place.location, title, label);
    }

    // Options menu handlers
    //
    // The user elects to add a new place by clicking on the menu. If we have
    // a valid current location, we allow this. Otherwise we don't; there is
    // no place to add!

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.places_menu, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.menu_item_add_place);
        // Runs each time the menu opens, so adding a place is enabled only while a location fix
        // exists.
        LastLocationHolder holder = this.getLastLocation();
        if (holder == null || holder.location == null)
            item.setEnabled(false);
        else
            item.setEnabled(true);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case R.id.menu_item_help:
            this.showHelp();
            return true;
        case R.id.menu_item_filter:
            this.showFilterOptions();
            return true;
        case R.id.menu_item_sort:
            this.showSortOptions();
            return true;
        case R.id.menu_item_refresh:
            // A refresh keeps the current scroll position.
            this.reloadPlaces(false);
            return true;
        case R.id.menu_item_settings:
            this.showSettings();
            return true;
        case R.id.menu_item_compass:
            this.finish();
            return true;
        case R.id.menu_item_add_place:
            this.addPlace();
            return true;
        case R.id.menu_item_sync:
            // Sync is started only when signed in and some network is active. Otherwise the login
            // screen opens in the Web activity.
            if (this.accountPrefs.isSignedIn() && (this.connectivityManager != null) && (this.connectivityManager.getActiveNetworkInfo() != null)) {
                Intent syncIntent = new Intent(this, SyncService.class);
                syncIntent.setAction(SyncService.ACTION_SYNC);
                syncIntent.putExtra(SyncService.EXTRA_SYNC_ON_LOCAL_CHANGE, true);
                startService(syncIntent);
            }
            else {
                Intent loginIntent = new Intent(
                        null,
                        Uri.parse("https://notes-service.example/login/create?redirect_uri=placescompass://&client_id=YOUR_CLIENT_ID&response_type=token&display=wap"),
                        this,
                        Web.class);

                startActivity(loginIntent);
            }
            return true;
        default:
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Displays the place editor for a new place. If we are currently
     * filtered on a specific category, we use that category when adding
     * our new place.
     */
    final void addPlace() {
        // When a category filter is active, the new place is pre-filled with that category.
        if (this.hasCategoryFilter())
            this.placeEditor.add(this.getLastLocation(), this.settings.getCategoryFilter(), true);
        else
            this.placeEditor.add(this.getLastLocation(), true);
    }

    /**
     * Displays an interactive help screen.
     */
    private void showHelp() {
        EasyTracker.getInstance().setContext(this);
        EasyTracker.getTracker().sendEvent("PlacesTabActivity",
            "DisplayHelp",
            "",
            0L);
        LayoutInflater inflater =
            (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.places_help, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.places_help_dialog_title);
        builder.setView(view);
        builder.setIcon(android.R.drawable.ic_dialog_info);
        builder.setPositiveButton(R.string.ok_button, null);
        builder.show();
    }

    /**
     * Shows the dialog that allows the user to filter the list by category.
     */
    private void showFilterOptions() {
        EasyTracker.getInstance().setContext(this);
        EasyTracker.getTracker().sendEvent("PlacesTabActivity",
            "DisplayFilterOptions",
            "",
            0L);
        List categories = this.placeStore.getCategories();
        CategoryFilterAdapter filterAdapter =
            new CategoryFilterAdapter(this, categories, this.settings.getCategoryFilter());
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(R.string.filter_places_dialog_title);
        dialog.setSingleChoiceItems(
            filterAdapter,
            -1,
            new FilterChoiceListener(this, filterAdapter));
        dialog.show();
    }

    /**
     * Shows the dialog that allows the user to choose a sort mode.
     */
    private void showSortOptions() {
        EasyTracker.getInstance().setContext(this);
        EasyTracker.getTracker().sendEvent("PlacesTabActivity",
            "DisplaySortOptions",
            "",
            0L);
        LayoutInflater inflater =
            (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.places_sort_options, null);
        RadioGroup group = (RadioGroup) view.findViewById(R.id.sort_modes);
        // A comparator of any other class leaves no radio button checked.
        if (this.comparator instanceof PlaceComparator.ByDistanceComparator) {
            this.checkButton(group, R.id.sort_mode_distance);
        }
        else if (this.comparator instanceof PlaceComparator.ByModifyDateComparator) {
            this.checkButton(group, R.id.sort_mode_modify_date);
        }
        else if (this.comparator instanceof PlaceComparator.ByNameComparator) {
            this.checkButton(group, R.id.sort_mode_name);
        }
        else if (this.comparator instanceof PlaceComparator.ByRatingComparator) {
            this.checkButton(group, R.id.sort_mode_rating);
        }

        CheckBox checkBox = (CheckBox) view.findViewById(R.id.keep_list_sorted);
        checkBox.setChecked(this.settings.isKeepListSorted());

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.sort_places_dialog_title);
        builder.setView(view);
        builder.setPositiveButton(R.string.ok_button,
            new SortConfirmListener(this, group, checkBox));
        builder.setNegativeButton(R.string.cancel_button, null);
        builder.show();
    }


    void reloadPlaces(boolean scrollToTop) {
        // The list is refilled in place, then sorted and redrawn. The empty view is updated
        // because the filter may have changed.
        this.places.clear();
        this.places.addAll(this.loadPlaces());
        // Reloaded places take their distances from the current fix before they are sorted.
        for (int i = 0; i < this.places.size(); i++)
            ((PlaceItem) this.places.get(i)).updateLocation(this.getLastLocation().location);
        this.sortPlaces(false);
        this.refreshDisplay();
        this.updateEmptyView();
        if (scrollToTop)
            this.listView.setSelection(0);
    }

    private List loadPlaces() {
        EasyTracker.getInstance().setContext(this);
        if (this.hasCategoryFilter()) {
            // filter places to those in the selected category.
            String category = this.settings.getCategoryFilter();
            // The event value is the number of places loaded.
            List places = this.placeStore.getPlacesInCategory(category);
            EasyTracker.getTracker().sendEvent("PlacesTabActivity",
                "GetFilteredPlaces",
                "",
                Long.valueOf(places.size()));
            return places;
        }
        else {
            // show all places.
            List places = this.placeStore.getAllPlaces();
            EasyTracker.getTracker().sendEvent("PlacesTabActivity",
                "GetAllPlaces",
                "",
                Long.valueOf(places.size()));
            return places;
        }
    }

    void sortPlaces(boolean notify) {
        // Collections.sort is stable, so places that compare equal keep their previous order.
        Collections.sort(this.places, this.comparator);
        if (notify)
            this.adapter.notifyDataSetChanged();
    }

    private void refreshNoteCounts() {
        Log.i("Compass", "PlacesTabActivity refreshNoteCounts");
        ExperimentManager exp = new ExperimentManager(this);
        // Counts load only when the notes app is there at version 92 or newer. Otherwise no task starts.
        if (exp.isAvailable(ExperimentManager.NOTES_PROVIDER_VERSION_CODE, false)) {
            this.noteCountTask = new NoteCountTask(this);
            this.noteCountTask.execute();
        }
    }

    void updateNoteCounts(NoteCounts noteCounts) {
        Log.i("Compass", "PlacesTabActivity onNoteCountChanged");
        this.adapter.setNoteCounts(noteCounts);
    }

    private void updateEmptyView() {
        // "*" means no filter, "" means uncategorized places, and any other value is a category
        // name. The filter must never be null, because equals is called on it.
        String category = this.settings.getCategoryFilter();
        if (!this.hasCategoryFilter()) {
            this.setFilterLabel("");
            this.setEmptyLayout(R.layout.no_places);

            // The button exists only after setEmptyLayout inflates no_places. Signed-in users who
            // need no login get an add-place button; everyone else gets a login button.
            this.loginButton = (Button) findViewById(R.id.catchlogin);
            if (AccountPrefs.getInstance(this).isSignedIn() && !this.settings.isLoginRequired()) {
                findViewById(R.id.catch_overview).setVisibility(View.GONE);
                ((TextView) findViewById(R.id.catch_add_place_how)).setText(R.string.no_places_add_place_button);
                this.loginButton.setText(R.string.add_place);
                this.loginButton.setOnClickListener(new AddPlaceClickListener(this));
            }
            else {
                this.loginButton.setOnClickListener(new LoginClickListener(this));
            }
        }
        else if (category.equals("")) {
            String noCategoryName = this.getString(R.string.uncategorized_category_name);
            this.setFilterLabel(this.getString(R.string.category_filter_format, noCategoryName));
            this.setEmptyLayout(R.layout.no_places_in_category);
        }
        else {
            this.setFilterLabel(this.getString(R.string.category_filter_format, category));
            this.setEmptyLayout(R.layout.no_places_in_category);
        }
    }

    final boolean matchesFilter(PlaceItem place) {
        if (this.hasCategoryFilter()) {
            String category = this.settings.getCategoryFilter();
            // Matching ignores case. place.category must not be null.
            return place.category.equalsIgnoreCase(category);
        }
        else {
            return true;
        }
    }

    // "*" stands for "all categories"
    private boolean hasCategoryFilter() {
        // Requires a non-null filter. Any value other than "*", including "", counts as a filter.
        return !this.settings.getCategoryFilter().equals(CompassPrefs.ALL_CATEGORIES);
    }

    // receiver for the sync broadcast and the filter it listens with
    private SyncStateReceiver syncReceiver = new SyncStateReceiver(this);
    private IntentFilter syncFilter = new IntentFilter(SyncService.ACTION_SYNC_STATE_BROADCAST);
}
