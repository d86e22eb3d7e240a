package com.dramerio.Common;

/**
 * Callback for accelerometer readings and detected shakes.
 */
public interface AccelerometerListener {
	public void onAccelerationChanged(float x, float y, float z);// called for
																	// each
																	// sensor
																	// update

	public void onShake(float force);
}
