/*
 * Starts whatever activity the app's launch intent names and lays its window out at a fixed 320 by
 * 480 size. It then draws the window into a bitmap saved as a PNG, and prints the view tree with
 * the text of each text view. Native graphics mode makes the drawing produce real pixels.
 */
package com.belrifen.compass;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * Does the host's part in starting the app: asks for the launch intent of com.belrifen.compass,
 * starts that activity, renders its window to target/screens/compass.png and prints what it shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

	@Test
	public void start() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.belrifen.compass");
		// The class is loaded by the name in the intent, so the test follows the manifest rather
		// than a compile-time class; asSubclass fails if the class is not an activity.
		Activity activity = Robolectric.buildActivity(Activity.class.getClassLoader()
				.loadClass(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
				.setup().get();
		ShadowLooper.idleMainLooper();

		View root = activity.getWindow().getDecorView();
		// Exact measure specs and a layout to the same 320 by 480 box give the decor view the
		// bitmap's size before it draws.
		root.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 320, 480);
		Bitmap bitmap = Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/screens/compass.png");
		// mkdirs creates target/screens when it is missing; its result is not checked, so a
		// failure only shows when the stream opens.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Started " + launch.getComponent().flattenToShortString() + ", screen in " + file);
		print(root, "");
	}

	/**
	 * Prints depth first with two more spaces per level, so a TextView two levels down prints with
	 * four spaces, its class name and its text in quotes.
	 */
	private static void print(View view, String indent) {
		String text = (view instanceof TextView) ? " \"" + ((TextView)view).getText() + "\"" : "";
		System.out.println(indent + view.getClass().getName() + text);
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup)view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), indent + "  ");
			}
		}
	}
}
