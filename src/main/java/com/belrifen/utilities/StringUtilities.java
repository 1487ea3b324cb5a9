package com.belrifen.utilities;

public abstract class StringUtilities
{
	/**
	 * Gets the position of the end of the given line number.
	 *   A line number is defined by the number of line breaks in text:<br>
	 *   "first\nsecond\n" == 2 line breaks<br>
	 *   If the number of line breaks is less than or equal to the specified line number, 
	 *   then the length of the string is returned.
	 * @param lineNumber
	 * @return
	 */
	public static int getEndOfLinePosition(String string, int lineNumber)
	{
		String[] lines = string.split("\n");
		if (lineNumber < lines.length)
		{
			int linePos = 0;
			int curLineIndex = 0;
			//
			// Offset linePos to the specified line
			//
			for (curLineIndex = 0; curLineIndex < lineNumber; curLineIndex++)
			{
				// The +1 counts the newline split removed; for "ab\ncd" and line 1, linePos
				// becomes 3 and 2 is returned, the first newline's index.
				linePos += lines[curLineIndex].length() + 1;
			}
			return linePos - 1;
		}
		return string.length();
	}

	public static String toString0(float value)
	{
		return Integer.toString((int) value);
	}
	
	public static String toString1(float value)
	{
	    // Truncates toward zero to one decimal: 2.57 gives "2.5", -2.57 gives "-2.5".
	    int value10 = (int) (value * 10.0f);
	    return Float.toString(value10 / 10.0f);
	}
}
