/*
 * Drives the live wallpaper through its engine under Robolectric. Surface creation and visibility
 * build the scene and start sensor listening. A steady reading then turns both models, and hiding
 * the wallpaper must remove the listener.
 */
package com.torlenex.globecompass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CompassRendererTest {

	@Test
	public void wallpaperShowsGlobeTurningWithSensors() {
		Phone.install();
		ThreeDCompassWallpaperService service = Robolectric.setupService(ThreeDCompassWallpaperService.class);
		e.a.u.a_2.a_3 engine = (e.a.u.a_2.a_3) service.onCreateEngine();
		engine.onSurfaceCreated(null);
		engine.onVisibilityChanged(true);
		CompassRenderer renderer = (CompassRenderer) engine.renderer;
		assertEquals(1, renderer.e().lights.size());
		assertEquals(4, renderer.e().objects.size());
		// Index 2 is the compass, because k adds the star field, world, compass and bezel in that
		// order.
		assertEquals(renderer.compassObject, renderer.e().objects.get(2));
		assertEquals(0xff343434, renderer.e().background);
		assertEquals(3.5, renderer.d().z, 0);

		// With the phone flat, a field along x instead of y gives a rotation well away from
		// identity, which assertTurnedBy requires.
		Phone.send(Phone.GRAVITY, new float[] {30f, 0f, -40f});
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		Phone.assertTurnedBy(renderer.rotationMatrix, renderer.worldObject, renderer.compassObject);

		engine.onVisibilityChanged(false);
		assertFalse(shadowOf(Phone.manager()).hasListener(renderer));
	}
}
