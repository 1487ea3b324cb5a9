/*
 * Lists the three coordinate display formats; parse maps a name to one, with SECONDS as the
 * default.
 */
package com.belrifen.compass;

import com.belrifen.utilities.EnumUtilities;

public enum LocationFormat
{
    DEGREES,
    MINUTES,
    SECONDS;
    
    public static LocationFormat parse(String name)
    {
        return EnumUtilities.parse(LocationFormat.class, name, SECONDS);
    }
}
