package com.belrifen.utilities;

public final class EnumUtilities {

	/**
	 * Converts a string to an enum of the specified type, or null if the string is invalid.
	 * @param enumType
	 * @param searchKey
	 * @return enum or null.
	 */
	public static <T extends Enum<T>> T parse(Class<T> enumType, String searchKey)
	{
		return parse(enumType, searchKey, null);
	}
	
	/**
	 * Converts a string to an enum of the specified type, or default value if the string is invalid.
	 * @param enumType
	 * @param searchKey
	 * @param defaultValue
	 * @return enum or default.
	 */
	public static <T extends Enum<T>> T parse(Class<T> enumType, String searchKey, T defaultValue)
	{
		T rvl;
		try
		{
			// A null type or key yields the default without calling valueOf.
			if (enumType == null || searchKey == null)
				rvl = defaultValue;
			else
				rvl = Enum.valueOf(enumType, searchKey);
		}
		catch (IllegalArgumentException ex)
		{
			rvl = defaultValue;
		}
		return rvl;
	}
}
