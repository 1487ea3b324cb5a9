/*
 * Shows a list of check-ins, each a user and a place location, with distance and a direction arrow
 * relative to the device. On create it fills the list from a cached JSON file when one exists,
 * builds the adapter over that list, restores the session and registers a load callback. A fetch
 * task starts when location becomes active or on refresh, and it can be carried over a
 * configuration change. Location updates refresh every item, while heading updates rotate only the
 * arrows of rows on screen. The checkins list is shared with the adapter, so setCheckins refills
 * it in place.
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
import com.belrifen.compass.LastLocationHolder;
import com.belrifen.compass.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import com.google.analytics.tracking.android.EasyTracker;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class FacebookCheckinsTabActivity extends BaseCompassActivity {

	private CompassPrefs settings;
	com.b.a.a session;
	private CheckinAdapter adapter;
	private final String cacheFileName = "checkins.json";
	/**
	 * Raw list of CheckinItem objects; every cast in this class assumes nothing else is added to
	 * it.
	 */
	List checkins;
	private AbsListView listView;
	private CheckinItem selectedCheckin = null;
	/**
	 * Latest fetch started here, or one carried over a configuration change; handed back by
	 * onRetainNonConfigurationInstance.
	 */
	private FetchCheckinsTask fetchTask;

	private LocationTracker locationTracker;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("Compass", "FacebookCheckinsTabActivity onCreate");
		settings = new CompassPrefs(this);
		String accessToken = settings.getAccessToken();

		locationTracker = new LocationTracker(this);
		locationTracker.open();

		// A null cache file is treated like a missing one and yields an empty list.
		File file = CacheStore.getCacheFile(this, cacheFileName);

		if (file != null && file.exists()) {
			Log.i("Compass",
					"!!!!!!!!!!!!Loading checkins from cached file!!!!!!!!!!!!!!");
			checkins = loadCheckinsFile(file);
		} else {
			checkins = new ArrayList();
		}
		updateView(false);

		// The inherited current location and heading seed the adapter before any update arrives.
		adapter = new CheckinAdapter(this, checkins, currentLocation, currentAzimuth);
		setListAdapter(adapter);
		listView = getListView();
		listView.setOnItemClickListener(new CheckinClickListener(this));

		// a fetch task may survive a configuration change
		Object retained = getLastNonConfigurationInstance();
		if (retained != null && retained instanceof FetchCheckinsTask) {
			try {
				fetchTask = (FetchCheckinsTask) retained;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Passes the holder from getLastLocation to a retained task; with no retained task the
		// holder goes unused.
		LastLocationHolder locationData = getLastLocation();
		if (fetchTask != null) {
			fetchTask.setLocationHolder(locationData);
		}

		// The session is built from the stored access token and restored against this activity
		// before the load callback is registered.
		session = new com.b.a.a(accessToken);
		FacebookSessionManager.restore(session, this);
		CallbackRegistry.addListener(new CheckinsLoadCallback(this));
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		// Returns the current fetch task, possibly null, so onCreate of the recreated activity can
		// pick it up.
		return fetchTask;

	}

	@Override
	protected void onPause() {
		Log.i("Compass", " onPause");
		// Tracking stops while paused and restarts in onResume. onCreate also calls open, so
		// open runs twice before the first pause and must tolerate that.
		locationTracker.close();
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
		// Units are reapplied on each resume, so a change made in settings shows when the user
		// returns.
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
		// A new fetch starts each time location turns active while session.a() is true; the task
		// already held in fetchTask is replaced, not cancelled.
		if (session.a() && active) {
			fetchTask = new FetchCheckinsTask(this);
			fetchTask.execute();
		}

	}

	@Override
	protected void onLocationChanged(Location location) {
		// Each item recomputes from the new fix, then one adapter notification redraws all rows.
		int count = checkins.size();
		for (int i = 0; i < count; i++) {
			CheckinItem item = (CheckinItem) checkins.get(i);
			item.updateLocation(location);
		}

		Log.d("Compass", "FacebookTabActivity onLocationChanged");
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onAzimuthChanged(float azimuth) {
		int pos = listView.getFirstVisiblePosition(); // position of the first
														// visible item
		int count = listView.getChildCount(); // number of visible items
		int positems = checkins.size() - 1; // maximum index of an item

		// Rows on screen map to list items by offset. For example, with first visible position 3,
		// five children and six items (positems 5), children 0 to 2 show items 3 to 5, and
		// children 3 and 4 are skipped.
		for (int child = 0; child < count; child++) {
			if (pos + child <= positems) {
				CheckinItem item = (CheckinItem) checkins.get(pos + child);
				// Items with unknown direction keep their arrow unchanged, and only an arrow that
				// is a DirectionDrawable gets rotated.
				if (!item.isDirectionUnknown()) {
					ImageView direction = (ImageView) listView.getChildAt(child)
							.findViewById(R.id.direction_image);
					Drawable drawable = direction.getDrawable();
					if (drawable instanceof DirectionDrawable) {
						float userDirection = azimuth;
						float itemDirection = item.getBearing();
						// The angle is the item's bearing minus the heading: bearing 30 with
						// heading 350 passes -320 to normalizeAngle.
						float difference = MathUtilities.normalizeAngle(itemDirection
								- userDirection);
						((DirectionDrawable) drawable).setAngle(difference);
						direction.invalidate();
					}
				}
			}
		}
	}

	/**
	 * Static bridge that lets other classes in the package reach the private showOnMap.
	 */
	static void showItemOnMap(FacebookCheckinsTabActivity activity, CheckinItem item) {
		activity.showOnMap(item);
	}

	private void showOnMap(CheckinItem item) {
		EasyTracker.getInstance().setContext(this);
		EasyTracker.getTracker().sendEvent("PlacesTabActivity", "DisplayPlaceOnMap", "", 0L);
		String options = getString(R.string.menu_item_show_map);
		// An empty user name falls back to the untitled string for the map label.
		String name = item.user.name.length() > 0 ? item.user.name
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
			// session is assigned in onCreate, so this check passes after creation and each
			// refresh starts another task.
			if (session != null) {
				Log.d("Compass", "Facebook stuff begin");
				fetchTask = new FetchCheckinsTask(this);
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
			// Items not handled here go to the base activity, whose result is returned.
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


	final void clearCheckins() {

	}

	/**
	 * Reads the whole file into one string and parses it. Any read failure returns an empty list,
	 * and a null or missing file also gives an empty list.
	 */
	List loadCheckinsFile(File file) {

		List checkins = new ArrayList();

		if (file != null) {

			boolean exist = file.exists();

			try {

				if (exist) {
					FileInputStream fis = new FileInputStream(file);

					BufferedReader rd = new BufferedReader(
							new InputStreamReader(fis));
					StringBuilder strBuilder = new StringBuilder();

					String aux = "";

					// readLine drops the line breaks, which JSON tolerates between tokens.
					while ((aux = rd.readLine()) != null) {
						strBuilder.append(aux);
					}
					rd.close();

					checkins = this.parseCheckins(strBuilder.toString());

				}
			} catch (FileNotFoundException ex) {
				// Parsing only runs after the reads succeed, so an error here always returns the
				// empty list.
				return checkins;
			} catch (IOException ex) {
				return checkins;
			}

		}

		return checkins;

	}

	/**
	 * Expects an object with a data array. For each row, the id, from (with id and name),
	 * place.location (with latitude and longitude) and created_time are required, while message,
	 * place name, city, state and country are optional.
	 */
	List parseCheckins(String jsonResponse) {
		
		List returnList = new ArrayList();


		try {

			JSONObject json = new JSONObject(jsonResponse);

			JSONArray data = json.getJSONArray("data");
			for (int index = 0; index < data.length(); index++) {

				JSONObject jsonRow = (JSONObject) data.get(index);

				String checkinId;
				String fromId;
				String fromName;
				String checkinDate;

				Location placeLocation;
				
				checkinId = jsonRow.getString("id");

				JSONObject from = jsonRow.getJSONObject("from");
				JSONObject place = jsonRow.getJSONObject("place");
				JSONObject location = place.getJSONObject("location");
						
				fromName = from.getString("name");
				fromId = from.getString("id");
				checkinDate = jsonRow.getString("created_time");
				
				// Only latitude and longitude are set; the provider label is a fixed string.
				placeLocation = new Location("gps");
				placeLocation.setLatitude(location.getDouble("latitude"));
				placeLocation.setLongitude(location.getDouble("longitude"));					

				UserInfo user = new UserInfo(fromId, fromName);

				CheckinItem checkinItem = new CheckinItem(user, placeLocation);

				// created_time was already read as required above, so this check always succeeds
				// once parsing reaches it.
				if (jsonRow.has("created_time"))
					checkinItem.setCreatedTime(jsonRow.getString("created_time"));
				if (jsonRow.has("message")) {
					checkinItem.setMessage(jsonRow.getString("message"));
				}

				if (place.has("name")) {
					checkinItem.setPlaceName(place.getString("name"));
				}

				if (location.has("city")) {
					checkinItem.setCity(location.getString("city"));
				}

				if (location.has("state")) {
					checkinItem.setState(location.getString("state"));
				}

				if (location.has("country")) {
					checkinItem.setCountry(location.getString("country"));
				}
				returnList.add(checkinItem);
			}

		} catch (JSONException e) {
			// A missing required key ends the whole loop here, and items parsed before the bad row
			// are still returned.
			Log.d("Compass",
					"Facebook return place: response data iterating  problem with json");
			e.printStackTrace();
		}
		return returnList;

	}

	/**
	 * An empty incoming list leaves the current list and view untouched. Otherwise the list is
	 * refilled in place, the view is refreshed and the selection moves to the top.
	 */
	public void setCheckins(List checkins) {
		clearCheckins();
		if (checkins.size() > 0) {
			this.checkins.clear();
			this.checkins.addAll(checkins);	

			adapter.notifyDataSetChanged();
			updateView(true);
			// Scrolls back to the first row after new data replaces the old.
			listView.setSelection(0);
			onListUpdated();
		}
	}

	private void updateView(boolean isEnable) {

	}

}
