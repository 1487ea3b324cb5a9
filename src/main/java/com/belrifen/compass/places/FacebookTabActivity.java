/*
 * Lists nearby places with distance and a direction arrow, ordered by the comparator read from
 * settings. Startup loads a cached places JSON file when present and sorts it without notifying,
 * then builds the adapter over the list, restores the session and registers a load callback. A
 * fetch task starts when location becomes active or on refresh, and a running task is cancelled on
 * pause. Location updates refresh each item and may re-sort by distance; heading updates rotate
 * only the arrows of visible rows.
 */
package com.belrifen.compass.places;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.belrifen.util.DirectionDrawable;
import com.belrifen.utilities.MathUtilities;
import com.belrifen.util.MapLauncher;
import com.belrifen.compass.CompassPrefs;
import com.belrifen.compass.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;

import com.google.analytics.tracking.android.EasyTracker;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class FacebookTabActivity extends BaseCompassActivity {

	private CompassPrefs settings;
	com.b.a.a session;
	private PlaceAdapter adapter;
	private final String cacheFileName = "places.json";
	List places;
	private AbsListView listView;
	private PlaceItem unusedItem = null;
	private FetchPlacesTask fetchTask;

	private LocationTracker locationTracker;
	/**
	 * The sort order is read from settings once in onCreate and is not reread on resume.
	 */
	private PlaceComparator comparator = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("Compass", "FacebookTabActivity onCreate");
		settings = new CompassPrefs(this);
		String accessToken = settings.getAccessToken();
		comparator = settings.getPlaceComparator();

		locationTracker = new LocationTracker(this);
		locationTracker.open();

		File file = CacheStore.getCacheFile(this, cacheFileName);

		if (file != null && file.exists()) {
			Log.i("Compass",
					"!!!!!!!!!!!!Loading places from cached file!!!!!!!!!!!!!!");
			places = loadPlacesFile(file);
		} else {
			places = new ArrayList();
		}

		// Sorting runs before the adapter exists, so it passes false: sortPlaces(true) would call
		// notifyDataSetChanged on a null adapter.
		this.sortPlaces(false);

		adapter = new PlaceAdapter(this, places, currentLocation, currentAzimuth);
		setListAdapter(adapter);
		listView = getListView();
		listView.setOnItemClickListener(new PlaceClickListener(this));

		session = new com.b.a.a(accessToken);
		FacebookSessionManager.restore(session, this);
		CallbackRegistry.addListener(new PlacesLoadCallback(this));
	}

	@Override
	protected void onPause() {
		Log.i("Compass", " onPause");
		locationTracker.close();
		// A running fetch is cancelled on pause and is not retained; a new one starts only through
		// onLocationActiveChanged or refresh.
		if (fetchTask != null) {
			fetchTask.cancel(true);
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.i("Compass", "FacebookTabActivity onResume");
		if (settings.isPortraitLocked()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}
		adapter.setDistanceUnits(settings.getDistanceUnits());
		adapter.setAngleUnits(settings.useTrueNorth());
		locationTracker.open();
	}

	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance().activityStart(this);
		Log.i("Compass", "FacebookTabActivity onStart");
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
		Log.i("Compass", "FacebookTabActivity onStop");

	}

	@Override
	protected void onLocationActiveChanged(boolean active) {
		adapter.setLocationActive(active);
		Log.d("Compass", "FacebookTabActivity onLocationListenerActiveChanged");
		// Each activation while session.a() is true starts a fresh task that replaces the one held
		// in fetchTask.
		if (session.a() && active) {
			fetchTask = new FetchPlacesTask(this);
			fetchTask.execute();
		}

	}

	@Override
	protected void onLocationChanged(Location location) {
		// Items update first, so a distance sort below sees the new positions.
		int count = places.size();
		for (int i = 0; i < count; i++) {
			PlaceItem item = (PlaceItem) places.get(i);
			item.updateLocation(location);
		}

		// if a location finally arrived and we are sorted by distance, we need
		// to sort the list again
		if (location != null && settings.isKeepListSorted()
				&& comparator instanceof PlaceComparator.ByDistanceComparator) {
			sortPlaces(false);
		}
		Log.d("Compass", "FacebookTabActivity onLocationChanged");
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onAzimuthChanged(float azimuth) {
		int pos = listView.getFirstVisiblePosition(); // position of the first
														// visible item
		int count = listView.getChildCount(); // number of visible items
		int positems = places.size() - 1; // maximum index of an item

		for (int child = 0; child < count; child++) {
			// Skips children past the last item. For example, with first visible position 8, four
			// children and ten items (positems 9), only children 0 and 1 are used.
			if (pos + child <= positems) {
				PlaceItem item = (PlaceItem) places.get(pos + child);
				if (!item.isDirectionUnknown()) {
					ImageView direction = (ImageView) listView.getChildAt(child)
							.findViewById(R.id.direction_image);
					Drawable drawable = direction.getDrawable();
					if (drawable instanceof DirectionDrawable) {
						float userDirection = azimuth;
						float itemDirection = item.getBearing();
						// With bearing 90 and heading 45, normalizeAngle receives 45 and the arrow
						// turns that far.
						float difference = MathUtilities.normalizeAngle(itemDirection
								- userDirection);
						((DirectionDrawable) drawable).setAngle(difference);
						direction.invalidate();
					}
				}
			}
		}
	}

	static void showItemOnMap(FacebookTabActivity activity, PlaceItem item) {
		activity.showOnMap(item);
	}

	private void showOnMap(PlaceItem item) {
		EasyTracker.getInstance().setContext(this);
		EasyTracker.getTracker().sendEvent("PlacesTabActivity", "DisplayPlaceOnMap", "", 0L);
		String options = getString(R.string.menu_item_show_map);
		// An empty place name falls back to the untitled string for the map label.
		String name = item.name.length() > 0 ? item.name
				: getString(R.string.untitled);
		MapLauncher.showOnMap(this, item.location, options, name);
	}

	//
	// menu items
	//

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.places_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = true;

		switch (item.getItemId()) {
		case R.id.menu_item_settings:
			showSettings();
			break;
		case R.id.menu_item_help:
			showHelp();
			break;
		case R.id.menu_item_compass:
			finish();
			break;
		case R.id.menu_item_add_place:
			addPlace();
			break;
		case R.id.menu_item_refresh:
			if (session != null) {
				Log.d("Compass", "Facebook stuff begin");
                // Passes the loading layout to setEmptyLayout before the fetch starts.
                setEmptyLayout(R.layout.loading);
				fetchTask = new FetchPlacesTask(this);
				fetchTask.execute();
			}
			break;
		case R.id.menu_item_filter:
			showFilterOptions();
			break;
		case R.id.menu_item_sort:
			showSortOptions();
			break;
		default:
			ret = super.onOptionsItemSelected(item);
			break;
		}

		return ret;
	}

	private void addPlace() {
	}

	private void showHelp() {
		EasyTracker.getInstance().setContext(this);
		EasyTracker.getTracker().sendEvent("PlacesTabActivity", "DisplayHelp", "", 0L);
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

		final View layout = inflater
				.inflate(R.layout.places_help, null);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.places_help_dialog_title);
		builder.setView(layout);
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setPositiveButton(R.string.ok_button, null);
		builder.show();
	}

	private void showFilterOptions() {
		EasyTracker.getInstance().setContext(this);
		EasyTracker.getTracker().sendEvent("FacebookTabActivity", "DisplayFilterOptions", "", 0L);
	}

	private void showSortOptions() {
	    EasyTracker.getInstance().setContext(this);
	    EasyTracker.getTracker().sendEvent("FacebookTabActivity", "DisplaySortOptions", "", 0L);	}

	final void showDetails(String uuid) {
	}

	private void clearPlaces() {

	}

	/**
	 * Expects an object with a data array. Each row needs an id, name, category and a location
	 * with latitude and longitude, while street, state and city default to empty strings.
	 */
	List parsePlaces(String jsonResponse) {

		List returnList = new ArrayList();

		// One calendar is created before the loop, so every item gets the same timestamp for both
		// time arguments.
		GregorianCalendar gcal = new GregorianCalendar();

		try {

			JSONObject json = new JSONObject(jsonResponse);

			JSONArray placesData = json.getJSONArray("data");

			Log.d("Compass", "Facebook return place: response data length "
					+ Integer.toString(placesData.length()));

			for (int index = 0; index < placesData.length(); index++) {

				JSONObject jsonRow = null;

				int facebookId;

				String name;
				String street;
				String city;
				String state;
				String categoryName;
				Location location;
				jsonRow = (JSONObject) placesData.get(index);
				// getInt accepts a number or a numeric string; anything else throws and ends the
				// loop.
				facebookId = jsonRow.getInt("id");

				JSONObject jsonlocation = jsonRow.getJSONObject("location");
				name = jsonRow.getString("name");
				street = "";
				if (jsonlocation.has("street"))
					street = jsonlocation.getString("street");
				state = "";
				if (jsonlocation.has("state"))
					state = jsonlocation.getString("state");
				city = "";
				if (jsonlocation.has("city"))
					city = jsonlocation.getString("city");
				categoryName = jsonRow.getString("category");
				location = new Location("gps");
				location.setLatitude(jsonlocation.getDouble("latitude"));
				location.setLongitude(jsonlocation.getDouble("longitude"));
				// The last two arguments are fixed, "0" and 0.0F, for every parsed place.
				PlaceItem placeItem = new PlaceItem(facebookId, location, name,
						categoryName, gcal.getTimeInMillis(), gcal
								.getTimeInMillis(), street, state, city, "0", 0.0F);
				returnList.add(placeItem);
			}

		} catch (JSONException e) {
			// Any missing required key stops the loop here, and places parsed before the bad row
			// are still returned.
			Log.d("Compass",
					"Facebook return place: response data iterating  problem with jason");
			e.printStackTrace();
		}
		return returnList;

	}

	/**
	 * Reads the whole file into one string and parses it; a null or missing file gives an empty
	 * list.
	 */
	List loadPlacesFile(File file) {

		List places = new ArrayList();

		if (file != null) {

			boolean exist = file.exists();

			try {

				if (exist) {
					FileInputStream fis = new FileInputStream(file);

					BufferedReader rd = new BufferedReader(
							new InputStreamReader(fis));
					StringBuilder strBuilder = new StringBuilder();

					String aux = "";

					while ((aux = rd.readLine()) != null) {
						strBuilder.append(aux);
					}

					// Parsing comes before close, so if close throws, the IOException handler
					// returns the already parsed list.
					places = this.parsePlaces(strBuilder.toString());

					rd.close();
				}
			} catch (FileNotFoundException ex) {
				return places;
			} catch (IOException ex) {
				return places;
			}

		}

		return places;

	}

	/**
	 * An empty incoming list leaves the current places untouched. Otherwise the list is refilled
	 * in place, re-sorted and scrolled to the top.
	 */
	public void setPlaces(List places) {
		clearPlaces();
		if (places.size() > 0) {
			this.places.clear();
			this.places.addAll(places);

			adapter.notifyDataSetChanged();
			// update the view
			sortPlaces(true);
			listView.setSelection(0);
			onListUpdated();
		}
	}

	/**
	 * Sort the places.
	 */
	private void sortPlaces(boolean doReselection) {
		// Collections.sort is stable, so places that compare equal keep their previous order.
		Collections.sort(places, comparator);

		if (doReselection == true) {
			adapter.notifyDataSetChanged();
		}
	}

}
