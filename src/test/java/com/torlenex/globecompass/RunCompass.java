/*
 * Runs the app once under Robolectric and prints what it shows; it asserts nothing. It reads
 * gravity and field readings from system properties, loads the compass screen, feeds the readings,
 * and prints the heading and the globe orientation. It then does the same for the live wallpaper
 * engine. It fails only if something throws, such as a malformed reading.
 */
package com.torlenex.globecompass;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * The start, with Robolectric as the phone (README): the compass screen, then the live wallpaper,
 * given the readings -Dgravity=x,y,z and -Dfield=x,y,z.
 */
@RunWith(RobolectricTestRunner.class)
public class RunCompass {

	private static float[] reading(String name, String fallback) {
		// Expects exactly three comma-separated floats, such as -Dgravity=0,0,9.81. Fewer values
		// throw ArrayIndexOutOfBoundsException, extra values are ignored, and non-numbers throw
		// NumberFormatException.
		String[] parts = System.getProperty(name, fallback).split(",");
		return new float[] {Float.parseFloat(parts[0]), Float.parseFloat(parts[1]), Float.parseFloat(parts[2])};
	}

	@Test
	public void run() throws InterruptedException {
		float[] gravity = reading("gravity", "0,0,9.81");
		// These defaults match Phone.GRAVITY and the field the tests use to turn the models.
		float[] field = reading("field", "30,0,-40");
		Phone.install();

		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).create();
		MainActivityTest.awaitScene(main);
		Phone.send(gravity, field);
		// 100 ms of looper time lets frames apply the latest rotation before the values are
		// printed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		System.out.println("Compass screen heading: " + ((TextView) main.get().findViewById(R.id.readout)).getText() + " degrees");
		System.out.println("Compass screen globe orientation: " + main.get().compassView.worldObject.orientation);

		ThreeDCompassWallpaperService service = Robolectric.setupService(ThreeDCompassWallpaperService.class);
		e.a.u.a_2.a_3 engine = (e.a.u.a_2.a_3) service.onCreateEngine();
		// As in CompassRendererTest, surface creation and then visibility are what start the
		// renderer and its sensor listening.
		engine.onSurfaceCreated(null);
		engine.onVisibilityChanged(true);
		Phone.send(gravity, field);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		System.out.println("Wallpaper globe orientation: " + ((CompassRenderer) engine.renderer).worldObject.orientation);
	}
}
