/*
 * Loads notes in the background and filters them by one saved tag. It sorts them with the saved
 * comparator and shows them in a list, turning each row's arrow as the heading changes. allNotes
 * holds the full loaded list, and shownNotes is the filtered, sorted subset the adapter shows.
 * applyFilter rebuilds shownNotes from allNotes, and sortNotes orders it. A load starts on the
 * first resume and after every stop; onNotesLoaded then runs filter, sort and list update in that
 * order. Tasks are cancelled on stop, and the parent activity's menu is refreshed because it hosts
 * this tab's options menu.
 */
package com.belrifen.compass.places;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.belrifen.util.DirectionDrawable;
import com.belrifen.utilities.MathUtilities;
import com.belrifen.utilities.LocationUtilities;
import com.belrifen.util.MapLauncher;
import com.belrifen.compass.ExperimentManager;
import com.belrifen.compass.LastLocationHolder;
import com.belrifen.compass.NoteEditorLauncher;
import com.belrifen.compass.R;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * This activity displays the notes tab within {@link MyPlacesActivity}.
 * It loads and displays a list of notes, and enables some UI to filter and sort
 * the list.
 */
public final class NotesTabActivity extends BaseCompassActivity {
    // All loaded notes, and the subset actually being displayed.
    List allNotes;
    /**
     * Same list instance the adapter holds; it is cleared and refilled but never reassigned, so
     * the adapter always sees the current contents.
     */
    List shownNotes;
    NoteLoaderHelper noteLoader;
    /**
     * Read and cleared in onContextItemSelected, so each stored note is acted on at most once.
     */
    NoteItem pendingNote;
    NoteListAdapter adapter;
    /**
     * Ordering applied to shownNotes by sortNotes; read from settings in onCreate.
     */
    NoteComparator comparator = null;
    private ExperimentManager noteStore;
    private AbsListView listView;
    /**
     * Starts true so the first onResume loads notes; onStop sets it again and onResume clears it
     * after refreshing.
     */
    private boolean needsRefresh = true;
    /**
     * Non-null from a refresh until onStop; while it is not FINISHED, isRefreshing is true.
     */
    private NotesLoadTask loadTask;
    private NotesSortTask sortTask;
    // Computes the set of filters offered to the user.
    private NoteFilterTask filterTask;
    // Cached filters; null until the filter dialog has been shown once.
    private NoteFilter activeFilter;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        Log.i("Compass", "NotesTabActivity onCreate");

        noteStore = new ExperimentManager(this);
        comparator = settings.getNoteComparator();

        noteLoader = new NoteLoaderHelper(this);

        // Initialize the empty list of notes.
        allNotes = new ArrayList();
        shownNotes = new ArrayList();
        adapter = new NoteListAdapter(this, shownNotes, locationSource);
        setListAdapter(adapter);

        listView = getListView();
        listView.setOnCreateContextMenuListener(new NoteContextMenuListener(this));
        listView.setOnItemClickListener(new NoteClickListener(this));
    }

    @Override
    protected void onPause() {
        Log.i("Compass", "NotesTabActivity onPause");

        if (filterTask != null) {
            // The filter computation is cancelled on pause, while the load and sort tasks run on
            // until onStop.
            filterTask.cancel(/* interrupt */ true);
            filterTask = null;
        }

        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i("Compass", "NotesTabActivity onResume");

        if (settings.isPortraitLocked()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }

        // The adapter is configured through several configure overloads: distance units here,
        // true-north use next, and the loading flag in setLoading.
        adapter.configure(settings.getDistanceUnits());
        adapter.configure(settings.useTrueNorth());

        // Load notes on the first resume and after every stop.
        if (needsRefresh) {
            refreshNotes();
            needsRefresh = false;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        EasyTracker.getInstance().activityStart(this);
        Log.i("Compass", "NotesTabActivity onStart");
    }

    @Override
    protected void onStop() {
        super.onStop();

        EasyTracker.getInstance().activityStop(this);
        Log.i("Compass", "NotesTabActivity onStop");

        if (loadTask != null) {
            // Cancelling with interrupt stops a load that the next onResume will restart anyway,
            // because needsRefresh is set below.
            loadTask.cancel(/* interrupt */ true);
            loadTask = null;
        }

        if (sortTask != null) {
            sortTask.cancel(/* interrupt */ true);
            sortTask = null;
        }

        // Stops noteLoader together with the tasks, since a new load starts on the next resume.
        noteLoader.stop();

        // Set flag so onResume() knows to reload notes.
        needsRefresh = true;
    }

    @Override
    protected void setLoading(boolean isLoading) {
        // Loading state is shown through the adapter rather than by changing the list.
        adapter.configure(isLoading);
    }

    @Override
    protected void onLocationChanged(Location location) {
        // Update the distances of the shown notes, then sort if needed.
        int numNotes = shownNotes.size();
        // Only the shown notes get new distances; notes hidden by the tag filter keep their old
        // values until a reload.
        for (int i = 0; i < numNotes; i++) {
            NoteItem note = (NoteItem) shownNotes.get(i);
            note.updateLocation(location);
        }

        // Re-sorting on location change happens only with a real fix, the keep-sorted setting on,
        // and distance ordering, since only distances changed.
        if (location != null && settings.isKeepListSorted() && (comparator instanceof NoteComparator.ByDistanceComparator)) {
            // No notify here because notifyDataSetChanged runs just after in every case.
            sortNotes(/* notify */ false);
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    protected void updateDirections(float heading) {
        int firstVisiblePos = listView.getFirstVisiblePosition();
        int numVisibleItems = listView.getChildCount();
        int numListItems = shownNotes.size();
        // Visible rows map to list positions from firstVisiblePos onward. For example, with
        // firstVisiblePos 5 and 4 children the positions are 5 to 8, and with 7 notes the highest
        // position is 6, so 7 and 8 are skipped.
        int maxVisiblePos = numListItems - 1;

        // Update the direction displayed for every note whose associated views
        // are currently visible. Each view is a list item (represented by a
        // View), and each list item has a direction image view (an ImageView).
        for (int visibleItemIndex = 0; visibleItemIndex < numVisibleItems; ++visibleItemIndex) {
            int noteIndex = firstVisiblePos + visibleItemIndex;

            // At bottom of list?
            if (noteIndex > maxVisiblePos) {
                continue;
            }

            NoteItem note = (NoteItem) shownNotes.get(noteIndex);

            if (note.isDirectionHidden()) {
                // No direction is shown for this note.
                continue;
            }

            View container = listView.getChildAt(visibleItemIndex);
            ImageView image = (ImageView) container.findViewById(R.id.direction_image);

            // If the drawable is a DirectionDrawable, then ask it to draw the direction.
            Drawable imageDrawable = image.getDrawable();
            if (imageDrawable instanceof DirectionDrawable) {
                DirectionDrawable directionDrawable = (DirectionDrawable) imageDrawable;
                // The arrow angle is the note's bearing minus the device heading, so it points to
                // the note relative to where the device faces; MathUtilities.normalizeAngle is
                // applied to the difference.
                float direction = MathUtilities.normalizeAngle(note.getBearing() - heading);

                directionDrawable.setAngle(direction);
                // The ImageView is redrawn after changing the drawable's angle; rows whose image
                // holds another kind of drawable are left as they are.
                image.invalidate();
            }
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        NoteItem note = pendingNote;
        // Cleared before the switch, so an item id not handled below still drops the stored note.
        pendingNote = null;

        if (note != null) {
            switch (item.getItemId()) {
                case R.id.menu_item_edit_note:
                    editNote(note);
                    break;

                case R.id.menu_item_view_note:
                    viewNote(note);
                    break;

                case R.id.menu_item_show_map:
                    showNoteOnMap(note);
                    break;
            }
        }

        // Always false, so the item is reported as not consumed here even after it is handled.
        return false;
    }

    private void editNote(NoteItem note) {
        EasyTracker.getInstance().setContext(this);
        EasyTracker.getTracker().sendEvent(
                "NotesTabActivity",
                "EditNote",
                "",
                0L);

        noteStore.editNote(note.id);
    }

    private void showNoteOnMap(NoteItem note) {
        EasyTracker.getInstance().setContext(this);
        EasyTracker.getTracker().sendEvent(
                "NotesTabActivity",
                "DisplayNoteOnMap",
                "",
                0L);

        String title = getString(R.string.menu_item_show_map);
        String label = note.getTitle();
        // An empty title is replaced by the untitled string, so the map label is never blank.
        if (label.length() < 1) {
            label = getString(R.string.untitled);
        }

        MapLauncher.showOnMap(this, note.location, title, label);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.notes_menu, menu);

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem filterMenuItem = menu.findItem(R.id.menu_item_filter);
        MenuItem refreshMenuItem = menu.findItem(R.id.menu_item_refresh);
        MenuItem sortMenuItem = menu.findItem(R.id.menu_item_sort);

        // While a load is in progress, filter, refresh and sort are disabled, because they act on
        // lists that are still being rebuilt.
        boolean enabled = !isRefreshing();
        filterMenuItem.setEnabled(enabled);
        refreshMenuItem.setEnabled(enabled);
        sortMenuItem.setEnabled(enabled);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;

        switch (item.getItemId()) {
            case R.id.menu_item_settings:
                showSettings();
                break;

            case R.id.menu_item_help:
                showHelp();
                break;

            case R.id.menu_item_add_note:
                addNote();
                break;

            case R.id.menu_item_filter:
                showFilterOptions();
                break;

            case R.id.menu_item_sort:
                showSortOptions();
                break;

            case R.id.menu_item_refresh:
                refreshNotes();
                break;

            case R.id.menu_item_compass:
                finish();
                break;

            default:
                // Ids not listed here go to the superclass handler and its result is returned.
                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }

    private void showFilterOptions() {
        EasyTracker.getInstance().setContext(this);
        EasyTracker.getTracker().sendEvent(
                "NotesTabActivity",
                "DisplayFilterOptions",
                "",
                0L);

        // Filters are computed once per load, because refreshNotes resets activeFilter to null,
        // forcing a fresh NoteFilterTask over the new allNotes.
        if (activeFilter != null) {  // activeFilter is set after the first time the filter dialog is shown.
            showFilterDialog(activeFilter);
        } else {
            // The task gets the current allNotes reference, and the reference is kept so onPause
            // can cancel it.
            filterTask = new NoteFilterTask(this, allNotes);
            filterTask.execute();
        }
    }

    void showFilterDialog(NoteFilter filter) {
        NoteFilterAdapter filterAdapter = new NoteFilterAdapter(this, filter, settings.getTagFilter());
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.filter_notes_dialog_title);
        // -1 leaves no item checked when the dialog opens; FilterChoiceListener receives the
        // adapter to resolve the choice.
        builder.setSingleChoiceItems(filterAdapter, -1, new FilterChoiceListener(this, filterAdapter));
        builder.show();
        // Caching happens only after the dialog is shown, so later filter requests skip the task.
        activeFilter = filter;
    }

    private void applyFilter() {
        // The list is rebuilt in place so the adapter, which holds this same instance, needs no
        // new list.
        shownNotes.clear();

        // An empty saved tag means no filter. For example, with tag "food" and notes A (food), B
        // (none) and C (food), shownNotes becomes A and C, and the tag empty layout is used if
        // none match.
        if (hasTagFilter()) {
            String tagName = settings.getTagFilter();

            int numNotes = allNotes.size();

            // The shown notes are the subset of all notes that carry the tag.
            for (int i = 0; i < numNotes; ++i) {
                NoteItem note = (NoteItem) allNotes.get(i);
                if (note.hasTag(tagName)) {
                    shownNotes.add(note);
                }
            }

            setFilterLabel(getString(R.string.tag_filter_format, tagName));
            setEmptyLayout(R.layout.no_notes_with_tag);
        } else {
            // Without a filter every loaded note is shown and the filter label is cleared.
            shownNotes.addAll(allNotes);
            setFilterLabel("");
            setEmptyLayout(R.layout.no_notes);
        }
    }

    private void showHelp() {
        EasyTracker.getInstance().setContext(this);
        EasyTracker.getTracker().sendEvent(
                "NotesTabActivity",
                "DisplayHelp",
                "",
                0L);

        LayoutInflater inflater = (LayoutInflater)
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View helpView = inflater.inflate(R.layout.notes_help, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.notes_help_dialog_title);
        builder.setView(helpView);
        builder.setIcon(android.R.drawable.ic_dialog_info);
        builder.setPositiveButton(R.string.ok_button, null);
        builder.show();
    }

    private void showSortOptions() {
        EasyTracker.getInstance().setContext(this);
        EasyTracker.getTracker().sendEvent(
                "NotesTabActivity",
                "DisplaySortOptions",
                "",
                0L);

        LayoutInflater inflater = (LayoutInflater)
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View sortView = inflater.inflate(R.layout.notes_sort_options, null);

        // Highlight the radio button corresponding to the current sort mode.
        // Highlight the "sort on-the-fly" check box to reflect the current setting.
        RadioGroup radioGroup = (RadioGroup) sortView.findViewById(R.id.sort_modes);

        // The radio group shows the current comparator type; the chosen values come back through
        // SortOptionsListener when OK is pressed.
        if (comparator instanceof NoteComparator.ByDistanceComparator) {
            checkButton(radioGroup, R.id.sort_mode_distance);
        } else if (comparator instanceof NoteComparator.ByModifyDateComparator) {
            checkButton(radioGroup, R.id.sort_mode_modify_date);
        } else if (comparator instanceof NoteComparator.ByTitleComparator) {
            checkButton(radioGroup, R.id.sort_mode_title);
        }

        CheckBox checkBox = (CheckBox) sortView.findViewById(R.id.keep_list_sorted);
        checkBox.setChecked(settings.isKeepListSorted());

        // Show the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.sort_notes_dialog_title);
        builder.setView(sortView);
        builder.setPositiveButton(
                R.string.ok_button,
                // Listener for "OK" button.
                new SortOptionsListener(this, radioGroup, checkBox));

        // A null listener means Cancel only closes the dialog and changes nothing.
        builder.setNegativeButton(
                R.string.cancel_button,
                null);

        builder.show();
    }

    private void addNote() {
        EasyTracker.getInstance().setContext(this);
        EasyTracker.getTracker().sendEvent(
                "NotesTabActivity",
                "AddNote",
                "",
                0L);

        NoteEditorLauncher noteLauncher =
                new NoteEditorLauncher(this, locationSource, headingSource,
                        geocodeSource);

        // The launcher gets the default note settings, last location and last heading before
        // launch is called.
        noteLauncher.attach(settings.getNoteDefaults());
        noteLauncher.attach(getLastLocation());
        noteLauncher.attach(getLastHeading());
        noteLauncher.launch();
    }

    void sortNotes(boolean notify) {
        // Only shownNotes is sorted; allNotes keeps load order, so the next applyFilter must be
        // followed by another sort, as onNotesLoaded does.
        Collections.sort(shownNotes, comparator);
        if (notify) {
            adapter.notifyDataSetChanged();
        }
    }

    final void startSortTask() {
        // Sorts shownNotes in the background; the reference is kept so onStop can cancel it.
        sortTask = new NotesSortTask(this, shownNotes);
        sortTask.execute();
    }

    private boolean isRefreshing() {
        // A task that has not finished counts as refreshing; after onStop clears loadTask this is
        // false again.
        return loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED;
    }

    private void refreshNotes() {
        Log.i("Compass", "NotesTabActivity refreshNotes");

        // A second refresh during a load is ignored instead of starting a parallel task on the
        // same lists.
        if (isRefreshing()) {
            Log.w("Compass", "A refresh is already in progress!");
            return;
        }

        if (!noteStore.isAvailable(ExperimentManager.NOTES_PROVIDER_VERSION_CODE, false)) {
            // When the notes store is not available, the sample notes go through the normal loaded
            // path unreported. The current lists and activeFilter are kept until onNotesLoaded
            // replaces allNotes.
            onNotesLoaded(sampleNotes(), false);
            return;
        }

        // Dropping the cached filter makes the next filter dialog recompute tags from the newly
        // loaded notes.
        activeFilter = null;
        allNotes.clear();
        shownNotes.clear();
        setEmptyLayout(R.layout.loading);
        // The lists are emptied and the loading layout shown before the task starts, so no
        // outdated rows appear during the load.
        adapter.notifyDataSetChanged();

        loadTask = new NotesLoadTask(this);
        loadTask.execute();
        // Filter, Sort and Refresh are disabled while loading, in the menu that My Places' bar shows.
        getParent().invalidateOptionsMenu();
    }

    /**
     * Called with reportable false for sample notes, so only real loads send the count event.
     */
    void onNotesLoaded(List notes, boolean reportable) {
        Log.i("Compass", "NotesTabActivity onNotesLoaded");

        if (reportable) {
            EasyTracker.getInstance().setContext(this);
            EasyTracker.getTracker().sendEvent(
                    "NotesTabActivity",
                    "NotesLoaded",
                    "",
                    Long.valueOf(notes.size()));
        }

        // The loaded list replaces allNotes by reference. Filter, then sort, must run in this
        // order, because sorting works on the filtered shownNotes.
        allNotes = notes;
        applyFilter();
        sortNotes(false /* notify */);

        onListUpdated();

        // The list returns to the top, and the parent menu is rebuilt so the items disabled during
        // loading are enabled again.
        listView.setSelection(0);
        getParent().invalidateOptionsMenu();
    }

    void viewNote(NoteItem note) {
        EasyTracker.getInstance().setContext(this);
        EasyTracker.getTracker().sendEvent(
                "NotesTabActivity",
                "ViewNote",
                "",
                0L);

        noteStore.viewNote(note.id);
    }

    final boolean hasTagFilter() {
        // Any non-empty tag string counts as a filter; getTagFilter must not return null here.
        return settings.getTagFilter().length() > 0;
    }

    /**
     * Gets the sample notes shown when the notes can't be loaded.
     *
     * @return The sample notes we show to the user.
     */
    private List sampleNotes() {
        // Builds four notes, all with id -1. Two use the device's location and two use the fixed
        // bridgeLocation; their modify times are now, 60 seconds ago, a fixed earlier time and 120
        // seconds ago.
        List notes = new ArrayList();

        Location bridgeLocation = new Location("gps");
        bridgeLocation.setLatitude(37.819722);
        bridgeLocation.setLongitude(-122.478611);
        bridgeLocation.setAccuracy(1372);  // 4500 feet

        LastLocationHolder holder = getLastLocation();
        Location lastLocation = null;

        // Location falls back in order: the held last location, then LocationUtilities' last known
        // location, then the fixed bridgeLocation, so the sample notes always have a position.
        if (holder != null && holder.location != null) {
            lastLocation = holder.location;
        } else {
            // Try the cached location if we don't have one.
            lastLocation = LocationUtilities.getLastKnownLocation(this);

            // If we still got nothin', fall back to an arbitrary location
            if (lastLocation == null) {
                lastLocation = bridgeLocation;
            }
        }

        NoteItem welcome = new NoteItem(-1, lastLocation, System.currentTimeMillis(),
                getString(R.string.sample_note_text_1), 7,
                0);

        NoteItem googlePlexBack = new NoteItem(-1, lastLocation, System.currentTimeMillis() - 60000,
                getString(R.string.sample_note_text_2),
                0,
                0);

        // Its fixed modify time is far older than the other three, so modify-date order lists it
        // last.
        NoteItem bridgeNote = new NoteItem(-1, bridgeLocation, 1283050167948L,
                getString(R.string.sample_note_text_3),
                0,
                0);

        NoteItem parkingNote = new NoteItem(-1, bridgeLocation, System.currentTimeMillis() - 120000,
                getString(R.string.sample_note_text_4),
                0,
                Long.MAX_VALUE);

        notes.add(welcome);
        notes.add(googlePlexBack);
        notes.add(bridgeNote);
        notes.add(parkingNote);

        return notes;
    }
}
