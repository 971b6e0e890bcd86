/*
 * Turns accelerometer and magnetometer readings into a rotation that is applied each frame to two
 * parsed 3D models, and shows the compass heading as whole degrees in a TextView. onSensorChanged
 * smooths both readings with lowPassFilter, builds a 4x4 rotation matrix and stores it in
 * rotationMatrix; the frame override a(long, double) reads that field and transforms worldObject
 * and compassObject with it. LoadSceneTask builds the models, light, star field and bezel off the
 * UI thread after k() starts it, so the frame code waits until both models are non-null. onResume
 * registers the sensor listeners and onPause removes them.
 */
package com.torlenex.globecompass;

import android.app.ProgressDialog;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.widget.TextView;

import e.a.l.e_2;
import e.a.n.c_2;
import e.a.o.d_2;

public class CompassView extends d_2 implements SensorEventListener {

	public Context context;
	public e.a.i.b_2 light;
	private MainActivity activity;
	public e.a.d_2 worldObject;
	public e.a.d_2 compassObject;
	public c_2 starField;
	public e.a.n.b_2 bezelObject;
	/**
	 * Written by onSensorChanged and read by the frame method. It holds the matrix before any
	 * display-rotation remap, so the models follow the device axes while only the text readout is
	 * remapped.
	 */
	public float[] rotationMatrix;
	public e.a.l.b_2 orientation;
	/**
	 * These smoothed readings start at zero, so the filtered values begin near zero and climb
	 * toward the real reading over many events.
	 */
	public float[] gravity = new float[3];
	public float[] geomagnetic = new float[3];
	public double[] lastAngles = new double[2];
	public float[] orientationAngles = new float[3];
	private TextView readout;
	public SensorManager sensorManager;
	public Sensor accelerometer;
	public Sensor magnetometer;
	/**
	 * Builds the scene in the background and dismisses the progress dialog when it is done. It
	 * holds a reference to its CompassView for the whole load.
	 */
	private static class LoadSceneTask extends AsyncTask<Void, Integer, Void> {

		private CompassView owner;
		private ProgressDialog progressDialog;
		private LoadSceneTask(CompassView owner, ProgressDialog progressDialog) {
			this.owner = owner;
			this.progressDialog = progressDialog;
		}

		@Override
		public Void doInBackground(Void... params) {
			// Sensors start reporting before the models exist; the frame method's null check on
			// both models covers that gap.
			owner.registerSensorListeners();
			owner.lastAngles[1] = 0.0; owner.lastAngles[0] = 0;
	        owner.light = new e.a.i.b_2(0.2f,
	        		0.2f, -1.0);
	        owner.light.a(1f, 1f, 1f);
	        owner.light.a(2f);
	        owner.e().a(owner.light);

	        e.a.k.b_2 starMaterial = new e.a.k.b_2();
	        starMaterial.a(0);
	        
	        e.a.k.g.k starGraphic = new e.a.k.g.k("stars", R.drawable.milky_way);

	        owner.starField = new c_2();
	        owner.bezelObject = new e.a.n.b_2();
	        e.a.k.b_2 bezelMaterial = new e.a.k.b_2();
	        bezelMaterial.a(0);

	        owner.bezelObject.e(true);
	        e.a.k.g.k ringGraphic = new e.a.k.g.k("bevel", R.drawable.silver_ring);
	        
        	
			// A failure while attaching either texture ends this block early, but the model
			// loading below still goes ahead, so the models can appear without these textures.
			try{
		        starMaterial.a(starGraphic);
						
		        owner.starField.a(starMaterial);
				
				bezelMaterial.a(ringGraphic);
				owner.bezelObject.a(bezelMaterial);

			}catch(Exception e){
				
			}
	        
	        // Creates the world
	        e.a.j.e_2 worldParser = new e.a.j.e_2(owner.context
	                .getResources(), owner.h(),
	                R.raw.world_obj);
	        e.a.j.e_2 compassParser = new e.a.j.e_2(owner.context
	                .getResources(), owner.h(),
	                R.raw.compass_obj);
	        
	        // Each step here depends on the one before it. If a model fails to parse, nothing
	        // after it in this block runs, compassObject may stay null, and the frame method then
	        // never rotates anything.
	        try {
					worldParser.a_7();
					owner.worldObject = worldParser.b();
					owner.worldObject.a(0.55);		
					
					compassParser.a_7();
					owner.compassObject = compassParser.b();            	            
					owner.compassObject.a(0.55);
					
					owner.bezelObject.a(0.9955000000000002);

				owner.bezelObject.b(1.0);
				owner.e().a(0xff343434);

	            owner.e().a(owner.starField);		            
	            
	            owner.e().a(owner.worldObject);
	            owner.e().a(owner.compassObject);
	            owner.e().a(owner.bezelObject);
	            
	            owner.d().b(3.5);
	        } catch (Exception e) {
	            e.printStackTrace();
	            Log.i("Parsing Error", "Object File Parsing Error");
	        }

			return null;
		}

		/**
		 * Runs on the UI thread after doInBackground returns, including when parsing failed. A
		 * null dialog is allowed and is simply skipped.
		 */
		@Override
		public void onPostExecute(Void result) {
    		try{
    			if(progressDialog != null){
    				progressDialog.dismiss();
    			}

    		}catch(Exception e){

    		}
		}
	}
	public CompassView(Context context, ProgressDialog progressDialog) {
		super(context);

        this.context = context;
        // The context must be a MainActivity, or this cast throws. The activity is used later to
        // find the readout view and to read the current display rotation.
        activity = (MainActivity) context;
        this.progressDialog = progressDialog;

        a(60);
        new e.a.l.f.a_2();
        

        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);

        
        	try{
        		// If the layout has no readout view, this stays null and onSensorChanged skips the
        		// text update.
        		readout = (TextView) activity.findViewById(R.id.readout);

        	}catch(Exception e){

        	}  

	}

	// Completes the billing key with its stored tail.
	public static String appendKeySuffix(String keyStart) {
		return keyStart + "MqiTXngg6Vny+J50Ij3flvV7rqGnxlwzCkPLjMzH5+SYcezQ0HT3YSHVUvZJLIlQ0o5KLYEzspq7X5MM+kGXZforuRuhZtMNE0Q4JklDMTX14buTQY8DIRJIho9a+vkE9bMfp6iGZe16kyeXk7SHpPZl1HJYigzMUXqoHo/iR+EcuxArqqsTr62p3/vHUlf8/u6aEWY0FKTT3ybu2YwpzY";
	}

	@Override
	public void k() {
		// Each call starts a new loading task with the dialog passed to the constructor.
		new LoadSceneTask(this, progressDialog).execute(new Void[0]);
	}

	@Override
	public void a(float xOffset, float yOffset, float xStep,
			float yStep, int xPixels, int yPixels) {


	}

	// Applies the latest sensor rotation to the globe and compass models.
	@Override
	public void a(long elapsedTime, double deltaTime) {
		super.a(elapsedTime, deltaTime);
		// Both models come from the background task. Until it has set them, a frame does only the
		// base work.
		if (worldObject != null && compassObject != null) {
			float[] matrix = rotationMatrix;
			// With no matrix yet, the previous orientation is kept and applied again.
			if (matrix != null) {
				orientation = new e.a.l.b_2(matrix);
			}
			if (orientation != null && orientation.a() != 0.0) {
				orientation.e();
				// One transform is shared by both models so that the globe and the compass turn
				// together.
				e_2 transform = new e_2();
				transform.a(orientation);
				worldObject.a(transform);
				compassObject.a(transform);
			}
		}
	}

	  /**
	   * Exponential smoothing: each call moves every output element 1.5% of the way toward the new
	   * input and updates the output array in place. For example, an output of 0 and an input of
	   * 9.81 give 0.147 after one call. A null output makes the raw input the new state.
	   */
	  public static float[] lowPassFilter(float[] input, float[] output, boolean lowPassFiltering) {
	        if (output == null) {
	            return input;
	        }
	        for (int i=0; i<input.length; i++) {
	                output[i] += 0.015f * (input[i] - output[i]);
	        }
	        return output;
	    }


	@Override
	public void a(MotionEvent event) {

	
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPause, which unregisters this listener from every sensor.
		registerSensorListeners();
	}
	  
	  public void registerSensorListeners(){
	  	// SENSOR_DELAY_FASTEST delivers events at the highest rate the device supports, so
	  	// onSensorChanged runs very often.
	  	sensorManager.registerListener(this, accelerometer, 
	  				SensorManager.SENSOR_DELAY_FASTEST);
	  	
	  	sensorManager.registerListener(this, magnetometer, 
	  				SensorManager.SENSOR_DELAY_FASTEST);
	  	
	  }



	@Override
	public void onPause() { 
		super.onPause();
		if(sensorManager!=null){
			sensorManager.unregisterListener(this);
		}

	}


	private ProgressDialog progressDialog;


	  @Override
	  public void onSensorChanged(SensorEvent event) {
	      
	              // Each event updates only the reading for its own sensor type. The matrix below
	              // always combines the latest smoothed pair.
	              if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
	                  // Low pass filter to reduce 'noise' during rapid tilt movements from user, or while user is walking.
	                  gravity = lowPassFilter(event.values.clone(), gravity, true);

	              }
	              if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
	                  // Low pass filter to reduce 'noise' during rapid tilt movements from user, or while user is walking.
	                  geomagnetic = lowPassFilter(event.values.clone(), geomagnetic, true);

	              }

	              if(gravity !=null && geomagnetic!=null){                                                            
	                  float[] I = new float[16];
	                  // A 16-element array gives the 4x4 form the frame callback turns into an
	                  // orientation.
	                  // It is filled before it is published, so a frame never reads it half-filled.
	                  float[] matrix = new float[16];

	                  boolean success = SensorManager.getRotationMatrix(matrix, I, gravity, geomagnetic);
	                  rotationMatrix = matrix;
	                  float[] remappedR = new float[16];
	                  // The remap measures the heading against the screen's current rotation
	                  // rather than the device's natural orientation. At ROTATION_0, remappedR
	                  // becomes the same array as matrix.
	                  if(success){ 

	                  	Display display = activity.getWindowManager().getDefaultDisplay();
	                  	int rotationInt = display.getRotation();
          				switch (rotationInt) {
        				case android.view.Surface.ROTATION_0:
        					remappedR = matrix;
        					break;
        				case android.view.Surface.ROTATION_90:
        					SensorManager.remapCoordinateSystem(matrix, SensorManager.AXIS_Y, SensorManager.AXIS_MINUS_X, remappedR);
        					break;
        				case android.view.Surface.ROTATION_180:
        					SensorManager.remapCoordinateSystem(matrix, SensorManager.AXIS_MINUS_X, SensorManager.AXIS_MINUS_Y, remappedR);
        					break;
        				case android.view.Surface.ROTATION_270:
        					SensorManager.remapCoordinateSystem(matrix, SensorManager.AXIS_MINUS_Y, SensorManager.AXIS_X, remappedR);
        					break;    				
          				}                  
	                  }
	                  	SensorManager.getOrientation(remappedR, orientationAngles); 
	                  	// Azimuth in radians (-π to π) becomes whole degrees wrapped into 0–359. For
	                  	// example, -1.5708 rad gives -90°, which becomes 270°.
	                  	double degrees = orientationAngles[0] * 180 / Math.PI;

						if (degrees < 0) {
							degrees += 360;
						}


	                  	if(readout != null){
	                  		// Rounding can reach 360, and % 360 folds it back: 359.6° rounds to
	                  		// 360 and shows as 0.
	                  		readout.setText(String.valueOf((int) Math.round(degrees) % 360));
	                  	}
	      }                       
	  }

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
