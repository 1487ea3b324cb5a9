/*
 * Abstract contract for an orientation source: setEnabled turns listening on and off, the getters
 * report the latest heading, pitch and roll, and onOrientationChanged receives each update.
 */
package com.belrifen.compass;

public abstract class CompassSensor {
	public abstract boolean getEnabled();

	public abstract float getHeading();

	public abstract float getPitch();

	public abstract boolean getReady();

	public abstract float getRoll();

	public abstract void onOrientationChanged(float heading, float pitch,
			float roll);

	public abstract void setEnabled(boolean value);
}
