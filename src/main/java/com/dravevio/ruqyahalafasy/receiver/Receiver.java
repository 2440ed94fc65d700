package com.dravevio.ruqyahalafasy.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dravevio.ruqyahalafasy.PlayerService;
import com.dravevio.ruqyahalafasy.util.PlaybackState;

/**
 * Fired by the sleep timer's alarm: ends the timer and stops playback.
 */
public class Receiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The flag is cleared before the stop is sent, so the screen no longer shows a running
        // timer. The stop is harmless if playback already ended.
        PlaybackState.isTimerActive = false;
        Intent stop = new Intent(context, PlayerService.class);
        stop.setAction("action.ACTION_STOP");
        context.startService(stop);
    }
}
