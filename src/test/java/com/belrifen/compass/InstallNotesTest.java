/*
 * Runs the notes app's install prompt activity in both variants, chosen by the metrics id stored
 * before launch. It checks the title and image each variant shows and which buttons close the
 * screen. It also checks the messages written under the two tracking log tags for start, stop,
 * clicks and Back.
 */
package com.belrifen.compass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class InstallNotesTest {
	private final Context app = RuntimeEnvironment.getApplication();

	// The metrics id of this install: "a" falls in bucket 1 (variant B), "b" in bucket 0 (variant A).
	private ActivityController<InstallNotesActivity> start(String metricsId) {
		app.getSharedPreferences("mpwrapper", Context.MODE_PRIVATE).edit().putString("distinct_id", metricsId).commit();
		Intent intent = new Intent(app, InstallNotesActivity.class);
		// Fails early if the intent resolves to no activity, as happens when the activity is not
		// declared in the manifest.
		assertNotNull(app.getPackageManager().resolveActivity(intent, 0));
		// setup runs create through resume, so the start message is already logged when the test
		// looks.
		return Robolectric.buildActivity(InstallNotesActivity.class, intent).setup();
	}

	private static List<String> logs(String tag) {
		// Keeps only the message texts, so the checks compare whole logged lines.
		return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.toList());
	}

	private int imageOf(InstallNotesActivity activity) {
		// Compares the resource the image was created from, not its pixels.
		return shadowOf(((ImageView)activity.findViewById(R.id.iso_image)).getDrawable()).getCreatedFromResId();
	}

	private String titleOf(InstallNotesActivity activity) {
		return ((TextView)activity.findViewById(R.id.iso_title)).getText().toString();
	}

	@Test
	public void variantBShowsItsTitleAndImageAndInstallClosesTheScreen() {
		InstallNotesActivity activity = start("a").get();
		assertEquals(app.getString(R.string.install_catch_title_b), titleOf(activity));
		assertEquals(R.drawable.graphic_main_b, imageOf(activity));

		activity.findViewById(R.id.install_button).performClick();
		// In variant B, Install finishes the activity and also tracks the install catch event with
		// its store property.
		assertTrue(activity.isFinishing());
		assertTrue(logs("EasyTracker").contains("event InstallNotesActivity/Click/Install/0"));
		assertTrue(logs("MPWrapper").contains("track Compass Install Catch {\"App Store\":\"google\"}"));
	}

	@Test
	public void variantAKeepsLayoutInstallStaysOpenNoThanksCloses() {
		ActivityController<InstallNotesActivity> controller = start("b");
		InstallNotesActivity activity = controller.get();
		assertEquals(app.getString(R.string.install_notes_title), titleOf(activity));
		assertEquals(R.drawable.app_icon, imageOf(activity));
		assertEquals("No thanks", ((TextView)activity.findViewById(R.id.cancel_button)).getText().toString());
		assertTrue(logs("MPWrapper").contains("track Compass Message Displayed"));
		assertTrue(logs("EasyTracker").contains("start InstallNotesActivity"));

		activity.findViewById(R.id.install_button).performClick();
		// In variant A, Install is logged, but the screen stays open and no install catch event is
		// tracked.
		assertFalse(activity.isFinishing());
		assertTrue(logs("EasyTracker").contains("event InstallNotesActivity/Click/Install/0"));
		assertFalse(logs("MPWrapper").stream().anyMatch(m -> m.startsWith("track Compass Install Catch")));

		activity.findViewById(R.id.cancel_button).performClick();
		assertTrue(activity.isFinishing());
		assertTrue(logs("EasyTracker").contains("event InstallNotesActivity/Click/Cancel/0"));
		assertTrue(logs("MPWrapper").contains("track Compass Install No Thanks"));
		// Stopping the activity logs the matching stop message.
		controller.pause().stop();
		assertTrue(logs("EasyTracker").contains("stop InstallNotesActivity"));
	}

	@Test
	public void backIsTrackedAndClosesTheScreen() {
		InstallNotesActivity activity = start("b").get();
		// The Back key is sent as a full press, down and then up.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(logs("EasyTracker").contains("event InstallNotesActivity/Click/Back/0"));
		assertTrue(activity.isFinishing());
	}
}
