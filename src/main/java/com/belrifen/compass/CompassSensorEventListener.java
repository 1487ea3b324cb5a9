/*
 * Feeds readings from the SensorManager orientation sensor into the CompassSensor contract. Only
 * when the state changes does setEnabled register or unregister an inner SensorEventListener at
 * the configured rate. Each accepted event runs the heading through the CompassNoiseFilter and
 * stores heading, pitch and negated roll. It then marks the sensor ready and calls the subclass's
 * onOrientationChanged. Disabling clears the ready flag, so the startup check applies again on the
 * next enable.
 */
package com.belrifen.compass;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;

public abstract class CompassSensorEventListener extends CompassSensor {
	private static final int HEADING_INDEX = 0;
	private static final int PITCH_INDEX = 1;
	private static final int ROLL_INDEX = 2;

	private final float STARTUP_TOLERANCE = 0.75f; // we do not want to fire the
													// sensor when heading is
													// zero
	private float _heading = 0;
	private float _pitch = 0;
	private float _roll = 0;

	private boolean _enabled = false;
	private boolean _ready = false;

	private SensorEventListener _sensorEventListener = new SensorEventListener() {
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}

		public void onSensorChanged(SensorEvent event) {
			float heading = event.values[HEADING_INDEX];
			// Until the first reading is accepted, headings strictly between -0.75 and 0.75 are
			// dropped. For example, 0.3 is skipped, while 12 is accepted and sets _ready; after
			// that every reading passes, even 0.
			if (_ready || !(heading < STARTUP_TOLERANCE)
					|| !(heading > -STARTUP_TOLERANCE)) {
				_heading = _noiseFilter.filterSample(heading);

				_pitch = event.values[PITCH_INDEX];
				// Roll is stored with its sign flipped here, unlike in CompassSensorListener.
				_roll = -event.values[ROLL_INDEX];

				_ready = true;

				onOrientationChanged(_heading, _pitch, _roll);
			}
		}
	};

	private SensorManager _sensorManager;
	private final int _rate;
	private final CompassNoiseFilter _noiseFilter;

	public CompassSensorEventListener(Context context, int rate,
			CompassNoiseFilter noiseFilter) {
		_sensorManager = (SensorManager) context
				.getSystemService(Context.SENSOR_SERVICE);
		_rate = rate;
		_noiseFilter = noiseFilter;
	}

	@Override
	public boolean getEnabled() {
		return _enabled;
	}

	@Override
	public float getHeading() {
		return _heading;
	}

	@Override
	public float getPitch() {
		return _pitch;
	}

	@Override
	public boolean getReady() {
		return _ready;
	}

	@Override
	public float getRoll() {
		return _roll;
	}

	@Override
	public void setEnabled(boolean value) {
		// only register or unregister when the state changes
		if (_enabled != value) {
			if (value) {
				Log.i("Compass", "Registering Orientation Listener");
				Sensor sensor = _sensorManager
						.getDefaultSensor(Sensor.TYPE_ORIENTATION);
				_sensorManager.registerListener(_sensorEventListener, sensor,
						_rate);
			} else {
				Log.i("Compass", "Unregistering Orientation Listener");
				_sensorManager.unregisterListener(_sensorEventListener);
				_ready = false;
			}

			_enabled = value;
		}
	}
}
