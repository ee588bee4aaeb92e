/*
 * Registers and unregisters the accelerometer listener for shake detection and holds the state
 * ShakeEventListener updates between events. setEnabled controls whether shakes fire, separately
 * from registration.
 */
package com.prisario.music.model.playback;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public final class ShakeSensor {
	/**
	 * Package-visible so ShakeEventListener can read and update them on each event.
	 */
	long lastTriggerTime;
	long lastSampleTime;
	float lastX;
	float lastY;
	float lastZ;
	Context context;
	boolean armed;
	boolean enabled;
	private SensorManager sensorManager;
	private boolean registered;
	private SensorEventListener listener = new ShakeEventListener(this);

	public ShakeSensor(Context context) {
		registered = false;
		armed = false;
		enabled = false;
		this.context = context;
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
	}

	public final void setEnabled(boolean isEnabled) {
		enabled = isEnabled;
	}

	public final boolean isRegistered() {
		return registered;
	}

	public final void register() {
		sensorManager.registerListener(listener,
				sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
		registered = true;
		// Re-arming makes the first event after registration set a fresh baseline, so values from
		// an earlier registration are not compared.
		armed = false;
	}

	public final void unregister() {
		sensorManager.unregisterListener(listener);
		registered = false;
	}
}
