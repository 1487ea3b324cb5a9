/*
 * Main activity of the compass app. It builds one interchangeable compass view from the saved
 * configuration. On each resume it creates the orientation sensor, the geomagnetic field sensor
 * and the location manager, whose anonymous callbacks push heading, declination, field strength
 * and position into whatever view _compassView currently holds. onPause disables them, releases
 * the wake lock and saves the configuration; onResume reloads it and builds them again, so sensors
 * run only in the foreground. The options menu switches compass type and background through
 * single-choice dialogs and opens settings, calibration, notes and help, while an ad view stays
 * layered over the current compass view.
 */
package com.belrifen.compass;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.hardware.GeomagneticField;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.belrifen.utilities.GeomagneticFieldUtilities;
import com.belrifen.utilities.PackageUtilities;

import java.util.Calendar;

import net.youmi.android.AdManager;
import net.youmi.android.AdView;

public class Compass extends Activity {
	/**
	 * The activity itself, kept in a field so anonymous listeners can build dialogs and views
	 * without writing Compass.this.
	 */
	private final Context _context = this;
	private CompassConfiguration _config;
	
	/**
	 * Positions in R.array.entries_backgrounds; the background dialog both preselects and reacts
	 * by position, so reordering that array means changing these values.
	 */
	private static final int BLACK_BG_INDEX = 0;
	private static final int MESH_BG_INDEX = 1;
	private static final int SKY_BG_INDEX = 2;
	private static final int WOOD_BG_INDEX = 3;
	
	/**
	 * Null until the first onResume creates it; setCompassView checks for null because onCreate
	 * calls it before any sensor exists.
	 */
	private CompassSensor _compassSensor;
	private CompassView _compassView;
	private AdView _adView;
	private MenuItem _backgroundMenuItem;  

	/**
	 * Stays null if its constructor throws during the first onResume, which is why onPause and
	 * setCompassView test it before use.
	 */
	private GeolocationManager _geolocationManager;
	private GeomagneticFieldSensor _geomagneticFieldSensor;

	/**
	 * Created in onCreate, acquired in onResume and released in onPause; the isHeld checks keep
	 * acquire and release paired, since a wake lock is reference counted by default.
	 */
	private PowerManager.WakeLock _wakeLock;  //WakeLock:电源管理里一个比较有用的类。 这个类主要是用来保持设备运转(不息屏，不进入睡眠)。
	public static final String TAG = "Compass";
	
	private CompassCalibrationDialog _calibrationDialog;  //校准dialog
	/**
	 * Set once the welcome dialog has been shown, so later resumes of the same activity instance
	 * do not show it again; the flag lives only in memory.
	 */
	private boolean _welcomeDialogDisplayed = false;
	
	private static final int COMPASS_TYPE_ID = Menu.FIRST;  // 更换指南针  id=1
	private static final int BACKGROUND_ID = Menu.FIRST + 1; // 更换背景     id=2
	private static final int SETTINGS_ID = Menu.FIRST + 2;  // 设置	    id=3
	private static final int CALIBRATE_ID = Menu.FIRST + 3; // 校准指南针	id=4
	private static final int NOTES_ID = Menu.FIRST + 4; // 笔记      id=5
	private static final int HELP_ID = Menu.FIRST + 5;  // 帮助          id=6

	/**
	 * Positions in R.array.entries_compass_types; the type dialog preselects with
	 * getCurrentCompassTypeIndex and switches on these, so they must match the array order.
	 */
	private static final int ANALOG_TYPE_INDEX = 0;
	private static final int ANTIQUE_TYPE_INDEX = 1;
	private static final int DIGITAL_TYPE_INDEX = 2;
	private static final int GPS_TYPE_INDEX = 3;
	private static final int NIGHT_TYPE_INDEX = 4;
	private static final int SIMPLE_DIGITAL_TYPE_INDEX = 5;

	//onCreate读入配置文件，并按配置创建指南针视图
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
			
		Log.i(TAG, "Compass onCreate");
		Log.i(TAG, "Current Device: " + Build.DEVICE);
			
		// Must run before any content is set, which is why it precedes createCompassView and
		// setCompassView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);  //Requests that the window should not have a title.
			
		_wakeLock = ((PowerManager)getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "Compass");
		// Created before the view because createCompassView reads the saved view class name from
		// it and every view receives it.
		_config = new CompassConfiguration(this);
			
		// The override only logs; overriding onCalibrationComplete is how a caller hooks the end
		// of calibration.
		_calibrationDialog = new CompassCalibrationDialog(this) {
				
			@Override
			public void onCalibrationComplete() {
				Log.i(TAG, "Calibration is complete.");
			}
		};
			
		// No sensors exist yet, so setCompassView skips seeding orientation, location and field
		// values; the view receives them once onResume starts the sensors.
		_compassView = createCompassView(_config.getCompassViewClassName());
		setCompassView(_compassView);
			
		// Added after setContentView so the ad sits over the compass view; later view changes
		// re-add it inside setCompassView.
		addAdView();
	}

	//三个重要的函数之一 onPause()
	@Override
	protected void onPause() {
		Log.i(TAG, "Compass onPause");
			
		if (_wakeLock.isHeld()) {
			_wakeLock.release();
		}
			
		// Disabling the sensors stops callbacks from updating the view while paused; the
		// calibration dialog likewise stops its shake detection.
		_compassSensor.setEnabled(false);
		_calibrationDialog.onPause();

		_geomagneticFieldSensor.setEnabled(false);

		if (_geolocationManager != null)
		{
			_geolocationManager.setEnabled(false);
		}
			
		// Persists choices made while running, such as the view class recorded by setCompassView
		// and the background picked in the dialog.
		_config.saveChanges();
			
		super.onPause();
	}
	
	//三个重要的函数之二 onResume()
	@Override
	protected void onResume() {
		super.onResume();
			
		Log.i(TAG, "Compass onResume");
		
		// Reloaded because the settings activity opened from the menu pauses this one and may
		// change values; the view is reset and given them before any sensor feeds it.
		_config.reload();
		_compassView.reset();
		_compassView.setConfiguration(_config);
			
		if (! _wakeLock.isHeld()) {
			_wakeLock.acquire();
		}

		// A new sensor is built on every resume so a changed sensor class or rate from settings
		// takes effect; the previous one was disabled in onPause.
		_compassSensor = createCompassSensor(_config.getCompassSensorClassName(), _config.getCompassSensorRate());
		_compassSensor.setEnabled(true);
			
		// The callbacks read _compassView when they fire, so they reach whichever view
		// setCompassView installed most recently.
		_geomagneticFieldSensor = new GeomagneticFieldSensor(this) {
							
			@Override
			public void onAbnormalMagneticFieldDetected(boolean switchedRegimes) {
				// The toast appears only when switchedRegimes is true, not on every abnormal
				// reading.
				if (switchedRegimes) {
					Log.i(TAG, "Abnormal Magnetic Field Detected!");
					displayCalibrationToast();
				}
			}
			
			@Override
			public void onFieldStrengthChanged(float expectedFieldStrength, float measuredFieldStrength) {
				_compassView.setMagneticFieldStrength(expectedFieldStrength, measuredFieldStrength);
			}
			
			@Override
			public void onMagneticDeclinationChanged(float magneticDeclination) {
				_compassView.setMagneticDeclination(magneticDeclination);
			}
		};
		
		Log.i(TAG, "Retrieving the last known Geomagnetic field");
		// Seeds the sensor with the field for the last known location before live location updates
		// begin.
		GeomagneticField magneticField = GeomagneticFieldUtilities.getLastKnownGeomagneticField(this);
		_geomagneticFieldSensor.setGeomagneticField(magneticField);
		_geomagneticFieldSensor.setEnabled(true);

			
		// A failure here is only logged and the compass keeps running without position updates.
		try {
			_geolocationManager = new GeolocationManager(this) {
									
				@Override
				public void onGeolocationChanged(Geolocation geolocation) {
					// Null geolocations are ignored, so the view and field sensor keep their last
					// known position.
					if (geolocation != null)
					{
						_compassView.setGeolocation(geolocation);
						_geomagneticFieldSensor.setCurrentLocation(geolocation.location);	
					}
				}

				@Override
				public void onGpsStatusChanged(LocationManager locationManager, int gpsStatus) {
					if (locationManager != null)
					{
						_compassView.setGpsStatus(locationManager, gpsStatus);
					}
				}
			};
	
			_geolocationManager.setEnabled(true);
		} catch (Exception ex) {
			Log.e(TAG, "Failed to initialize the GeolocationManager.");
			ex.printStackTrace();
		}

		_calibrationDialog.setVibrationEnabled(_config.getVibrationEnabled());
		_calibrationDialog.onResume();
			
		// The welcome dialog shows at most once per activity instance and only for a new install
		// or upgrade; its OK button then opens calibration.
		if ( (! _welcomeDialogDisplayed) && (_config.isNewInstall() || _config.isUpgrade()) )
		{
			displayWelcomeDialog();
			_welcomeDialogDisplayed = true;
		}
	}
	
	//三个重要的函数之三 onStop()
	@Override
	protected void onStop() {
		Log.i(TAG, "Compass onStop");
		super.onStop();
	}

	//创建菜单
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		menu.add(Menu.NONE, COMPASS_TYPE_ID, Menu.NONE, R.string.compass_type_menu_item).setIcon(android.R.drawable.ic_menu_compass);
		// The item is kept so onPrepareOptionsMenu can enable or disable it for the current view.
		_backgroundMenuItem = menu.add(Menu.NONE, BACKGROUND_ID, Menu.NONE + 1, R.string.background_menu_item).setIcon(android.R.drawable.ic_menu_gallery);
		menu.add(Menu.NONE, SETTINGS_ID, Menu.NONE + 2, R.string.settings_menu_item).setIcon(android.R.drawable.ic_menu_preferences);
		menu.add(Menu.NONE, CALIBRATE_ID, Menu.NONE + 3, R.string.calibrate_menu_item).setIcon(android.R.drawable.ic_menu_mylocation);
		menu.add(Menu.NONE, NOTES_ID, Menu.NONE + 4, R.string.notes_menu_item).setIcon(android.R.drawable.ic_menu_edit);
		menu.add(Menu.NONE, HELP_ID, Menu.NONE + 5, R.string.help_menu_item).setIcon(android.R.drawable.ic_menu_help);
		
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The field is null until onCreateOptionsMenu has run; views that cannot customize their
		// background get a disabled item.
		if (_backgroundMenuItem != null)
		{
			_backgroundMenuItem.setEnabled(_compassView.canCustomizeBackground());
		}
		
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId())
		{
			case COMPASS_TYPE_ID:
				displayCompassTypeDialog();
				return true;
			case BACKGROUND_ID:
				displayBackgroundDialog();
				return true;
			case SETTINGS_ID:
				displaySettings();
				return true;
			case CALIBRATE_ID:
				displayCalibrationDialog();
				return true;
			case NOTES_ID:
				displayNotes();
				return true;
			case HELP_ID:
				displayCompassHelp();
				return true;
		}
		
		// Any id not handled above goes to the default handling.
		return super.onOptionsItemSelected(item);
	}
	
	@Override /** Called by the system when the device configuration changes while your activity is running. */
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	private void displaySettings() {
		// Changes made in the preferences screen are picked up by _config.reload when this
		// activity resumes.
		Intent preferencesActivity = new Intent(getBaseContext(), CompassPreferenceActivity.class);
		startActivity(preferencesActivity);
	}
	
	private void displayCalibrationDialog() {
		// Prevents stacking a second dialog and restarting shake detection while one is already
		// visible.
		if ( ! _calibrationDialog.isShowing() ) {
			_calibrationDialog.show();
		}
	}

	private void displayCalibrationToast() {

		// The warning toast is suppressed while the calibration dialog is already on screen.
		if ( ! _calibrationDialog.isShowing() ) {
			Toast toast = Toast.makeText(_context, R.string.abnormal_magnetic_field_warning, Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0);
			toast.show();
		}
	}
	
	//创建CompassSensor
	private CompassSensor createCompassSensor(String className, int sensorRate) {
		Log.i(TAG, "Creating Compass Sensor for Class " + className + " with Rate " + sensorRate + ".");
		
		CompassSensor compassSensor;

		// The implementation is chosen by comparing fully qualified class names from the
		// configuration; any name that matches neither check, including an unknown one, yields
		// CompassSensorListener. Each anonymous subclass forwards heading, pitch and roll into the
		// current _compassView.
		if ( className.equals(CompassSensorEventListener.class.getName()) ) {
			Log.i(TAG, "Creating CompassSensorEventListener.");
				
			compassSensor = new CompassSensorEventListener(this, sensorRate, _config.createCompassNoiseFilter()) {
					
				@Override
				public void onOrientationChanged(float heading, float pitch, float roll) {
					_compassView.setOrientation(heading, pitch, roll);
				}
			};
		}
		else if ( className.equals(CompassSensorMock.class.getName()) )
		{
			Log.i(TAG, "Creating CompassSensorMock.");
				
			// Unlike the other two, this variant takes no noise filter.
			compassSensor = new CompassSensorMock(this, sensorRate) {
					
				@Override
				public void onOrientationChanged(float heading, float pitch, float roll) {
					_compassView.setOrientation(heading, pitch, roll);	
				}
			};
		} else {
						
			Log.i(TAG, "Creating CompassSensorListener.");
				
			compassSensor = new CompassSensorListener(this, sensorRate, _config.createCompassNoiseFilter()) {
				
				@Override
				public void onOrientationChanged(float heading, float pitch, float roll) {
					_compassView.setOrientation(heading, pitch, roll);					
				}
			};
		}
		
		return compassSensor;
	}
	
	private CompassView createCompassView(String className) {
		Log.i(TAG, "Creating Compass View for Class " + className + ".");
			
		CompassView compassView;
			
		// Unmatched class names fall back to the analog view, so an unknown saved name still
		// produces a working view.
		if ( className.equals(AntiqueCompassView.class.getName()) ) {
			compassView = new AntiqueCompassView(this, _config);
		} else if ( className.equals(DigitalCompassView.class.getName()) ) {
			compassView = new DigitalCompassView(this, _config);
		} else if ( className.equals(GpsCompassView.class.getName()) ) {
			compassView = new GpsCompassView(this, _config);
		} else if ( className.equals(NightCompassView.class.getName()) ) {
			compassView = new NightCompassView(this, _config);
		} else if ( className.equals(SimpleDigitalCompassView.class.getName()) ) {
			compassView = new SimpleDigitalCompassView(this, _config);
		} else {
			compassView = new AnalogCompassView(this, _config);	//开始默认为analog型
		}
			
		return compassView;
	}
	
	//改变指南针类型，就换CompassView的实例
	private void setCompassView(CompassView compassView) {

		// A newly chosen view starts without data, so it is seeded with the latest readings;
		// getReady keeps values from being copied before the sensor has produced any.
		if (_compassSensor != null && _compassSensor.getReady())
		{
			compassView.setOrientation(_compassSensor.getHeading(), _compassSensor.getPitch(), _compassSensor.getRoll());
		}

		if ( (_geolocationManager != null) && (_geolocationManager.getEnabled()) )
		{
			compassView.setGeolocation(_geolocationManager.getCurrentGeolocation());
		}

		if (_geomagneticFieldSensor != null)
		{
			compassView.setMagneticDeclination(_geomagneticFieldSensor.getMagneticDeclination());
			compassView.setMagneticFieldStrength(_geomagneticFieldSensor.getExpectedFieldStrength(), _geomagneticFieldSensor.getMeasuredFieldStrength());
		}

		// Once the field is replaced, every sensor callback targets the new view.
		_compassView = compassView;
			
		setContentView(_compassView);
		// setContentView drops the ad view that onCreate added, so it is added back on top.
		if (_adView != null)
		{
			addContentView(_adView, _adView.getLayoutParams());
		}
		_compassView.requestFocus();
			
		// Recording the class name lets onPause save it and the next onCreate rebuild the same
		// view.
		_config.setCompassViewClassName(compassView.getClass().getName());
	}

	/** Displays an AlertDialog that allows the user to select a compass type. */
	private void displayCompassTypeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(Compass.this);
		builder.setTitle(R.string.compass_type_dialog_title);
		
		// The current type is preselected; a click switches the view and then closes the dialog.
		builder.setSingleChoiceItems(R.array.entries_compass_types, getCurrentCompassTypeIndex(), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				Log.i(TAG, "Compass Type Index Selected: " + whichButton);
			
				switch(whichButton) {
				case ANALOG_TYPE_INDEX:
					setCompassView(new AnalogCompassView(_context, _config));
					break;
				case ANTIQUE_TYPE_INDEX:
					setCompassView(new AntiqueCompassView(_context, _config));
					// The usage dialogs for the antique and GPS types show on first selection
					// only, after which the configuration flag is cleared.
					if (_config.getDisplayAntiqueCompassUsage()) {
						displayAntiqueCompassUsage();
						_config.setDisplayAntiqueCompassUsage(false);
					}
					break;
				case DIGITAL_TYPE_INDEX:
					setCompassView(new DigitalCompassView(_context, _config));
					break;
				case GPS_TYPE_INDEX:
					setCompassView(new GpsCompassView(_context, _config));
					if (_config.getDisplayGpsCompassUsage()) {
						displayGpsCompassUsage();
						_config.setDisplayGpsCompassUsage(false);
					}
					break;
				case NIGHT_TYPE_INDEX:
					setCompassView(new NightCompassView(_context, _config));
					break;
				case SIMPLE_DIGITAL_TYPE_INDEX:
					setCompassView(new SimpleDigitalCompassView(_context, _config));
					break;
				}
							
				dialog.cancel();
			}
		});
					
		builder.show();
	}

	private int getCurrentCompassTypeIndex() {
				
		// Maps the current view back to its dialog position; a view matching none of these reports
		// the analog position.
		if ( _compassView instanceof AnalogCompassView ) {
			return ANALOG_TYPE_INDEX;
		} else if ( _compassView instanceof AntiqueCompassView ) {
			return ANTIQUE_TYPE_INDEX;
		} else if ( _compassView instanceof DigitalCompassView ) {
			return DIGITAL_TYPE_INDEX;
		} else if ( _compassView instanceof GpsCompassView ) {
			return GPS_TYPE_INDEX;
		} else if ( _compassView instanceof NightCompassView ) {
			return NIGHT_TYPE_INDEX;
		} else if ( _compassView instanceof SimpleDigitalCompassView ) {
			return SIMPLE_DIGITAL_TYPE_INDEX;
		} else {
			return ANALOG_TYPE_INDEX;
		}
	}

	/** Displays an AlertDialog that allows the user to select a background. */
	private void displayBackgroundDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(Compass.this);
		builder.setTitle(R.string.background_dialog_title);
		
		builder.setSingleChoiceItems(R.array.entries_backgrounds, getCurrentBackgroundIndex(), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				Log.i(TAG, "Background Index Selected: " + whichButton);
						
				switch(whichButton) {
				case BLACK_BG_INDEX:
					_compassView.setCompassBackground(new BlackBackground());
					break;
				case MESH_BG_INDEX:
					_compassView.setCompassBackground(new MeshBackground(_context));
					break;
				case SKY_BG_INDEX:
					_compassView.setCompassBackground(new SkyBackground(_context));
					break;
				case WOOD_BG_INDEX:
					_compassView.setCompassBackground(new WoodBackground(_context));
					break;
				}
					
				// Saves whatever background the view now holds, so an index outside the cases
				// above leaves the current background and saves it unchanged.
				_config.setCompassBackground(_compassView.getCompassBackground());
				dialog.cancel();
			}
		});
				
		builder.show();
	}

	private int getCurrentBackgroundIndex() {
				
		// A background matching none of the checks, including null, preselects black.
		Background compassBackground = _compassView.getCompassBackground();
		
		if ( compassBackground instanceof BlackBackground ) {
			return BLACK_BG_INDEX;
		} else if ( compassBackground instanceof MeshBackground ) {
			return MESH_BG_INDEX;
		} else if ( compassBackground instanceof SkyBackground ) {
			return SKY_BG_INDEX;
		} else if ( compassBackground instanceof WoodBackground ) {
			return WOOD_BG_INDEX;
		} else {
			return BLACK_BG_INDEX;
		}
	}
		
	private void displayNotes() {
	
		// Notes are filtered by a tag taken from resources, and viewing them is handed to the
		// notes intent helper.
		String tag = getString(R.string.compass_note_tag);

		SnapticNotesIntent snapticNotesIntent = new SnapticNotesIntent(this);

		snapticNotesIntent.viewNotes(tag);
	}
		
	private void displayCompassHelp() {
		
		// Antique and GPS views get their own usage dialog, which still offers the generic help
		// through its More button; any other view, or no view, gets the generic help directly.
		if(_compassView != null)
		{
			String compassClassName = _compassView.getClass().getName();

			if(compassClassName.equalsIgnoreCase(AntiqueCompassView.class.getName()))
			{
				displayAntiqueCompassUsage();
			}
			else if(compassClassName.equalsIgnoreCase(GpsCompassView.class.getName()))
			{
				displayGpsCompassUsage();
			}
			else
			{
				displayGenericHelpDialog();
			}
		}
		else
		{
			displayGenericHelpDialog();
		}

	}
		
	private void displayWelcomeDialog() {
		
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			
		View layout = inflater.inflate(R.layout.welcome, (ViewGroup) findViewById(R.id.welcome_layout));
				
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.welcome_dialog_title);
		builder.setView(layout);
		builder.setIcon(R.drawable.app_icon);

		// Confirming the welcome leads straight into the calibration dialog.
		builder.setPositiveButton(R.string.ok_button, new DialogInterface.OnClickListener() {
				
			public void onClick(DialogInterface dialog, int which) {
				displayCalibrationDialog();
			}
		});
			
		builder.show();
	}
	
	private void displayGenericHelpDialog() {
		
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		
		View layout = inflater.inflate(R.layout.help, (ViewGroup) findViewById(R.id.help_layout));

		// The help string is formatted with the package version name and the current year, then
		// parsed as HTML so markup inside it renders as styled text.
		String versionName = PackageUtilities.getPackageVersionName(this);
		
		Calendar cal = Calendar.getInstance();
		int year = cal.get(Calendar.YEAR);
		
		String helpDialogText = this.getString(R.string.help_dialog_message, versionName, year);
		CharSequence helpDialogSpanned = Html.fromHtml(helpDialogText);

        TextView textView = (TextView) layout.findViewById(R.id.help_text_view);
		textView.setText(helpDialogSpanned);
			
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
			
		builder.setTitle(R.string.help_dialog_title);
		builder.setView(layout);
		builder.setIcon(android.R.drawable.ic_dialog_info);
		
		// A null listener makes OK simply dismiss the dialog.
		builder.setPositiveButton(R.string.ok_button, null);
		builder.show();
	}

	//反复用到下面介绍按钮
	private void displayAntiqueCompassUsage() {
				
		// Shown on first selection of the antique type and from help; More opens the generic help
		// on top.
		new AlertDialog.Builder(_context)
			.setIcon(android.R.drawable.ic_dialog_info)
			.setTitle(R.string.antique_compass_usage_title)
			.setMessage(R.string.antique_compass_usage_message)
			.setNegativeButton(R.string.more_button,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						displayGenericHelpDialog();
					}
				})

			.setPositiveButton(R.string.ok_button, null)

			.show();
		
	}
	
	private void displayGpsCompassUsage() {
		
		new AlertDialog.Builder(_context)
			.setIcon(android.R.drawable.ic_dialog_info)
			.setTitle(R.string.gps_compass_usage_title)
			.setMessage(R.string.gps_compass_usage_message)
			.setNegativeButton(R.string.more_button,
				
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						displayGenericHelpDialog();
					}
				})

			.setPositiveButton(R.string.ok_button, null)

			.show();
		
	}	
    
    
    /**
     * Runs each time the activity becomes visible, so the ad library is initialized again after
     * every stop.
     */
    protected void onStart() 
    { 
      super.onStart(); 
      //初始化广告
      AdManager.init("YOUR_APP_ID", "YOUR_APP_SECRET", false);
    } 

    /**
     * The view fills the width and wraps its height; it is kept in _adView so setCompassView can
     * add it back after replacing the content view.
     */
    public void addAdView() {
    	   AdView adView = new AdView(this); // 创建广告View
    	   adView.setRequestInterval(30); // 设置广告请求间隔30秒
    	   adView.setChangeAdAnimtion(true); // 设置广告更换动画
    	   adView.setBackgroundTransparent(0); 
    	   ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
    	     ViewGroup.LayoutParams.WRAP_CONTENT);
    	   addContentView(adView, lp);
    	   _adView = adView;
    	  }
}
