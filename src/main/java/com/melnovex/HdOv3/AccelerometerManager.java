package com.melnovex.HdOv3;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.List;

/**
 * Static holder for one accelerometer listener shared across the app; startListening replaces the
 * listener rather than adding one.
 */
public class AccelerometerManager
{
	// Factors
	private static float INCLINAISION_FACTOR = -0.2f;
	/**
	 * Low-pass weight: a new reading counts for 40% and the previous filtered value for 60%.
	 * Starting from 0, two readings of 10 give 4, then 6.4.
	 */
	private static float ACCELERATOR_FACTOR = 0.4f;

	// you could use an OrientationListener array instead
	// if you plans to use more than one listener
	private static AccelerometerListener listener;

	private static SensorManager sensorManager;
	private static Sensor sensor;
	private static Boolean supported = false;
	private static boolean running = false;

	/**
	 * Returns true if the manager is listening to orientation changes
	 */
	public static boolean isListening() 
	{
		return running;
	}

	/**
	 * Unregisters listeners
	 */
	public static void stopListening() 
	{
		running = false;
		try 
		{
			if (sensorManager != null && sensorEventListener != null) 
				sensorManager.unregisterListener(sensorEventListener);
		}
		catch (Exception ex) { }
	}

	/**
	 * Returns true if at least one Accelerometer sensor is available
	 */
	public static boolean isSupported()
	{
		if (supported == false)
		{
			if (AppDelegate.getContext() != null)
			{
				sensorManager = (SensorManager) AppDelegate.getContext().getSystemService(Context.SENSOR_SERVICE);
				List<Sensor> sensors = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
				// Once true, the result is cached. While false, each call queries the sensor
				// service again, and it stays false if the context is not set yet.
				supported = new Boolean(sensors.size() > 0);
			}
		}
		return supported;
	}

	/**
	 * Registers a listener and start listening
	 * @param accelerometerListener   callback for accelerometer events
	 */
	public static void startListening(AccelerometerListener accelerometerListener) 
	{
		sensorManager = (SensorManager) AppDelegate.getContext().getSystemService(Context.SENSOR_SERVICE);

		// Take all sensors in device
		List<Sensor> sensors = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);

		if (sensors.size() > 0) 
		{
			sensor = sensors.get(0);
			// running takes registerListener's result, so a failed registration leaves isListening
			// false.
			running = sensorManager.registerListener(sensorEventListener, sensor, SensorManager.SENSOR_DELAY_GAME);
			listener = accelerometerListener;
		}
	}

	// This listener will tell the current orientation to the listener supplied in startListening()
	private static SensorEventListener sensorEventListener = new SensorEventListener() 
	{
		// Init values
		private float accelerationX = 0;
		private float accelerationY = 0;
		// Z is never filtered or updated, so the listener always receives 0 for z.
		private float accelerationZ = 0;
		
		public void onAccuracyChanged(Sensor sensor, int accuracy) { }

		public void onSensorChanged(SensorEvent event)
		{
			// Low Pass filter on X and Y axes only
			accelerationX = event.values[0] * ACCELERATOR_FACTOR + accelerationX * (1 - ACCELERATOR_FACTOR);
			accelerationY = event.values[1] * ACCELERATOR_FACTOR + accelerationY * (1 - ACCELERATOR_FACTOR);

			// Values are scaled by -0.2, which also flips the sign. A filtered x of 5 is reported
			// as -1.
			listener.onAccelerationChanged(accelerationX * INCLINAISION_FACTOR,
					accelerationY * INCLINAISION_FACTOR,
					accelerationZ * INCLINAISION_FACTOR);
		}

	};	
}
