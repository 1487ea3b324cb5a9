/*
 * Turns a coordinate in decimal degrees into text in one of three styles (decimal degrees, degrees
 * and minutes, or degrees, minutes and seconds), ending with a direction label. The constructor
 * reads the four direction labels from string resources once. formatLatitude and formatLongitude
 * pass the current format and the matching negative and positive labels to formatCoordinate, which
 * picks a static formatter. setLocationFormat changes the style for later calls only.
 */
package com.belrifen.compass;

import android.content.Context;

/**
 * Formatting geographic locations as strings.
 */
public class LocationFormatter {
    
    private final String DIRECTION_N;
    private final String DIRECTION_E;
    private final String DIRECTION_W;
    private final String DIRECTION_S;

    private LocationFormat _locationFormat;

    public LocationFormatter(Context context) {
        this(context, LocationFormat.SECONDS);
    }

    public LocationFormatter(Context context, LocationFormat locationFormat) {
        DIRECTION_N = context.getString(R.string.direction_n);
        DIRECTION_E = context.getString(R.string.direction_e);
        DIRECTION_W = context.getString(R.string.direction_w);
        DIRECTION_S = context.getString(R.string.direction_s);
        _locationFormat = locationFormat;
    }

    public String formatLatitude(double latitude) {
        // Negative latitudes get the south label and zero or positive ones get the north label.
        return formatCoordinate(latitude, _locationFormat, DIRECTION_S, DIRECTION_N);
    }

    public String formatLongitude(double longitude) {
        return formatCoordinate(longitude, _locationFormat, DIRECTION_W, DIRECTION_E);
    }
    
    public LocationFormat getLocationFormat() {
        return _locationFormat;
    }
    
    public void setLocationFormat(LocationFormat locationFormat) {
        _locationFormat = locationFormat;
    }

    /**
     * Any format other than DEGREES or MINUTES falls through to seconds; a null type throws
     * NullPointerException from the enum switch.
     */
    public String formatCoordinate(double coord, LocationFormat type, String negChar,
            String posChar) {

        switch (type) {
            case DEGREES:
                return formatCoordinateInDegrees(coord, negChar, posChar);
            case MINUTES:
                return formatCoordinateInMinutes(coord, negChar, posChar);
            case SECONDS:
            default:
                return formatCoordinateInSeconds(coord, negChar, posChar);
        }
    }

    private final static String formatCoordinateInDegrees(double coord, String negChar,
            String posChar) {

        double absCoord = Math.abs(coord);
        // -0.0 is not less than 0, so both zero values get the positive label.
        String hemisphere = coord < 0 ? negChar : posChar;
        // Six decimals, e.g. -33.8688 with labels S/N gives "33.868800° S"; String.format uses the
        // default locale, so the decimal separator may be a comma.
        return String.format("%.6f\u00B0 %s", absCoord, hemisphere);
    }

    private final static String formatCoordinateInMinutes(double coord, String negChar,
            String posChar) {

        // Counted in the thousandths of a minute that are shown, so that minutes rounding up to 60 carry.
        long thousandths = Math.round(Math.abs(coord) * 60000);
        // Long division keeps whole degrees only, e.g. 12.9999999 rounds to 780000 thousandths and
        // gives 13° and 0.000’ rather than 12°60.000’.
        double degrees = thousandths / 60000;
        // Minutes keep the fraction, e.g. 12.5 is 750000 thousandths: 12°30.000’.
        double minutes = thousandths % 60000 / 1000.0;

        String hemisphere = coord < 0 ? negChar : posChar;
        return String.format("%.0f\u00B0%.3f\u2019 %s", degrees, minutes, hemisphere);
    }

    private final static String formatCoordinateInSeconds(double coord, String negChar,
            String posChar) {

        // Counted in the tenths of a second that are shown, so that seconds rounding up to 60 carry.
        long tenths = Math.round(Math.abs(coord) * 36000);
        // Whole degrees by long division, as in the minutes formatter.
        double degrees = tenths / 36000;
        // tenths / 600 is the total of whole minutes, and % 60 keeps the minutes within the
        // degree.
        double minutes = tenths / 600 % 60;
        // Example: 12.5125 is 450450 tenths: 12 degrees, 30 minutes and 45.0 seconds.
        double seconds = tenths % 600 / 10.0;

        String hemisphere = coord < 0 ? negChar : posChar;
        // Degrees and minutes print without decimals and seconds with one, e.g. 12.5125 gives
        // 12°30’45.0” followed by the label.
        return String.format("%.0f\u00B0%.0f\u2019%.1f\u201D %s", degrees, minutes, seconds, hemisphere);
    }
}
