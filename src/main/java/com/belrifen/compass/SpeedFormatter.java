/*
 * Converts speeds in meters per second to a chosen unit and formats them as a whole number
 * followed by the unit's localized name. setSpeedUnit stores the unit, its name and its multiplier
 * together. The constructor starts in miles per hour, so the formatter is ready before any unit is
 * chosen.
 */
package com.belrifen.compass;

import android.content.Context;

public final class SpeedFormatter
{
    /**
     * Each factor is 3600 seconds over the unit's length in meters: 3600/1609.344 for miles,
     * 3600/1000 for kilometers, 3600/1852 for nautical miles.
     */
    private static final float METERS_PER_SECOND_TO_MPH = 2.2369363f;
    private static final float METERS_PER_SECOND_TO_KMH = 3.6f;
    private static final float METERS_PER_SECOND_TO_KNOTS = 1.9438444f;
    
    private final Context _context;
    
    private SpeedUnit _speedUnit = null;
    private String _speedUnitName;
    private float _speedUnitMultiplier;
    
    public SpeedFormatter(Context context)
    {
        this._context = context;
        
        setSpeedUnit(SpeedUnit.MILES_PER_HOUR);
    }
    
    public String formatSpeed(float metersPerSecond)
    {
        return formatSpeed(metersPerSecond, false);
    }
    
    /**
     * Without rounding, the cast truncates toward zero: 4.9 m/s in km/h is 17.64, shown as 17, or
     * as 18 when rounded.
     */
    public String formatSpeed(float metersPerSecond, boolean shouldRound)
    {
        if(shouldRound)
        {
            int speed = Math.round(convertToSpeedUnit(metersPerSecond));
            return speed + " " + _speedUnitName;
        }
        else
        {
            int speed = (int)convertToSpeedUnit(metersPerSecond);
            return speed + " " + _speedUnitName;
        }
    }
    
    public float convertToSpeedUnit(float metersPerSecond)
    {
        return metersPerSecond * _speedUnitMultiplier;
    }
    
    public String getSpeedUnitName()
    {
        return _speedUnitName;
    }
    
    public SpeedUnit getSpeedUnit()
    {
        return _speedUnit;
    }
    
    public void setSpeedUnit(SpeedUnit speedUnit)
    {
        // Skips the resource lookup when the unit is unchanged. The first call, from the
        // constructor, always goes on because the field starts null. After that, a null argument
        // throws NullPointerException in the switch.
        if(this._speedUnit == speedUnit)
            return;
        
        switch(speedUnit)
        {
            case MILES_PER_HOUR:
            {
                this._speedUnit = SpeedUnit.MILES_PER_HOUR;
                this._speedUnitName = _context.getString(R.string.speed_unit_mph);
                this._speedUnitMultiplier = METERS_PER_SECOND_TO_MPH;
                break;
            }
            case KILOMETERS_PER_HOUR:
            {
                this._speedUnit = SpeedUnit.KILOMETERS_PER_HOUR;
                this._speedUnitName = _context.getString(R.string.speed_unit_kmh);
                this._speedUnitMultiplier = METERS_PER_SECOND_TO_KMH;
                break;
            }
            case METERS_PER_SECOND:
            {
                this._speedUnit = SpeedUnit.METERS_PER_SECOND;
                this._speedUnitName = _context.getString(R.string.speed_unit_ms);
                this._speedUnitMultiplier = 1;
                break;
            }
            case KNOTS:
            {
                this._speedUnit = SpeedUnit.KNOTS;
                this._speedUnitName = _context.getString(R.string.speed_unit_knots);
                this._speedUnitMultiplier = METERS_PER_SECOND_TO_KNOTS;
                break;
            }
        }
    }
}
