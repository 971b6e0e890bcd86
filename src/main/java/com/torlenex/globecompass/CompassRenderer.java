/*
 * Renders the compass scene as a live wallpaper, turned by the phone's sensors. k builds the
 * light, star field, two models loaded from raw resources and the bezel, once. onSensorChanged
 * low-pass filters accelerometer and magnetometer readings into a rotation matrix, and each frame,
 * a(long, double) gives the world and compass models that matrix's inverse. onResume registers for
 * both sensors and onPause unregisters, so readings arrive only between those calls.
 * rotationMatrix is written by sensor callbacks and read by frames; it stays null until the first
 * successful getRotationMatrix, and frames before then leave the models alone.
 */
package com.torlenex.globecompass;

import android.app.ProgressDialog;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.MotionEvent;

import e.a.l.e_2;
import e.a.o.d_2;

/**
 * The live wallpaper's renderer: the same scene as CompassView, turned by filtered accelerometer
 * and magnetometer readings. It needs no activity; the wallpaper passes no progress dialog.
 */
public class CompassRenderer extends d_2 implements SensorEventListener {

	// The tail of the developer payload that PurchaseAds sends and verifies.
	public static String payloadSuffix = "_globe_compass_wallpaper";

	public Context context;
	public e.a.d_2 worldObject;
	public e.a.d_2 compassObject;
	/**
	 * A 16-element 4x4 matrix from SensorManager.getRotationMatrix. It is null until a call
	 * succeeds and is replaced whole on each later success.
	 */
	public float[] rotationMatrix;
	/**
	 * Both filtered readings start at zero, and each event is blended in by
	 * CompassView.lowPassFilter. getRotationMatrix returns false while gravity is near zero, so no
	 * matrix is published until accelerometer readings have built up.
	 */
	public float[] gravity = new float[3];
	public float[] geomagnetic = new float[3];
	public SensorManager sensorManager;

	public CompassRenderer(Context context, ProgressDialog progressDialog, boolean wallpaper) {
		super(context);
		this.context = context;
		a(60);
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
	}

	// Builds the light, star field, world, compass and bezel as CompassView's LoadSceneTask does.
	@Override
	public void k() {
		e.a.i.b_2 light = new e.a.i.b_2(0.2f, 0.2f, -1.0);
		light.a(1f, 1f, 1f);
		light.a(2f);
		e().a(light);

		e.a.n.c_2 starField = new e.a.n.c_2();
		starField.a(material(new e.a.k.g.k("stars", R.drawable.milky_way)));
		e.a.n.b_2 bezelObject = new e.a.n.b_2();
		bezelObject.e(true);
		bezelObject.a(material(new e.a.k.g.k("bevel", R.drawable.silver_ring)));
		bezelObject.a(0.9955000000000002);
		bezelObject.b(1.0);

		worldObject = loadModel(R.raw.world_obj);
		compassObject = loadModel(R.raw.compass_obj);
		e().a(0xff343434);
		e().a(starField);
		e().a(worldObject);
		e().a(compassObject);
		e().a(bezelObject);
		d().b(3.5);
	}

	private e.a.d_2 loadModel(int resourceId) {
		e.a.j.e_2 parser = new e.a.j.e_2(context.getResources(), h(), resourceId);
		parser.a_7();
		e.a.d_2 model = parser.b();
		model.a(0.55);
		return model;
	}

	private static e.a.k.b_2 material(e.a.k.g.k texture) {
		e.a.k.b_2 material = new e.a.k.b_2();
		material.a(0);
		material.a(texture);
		return material;
	}

	// Applies the latest sensor rotation to the globe and compass models.
	@Override
	public void a(long elapsedTime, double deltaTime) {
		super.a(elapsedTime, deltaTime);
		// Frames that come before the scene is built or before the first rotation leave the models
		// as they are, instead of throwing on null.
		if (worldObject != null && compassObject != null && rotationMatrix != null) {
			e.a.l.b_2 orientation = new e.a.l.b_2(rotationMatrix);
			// A determinant of zero means the matrix can't be inverted, as with an all-zero
			// matrix. Such a frame is skipped, and the models keep their last orientation.
			if (orientation.a() != 0.0) {
				// The inverse turns the models against the device's rotation. One quaternion is
				// built and shared by both models, so they always turn together.
				orientation.e();
				e_2 transform = new e_2();
				transform.a(orientation);
				worldObject.a(transform);
				compassObject.a(transform);
			}
		}
	}

	@Override
	public void a(float xOffset, float yOffset, float xStep, float yStep, int xPixels, int yPixels) {
	}

	@Override
	public void a(MotionEvent event) {
	}

	@Override
	public void onResume() {
		super.onResume();
		// SENSOR_DELAY_FASTEST delivers readings as fast as the hardware allows; the low-pass
		// filter smooths the noise this brings.
		sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_FASTEST);
		sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), SensorManager.SENSOR_DELAY_FASTEST);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Unregistering without naming a sensor removes this listener from both the accelerometer
		// and the magnetometer.
		sensorManager.unregisterListener(this);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
			// The values array is cloned because the framework may reuse SensorEvent objects and
			// their arrays between callbacks.
			gravity = CompassView.lowPassFilter(event.values.clone(), gravity, true);
		}
		if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
			geomagnetic = CompassView.lowPassFilter(event.values.clone(), geomagnetic, true);
		}
		// A new array is used for each event, so the array a frame reads has been filled before it
		// is assigned. When getRotationMatrix returns false, the last good matrix stays.
		float[] matrix = new float[16];
		if (SensorManager.getRotationMatrix(matrix, null, gravity, geomagnetic)) {
			rotationMatrix = matrix;
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
