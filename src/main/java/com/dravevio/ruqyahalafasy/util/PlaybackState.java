package com.dravevio.ruqyahalafasy.util;

import android.app.AlarmManager;
import android.app.PendingIntent;

import com.dravevio.ruqyahalafasy.PlayerActivity;

import java.util.concurrent.TimeUnit;

/**
 * Playback and sleep timer state shared by PlayerActivity, PlayerService and the timer's Receiver.
 */
public class PlaybackState {

    public static Boolean isStarted = false;
    public static Boolean isPlaying = false;
    public static Boolean isTimerActive = false;

    // Opening the player screen with nothing started begins the recitation.
    public static boolean autoPlay = true;

    /**
     * PlayerService skips every screen update while this is null.
     */
    public static PlayerActivity activity;

    public static AlarmManager alarmManager;
    public static PendingIntent alarmIntent;

    /**
     * Turns the timer dialog's "h:m" text into milliseconds, e.g. "1:30" gives 5400000.
     */
    public static long timeToMillis(String time) {
        // This expects exactly "h:m". Text without a colon throws ArrayIndexOutOfBoundsException,
        // and text that is not a number throws NumberFormatException.
        String[] parts = time.split(":");
        return TimeUnit.HOURS.toMillis(Long.parseLong(parts[0]))
                + TimeUnit.MINUTES.toMillis(Long.parseLong(parts[1]));
    }
}
