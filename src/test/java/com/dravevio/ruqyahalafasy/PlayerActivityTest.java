/*
 * Robolectric tests of the player screen together with PlayerService, the shared PlaybackState and
 * the sleep timer. Clicks only queue service intents; deliver then hands the next queued intent to
 * a new PlayerService. Each test therefore checks the action sent before choosing when playback
 * changes. The main looper is advanced by hand to drive progress updates, the timer countdown and
 * dialog dismissals. Alarm, toast and dialog shadows show what the screen scheduled or displayed.
 */
package com.dravevio.ruqyahalafasy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dravevio.ruqyahalafasy.receiver.Receiver;
import com.dravevio.ruqyahalafasy.util.PlaybackState;
import com.shawnlin.numberpicker.NumberPicker;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {

    private Application app;
    private ActivityController<PlayerActivity> controller;
    private PlayerActivity activity;

    @Before
    public void setUp() {
        // The state is static, as in the app, so each test starts from the app's initial values.
        PlaybackState.isStarted = false;
        PlaybackState.isPlaying = false;
        PlaybackState.isTimerActive = false;
        PlaybackState.autoPlay = true;
        PlayerService.player = null;
        // Robolectric's MediaPlayer is told that the recitation lasts 90 s.
        ShadowMediaPlayer.addMediaInfo(
                DataSource.toDataSource("android.resource://com.dravevio.ruqyahalafasy/" + R.raw.ruqyah),
                new ShadowMediaPlayer.MediaInfo(90000, 0));
        app = RuntimeEnvironment.getApplication();
        // With autoPlay true and nothing started, setting up the screen queues a play intent,
        // which tests consume with deliver or leave pending.
        controller = Robolectric.buildActivity(PlayerActivity.class).setup();
        activity = controller.get();
    }

    /** Hands the next intent sent with startService to PlayerService, as the host would. */
    private String deliver() {
        // Taking the intent removes it from the queue, so each call handles the next one.
        Intent intent = shadowOf(app).getNextStartedService();
        // A new service instance per intent works because the player lives in a static field, not
        // in the instance.
        Robolectric.buildService(PlayerService.class, intent).create().startCommand(0, 1);
        return intent.getAction();
    }

    /**
     * Clearing drops earlier intents, such as the autoPlay one, so the peek below sees this
     * click's intent; peek leaves it queued for deliver.
     */
    private String click(int id) {
        shadowOf(app).clearStartedServices();
        activity.findViewById(id).performClick();
        return shadowOf(app).peekNextStartedService().getAction();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The current icon is identified by the resource id its drawable came from.
     */
    private int playIcon() {
        return shadowOf(((ImageButton) activity.findViewById(R.id.btnPlay)).getDrawable()).getCreatedFromResId();
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * Opens the timer dialog, sets the hour and minute pickers and confirms.
     */
    private void setTimer(int hours, int minutes) {
        activity.findViewById(R.id.btnTimer).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((NumberPicker) dialog.findViewById(R.id.hours_picker)).setValue(hours);
        ((NumberPicker) dialog.findViewById(R.id.minute_picker)).setValue(minutes);
        dialog.findViewById(R.id.button_dialog).performClick();
        // Confirming must close the dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void playThenPause() {
        // The click comes before deliver, so nothing is started yet and the button sends play, not
        // toggle.
        assertEquals("action.ACTION_PLAY", click(R.id.btnPlay));
        deliver();
        assertTrue(PlayerService.player.isPlaying());
        assertTrue(PlaybackState.isStarted && PlaybackState.isPlaying);
        assertEquals(R.drawable.btn_pause, playIcon());
        // The seek bar counts in seconds: 90000 ms gives a max of 90, shown as 01:30.
        assertEquals(90, ((SeekBar) activity.findViewById(R.id.songProgressBar)).getMax());
        assertEquals("01:30", text(R.id.songTotalDurationLabel));

        assertEquals("action.ACTION_TOGGLE", click(R.id.btnPlay));
        deliver();
        assertFalse(PlayerService.player.isPlaying());
        assertTrue(PlaybackState.isStarted && !PlaybackState.isPlaying);
        assertEquals(R.drawable.btn_play, playIcon());
        assertNotNull(activity.findViewById(R.id.songCurrentDurationLabel).getAnimation());
    }

    @Test
    public void openingWithNothingStartedPlays() {
        // There is no click here: setup queued this play intent through autoPlay.
        assertEquals("action.ACTION_PLAY", deliver());
        assertTrue(PlaybackState.isPlaying);
    }

    @Test
    public void broughtToFrontCopyCloses() {
        Intent intent = new Intent(app, PlayerActivity.class).addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        // A screen launched with the brought-to-front flag is already finishing after create.
        assertTrue(Robolectric.buildActivity(PlayerActivity.class, intent).create().get().isFinishing());
    }

    @Test
    public void stopReleasesThePlayer() {
        deliver();
        // The reference is kept because stop clears the static field.
        MediaPlayer player = PlayerService.player;
        assertEquals("action.ACTION_STOP", click(R.id.btnStop));
        deliver();
        // END is the shadow's state once the player is released.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertNull(PlayerService.player);
        assertFalse(PlaybackState.isStarted);
        assertEquals(R.drawable.btn_play, playIcon());
    }

    @Test
    public void seekBarSeeksOnlyForTheUserAndFollowsPlayback() {
        deliver();
        SeekBar bar = activity.findViewById(R.id.songProgressBar);
        // With fromUser true, progress 30 seeks the player to 30000 ms.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 30, true);
        ShadowLooper.idleMainLooper();
        assertEquals(30000, PlayerService.player.getCurrentPosition());
        // With fromUser false, as when the screen moves the bar itself, the player must not seek.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 60, false);
        ShadowLooper.idleMainLooper();
        assertEquals(30000, PlayerService.player.getCurrentPosition());

        // One second later the bar follows the player: 30 s plus 1 gives 31, shown as 00:31.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(31, bar.getProgress());
        assertEquals("00:31", text(R.id.songCurrentDurationLabel));
    }

    @Test
    public void closedScreenStopsFollowingPlayback() {
        deliver();
        TextView label = activity.findViewById(R.id.songCurrentDurationLabel);
        // Destroying the screen must stop the posted progress updates.
        controller.pause().stop().destroy();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // Two seconds later, the label still shows 00:00.
        assertEquals("00:00", label.getText().toString());
    }

    @Test
    public void volumeBarSetsTheMusicVolume() {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // The chosen volume differs from the current one (4 if it is 3, otherwise 3), so the
        // assertion proves the bar changed it.
        int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC) == 3 ? 4 : 3;
        ((SeekBar) activity.findViewById(R.id.volumeBar)).setProgress(volume);
        assertEquals(volume, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void timerNeedsPlaybackFirst() {
        activity.findViewById(R.id.btnTimer).performClick();
        // Before playback the timer button shows a toast, and no dialog is opened.
        assertEquals(app.getString(R.string.not_start_fm), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void timerSetsAnExactAlarmAndCountsDown() {
        deliver();
        // Shadow clock reading taken before the timer is set.
        long now = ShadowSystem.currentTimeMillis();
        setTimer(1, 30);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        // 1 h 30 min is 5400000 ms after that reading; the 1000 ms tolerance covers the time spent
        // setting the timer.
        assertEquals(now + 5400000, alarm.triggerAtTime, 1000);
        // The alarm's intent targets Receiver, the component that stops playback when the alarm
        // fires.
        assertEquals(Receiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        assertTrue(PlaybackState.isTimerActive);
        assertEquals("01:30:00", text(R.id.textView_timer));
        // textView_stoptimer is hidden while a timer runs.
        assertEquals(View.GONE, activity.findViewById(R.id.textView_stoptimer).getVisibility());

        // One second on the looper moves the countdown from 01:30:00 to 01:29:59.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("01:29:59", text(R.id.textView_timer));
    }

    @Test
    public void timerCancelAsksFirst() {
        deliver();
        setTimer(0, 10);
        // Pressing the timer button while a timer runs opens a confirmation dialog instead of the
        // picker.
        activity.findViewById(R.id.btnTimer).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.cancel_timer),
                ((TextView) ask.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals(app.getString(R.string.sure_cancel_timer),
                ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        // The negative button only dismisses the dialog; the flag and the alarm stay.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(ask.isShowing());
        assertTrue(PlaybackState.isTimerActive);
        assertNotNull(alarms().peekNextScheduledAlarm());

        activity.findViewById(R.id.btnTimer).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(PlaybackState.isTimerActive);
        assertNull(alarms().peekNextScheduledAlarm());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.textView_stoptimer).getVisibility());
    }

    @Test
    public void timerAlarmStopsPlayback() throws Exception {
        deliver();
        setTimer(0, 10);
        // Fires the alarm's PendingIntent as the system would; idling the main looper lets
        // Receiver run.
        alarms().getNextScheduledAlarm().operation.send();
        ShadowLooper.idleMainLooper();
        assertFalse(PlaybackState.isTimerActive);
        // Receiver only queues a stop intent; deliver runs it in the service, which releases the
        // player.
        assertEquals("action.ACTION_STOP", deliver());
        assertNull(PlayerService.player);
        assertFalse(PlaybackState.isStarted);
    }
}
