/*
 * Composes a geo-note through GeoNoteFormatter and starts it. The constructor sets up the
 * formatter with the distance unit read once from CompassPrefs, so a later unit change needs a new
 * launcher. The attach methods set the note defaults, the heading and a shared location holder.
 * launch then combines these with the location source's current geolocation before calling
 * createNote.
 */
package com.belrifen.compass;

import android.content.Context;
import android.location.Geocoder;

/**
 * Starts a new geo-note in the notes app, as the compass screen's note button does: its text is
 * made by GeoNoteFormatter from the attached note defaults, the location and address known to the
 * location source (the attached fix where there is one) and the attached heading.
 */
public class NoteEditorLauncher {
	private final GeolocationManager locationSource;
	private final GeoNoteFormatter noteFormatter;
	private LastLocationHolder lastLocation;

	public NoteEditorLauncher(Context context, GeolocationManager locationSource, CompassSensor headingSource,
			Geocoder geocoder) {
		this.locationSource = locationSource;
		DistanceFormatter distanceFormatter = new DistanceFormatter(context);
		distanceFormatter.setDistanceUnit(new CompassPrefs(context).getDistanceUnits());
		noteFormatter = new GeoNoteFormatter(context, distanceFormatter, new LocationFormatter(context),
				new SpeedFormatter(context));
	}

	public void attach(NoteConfiguration noteDefaults) {
		noteFormatter.setNoteConfiguration(noteDefaults);
	}

	public void attach(LastLocationHolder lastLocation) {
		this.lastLocation = lastLocation;
	}

	/** The heading, in degrees, that the note gives as its direction. */
	public void attach(float heading) {
		noteFormatter.setCompassAngle(heading);
	}

	/** Where the notes app is missing or too old, the user is offered it instead. */
	public void launch() {
		Geolocation geolocation = locationSource.getCurrentGeolocation();
		// A shared fix, when present, overrides the location of the geolocation the source
		// returned; otherwise the source's own location is used.
		if (lastLocation != null && lastLocation.location != null) {
			geolocation.location = lastLocation.location;
		}
		noteFormatter.setGeolocation(geolocation);
		noteFormatter.createNote();
	}
}
