/*
 * Decides whether smoothed magnetic field strength readings look abnormal. A reading is abnormal
 * if it lies outside absolute limits, which default to 0 and 150. Otherwise it is abnormal if the
 * ratio between a rolling maximum and a rolling minimum reaches 1.75. Each extreme expires 15 s
 * after it was last set. Setting an expected strength moves the absolute limits, and any abnormal
 * result resets the rolling extremes.
 */
package com.belrifen.compass;

import android.util.Log;

public class GeomagneticFieldAnalyzer
{
	private static final float DEFAULT_LOWER_ABNORMAL_FIELD_STRENGTH_LIMIT =  0.00F;
	private static final float DEFAULT_UPPER_ABNORMAL_FIELD_STRENGTH_LIMIT = 150.00F;
	/**
	 * The largest allowed ratio of maximum to minimum reading; for example, 55 / 30 ≈ 1.83 is
	 * abnormal and 55 / 40 = 1.375 is not.
	 */
	private static final float MEASURED_FIELD_STRENGTH_TOLERANCE = 1.75F;
	/**
	 * The limits are the expected strength divided and multiplied by this; for example, expected
	 * 50 gives limits 20 and 125.
	 */
	private static final float EXPECTED_FIELD_STRENGTH_TOLERANCE = 2.50F;
	/**
	 * Each extreme is replaced by the current reading once it is this old, so a brief spike stops
	 * counting after 15 s.
	 */
	private static final int EXPIRY_TIME_MS = 15000;
	
	private float _lowerAbnormalFieldStrengthLimit = DEFAULT_LOWER_ABNORMAL_FIELD_STRENGTH_LIMIT;
	private float _upperAbnormalFieldStrengthLimit = DEFAULT_UPPER_ABNORMAL_FIELD_STRENGTH_LIMIT;
	private float _minMeasuredFieldStrength;
	private long _minExpiryTime;
	private float _maxMeasuredFieldStrength;
	private long _maxExpiryTime;
	private boolean _minMaxInitialized;
	
	public GeomagneticFieldAnalyzer()
	{
		reset();
	}
	
	/*
	 * Returns true if the specified magnetic field has been considered abnormal.
	 */
	public boolean isAbnormal(float measuredFieldStrength)
	{
		boolean abnormal;
		
		if (measuredFieldStrength <= _lowerAbnormalFieldStrengthLimit)
		{
			reset();
			abnormal = true;
		}
		else if (measuredFieldStrength >= _upperAbnormalFieldStrengthLimit)
		{	
			reset();
			abnormal = true;
		}
		else
		{
			long currentTime = System.currentTimeMillis();
			
			if (_minMaxInitialized == false)
			{
				// The first reading after a reset seeds both extremes and can never be abnormal by
				// itself.
				_minMeasuredFieldStrength = measuredFieldStrength;
				_maxMeasuredFieldStrength = measuredFieldStrength;
				_minExpiryTime = _maxExpiryTime = currentTime + EXPIRY_TIME_MS;
				_minMaxInitialized = true;
				abnormal = false;
			}
			else
			{
				// A reading replaces the minimum if it is lower or if the minimum has expired. So
				// 45 can replace an expired minimum of 40 even though it is higher.
				if (measuredFieldStrength < _minMeasuredFieldStrength || currentTime >= _minExpiryTime)
				{
					_minMeasuredFieldStrength = measuredFieldStrength;
					_minExpiryTime = currentTime + EXPIRY_TIME_MS;
					
					// The ratio is checked again after each extreme changes. If it reaches the
					// tolerance, tracking restarts and the reading counts as abnormal.
					if (isAbnormal(_minMeasuredFieldStrength, _maxMeasuredFieldStrength))
					{
						reset();
						return true;
					}
				}
				
				if (measuredFieldStrength > _maxMeasuredFieldStrength || currentTime >= _maxExpiryTime)
				{
					_maxMeasuredFieldStrength = measuredFieldStrength;
					_maxExpiryTime = currentTime + EXPIRY_TIME_MS;
					
					if (isAbnormal(_minMeasuredFieldStrength, _maxMeasuredFieldStrength))
					{
						reset();
						return true;
					}
				}
				
				abnormal = false;
			}
		}
		
		return abnormal;
	}
	
	/*
	 * Returns true if the spread between the minimum and maximum samples is abnormal.
	 */
	private boolean isAbnormal(float minMeasuredFieldStrength, float maxMeasuredFieldStrength)
	{
		// Prevents division by zero or by a negative minimum.
		if (minMeasuredFieldStrength <= 0)
		{
			return true;
		}
		
		return maxMeasuredFieldStrength / minMeasuredFieldStrength >= MEASURED_FIELD_STRENGTH_TOLERANCE;
	}
	
	/*
	 * Resets the internal state of the analyzer.
	 */
	public void reset()
	{
		// Only clears the flag; the next in-range reading reseeds both extremes and their expiry
		// times.
		_minMaxInitialized = false;
	}
	
	/*
	 * Sets the expected field strength for the current location.
	 */
	public void setExpectedFieldStrength(float expectedFieldStrength)
	{
		// Values of zero or below are ignored, and the previous limits stay in effect.
		if (expectedFieldStrength > 0)
		{
			_lowerAbnormalFieldStrengthLimit = expectedFieldStrength / EXPECTED_FIELD_STRENGTH_TOLERANCE;
			_upperAbnormalFieldStrengthLimit = expectedFieldStrength * EXPECTED_FIELD_STRENGTH_TOLERANCE;
			
			Log.i("Compass", "Lower Abnormal Field Limit: " + _lowerAbnormalFieldStrengthLimit
					+ "; Upper Abnormal Field Limit: " + _upperAbnormalFieldStrengthLimit);
		}
	}
}
