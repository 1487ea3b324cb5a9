/*
 * Runs SyncService's onHandleIntent directly against local servers to check one sync at a time. A
 * sync sends and receives places, resolves edits by modified time, and reports through broadcasts
 * and the PREF_SYNCING flag. It also ends when signed out, offline, unanswered or unable to
 * connect. Each test signs in with a token and server address, builds a fresh service, then reads
 * the broadcasts and the LocationTracker store.
 */
package com.belrifen.compass.places;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;

import com.example.notesservice.NotesService;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SyncServiceTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
	/**
	 * A user-initiated sync request; every test hands this same intent to onHandleIntent.
	 */
	private final Intent userSync = new Intent(SyncService.ACTION_SYNC)
			.putExtra(SyncService.EXTRA_SYNC_USER_INITIATED, true);
	private NotesService server;

	@After
	public void stopServer() {
		if (server != null) {
			server.stop();
		}
	}

	private void signIn(String token, String serverAddress) {
		AccountPrefs account = AccountPrefs.getInstance(app);
		account.accessToken = token;
		account.save();
		prefs.edit().putString(SyncApi.PREF_SERVER, serverAddress).commit();
	}

	private SyncService service() {
		// Only create() runs. Tests call onHandleIntent themselves, so each sync runs on the
		// calling thread and ends before the call returns.
		return Robolectric.buildIntentService(SyncService.class, userSync).create().get();
	}

	/** The state and extras of the last sync-state broadcast. */
	private String lastBroadcast() {
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		Intent last = sent.get(sent.size() - 1);
		assertEquals(SyncService.ACTION_SYNC_STATE_BROADCAST, last.getAction());
		// The default is true, so a broadcast without the state extra reads as on. For example, an
		// ended sync that was refused a place gives "false over quota true pro false".
		return last.getBooleanExtra(SyncService.EXTRA_SYNC_STATE, true) + " over quota "
				+ last.hasExtra(SyncService.EXTRA_SYNC_OVER_QUOTA) + " pro "
				+ last.hasExtra(SyncService.EXTRA_SYNC_PRO_TYPES);
	}

	private static PlaceItem place(String name, long created, long modified, float rating) {
		Location location = new Location("test");
		location.setLatitude(52.5);
		location.setLongitude(13.4);
		return new PlaceItem(0, location, name, "", created, modified, "", "", "", "", rating);
	}

	private static List<String> names(LocationTracker places) {
		List<String> names = new ArrayList<String>();
		for (Object place : places.getAllPlaces()) {
			names.add(((PlaceItem) place).name);
		}
		// Sorted so comparisons ignore the order the store returns places in.
		Collections.sort(names);
		return names;
	}

	@Test
	public void signedInOnlineSendsAndReceivesPlacesAndReportsProTypesThenOverQuota() throws Exception {
		// Used with 2 here: the first sync's two places fit, and a third is refused later.
		server = new NotesService(2);
		signIn("token-a", server.address());
		LocationTracker places = new LocationTracker(app);
		places.open();
		places.addPlace(place("Home", 1000, 1000, 0));
		places.addPlace(place("Cafe", 2000, 2000, 4));

		service().onHandleIntent(userSync);
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		// One broadcast when the sync starts, with state true, and one when it ends, carrying the
		// sync mode.
		assertEquals(2, sent.size());
		assertTrue(sent.get(0).getBooleanExtra(SyncService.EXTRA_SYNC_STATE, false));
		assertEquals(SyncService.ACTION_SYNC, sent.get(1).getStringExtra(SyncService.EXTRA_SYNC_MODE));
		assertEquals("false over quota false pro true", lastBroadcast());
		// Read with a default of true, so the flag must actually be stored as false.
		assertFalse(prefs.getBoolean(SyncService.PREF_SYNCING, true));

		// Another device of the account: the server's two places arrive, and its own is refused.
		places.deleteAllPlaces();
		places.addPlace(place("Park", 3000, 3000, 0));
		service().onHandleIntent(userSync);
		assertEquals("false over quota true pro false", lastBroadcast());
		// Park stays on the device although the server refused it.
		assertEquals(Arrays.asList("Cafe", "Home", "Park"), names(places));
		places.close();
	}

	@Test
	public void laterModifiedPlaceWinsOnServerAndDevice() throws Exception {
		server = new NotesService(10);
		signIn("token-b", server.address());
		LocationTracker places = new LocationTracker(app);
		places.open();
		PlaceItem home = place("Home", 1000, 1000, 0);
		places.addPlace(home);
		service().onHandleIntent(userSync);

		// A rename with a later modified time (5000 > 1000) replaces the server copy.
		home.name = "New home";
		home.modifiedTime = 5000;
		places.updatePlace(home);
		service().onHandleIntent(userSync);

		// This edit is older (2000 < 5000), so the server's New home wins and overwrites it on the
		// device.
		home.name = "Old home";
		home.modifiedTime = 2000;
		places.updatePlace(home);
		service().onHandleIntent(userSync);
		assertEquals(Arrays.asList("New home"), names(places));
		places.close();
	}

	@Test
	public void signedOutOrOfflineOnlyBroadcastsOff() {
		SyncService first = service();
		// No token is stored yet, so this sync only broadcasts that it is off.
		first.onHandleIntent(userSync);
		// IntentService stops the service when its queue is empty; stopping here would drop a queued sync.
		assertFalse(shadowOf(first).isStoppedBySelf());
		signIn("token-c", "http://127.0.0.1:1/");
		ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the device counts as offline, even with a token and address set.
		shadowOf(network).setActiveNetworkInfo(null);
		service().onHandleIntent(userSync);

		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		// Two broadcasts for two syncs, and neither carried an on state.
		assertEquals(2, sent.size());
		assertFalse(sent.get(0).getBooleanExtra(SyncService.EXTRA_SYNC_STATE, true));
		assertFalse(sent.get(1).getBooleanExtra(SyncService.EXTRA_SYNC_STATE, true));
	}

	@Test
	public void syncPassing15SecondsIsAbortedAndEnded() throws Exception {
		// Listens on loopback and, once it accepts, never writes a reply.
		try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			signIn("token-d", "http://127.0.0.1:" + silent.getLocalPort() + "/");
			SyncService service = service();
			Thread worker = new Thread(() -> service.onHandleIntent(userSync));
			worker.start();
			try (Socket request = silent.accept()) {
				// The request is sent; wait (at most 5 s) until the sync waits for the answer, which never comes.
				for (int i = 0; i < 500 && !Arrays.toString(worker.getStackTrace()).contains("parseHTTP"); i++) {
					Thread.sleep(10);
				}
				// Advances the main looper's clock by 15 s, the span after which the sync is
				// aborted.
				ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
				worker.join(10000);
			}
			assertFalse(worker.isAlive());
			// The aborted sync still ends with an off broadcast and no extras, and clears
			// PREF_SYNCING.
			assertEquals("false over quota false pro false", lastBroadcast());
			assertFalse(prefs.getBoolean(SyncService.PREF_SYNCING, true));
		}
	}

	@Test
	public void syncWhoseConnectionIsNeverAcceptedEndsAtTheTimeout() throws Exception {
		List<Socket> queued = new ArrayList<Socket>();
		try (ServerSocket full = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			try { // fill the connection queue, so that a further connect waits unanswered
				// The backlog is 1 and accept is never called. Each connect waits up to 500 ms,
				// and the first to time out ends the loop with the queue full.
				while (queued.size() < 10) {
					queued.add(new Socket());
					queued.get(queued.size() - 1).connect(full.getLocalSocketAddress(), 500);
				}
			} catch (SocketTimeoutException filled) {
			}
			signIn("token-e", "http://127.0.0.1:" + full.getLocalPort() + "/");
			SyncService service = service();
			Thread worker = new Thread(() -> service.onHandleIntent(userSync));
			long start = System.currentTimeMillis();
			worker.start();
			// Waits at most 5 s until the worker is blocked in Socket.connect.
			for (int i = 0; i < 500 && !Arrays.toString(worker.getStackTrace()).contains("Socket.connect"); i++) {
				Thread.sleep(10);
			}
			ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
			worker.join(20000);
			assertFalse(worker.isAlive());
			// Real elapsed time must stay under 18 s, a bound just past the 15 s the sync is
			// allowed.
			assertTrue(System.currentTimeMillis() - start < 18000);
			assertEquals("false over quota false pro false", lastBroadcast());
			assertFalse(prefs.getBoolean(SyncService.PREF_SYNCING, true));
		} finally {
			// Closes the queue-filling sockets even when an assertion fails.
			for (Socket socket : queued) {
				socket.close();
			}
		}
	}
}
