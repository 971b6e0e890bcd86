/*
 * Plays the phone for tests under Robolectric. install adds the two sensors to the application's
 * SensorManager, send pushes many identical accelerometer and magnetometer events to whoever
 * listens, and tap clicks the first view showing a string. assertTurnedBy checks model
 * orientations against a rotation matrix. install has to run before a screen or the wallpaper
 * registers, or the default sensors they ask for don't exist.
 */
package com.torlenex.globecompass;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;

import org.joml.Matrix4d;
import org.joml.Quaterniond;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.util.ArrayList;

/** Test helper: what a phone gives the app: an accelerometer and a magnetometer with readings, and taps. */
final class Phone {

	/**
	 * 9.81 on z only is the phone lying flat, face up.
	 */
	static final float[] GRAVITY = {0f, 0f, 9.81f};

	static SensorManager manager() {
		return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
	}

	static void install() {
		shadowOf(manager()).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		shadowOf(manager()).addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
	}

	// Enough readings for the low-pass filter to settle near them.
	static void send(float[] gravity, float[] field) {
		Sensor accelerometer = manager().getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		Sensor magnetometer = manager().getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
		// Each pass sends one event from each sensor, so both filtered values approach the
		// readings together. Listeners are called within this method, so tests can read results
		// right after it returns.
		for (int i = 0; i < 300; i++) {
			shadowOf(manager()).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, gravity).build());
			shadowOf(manager()).sendSensorEventToListeners(SensorEventBuilder.newBuilder(magnetometer, field).build());
		}
	}

	static void tap(Activity activity, int textId) {
		ArrayList<View> found = new ArrayList<>();
		activity.getWindow().getDecorView().findViewsWithText(found, activity.getString(textId), View.FIND_VIEWS_WITH_TEXT);
		// The first match is clicked, and get(0) throws if no view shows the text.
		found.get(0).performClick();
	}

	// Asserts that the objects are turned as the inverse of the rotation matrix says, not left as they were.
	static void assertTurnedBy(float[] rotationMatrix, e.a.d_2... objects) {
		// Builds the expected orientation independently with JOML: invert the matrix, then convert
		// it to a quaternion, as the frame code does.
		Quaterniond expected = new Quaterniond().setFromUnnormalized(new Matrix4d().set(rotationMatrix).invert());
		// Rejects the identity, so a model that was never turned can't pass.
		assertNotEquals(new Quaterniond(), expected);
		for (e.a.d_2 object : objects) {
			// Compares each component within 1e-9. A quaternion and its negation describe the same
			// turn but would not match here.
			assertTrue(expected.equals(new Quaterniond(object.orientation), 1e-9));
		}
	}
}
