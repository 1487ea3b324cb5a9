/*
 * Names the two supported distance units; parse passes FOOT to the shared parser as its fallback.
 */
package com.belrifen.compass;

import com.belrifen.utilities.EnumUtilities;

public enum DistanceUnit
{
	FOOT, METER;

	public static DistanceUnit parse(String string)
	{
		return EnumUtilities.parse(DistanceUnit.class, string, FOOT);
	}
}
