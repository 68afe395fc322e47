package com.RalriNor.WheelOfDecision;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Static wrapper around the accelerometer. It holds one listener and one sensor manager shared
 * across the app.
 */
public class ShakeDetector 
{
  private static final String TAG = ShakeDetector.class.getSimpleName();

  // Holds the sensor manager to use to get shake events.
  private static SensorManager sensorManager = null;

  private static ShakeListener listener = null;

  // Indicates if the shake sensor was successfully registered.
  private static boolean registered = false;

  /**
   * Time in ms when the last shake was reported to the owner.
   * This is used to prevent shaking the phone for a long duration from causing the owner to listen to multiple
   * spin requests.
   */
  private static long lastShakeTime;

  /**
   * Events from any other sensor type are ignored.
   */
  private static SensorEventListener sensorListener = new SensorEventListener() 
  {
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) 
    {
      // Not used.
    }

    @Override
    public void onSensorChanged(SensorEvent event) 
    {
      if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) 
      {
        checkShake(event);
      }
    }
  };

  /**
   * Unregisters the SensorEventListener for the TYPE_ACCELEROMETER.
   */
  public static void unregister()
  {

    // Clearing sensorManager lets the next register start over; repeated calls do nothing.
    if (registered && (sensorManager != null) && (sensorListener != null))
    {
      sensorManager.unregisterListener(sensorListener);
      sensorManager = null;
    }
  }

  /**
   * Registers the SensorEventListener for the TYPE_ACCELEROMETER as well as saving the callback to use when a shake is
   * detected and the SensorManager to be used later if unregistering is needed.
   *
   * @param callbackRef
   *        The instance of ShakeListener to notify when a shake is detected.
   * @return Whether the listener is registered.
   */
  public static boolean register(ShakeListener callbackRef)
  {
    // While a manager is already held, the call returns the current registered state and keeps the
    // old listener.
    if (sensorManager == null)
    {
      sensorManager = (SensorManager) WheelDisplay.getAppContext().getSystemService(Context.SENSOR_SERVICE);

      // Did we get a SensorManager from the service?
      if (sensorManager != null)
      {
        // Is there an Accelerometer sensor available on this device?
        if (sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER).size() > 0)
        {
          // Uses the Accelerometer.
          registered = sensorManager.registerListener(sensorListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
              SensorManager.SENSOR_DELAY_NORMAL);
          // Starting the timer at registration ignores shakes during the first 200 ms.
          lastShakeTime = System.currentTimeMillis();
          listener = callbackRef;
        }
        else 
        {
          registered = false;
        }
      }
      else 
      {
        registered = false;
      }
    }

    // Dropping the manager after a failure lets a later register try again.
    if (!registered && sensorManager != null)
    {
      sensorManager = null;
    }

    return(registered);
  }

  private static void checkShake(SensorEvent event)
  {
    float x = event.values[0];
    float y = event.values[1];
    float z = event.values[2];

    long now = System.currentTimeMillis();
    // Squared magnitude, so no square root is needed before comparing.
    float acceleration = (x * x) + (y * y) + (z * z);
    // Squared acceleration relative to the square of standard gravity.
    float change = acceleration / (SensorManager.GRAVITY_EARTH * SensorManager.GRAVITY_EARTH);
    // A ratio above 6.5 means more than about 2.55 g (the square root of 6.5), roughly 25 m/s²; a
    // phone at rest gives about 1. The 200 ms gap allows at most five spins per second.
    if ((change > 6.5) && (now - lastShakeTime >= 200))
    {
      lastShakeTime = now;
      listener.onShake();
    }
  }
}
