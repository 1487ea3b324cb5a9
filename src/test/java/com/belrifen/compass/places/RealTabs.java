/*
 * Gives tabbed screens a LocalActivityManager that builds each tab's activity with Robolectric and
 * drives its lifecycle. The parent's dispatch calls set a group level in state. startActivity and
 * the dispatch methods then push children toward that level through move, which issues only the
 * controller calls needed between two levels. A child is built once per tab id and reused on later
 * switches. Only the current child follows resume and pause, while stop and destroy reach every
 * child.
 */
package com.belrifen.compass.places;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.TabHost;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric's own shadows keep tabs as a list and never start their activities. Here
 * TabActivity, TabHost and its specs run as on a device; only the part of LocalActivityManager
 * that needs the system's activity thread is done with Robolectric's activity controllers: each
 * tab's activity is embedded in My Places and follows its lifecycle, the current tab resumed.
 */
final class RealTabs {
	@Implements(TabActivity.class)
	public static class Tabs extends ShadowActivityGroup {
	}

	@Implements(TabHost.class)
	public static class Host extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class Spec {
	}

	@Implements(LocalActivityManager.class)
	public static class Manager {
		/**
		 * The levels are ordered so move can compare them with < and >=. NEW marks a controller
		 * that has never been started, so its first start calls start() and later ones call
		 * restart().
		 */
		private static final int NEW = 0, CREATED = 1, STARTED = 2, RESUMED = 3;
		private Activity parent;
		/**
		 * The level the group is at. dispatchCreate does nothing, so this begins at CREATED, and a
		 * tab opened before the parent resumes is only created.
		 */
		private int state = CREATED;
		private ActivityController<? extends Activity> current;
		/**
		 * Keyed by tab id. Insertion order makes stop and destroy visit tabs in the order they
		 * were first opened.
		 */
		private final Map<String, ActivityController<? extends Activity>> children = new LinkedHashMap<>();
		private final Map<ActivityController<?>, Integer> states = new HashMap<>();

		@Implementation
		protected void __constructor__(Activity parent, boolean singleMode) {
			this.parent = parent;
		}

		@Implementation
		protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
			ActivityController<? extends Activity> child = children.get(id);
			if (child == null) {
				// Needs an explicit component in the intent. create() has already run, yet the
				// level is recorded as NEW, so the first move starts the child rather than
				// restarting it.
				child = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
						.asSubclass(Activity.class), intent).create();
				// Sets both the framework field and the shadow's parent, so the child reports My
				// Places as its parent.
				ReflectionHelpers.setField(child.get(), "mParent", parent);
				Shadows.shadowOf(child.get()).setParent(parent);
				children.put(id, child);
				states.put(child, NEW);
			}
			// Only a resumed group pauses the outgoing tab, and only down to STARTED. Switching
			// from A to B while resumed pauses A, then move takes B from NEW through start and
			// resume.
			if (current != null && current != child && state == RESUMED) {
				move(current, STARTED);
			}
			current = child;
			((ShadowActivityGroup) Shadow.extract(parent)).setCurrentActivity(child.get());
			move(child, state);
			return child.get().getWindow();
		}

		/**
		 * Upward steps run before downward ones, and only one direction applies per call. CREATED
		 * to RESUMED gives restart then resume, RESUMED to CREATED gives pause then stop, and
		 * equal levels only rewrite the map.
		 */
		private void move(ActivityController<?> child, int target) {
			int now = states.get(child);
			if (now < STARTED && target >= STARTED) {
				if (now == NEW) {
					child.start();
				} else {
					child.restart();
				}
			}
			if (now < RESUMED && target == RESUMED) {
				child.resume();
			}
			if (now == RESUMED && target < RESUMED) {
				child.pause();
			}
			if (now >= STARTED && target == CREATED) {
				child.stop();
			}
			states.put(child, target);
		}

		@Implementation
		protected Activity getCurrentActivity() {
			return current != null ? current.get() : null;
		}

		@Implementation
		protected void dispatchCreate(Bundle state) {
		}

		@Implementation
		protected Bundle saveInstanceState() {
			return null;
		}

		@Implementation
		protected void dispatchResume() {
			state = RESUMED;
			if (current != null) {
				move(current, RESUMED);
			}
		}

		@Implementation
		protected void dispatchPause(boolean finishing) {
			state = STARTED;
			if (current != null) {
				move(current, STARTED);
			}
		}

		@Implementation
		protected void dispatchStop() {
			state = CREATED;
			for (ActivityController<?> child : children.values()) {
				move(child, CREATED);
			}
		}

		@Implementation
		protected void dispatchDestroy(boolean finishing) {
			for (ActivityController<?> child : children.values()) {
				child.destroy();
			}
			children.clear();
		}
	}
}
