/*
 * Reads the magnetometer, turns each vector into a field strength, smooths it with a 10-sample
 * averaging filter and reports it to a subclass. Once the filter reports full, each smoothed value
 * goes to a GeomagneticFieldAnalyzer. The subclass is told when the analyzer calls the field
 * abnormal. Location updates supply the magnetic declination and expected field strength, computed
 * by GeomagneticFieldUtilities at most once per minute. These also set the analyzer's absolute
 * limits. setEnabled registers and unregisters the sensor listener and clears the filter and
 * analyzer on each enable.
 */
package com.belrifen.compass;

import android.content.Context;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.util.Log;

import com.belrifen.utilities.AverageSampleFilter;
import com.belrifen.utilities.GeomagneticFieldUtilities;

public abstract class GeomagneticFieldSensor
{
	/**
	 * Limits how often the geomagnetic model is recomputed from a location, to once every 60 s.
	 */
	private static long LOCATION_REFRESH_INTERVAL_MS = 60000;
	
	private final SensorManager _sensorManager;
	private boolean _enabled = false;
	/**
	 * Starts at the current time, so the first non-null location is processed at once.
	 */
	private long _nextLocationRefreshTime = System.currentTimeMillis();
	private float _magneticDeclination = 0.00F;
	private float _expectedFieldStrength = 0.00F;
	private float _measuredFieldStrength = 0.00F;
	
	private final AverageSampleFilter _sampleFilter = new AverageSampleFilter(10);
	private final GeomagneticFieldAnalyzer _fieldAnalyzer = new GeomagneticFieldAnalyzer();
	
	private boolean _abnormalMagneticFieldDetected = false;
	
	private SensorEventListener _sensorEventListener = new SensorEventListener()
	{
		public void onAccuracyChanged(Sensor sensor, int accuracy)
		{
			// Do nothing
		}

		public void onSensorChanged(SensorEvent event)
		{
			// Calculate the measured field strength from the magnetic field vector (micro Tesla).
			float x = event.values[0];
			float y = event.values[1];
			float z = event.values[2];
			// The vector magnitude in microtesla; for example, (30, 0, 40) gives 50.
			float measuredFieldStrength = (float)Math.sqrt(x * x + y * y + z * z);
			
			// Apply the sample filter to the measured value and report the result.
			_measuredFieldStrength = _sampleFilter.filterSample(measuredFieldStrength);
			
			// Reported for every sample, including those taken before the filter is full.
			onFieldStrengthChanged(_expectedFieldStrength, _measuredFieldStrength);
			
			// Update the abnormal field detection logic if there are no outstanding samples.
			if (_sampleFilter.isFull())
			{
				if (_fieldAnalyzer.isAbnormal(_measuredFieldStrength))
				{
					// The argument is true only for the first detection since enabling or since
					// the last normal reading.
					onAbnormalMagneticFieldDetected(!_abnormalMagneticFieldDetected);
					_abnormalMagneticFieldDetected = true;
				}
				else
				{
					// Any normal reading re-arms detection, so the next abnormal reading again
					// reports true.
					_abnormalMagneticFieldDetected = false;
				}
			}
		}
	};
	
	public GeomagneticFieldSensor(Context context)
	{
		_sensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
	}
	
	public void setCurrentLocation(Location location)
	{
		if (location != null)
		{
			long currentTime = System.currentTimeMillis();
			
			if (currentTime >= _nextLocationRefreshTime)
			{
				Log.i("Compass", "Updating the Geomagnetic Field for the current location.");
				
				// The next refresh is scheduled before the field is computed, so even a null
				// result waits a full interval before retrying.
				_nextLocationRefreshTime = currentTime + LOCATION_REFRESH_INTERVAL_MS;
				
				GeomagneticField geomagneticField = GeomagneticFieldUtilities.getGeomagneticField(location);
				setGeomagneticField(geomagneticField);
			}
		}
	}
	
	public void setGeomagneticField(GeomagneticField geomagneticField)
	{
		if (geomagneticField != null)
		{
			_magneticDeclination = geomagneticField.getDeclination();
			// GeomagneticField reports nanotesla; dividing by 1000 matches the sensor's
			// microtesla, so 50000 nT becomes 50.
			_expectedFieldStrength = geomagneticField.getFieldStrength() / 1000.00F;
			
			Log.i("Compass", "Magnetic Declination: " + _magneticDeclination
					+ "; Expected Field Strength: " + _expectedFieldStrength);
						
			_fieldAnalyzer.setExpectedFieldStrength(_expectedFieldStrength);
			
			onMagneticDeclinationChanged(_magneticDeclination);
			// Re-reports with the latest measured value, so listeners see the new expected
			// strength without waiting for a sensor event.
			onFieldStrengthChanged(_expectedFieldStrength, _measuredFieldStrength);
		}
	}
		
	public boolean getEnabled()
	{
		return _enabled;
	}
	
	public float getExpectedFieldStrength()
	{
		return _expectedFieldStrength;
	}
	
	public float getMeasuredFieldStrength()
	{
		return _measuredFieldStrength;
	}
	
	public float getMagneticDeclination()
	{
		return _magneticDeclination;
	}
	
	public void setEnabled(boolean value)
	{
		if (_enabled != value)
		{
			if (value)
			{
				// Clears samples and extremes from an earlier session, so old readings cannot
				// trigger detection after re-enabling.
				_sampleFilter.reset();
				_fieldAnalyzer.reset();
				_abnormalMagneticFieldDetected = false;
				
				Log.i("Compass", "Registering Magnetic Field Listener");

				Sensor sensor = _sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
				_sensorManager.registerListener(_sensorEventListener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
			}
			else
			{
				Log.i("Compass", "Unregistering Magnetic Field Listener");
				
				_sensorManager.unregisterListener(_sensorEventListener);
			}
			
			// The flag changes only after registering or unregistering, and only when the value
			// differs.
			_enabled = value;
		}
	}
	
	/**
	 * switchedRegimes is true on the first abnormal reading after enabling or after a normal
	 * reading, and false on repeats.
	 */
	public abstract void onAbnormalMagneticFieldDetected(boolean switchedRegimes);
	public abstract void onMagneticDeclinationChanged(float magneticDeclination);
	public abstract void onFieldStrengthChanged(float expectedFieldStrength, float measuredFieldStrength);
}
