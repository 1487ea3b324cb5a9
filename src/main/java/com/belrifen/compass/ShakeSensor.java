/*
 * Detects shakes from accelerometer readings and counts them toward a target, calling onShake each
 * time the target is reached. setEnabled registers or unregisters this object as the sensor
 * listener. Each onSensorChanged callback compares the current reading with the last one kept. The
 * last reading, its time and the running count are shared state that reset clears, and enabling
 * calls reset, so the first reading after it only sets a baseline.
 */
package com.belrifen.compass;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;

public class ShakeSensor implements SensorEventListener
{
    /**
     * Speed here is the change in the summed axes per millisecond, times 10000: a sum that moves
     * by 10 over 110 ms gives about 909, just over this limit.
     */
    private static final int SHAKE_THRESHOLD = 900;
    /**
     * Readings that arrive within this many milliseconds of the last kept one are dropped and do
     * not become the new baseline.
     */
    private static final int SHAKE_MIN_DELTA_TIME = 100;
    
    private final int _targetShakeCount;
    private final SensorManager _sensorManager;
    
    private long _lastUpdateTime;
    private float _lastZ;
    private float _lastY;
    private float _lastX;
    /**
     * Never decays with time: shakes far apart still add up, and it is cleared only on reaching
     * the target or by reset.
     */
    private int _currentShakeCount;
    private boolean _enabled = false;
    
    public ShakeSensor(Context context, int shakeCount)
    {
        _sensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
        _targetShakeCount = shakeCount;
                
        reset();
    }
    
    public ShakeSensor(Context context)
    {
        this(context, 1);
    }
    
    public void setEnabled(boolean enabled)
    {
        // Acts only on a change, so repeated calls never register the listener twice.
        if(_enabled != enabled)
        {
            if(enabled)
            {
                Log.i("Compass", "Registering Sensor Event Listener for ShakeSensor");
                Sensor sensor = _sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                _sensorManager.registerListener(this,
                        sensor,
                        SensorManager.SENSOR_DELAY_UI);
                
                reset();
            }
            else
            {
                Log.i("Compass", "Unregistering Sensor Event Listener for ShakeSensor");
                _sensorManager.unregisterListener(this);
            }
            
            _enabled = enabled;
        }
    }
    
    public void onShake()
    {
        
    }

    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy)
    {
    }

    @Override
    public final void onSensorChanged(SensorEvent event)
    {
        long curTime = System.currentTimeMillis();
        long deltaTime = curTime - _lastUpdateTime;
        
        if(deltaTime > SHAKE_MIN_DELTA_TIME)
        {
            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];
 
            float speed = Math.abs(x+y+z - _lastX-_lastY-_lastZ) / deltaTime * 10000;
 
            if(speed > SHAKE_THRESHOLD)
            {
                _currentShakeCount++;
                Log.i("Compass", "Shake " + _currentShakeCount + "/" + _targetShakeCount + " detected.");
                // Uses >= so a target of zero or less fires on the first shake.
                if(_currentShakeCount >= _targetShakeCount)
                {
                    onShake();
                    _currentShakeCount = 0;
                }
            }
            
            _lastX = x;
            _lastY = y;
            _lastZ = z;
            _lastUpdateTime = curTime;
        }
    }
    
    public void reset()
    {
        _lastUpdateTime = System.currentTimeMillis();
        // Unknown until the first reading, which then only sets them: a speed from NaN is NaN,
        // and NaN is never over the threshold.
        _lastX = Float.NaN;
        _lastY = Float.NaN;
        _lastZ = Float.NaN;
        _currentShakeCount = 0;
    }
}
