/*
 * Accelerometer listener that skips to the next song on a shake. It keeps its sampling state in
 * fields of its ShakeSensor.
 */
package com.prisario.music.model.playback;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.util.Log;

import com.prisario.music.service.MusicPlayService;

final class ShakeEventListener implements SensorEventListener {
	final ShakeSensor detector;

	ShakeEventListener(ShakeSensor detector) {
		this.detector = detector;
	}

	@Override
	public final void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public final void onSensorChanged(SensorEvent event) {
		float[] values = event.values;
		// The first event after register only records a baseline.
		if (detector.armed) {
			long time = System.currentTimeMillis();
			long diffTime = time - detector.lastSampleTime;
			// Samples under 70 ms apart return before the baseline is updated, so the next
			// accepted sample is compared against the older values.
			if (diffTime < 70L)
				return;
			detector.lastSampleTime = time;
			float deltaX = values[0] - detector.lastX;
			float deltaY = values[1] - detector.lastY;
			float deltaZ = values[2] - detector.lastZ;
			// Change in acceleration per millisecond, scaled by 10000. Example: a total change of
			// 12 over 80 ms gives 12/80*10000 = 1500, just enough to trigger.
			double speed = (Math.sqrt((deltaX * deltaX + deltaY * deltaY
					+ deltaZ * deltaZ))
					/ diffTime * 10000D);
			Log.e("speed", String.valueOf(speed));
			// Fires at most once per second and only when enabled; while disabled, samples are
			// still tracked.
			if (speed >= 1500D && time - detector.lastTriggerTime > 1000L
					&& detector.enabled) {
				detector.lastTriggerTime = time;
				MusicPlayService.sendAction(detector.context, "music_action_next");
			}
		} else {
			detector.armed = true;
		}
		detector.lastX = values[0];
		detector.lastY = values[1];
		detector.lastZ = values[2];
	}
}
