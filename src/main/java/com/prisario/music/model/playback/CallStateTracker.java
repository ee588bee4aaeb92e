/*
 * Holds a headset-plug receiver. register stamps registerTime just before registering so
 * PhoneStateReceiver can compare event times. unregister swallows the IllegalArgumentException
 * that Android throws for a receiver that is not registered.
 */
package com.prisario.music.model.playback;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Registers the headset receiver. registerTime lets the receiver skip the sticky broadcast that
 * arrives right after registering.
 */
public final class CallStateTracker {
    long registerTime;
    private final PhoneStateReceiver receiver = new PhoneStateReceiver(this);

    public void register(Context context) {
        registerTime = System.currentTimeMillis();
        context.registerReceiver(receiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
    }

    public void unregister(Context context) {
        try {
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException ignored) {
        }
    }
}
