/*
 * Builds the text of a note from the latest compass angle, location, address, altitude and speed,
 * and passes it to SnapticNotesIntent. Callers push state in through setCompassAngle,
 * setGeolocation and setNoteConfiguration; createNote and createQuickNote then read whatever was
 * set last. A section is added only when it produced text and NoteConfiguration enables it, and a
 * note carries the Location only when one is available.
 */
package com.belrifen.compass;

import android.content.Context;
import android.location.Address;

import com.belrifen.utilities.StringUtilities;

public class GeoNoteFormatter
{
	/**
	 * Default configuration used until setNoteConfiguration replaces it.
	 */
	private NoteConfiguration _noteConfig = new NoteConfiguration();

	private final Context _context;
	private float _angle = 0;
	private final DirectionConverter _directionConverter;
	private final DistanceFormatter _distanceFormatter;
	private final LocationFormatter _locationFormatter;
	private Geolocation _geolocation;

    private final SpeedFormatter _speedFormatter;

    public GeoNoteFormatter(Context context, DistanceFormatter distanceFormatter, LocationFormatter locationFormatter,
                            SpeedFormatter speedFormatter)
	{
		_context = context;
		_directionConverter = new DirectionConverter(context);
		_distanceFormatter = distanceFormatter;
		_locationFormatter = locationFormatter;
        _speedFormatter = speedFormatter;
	}

	public boolean createNote()
    {
        return createNote(false);
    }

    public boolean createQuickNote()
    {
        return createNote(true);
    }

	/**
	 * addDefaultTag is true only for quick notes; the return value is whatever the intent's
	 * createNote reports.
	 */
	private boolean createNote(boolean addDefaultTag)
	{
		SnapticNotesIntent intent = new SnapticNotesIntent(_context);
		String noteSource = _context.getString(R.string.note_source);
		String locationNoteTitle = _context.getString(R.string.location_note_title);
		String standardNoteTitle = _context.getString(R.string.standard_note_title);

		boolean done;

		// Both the Geolocation and its Location must exist to attach coordinates; an address
		// without a Location still takes the standard branch, and formatAddress may still add that
		// address to the message.
		if ((_geolocation != null) && (_geolocation.location != null))
		{
			String noteMessage = formatNoteMessage(locationNoteTitle);
			int cursorPos = StringUtilities.getEndOfLinePosition(noteMessage, 2);
			done = intent.createNote(noteSource, noteMessage, _geolocation.location, cursorPos, addDefaultTag);
		}
		else // no location data is available
		{
			String noteMessage = formatNoteMessage(standardNoteTitle);
			int cursorPos = StringUtilities.getEndOfLinePosition(noteMessage, 2);
			done = intent.createNote(noteSource, noteMessage, cursorPos, addDefaultTag);
		}

		return done;
	}

	private String formatNoteMessage(String title)
	{
		// Sections are separated by newlines, and the address is followed by an extra one, so a
		// message can read the title, a blank line, the address lines, a blank line, then the
		// altitude, direction, coordinates and speed lines.
		String message = title + "\n";

		String address = formatAddress(_geolocation);

		if ((address.length() > 0) && _noteConfig.includeAddress)
		{
			message += "\n" + address + "\n";
		}

		String altitude = formatAltitude(_geolocation);

		if ((altitude.length() > 0) && _noteConfig.includeAltitude)
		{
			message += "\n" + altitude;
		}

		// Direction text always contains at least its label, so only the configuration decides
		// whether it appears, even when there is no location.
		String direction = formatDirection(_angle);

		if ((direction.length() > 0) && _noteConfig.includeDirection)
		{
			message += "\n" + direction;
		}

		String gps = formatGpsCoordinates(_geolocation);

		if ((gps.length() > 0) && _noteConfig.includeLocation)
		{
			message += "\n" + gps;
		}

        String speed = formatSpeed(_geolocation);

        if ((speed.length() > 0) && _noteConfig.includeSpeed)
        {
            message += "\n" + speed;
        }

		return message;
	}

    private String formatAltitude(Geolocation geolocation)
    {
        String altitude = "";

        if ((geolocation != null) && (geolocation.location != null))
        {
            if (geolocation.location.hasAltitude())
            {
                double value = geolocation.location.getAltitude();

                // Uses the distance formatter's current unit: 10 m of altitude in feet becomes
                // 32.8 and is shown truncated as 32 with the abbreviated unit name.
                altitude = _context.getString(R.string.altitude) + ": " +
                    _distanceFormatter.formatDistanceAbbreviated(value);
            }
        }

        return altitude;
    }

    private String formatSpeed(Geolocation geolocation)
    {
        String speedMsg = "";

        if ((geolocation != null) && (geolocation.location != null))
        {
            if (geolocation.location.hasSpeed())
            {
                float speed = geolocation.location.getSpeed();

                speedMsg = _context.getString(R.string.speed) + ": " +
                        _speedFormatter.formatSpeed(speed);
            }
        }

        return speedMsg;
    }


	private static String formatAddress(Geolocation geolocation)
	{
		String addressStr = "";

		if ((geolocation != null) && (geolocation.address != null))
		{
			Address address = geolocation.address;

			// getMaxAddressLineIndex is inclusive, so the loop visits every line and joins them
			// with newlines; when it is -1 the loop never runs and the result stays empty.
			for (int i = 0; i <= address.getMaxAddressLineIndex(); ++i)
			{
				if (addressStr != "") addressStr += "\n";
				addressStr += address.getAddressLine(i);
			}
		}

		return addressStr;
	}

	private String formatGpsCoordinates(Geolocation geolocation)
	{
		String locationStr = "";

		if ((geolocation != null) && (geolocation.location != null))
		{
			double latitude = geolocation.location.getLatitude();
			double longitude = geolocation.location.getLongitude();
			String latitudeStr = _locationFormatter.formatLatitude(latitude);
			String longitudeStr = _locationFormatter.formatLongitude(longitude);

			// Latitude and longitude go on two separate lines, each with its own label.
			locationStr = _context.getString(R.string.latitude) + ": " + latitudeStr + "\n"
					+ _context.getString(R.string.longitude) + ": " + longitudeStr;
		}

		return locationStr;
	}

	private String formatDirection(float angle)
	{
		return _context.getString(R.string.compass_direction) + ": " + getDisplayAngle(angle) +
			" " + _directionConverter.convertAngleToDirection(angle);
	}

	private String getDisplayAngle(float angle)
	{
		// Round to whole degrees, wrapping at 360
		int normalized = Math.round(angle) % 360;
		// For example 45.4 rounds to 45, and 359.6 rounds to 360 and wraps to 0, giving "0°".
		return Integer.toString(normalized) + "\u00b0";
	}

	public void setCompassAngle(float angle)
	{
		_angle = angle;
	}

	/**
	 * Keeps the caller's object itself, so later changes to its fields show up in the next note.
	 */
	public void setGeolocation(Geolocation geolocation)
	{
		_geolocation = geolocation;
	}

	public void setNoteConfiguration(NoteConfiguration noteConfig)
	{
		_noteConfig = noteConfig;
	}

}
