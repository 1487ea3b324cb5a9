/*
 * Feeds a made-up orientation to onOrientationChanged by running a background thread that waits
 * once through a simulated load delay, then repeatedly lowers the heading by a small step and
 * posts the callback through a Handler created with the object, so callbacks run on that Handler's
 * looper thread rather than the worker. setEnabled starts or stops the thread only when the state
 * changes, and stopping clears the volatile enabled flag and then joins the thread. Pitch and roll
 * are never changed here, so they stay zero.
 */
package com.belrifen.compass;

import android.content.Context;
import android.hardware.SensorManager;
import android.os.Handler;
import android.util.Log;

import com.belrifen.utilities.MathUtilities;

/**
 * A MockSensor is responsible for supplying custom orientation information to a Compass View.
 */
public abstract class CompassSensorMock extends CompassSensor {

	private static final float MOCK_ANGLE_DELTA_DEGREES = 0.1f;
	private static final int MOCK_LOAD_TIME_MS = 2000;
	
	private static final int MOCK_SENSOR_DELAY_FASTER = 5;
	private static final int MOCK_SENSOR_DELAY_SLOWER = 10;
	private static final int MOCK_SENSOR_DELAY_SLOWEST = 15;

	private Thread _mockSensorThread;
	private volatile float _heading = 0;
	private volatile float _pitch = 0;
	private volatile float _roll = 0;
	private volatile boolean _enabled = false;
	private volatile boolean _ready = false;
	private Handler _handler = new Handler();
	private Runnable _mockSensorRunnable = new Runnable() {
		public void run() {
			Log.i("Compass", "Mock Loading...");
			// _ready is set once and never cleared, so only the first start waits through the load
			// delay; a later restart begins rotating at once.
			if (!_ready) {
				try { // Simulate loading time.
					Thread.sleep(MOCK_LOAD_TIME_MS);
				} catch (InterruptedException e) { }
				_ready = true;
			}
			Log.i("Compass", "Mocking Orientation Sensor...");
			while (_enabled) {
				// Rotate the compass.
				_heading = MathUtilities.normalizeAngle(_heading - MOCK_ANGLE_DELTA_DEGREES);
				_handler.post(_orientationChangedRunnable);
				try {
					Thread.sleep(MOCK_SENSOR_DELAY_MS);
				} catch (InterruptedException e) { }
			}
			Log.i("Compass", "Mock is no longer enabled.");
		}
	};
	private Runnable _orientationChangedRunnable = new Runnable() {
		public void run() {
			onOrientationChanged(_heading, _pitch, _roll);
		}
	};

	/**
	 * SENSOR_DELAY_UI gives 10 ms, SENSOR_DELAY_NORMAL gives 15 ms, and any other value gives 5 ms.
	 */
	private final int MOCK_SENSOR_DELAY_MS;

	public CompassSensorMock(Context context, int rate) {
		switch (rate) {
			case SensorManager.SENSOR_DELAY_UI:
				MOCK_SENSOR_DELAY_MS = MOCK_SENSOR_DELAY_SLOWER;
				break;
			case SensorManager.SENSOR_DELAY_NORMAL:
				MOCK_SENSOR_DELAY_MS = MOCK_SENSOR_DELAY_SLOWEST;
				break;
			default:
				MOCK_SENSOR_DELAY_MS = MOCK_SENSOR_DELAY_FASTER;
		}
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
	public void setEnabled(boolean enabled) {
		// Ignoring a request that matches the current state keeps the IllegalStateException in the
		// start and stop helpers from being hit through this method.
		if (enabled != _enabled) {
			if (enabled) {
				Log.i("Compass", "Starting mock compass sensor.");
				startMockSensor();
			} else {
				Log.i("Compass", "Stopping mock compass sensor.");
				stopMockSensor();
			}
		}
	}

	/**
	 * Starts the mock sensor callback thread.
	 */
	private void startMockSensor() {
		if (_mockSensorThread == null) {
			_enabled = true;
			_mockSensorThread = new Thread(_mockSensorRunnable);
			_mockSensorThread.start();
		} else {
			throw new IllegalStateException("The Mock Sensor Thread is already started.");
		}
	}

	/**
	 * Stops the mock sensor callback thread.
	 */
	private void stopMockSensor() {
		// The worker checks _enabled only between sleeps, so a stop can block for up to one delay
		// period, or up to 2000 ms if it comes during the simulated load.
		if (_mockSensorThread != null) {
			_enabled = false;
			boolean retry = true;
			while(retry) {
				try {
					_mockSensorThread.join();
					retry = false;
				} catch (InterruptedException e) { }
			}
			// Clearing the reference lets a later start create a fresh thread instead of throwing.
			_mockSensorThread = null;
		} else {
			throw new IllegalStateException("The Mock Sensor Thread is already stopped.");
		}
	}	
}
