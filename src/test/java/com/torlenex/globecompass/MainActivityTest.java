/*
 * Tests the compass screen with Robolectric sensors. launch builds the activity and takes its
 * loading dialog; awaitScene then starts, resumes and shows the screen until loading ends. Each
 * test feeds steady readings through Phone.send and checks the heading text, the model
 * orientations or the sensor manager's listeners. awaitScene is static so the purchase, wallpaper
 * and run tests can reach a loaded compass screen the same way.
 */
package com.torlenex.globecompass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.os.Looper;
import android.view.Surface;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private ActivityController<MainActivity> controller;
	private CompassView view;
	private ProgressDialog dialog;

	@Before
	public void launch() {
		// The sensors are added before the activity is built, so default sensors exist when the
		// screen registers for them.
		Phone.install();
		controller = Robolectric.buildActivity(MainActivity.class).create();
		view = controller.get().compassView;
		// The dialog is taken right after create, before awaitScene, so the first test can see it
		// still showing.
		dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
	}

	// Starts the screen and lets LoadSceneTask, which runs on a real thread, finish.
	static void awaitScene(ActivityController<MainActivity> controller) throws InterruptedException {
		controller.start().resume().visible();
		ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		// Polls up to 1000 times at 10 ms each, about ten seconds. Each pass idles the main looper
		// so work posted back from the loading thread can run and dismiss the dialog. If time runs
		// out, the loop just ends and the test's own asserts decide.
		for (int i = 0; i < 1000 && dialog.isShowing(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void launchShowsDialogWhileSceneLoads() throws InterruptedException {
		assertTrue(dialog.isShowing());
		awaitScene(controller);
		assertFalse(dialog.isShowing());
		assertEquals(1, view.e().lights.size());
		// The objects are compared as a list, so both the order they were added in and their
		// identity count.
		assertEquals(Arrays.asList(view.starField, view.worldObject, view.compassObject, view.bezelObject), view.e().objects);
		assertEquals(0xff343434, view.e().background);
		assertEquals(3.5, view.d().z, 0);
	}

	@Test
	public void headingWrapsIntoWholeDegrees() throws InterruptedException {
		awaitScene(controller);
		TextView readout = controller.get().findViewById(R.id.readout);
		// A field of 0.37 sideways against 30 forward puts the heading at about -0.7 degrees. That
		// wraps to 359.3, which shows as 359.
		Phone.send(Phone.GRAVITY, new float[] {0.37f, 30f, -40f});
		assertEquals("359", readout.getText().toString());
		// -0.3 degrees rounds to 0, not 360.
		Phone.send(Phone.GRAVITY, new float[] {0.16f, 30f, -40f});
		assertEquals("0", readout.getText().toString());
	}

	@Test
	public void headingFollowsScreenRotation() throws InterruptedException {
		awaitScene(controller);
		// The same field, straight along y, reads 0 with the display upright; with the display
		// turned 90 degrees, the readout must show 90.
		shadowOf(controller.get().getWindowManager().getDefaultDisplay()).setRotation(Surface.ROTATION_90);
		Phone.send(Phone.GRAVITY, new float[] {0f, 30f, -40f});
		assertEquals("90", ((TextView) controller.get().findViewById(R.id.readout)).getText().toString());
	}

	@Test
	public void framesTurnModelsByLatestRotation() throws InterruptedException {
		awaitScene(controller);
		// A field along x with the phone flat gives a rotation well away from identity.
		Phone.send(Phone.GRAVITY, new float[] {30f, 0f, -40f});
		// 50 ms of looper time lets the renderer's frames run, so the latest matrix reaches the
		// models.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		float[] turned = view.rotationMatrix;
		Phone.assertTurnedBy(turned, view.worldObject, view.compassObject);

		// A zero matrix is skipped.
		view.rotationMatrix = new float[16];
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		Phone.assertTurnedBy(turned, view.worldObject);
	}

	@Test
	public void listeningFollowsPauseAndResume() throws InterruptedException {
		awaitScene(controller);
		controller.pause();
		// After pause, the view must be registered for no sensor at all.
		assertFalse(shadowOf(Phone.manager()).hasListener(view));
		controller.resume();
		// After resume, the magnetometer, which the heading needs, is listened to again.
		assertTrue(shadowOf(Phone.manager()).hasListener(view, Phone.manager().getDefaultSensor(android.hardware.Sensor.TYPE_MAGNETIC_FIELD)));
	}
}
