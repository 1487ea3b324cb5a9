/*
 * Draws a wide, canvas-painted button that shows the current address on one row and the
 * coordinates on a smaller row below, replacing either with a status message when GPS is disabled
 * or data is missing or still arriving. setGeolocation refreshes both rows, and drawCentered
 * paints them at the requested position and stores the touch bounds that the SimpleButton base
 * class reads through getButtonBounds. A press vibrates, and a release opens the system location
 * settings screen, with an error dialog if no activity can handle it.
 */
package com.belrifen.compass;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;

import com.belrifen.utilities.FixedWidthText;
import com.belrifen.utilities.PaintUtilities;
import com.belrifen.utilities.SimpleButton;
import com.belrifen.utilities.VibrationManager;

public class GeolocationButton extends SimpleButton
{
	/**
	 * Baseline of the address row below the top of the bitmap; the location row sits at
	 * LOCATION_TEXT_OFFSET_Y, 22 pixels lower.
	 */
	private static final int ADDRESS_TEXT_OFFSET_Y = 42;

	private static final int BUTTON_WIDTH = 300;
    private static final int LOCATION_TEXT_OFFSET_Y = 64;
    /**
     * Half of BUTTON_WIDTH (300 / 2), used to centre the frame on centerX.
     */
    private static final float HALF_BUTTON_WIDTH = 150.0f;
	private static final long VIBRATION_MS = 35L;

	/**
	 * Width limit shared by both text rows, narrower than the 300-pixel frame.
	 */
	private static final int MAX_LOCATION_TEXT_WIDTH = 245;

	private FixedWidthText _address;
	private FixedWidthText _location;

	private final Context _context;
	private final Bitmap _locationFrameBitmap;
	private final Bitmap _locationFrameHLBitmap;

	private Rect _buttonBounds = new Rect();

	private Paint _backgroundPaint = null;

    private final VibrationManager _vibrationManager;

	/**
	 * Status messages are read from resources once, in the constructor, and reused on each update.
	 */
	private final String GPS_DISABLED_ADDRESS;
	private final String LOCATING_ADDRESS;
	private final String UNKNOWN_ADDRESS;
	private final String GPS_DISABLED_LOCATION;
	private final String DETERMINING_LOCATION;
	private final String UNKNOWN_LOCATION;

	private final LocationFormatter _locationFormatter;

	public GeolocationButton(Context context, LocationFormatter locationFormatter, VibrationManager vibrationManager)
	{
		_context = context;
        _vibrationManager = vibrationManager;

		GPS_DISABLED_ADDRESS = _context.getString(R.string.gps_disabled_address);
		LOCATING_ADDRESS = _context.getString(R.string.locating_address);
		UNKNOWN_ADDRESS = _context.getString(R.string.unknown_address);
		GPS_DISABLED_LOCATION = _context.getString(R.string.gps_disabled_location);
		DETERMINING_LOCATION = _context.getString(R.string.determining_location);
		UNKNOWN_LOCATION = _context.getString(R.string.unknown_location);

		_locationFormatter = locationFormatter;

		Resources res = context.getResources();
		_locationFrameBitmap = CompassBitmapFactory.decodeResource(res, R.drawable.location_frame);
		_locationFrameHLBitmap = CompassBitmapFactory.decodeResource(res, R.drawable.location_frame_hl);

		initFixedWidthText();
	}

	private void initFixedWidthText()
	{
		Paint addressTextPaint = new Paint();
		addressTextPaint.setColor(Color.GREEN);
		addressTextPaint.setAlpha(225);
		addressTextPaint.setTextAlign(Align.CENTER);
		addressTextPaint.setTextSize(20);
		addressTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
		addressTextPaint.setAntiAlias(true);

		// The address row gets three copies of the bold green paint, at sizes 20, 18 and 16, all
		// handed to FixedWidthText.
		Paint scaledAddressTextPaint = new Paint(addressTextPaint);
		scaledAddressTextPaint.setTextSize(18);

		Paint doubleScaledAddressTextPaint = new Paint(addressTextPaint);
		doubleScaledAddressTextPaint.setTextSize(16);

		_address = new FixedWidthText(MAX_LOCATION_TEXT_WIDTH, addressTextPaint,
			scaledAddressTextPaint, doubleScaledAddressTextPaint);

		// Copied from the address paint, so the coordinates stay bold, green and centred, only
		// smaller and dimmer.
		Paint locationTextPaint = new Paint(addressTextPaint);
		locationTextPaint.setTextSize(14);
		locationTextPaint.setAlpha(185);

		_location = new FixedWidthText(MAX_LOCATION_TEXT_WIDTH, locationTextPaint);
	}

	public void drawCentered(Canvas canvas, int centerX, int top)
	{
		// With centerX 240 and top 100, left is 90 and the bounds become left 112, top 115, right
		// 370, bottom 170, a 258 by 55 area.
		int left = (int) (centerX - HALF_BUTTON_WIDTH);

		// Button bounds cover only the visible part of the button bitmap,
		// which is slightly smaller than the full bitmap
		_buttonBounds.set(left + 22, top + 15, left + 280, top + 70);

		float textX = centerX;

		// While pressed, the highlight frame is drawn and both rows use white-based copies of
		// their paints; the long-press check runs only in this branch.
		if (isButtonDown())
		{
			canvas.drawBitmap(_locationFrameHLBitmap, left, top, _backgroundPaint);

			canvas.drawText(_address.getText(), textX, top + ADDRESS_TEXT_OFFSET_Y + _address.getVerticalOffset(),
				PaintUtilities.copyPaintWithAlpha(_address.getPaint(), Color.WHITE));

			canvas.drawText(_location.getText(), textX, top + LOCATION_TEXT_OFFSET_Y + _location.getVerticalOffset(),
				PaintUtilities.copyPaintWithAlpha(_location.getPaint(), Color.WHITE));

			checkForLongPress();
		}
		else
		{
			canvas.drawBitmap(_locationFrameBitmap, left, top, _backgroundPaint);

			canvas.drawText(_address.getText(), textX, top + ADDRESS_TEXT_OFFSET_Y + _address.getVerticalOffset(),
				_address.getPaint());

			canvas.drawText(_location.getText(), textX, top + LOCATION_TEXT_OFFSET_Y + _location.getVerticalOffset(),
				_location.getPaint());
		}
	}

	public void setGeolocation(Geolocation geolocation)
	{
		// Both rows are refreshed from the same object; a null argument shows the unknown messages
		// in each.
		setAddressText(geolocation);
		setLocationText(geolocation);
	}

	/**
	 * Checks run in order: no object, GPS disabled, no address yet, then real data, so a disabled
	 * GPS shows its message even when an address is still stored.
	 */
	private void setAddressText(Geolocation geolocation)
	{
		// No location data/object exists yet
		if (geolocation == null)
		{
			_address.setText(UNKNOWN_ADDRESS);
		}
		else if (!geolocation.gpsEnabled)
		{
			_address.setText(GPS_DISABLED_ADDRESS);
		}
		// Location object exists, but data has not yet arrived yet
		else if (geolocation.address == null)
		{
			_address.setText(LOCATING_ADDRESS);
		}
		else
		{
			// Only the first address line is shown; a null first line falls back to the unknown
			// message.
			String addressLine = geolocation.address.getAddressLine(0);

			if (addressLine == null)
			{
				_address.setText(UNKNOWN_ADDRESS);
			}
			else
			{
				_address.setText(addressLine);
			}
		}
	}

	/**
	 * Same order of checks as the address row, but keyed on the Location instead of the Address.
	 */
	private void setLocationText(Geolocation geolocation)
	{
		// No location data/object exists yet
		if (geolocation == null)
		{
			_location.setText(UNKNOWN_LOCATION);
		}
		else if (!geolocation.gpsEnabled)
		{
			_location.setText(GPS_DISABLED_LOCATION);
		}
		// Location object exists, but data has not yet arrived yet
		else if (geolocation.location == null)
		{
			_location.setText(DETERMINING_LOCATION);
		}
		else
		{
			// Real data
			String coordinates = formatLatitudeLongitude(geolocation.location.getLatitude(),
					geolocation.location.getLongitude());
			// Shown as the formatted latitude, a space, then the formatted longitude on one row.
			_location.setText(coordinates);
		}
	}

	private final String formatLatitudeLongitude(double latitude, double longitude)
	{
		return _locationFormatter.formatLatitude(latitude) + " " + _locationFormatter.formatLongitude(longitude);
	}

	@Override
	protected Rect getButtonBounds()
	{
		return _buttonBounds;
	}

	@Override
	protected void onButtonDown()
	{
		_vibrationManager.vibrate(VIBRATION_MS);
	}

	@Override
	protected void onButtonUp()
	{
		displayGpsSettings();
	}

	/**
	 * If no activity handles the location settings action, the stack trace is printed and an alert
	 * with a single OK button is shown instead; the null listener means OK only closes the dialog.
	 */
	private void displayGpsSettings()
	{
		try
		{
			Intent gpsOptionsIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			_context.startActivity(gpsOptionsIntent);
		}
		catch (ActivityNotFoundException activityNotFound)
		{
			activityNotFound.printStackTrace();

			new AlertDialog.Builder(_context)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(R.string.error_dialog_title)
				.setMessage(R.string.gps_settings_error_message)
				.setPositiveButton(_context.getString(R.string.ok_button), null)
				.show();
		}
	}

	public void setBackgroundPaint(Paint backgroundPaint)
	{
		_backgroundPaint = backgroundPaint;
	}

	public void setTextColor(int color)
	{
		_address.setColor(color);
		_location.setColor(color);
	}
	/**
	 * Copies the values into the caller's rectangle, so callers cannot change the stored bounds.
	 */
	public void getButtonBounds(Rect bounds)
	{
		bounds.set(_buttonBounds);
	}

	public void getButtonBounds(RectF bounds)
	{
		bounds.set(_buttonBounds);
	}

}
