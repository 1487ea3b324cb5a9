/*
 * Builds the text of a new geo-note for a place and asks the notes app to open its editor on it,
 * placed at the place's location. The title is the place's name. The joined address and the
 * formatted coordinates follow only when the current note settings include them. The settings
 * start as a default NoteConfiguration until setNoteSettings replaces them.
 */
package com.belrifen.compass.places;

import android.os.Handler;

import com.belrifen.compass.DistanceFormatter;
import com.belrifen.compass.LocationFormatter;
import com.belrifen.compass.NoteConfiguration;
import com.belrifen.compass.R;
import com.belrifen.compass.SnapticNotesIntent;
import com.belrifen.utilities.StringUtilities;

/**
 * Opens the notes app's editor on a new geo-note for a place: the place's name, then its address
 * and coordinates as the note settings ask, at the place's location.
 */
final class NoteEditor {
    private final PlacesTabActivity activity;
    private NoteConfiguration noteSettings = new NoteConfiguration();

    NoteEditor(PlacesTabActivity activity, Handler uiHandler, DistanceFormatter formatter) {
        this.activity = activity;
    }

    void setNoteSettings(NoteConfiguration noteSettings) {
        this.noteSettings = noteSettings;
    }

    /** Where the notes app is missing or too old, the user is offered it instead. */
    void show(PlaceItem place) {
        // An empty name becomes the untitled string, and the trailing line break ends the title
        // line.
        String message = (place.name.length() > 0 ? place.name : activity.getString(R.string.untitled)) + "\n";
        // join skips empty parts: street "1 Main St", city "" and state "CA" give "1 Main St, CA",
        // and three empty parts give "".
        String address = join(join(place.street, place.city), place.state);
        // The address is added only when it is enabled and not empty, so no blank line is added
        // for a place without an address.
        if (noteSettings.includeAddress && address.length() > 0) {
            message += "\n" + address;
        }
        // Latitude and longitude each take a labelled line, formatted by a new LocationFormatter
        // for the activity.
        if (noteSettings.includeLocation) {
            LocationFormatter formatter = new LocationFormatter(activity);
            message += "\n" + activity.getString(R.string.latitude) + ": "
                    + formatter.formatLatitude(place.location.getLatitude()) + "\n"
                    + activity.getString(R.string.longitude) + ": "
                    + formatter.formatLongitude(place.location.getLongitude());
        }
        new SnapticNotesIntent(activity).createNote(activity.getString(R.string.note_source), message,
                place.location, StringUtilities.getEndOfLinePosition(message, 2));
    }

    private static String join(String first, String second) {
        // Both parts non-empty gives "a, b"; otherwise whichever one is non-empty is returned, or
        // "" when both are empty.
        return first.length() == 0 ? second : second.length() == 0 ? first : first + ", " + second;
    }
}
