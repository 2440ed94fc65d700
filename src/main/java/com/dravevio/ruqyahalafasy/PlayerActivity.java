/*
 * Drives the player screen: it sends play, toggle and stop intents to PlayerService and reads that
 * service's static MediaPlayer to show progress. State is shared through static PlaybackState
 * fields (isStarted, isPlaying, isTimerActive, autoPlay, the alarm objects, and the current
 * activity), which this screen both reads and writes. The sleep timer picks hours and minutes,
 * schedules a one-shot broadcast to Receiver through AlarmManager, and ticks a visible countdown
 * once a second until it expires or is cancelled. A second seek bar sets the music stream volume
 * directly.
 */
package com.dravevio.ruqyahalafasy;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.dravevio.ruqyahalafasy.util.PlaybackState;
import com.dravevio.ruqyahalafasy.receiver.Receiver;
import com.shawnlin.numberpicker.NumberPicker;

import java.util.Arrays;
import java.util.Formatter;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class PlayerActivity extends Activity {

    /**
     * Marks the paused state: the current-time label fades from invisible to visible over 100 ms
     * after a 20 ms offset, repeating until stopBlinkAnimation clears it.
     */
    private void startBlinkAnimation() {
    Animation a = new AlphaAnimation(0.00f, 1.00f);
    a.setDuration(100);
    a.setStartOffset(20);
    a.setRepeatCount(Animation.INFINITE);
    songCurrentDurationLabel.startAnimation(a);
}

AudioManager audioManager;

private SeekBar songProgressBar;
private TextView songCurrentDurationLabel;
private TextView songTotalDurationLabel;
private AdManagerAdView adView;

// Handler to update UI timer, progress bar etc,.
private Handler progressHandler;
/**
 * Created with the activity and used only for the sleep-timer countdown ticks.
 */
private final Handler timerHandler = new Handler();

/**
 * These are static, so other classes reach the current screen's buttons and timer texts. Each
 * onCreate replaces them.
 */
public static ImageButton btnPlay;
public static ImageButton btnStop;
private ImageButton btnTimer;

public static TextView timerText;
public static TextView stopTimerText;

private PlaybackState playbackState;

AudioManager volumeManager;
SeekBar volumeBar;

int setVolume = 0;
boolean isMute = false;

/**
 * "Yes" clears isTimerActive, so a countdown tick still pending sees false and stops. It also
 * cancels the alarm through the PendingIntent that showTimerDialog stored. The dialog is only
 * offered while a timer is active, so those fields are set.
 */
private void showCancelTimerDialog() {
AlertDialog.Builder cancelTimerDialog;
if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
cancelTimerDialog = new AlertDialog.Builder(PlayerActivity.this, R.style.ThemeDialog);
} else {
cancelTimerDialog = new AlertDialog.Builder(PlayerActivity.this);
}

cancelTimerDialog.setTitle(getString(R.string.cancel_timer));
cancelTimerDialog.setMessage(getString(R.string.sure_cancel_timer));

cancelTimerDialog.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
@Override
public void onClick(DialogInterface dialog, int which) {
PlaybackState.isTimerActive = false;
stopTimerText.setVisibility(View.VISIBLE);
timerText.setVisibility(View.GONE);
PlaybackState.alarmManager.cancel(PlaybackState.alarmIntent);
}
});

cancelTimerDialog.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
@Override
public void onClick(DialogInterface dialog, int which) {

}
});

cancelTimerDialog.show();
}

/**
 * Hours appear only when non-zero. For example, 3,725,000 ms gives 5 s, 2 min and 1 h, shown as
 * "1:02:05", and 65,000 ms gives "01:05".
 */
private String millisecondsToTime(int mil) {
StringBuilder formatBuilder = new StringBuilder();
Formatter formatter = new Formatter(formatBuilder, Locale.getDefault());

int seconds = mil / 1000 % 60;
int minutes = mil / 1000 / 60 % 60;
int hours = mil / 1000 / 60 / 60;

formatBuilder.setLength(0);
return (hours > 0 ? formatter.format("%d:%02d:%02d", hours, minutes, seconds) : formatter.format("%02d:%02d", minutes, seconds)).toString();
}

private void calculateDifferenceTime(final long timerStarted, final int timerDuration) {
String formattedTime = "";

// Remaining time is the end time minus now. For example, a start of 1,000,000, a duration of
// 90,000 and a current time of 1,030,000 leave 60,000, shown as "00:01:00". Hours are not wrapped
// at 24.
final long diff = (timerDuration + timerStarted) - System.currentTimeMillis();

if (diff > 0) {
formattedTime =
String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(diff),
TimeUnit.MILLISECONDS.toMinutes(diff) % TimeUnit.HOURS.toMinutes(1),
TimeUnit.MILLISECONDS.toSeconds(diff) % TimeUnit.MINUTES.toSeconds(1));

stopTimerText.setVisibility(View.GONE);
timerText.setVisibility(View.VISIBLE);
timerText.setText(formattedTime);

// Each tick drops any tick still pending, so a new timer replaces the old countdown.
timerHandler.removeCallbacksAndMessages(null);
// The tick reposts itself through the handler with the original start and duration, so the
// recursion never grows the stack.
timerHandler.postDelayed(new Runnable() {
@Override
public void run() {
if (PlaybackState.isTimerActive) {
calculateDifferenceTime(timerStarted, timerDuration);
} else {
stopTimerText.setVisibility(View.VISIBLE);
timerText.setVisibility(View.GONE);
}
}
}, 1000);

} else {
// The timer has run out, so the label returns to its idle text.
stopTimerText.setVisibility(View.VISIBLE);
timerText.setVisibility(View.GONE);
}

}

public void stopBlinkAnimation() {
    songCurrentDurationLabel.clearAnimation();
}

public void togglePlayback() {
Intent intent = new Intent(PlayerActivity.this, PlayerService.class);
// The first press on a stopped player sends PLAY. Once the player has started, presses send
// TOGGLE, which PlayerService interprets.
intent.setAction(PlaybackState.isStarted ? "action.ACTION_TOGGLE" : "action.ACTION_PLAY");
startService(intent);
}

public void stopPlayback() {
Intent intent = new Intent(PlayerActivity.this, PlayerService.class);
intent.setAction("action.ACTION_STOP");
startService(intent);
}

// Update timer on seekbar
public void startProgressUpdates() {
// Displaying Total Duration time
songProgressBar.setProgress(0);
// Needs a non-null PlayerService.player. The maximum is in whole seconds, so 185,400 ms gives 185.
songProgressBar.setMax(PlayerService.player.getDuration() / 1000);
songCurrentDurationLabel.setText(millisecondsToTime(PlayerService.player.getCurrentPosition()));
songTotalDurationLabel.setText(millisecondsToTime(PlayerService.player.getDuration()));
// Updating progress bar
if (progressHandler == null) {
progressHandler = new Handler();
}
// The update reposts itself every second while a player exists and playback has started. Once
// either fails the chain ends, and only a new call to startProgressUpdates restarts it. The
// handler is kept in a field so onDestroy can drop pending ticks.
progressHandler.post(new Runnable() {
@Override
public void run() {
if (PlayerService.player != null && PlaybackState.isStarted) {
songProgressBar.setMax(PlayerService.player.getDuration() / 1000);
int mediaPos_new = PlayerService.player.getCurrentPosition() / 1000;
songProgressBar.setProgress(mediaPos_new);
songCurrentDurationLabel.setText(millisecondsToTime(PlayerService.player.getCurrentPosition()));
songTotalDurationLabel.setText(millisecondsToTime(PlayerService.player.getDuration()));
progressHandler.postDelayed(this, 1000);
}
}
});
}

// Update UI state
public void setPlayingState(Boolean isPlaying) {
// Sets the icon and the blink, and registers this instance as PlaybackState.activity again.
if (isPlaying) {
btnPlay.setImageResource(R.drawable.btn_pause);
stopBlinkAnimation();
} else {
btnPlay.setImageResource(R.drawable.btn_play);
startBlinkAnimation();
}
PlaybackState.activity = this;
}

// Init seekbar
public void initSeekBar() {
songProgressBar = (SeekBar) findViewById(R.id.songProgressBar);
songProgressBar.requestFocus();
songProgressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
public void onStopTrackingTouch(SeekBar seekBar) {
}

public void onStartTrackingTouch(SeekBar seekBar) {
}

public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
// The updater's setProgress calls arrive with fromUser false. As a result, only a drag seeks, to
// the chosen whole second times 1000 ms.
if (!fromUser) {
// We're not interested in programmatically generated changes to
// the progress bar's position.
return;
}

MediaPlayer mMediaPlayer = PlayerService.player;
if (mMediaPlayer != null) {
mMediaPlayer.seekTo(progress * 1000);
}
}
});
songProgressBar.setMax(0);
// Needs a non-null PlayerService.player, which onCreate checks before calling.
songProgressBar.setMax(PlayerService.player.getDuration() / 1000);
}

@Override
public void onCreate(Bundle savedInstanceState) {
super.onCreate(savedInstanceState);

// When an existing task is only brought to the front, this copy closes at once and the screen
// already open stays in front.
if ((this.getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
finish();
return;
}

setContentView(R.layout.activity_player);
    adView = findViewById(R.id.ad_view);

// The listed id is registered as a test device before the ad request is built.
MobileAds.setRequestConfiguration(
        new RequestConfiguration.Builder().setTestDeviceIds(Arrays.asList("ABCDEF012345")).build());

AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder().build();

adView.loadAd(adRequest);

// Registered early so other code using PlaybackState.activity, such as the timer toast, reaches
// this screen. onDestroy clears it only while it still points here.
PlaybackState.activity = this;

audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);

volumeManager = (AudioManager) getSystemService(AUDIO_SERVICE);

btnPlay = (ImageButton) findViewById(R.id.btnPlay);
btnStop = (ImageButton) findViewById(R.id.btnStop);
songCurrentDurationLabel = (TextView) findViewById(R.id.songCurrentDurationLabel);
songTotalDurationLabel = (TextView) findViewById(R.id.songTotalDurationLabel);

btnTimer = (ImageButton) findViewById(R.id.btnTimer);
timerText = (TextView) findViewById(R.id.textView_timer);
stopTimerText = (TextView) findViewById(R.id.textView_stoptimer);

playbackState = new PlaybackState();

// Both seek-bar setup and progress updates read the service's player, so they run only when one
// exists.
if (PlayerService.player != null) {
initSeekBar();
startProgressUpdates();
}

if (PlaybackState.isStarted) {
btnPlay.setImageResource(R.drawable.btn_pause);
stopBlinkAnimation();
} else {
Intent intent = new Intent(PlayerActivity.this, PlayerService.class);
btnPlay.setImageResource(R.drawable.btn_play);
startBlinkAnimation();

// With autoPlay set, opening the screen starts playback. If startService throws
// IllegalStateException, the exception is swallowed and the screen stays in its stopped look.
if (PlaybackState.autoPlay) {
if (!PlaybackState.isStarted) {
intent.setAction("action.ACTION_PLAY");
try {
startService(intent);
} catch (IllegalStateException ex) {
}
}
}
}
// Runs after the branch above, so the final icon and blink follow isPlaying, not isStarted.
setPlayingState(PlaybackState.isPlaying);

volumeBar = (SeekBar) findViewById(R.id.volumeBar);
volumeBar.setMax(volumeManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
volumeBar.setProgress(volumeManager.getStreamVolume(AudioManager.STREAM_MUSIC));
// The listener is attached after the initial setProgress, so opening the screen does not write the
// volume back.
volumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
@Override
public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
// Flag 0 changes the volume without showing the system volume UI.
volumeManager.setStreamVolume(AudioManager.STREAM_MUSIC, volumeBar.getProgress(), 0);
}

@Override
public void onStartTrackingTouch(SeekBar seekBar) {

}

@Override
public void onStopTrackingTouch(SeekBar seekBar) {
}
});

// At zero volume, setVolume holds the maximum and isMute is set. Otherwise setVolume holds the
// current level.
if (volumeManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0) {
setVolume = volumeManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
isMute = true;
} else {
setVolume = volumeManager.getStreamVolume(AudioManager.STREAM_MUSIC);
}

btnTimer.setOnClickListener(new View.OnClickListener() {
@Override
public void onClick(View view) {
// A timer can be set or cancelled only while playback has started. Otherwise a toast is shown,
// with PlaybackState.activity as its context.
if (PlaybackState.isStarted) {
if (!PlaybackState.isTimerActive) {
showTimerDialog();
} else {
showCancelTimerDialog();
}
} else {
Toast.makeText(PlaybackState.activity, getString(R.string.not_start_fm), Toast.LENGTH_SHORT).show();
}
}
});

btnPlay.setOnClickListener(new View.OnClickListener() {
@Override
public void onClick(View view) {
togglePlayback();
}
});

btnStop.setOnClickListener(new View.OnClickListener() {
@Override
public void onClick(View view) {
stopPlayback();
}
});

}

@Override
public void onDestroy() {
    if (adView != null) adView.destroy();
    // Drops pending progress ticks so none touches this screen's views after destruction.
    if (progressHandler != null) progressHandler.removeCallbacksAndMessages(null);
    // A newer instance may already have registered itself, so only a reference to this one is
    // cleared.
    if (PlaybackState.activity == this) PlaybackState.activity = null;
    super.onDestroy();
}

@Override
public void onPause() {
    if (adView != null) adView.pause();
    super.onPause();
}

@Override
public void onResume() {
    super.onResume();
    if (adView != null) adView.resume();
}

public void showTimerDialog() {
final Dialog dialog = new Dialog(this);
dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
dialog.setContentView(R.layout.dialog);

final NumberPicker hours_picker = (NumberPicker)dialog.findViewById(R.id.hours_picker);
final NumberPicker minute_picker = (NumberPicker)dialog.findViewById(R.id.minute_picker);

final Button button_ok = (Button)dialog.findViewById(R.id.button_dialog);
button_ok.setOnClickListener(new View.OnClickListener() {

@Override
public void onClick(View v) {

// Builds an "hours:minutes" string such as "1:30", which PlaybackState.timeToMillis converts and
// which is then cast to int milliseconds.
String time = String.valueOf(hours_picker.getValue()) + ":" + String.valueOf(minute_picker.getValue());

int timerDuration = (int) PlaybackState.timeToMillis(time);

PlaybackState.isTimerActive = true;

final Intent intent = new Intent(PlayerActivity.this, Receiver.class);

// Kept in PlaybackState so the cancel dialog can cancel this same alarm later.
PlaybackState.alarmIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT);
PlaybackState.alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

// setExact is used from KitKat on, where set may deliver late. RTC_WAKEUP fires at the wall-clock
// time even while the device sleeps.
if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
PlaybackState.alarmManager.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + timerDuration, PlaybackState.alarmIntent);
} else {
PlaybackState.alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + timerDuration, PlaybackState.alarmIntent);
}

// Starts the visible countdown from the same start and duration used for the alarm.
calculateDifferenceTime(System.currentTimeMillis(), timerDuration);

dialog.dismiss();
}
});

dialog.show();
}
}
