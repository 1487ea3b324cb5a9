/*
 * Wraps the system vibrator behind an on/off switch that starts enabled; vibrate does nothing
 * while disabled or when the service lookup gave null.
 */
package com.belrifen.utilities;

import android.content.Context;
import android.os.Vibrator;

public final class VibrationManager
{
    private Vibrator    _vibrator;
    private boolean     _enabled;
    
    public VibrationManager(Context context)
    {
	_vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
	_enabled = true;
    }
    
    public void vibrate(long milliseconds)
    {
	if (_enabled && _vibrator != null)
	{
	    _vibrator.vibrate(milliseconds);
	}
    }
    
    public boolean getEnabled()
    {
        return _enabled;
    }

    public void setEnabled(boolean enabled)
    {
        _enabled = enabled;
    }
}
