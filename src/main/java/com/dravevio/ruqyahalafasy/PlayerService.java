/*
 * Turns each start intent into a change to one shared MediaPlayer. A play action builds and starts
 * a new player from the bundled raw resource, a toggle pauses or resumes it, and a stop releases
 * it and ends the service. After any action, the PlaybackState flags are recomputed from the
 * player. The registered player screen, if one is open, is then brought in line with them.
 */
package com.dravevio.ruqyahalafasy;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.IBinder;

import com.dravevio.ruqyahalafasy.util.PlaybackState;

import java.io.IOException;

/**
 * Plays the recitation for PlayerActivity: action.ACTION_PLAY starts it, action.ACTION_TOGGLE
 * pauses or resumes it and action.ACTION_STOP stops and drops it. PlaybackState and the open
 * screen follow each change.
 */
public class PlayerService extends Service {

    /**
     * Public and static, so the player outlives any one service instance and tests read it
     * directly; it is null after a failed play or a stop.
     */
    public static MediaPlayer player;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent.getAction();
        if ("action.ACTION_PLAY".equals(action)) {
            player = new MediaPlayer();
            try {
                // The URI is built from the package name and resource id; prepare blocks until the
                // file is ready, so start only runs on a prepared player.
                player.setDataSource(this, Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.ruqyah));
                player.prepare();
                player.start();
            } catch (IOException e) {
                // On failure the half-set player is released and cleared, so the flags below
                // report nothing started.
                player.release();
                player = null;
            }
        } else if ("action.ACTION_TOGGLE".equals(action)) {
            if (player.isPlaying()) {
                player.pause();
            } else {
                player.start();
            }
        } else if ("action.ACTION_STOP".equals(action)) {
            // The sleep timer's alarm may come after playback was already stopped.
            if (player != null) {
                player.stop();
                player.release();
                player = null;
            }
            stopSelf();
        }
        // The flags are recomputed after every action rather than set per branch, so they match
        // the player even when play failed or stop found nothing.
        PlaybackState.isStarted = player != null;
        PlaybackState.isPlaying = player != null && player.isPlaying();

        PlayerActivity activity = PlaybackState.activity;
        if (activity != null) {
            // Only a successful play sets up the seek bar and progress updates; other actions only
            // refresh the play state.
            if (player != null && "action.ACTION_PLAY".equals(action)) {
                activity.initSeekBar();
                activity.startProgressUpdates();
            }
            activity.setPlayingState(PlaybackState.isPlaying);
        }
        // With START_NOT_STICKY, the system does not recreate the service after its process is
        // killed unless start intents are pending.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is driven only by start intents; binding is refused by returning null.
        return null;
    }
}
