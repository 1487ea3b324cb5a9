/*
 * Turns distances given in meters into display strings in a chosen unit, feet or meters.
 * setDistanceUnit loads the unit's singular, plural and abbreviated names from string resources
 * and stores its multiplier, and every format and getter method reads that cached state; the
 * constructor selects feet.
 */
package com.belrifen.compass;

import android.content.Context;

public final class DistanceFormatter
{
	private final Context _context;

	/**
	 * Starts as null so the constructor's first call with FOOT is not skipped by the
	 * unchanged-unit check in setDistanceUnit.
	 */
	private DistanceUnit _distanceUnit = null;
	private String _distanceUnitSingular;
	private String _distanceUnitPlural;
	private String _distanceUnitAbbreviated;
	private double _distanceUnitMultiplier;

	private static final double METERS_TO_FEET = 3.2808399;

	public DistanceFormatter(Context context)
	{
		_context = context;

		setDistanceUnit(DistanceUnit.FOOT);
	}

	public String formatDistance(double meters)
	{
		// The cast truncates toward zero: 1 m in feet is 3.28, giving "3" with the plural name,
		// while 0.5 m is 1.64 and gives "1" with the singular name.
		int distance = (int) convertToDistanceUnit(meters);

		// correct English only
		if (distance == 1)
		{
			return Integer.toString(distance) + " " + _distanceUnitSingular;
		}
		else
		{
			return Integer.toString(distance) + " " + _distanceUnitPlural;
		}

	}

	public String formatDistanceAbbreviated(double meters)
	{
		int distance = (int) convertToDistanceUnit(meters);
		return Integer.toString(distance) + " " + _distanceUnitAbbreviated;
	}

	public double convertToDistanceUnit(double meters)
	{
		return meters * _distanceUnitMultiplier;
	}

	public String getAbbreviatedDistanceUnitName()
	{
		return _distanceUnitAbbreviated;
	}

	public String getPluralDistanceUnitName()
	{
		return _distanceUnitPlural;
	}

	public String getSingularDistanceUnitName()
	{
		return _distanceUnitSingular;
	}

	public DistanceUnit getDistanceUnit()
	{
		return _distanceUnit;
	}

	public void setDistanceUnit(DistanceUnit distanceUnit)
	{
		// Same unit as before: the cached names and multiplier are already right, so the resources
		// are not read again.
		if (_distanceUnit == distanceUnit) return;

		switch (distanceUnit)
		{
			case FOOT:
				_distanceUnit = DistanceUnit.FOOT;
				_distanceUnitSingular = _context.getString(R.string.distance_unit_foot);
				_distanceUnitPlural = _context.getString(R.string.distance_unit_foot_plural);
				_distanceUnitAbbreviated = _context.getString(R.string.distance_unit_foot_abbrev);
				_distanceUnitMultiplier = METERS_TO_FEET;
				break;
			case METER:
				_distanceUnit = DistanceUnit.METER;
				_distanceUnitSingular = _context.getString(R.string.distance_unit_meter);
				_distanceUnitPlural = _context.getString(R.string.distance_unit_meter_plural);
				_distanceUnitAbbreviated = _context.getString(R.string.distance_unit_meter_abbrev);
				_distanceUnitMultiplier = 1;
				break;
		}
	}
}
