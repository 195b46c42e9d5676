package com.melnovex.HdOv3;

public interface AccelerometerListener {
	// Filtered and scaled readings from AccelerometerManager.
	public void onAccelerationChanged(float x, float y, float z);
}
