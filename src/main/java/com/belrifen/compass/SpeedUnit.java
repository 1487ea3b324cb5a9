/*
 * Lists the supported speed units; parse maps text to one of them and passes MILES_PER_HOUR as the
 * default.
 */
package com.belrifen.compass;

import com.belrifen.utilities.EnumUtilities;

public enum SpeedUnit
{
    MILES_PER_HOUR,
    KILOMETERS_PER_HOUR,
    METERS_PER_SECOND,
    KNOTS;
    
    public static SpeedUnit parse(String value)
    {
        return EnumUtilities.parse(SpeedUnit.class, value, MILES_PER_HOUR);
    }
}
