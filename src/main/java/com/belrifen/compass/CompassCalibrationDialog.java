/*
 * Wraps the calibration AlertDialog together with a shake sensor. show builds and displays the
 * dialog and starts shake detection, and either a shake or the OK button stops detection and calls
 * the overridable onCalibrationComplete; a shake also vibrates and cancels the dialog. The owning
 * activity must forward onPause and onResume so detection stops in the background and resumes only
 * while the dialog is visible.
 */
package com.belrifen.compass;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belrifen.utilities.VibrationManager;

public class CompassCalibrationDialog 
{
	private static final int SHAKE_VIBRATE_MS = 100;
	
	private final Activity _activity;
	
	private AlertDialog _dialog;
	private ShakeSensor _shakeSensor;
	private VibrationManager _vibrationManager;
	
	public CompassCalibrationDialog(Activity activity) {
		_activity = activity;
		
		// onShake turns detection off first, so repeated shake events complete calibration only
		// once, and it does nothing more if the dialog is no longer showing.
		_shakeSensor = new ShakeSensor(activity, 4) {
			
			@Override
			public void onShake() {
				
				_shakeSensor.setEnabled(false);  //停止检测摇动
					
				if ( isShowing() )
				{	
					_vibrationManager.vibrate(SHAKE_VIBRATE_MS);
					// Cancelling also fires the cancel listener, which disables the sensor again
					// harmlessly.
					_dialog.cancel();

					onCalibrationComplete();
				}
			}
		};
	
		_vibrationManager = new VibrationManager(activity);
	}
		
	public void show() {
		
		LayoutInflater inflater = (LayoutInflater) _activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
				
		// A fresh dialog is built on every show and replaces _dialog.
		View layout = inflater.inflate(R.layout.calibration, (ViewGroup) _activity.findViewById(R.id.calibration_layout));
				
		AlertDialog.Builder builder = new AlertDialog.Builder(_activity);
		builder.setTitle(R.string.calibration_dialog_title);
		builder.setView(layout);
		builder.setIcon(R.drawable.app_icon);

		builder.setPositiveButton(R.string.ok_button, new DialogInterface.OnClickListener() {
				
			public void onClick(DialogInterface dialog, int which) {
				
				_shakeSensor.setEnabled(false);
				onCalibrationComplete();			
			}
		});
			
		// The back key cancels the dialog; shake detection ends with it.
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			public void onCancel(DialogInterface dialog) {
				_shakeSensor.setEnabled(false);
			}
		});
			
		_dialog = builder.create();
		_dialog.show();
			
		// Detection starts only after the dialog is visible, because onShake ignores shakes while
		// isShowing is false.
		_shakeSensor.setEnabled(true);
	}
	
	public void onPause()
	{	
		_shakeSensor.setEnabled(false);	
	}

	public void onResume()
	{
		// Detection resumes only if the dialog survived the pause.
		if (isShowing())
		{
			_shakeSensor.setEnabled(true);	
		}
	}
		
	public void onCalibrationComplete() {
		// Do nothing!
	}

	public boolean isShowing()
	{
		// False before the first show, while _dialog is still null.
		return (_dialog != null) && _dialog.isShowing();
	}

	public boolean getVibrationEnabled()
	{
		return _vibrationManager.getEnabled();
	}
	
	public void setVibrationEnabled(boolean vibrationEnabled)
	{
		_vibrationManager.setEnabled(vibrationEnabled);
	}
}
