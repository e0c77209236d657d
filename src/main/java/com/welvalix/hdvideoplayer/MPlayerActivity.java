/*
 * Shows and controls the song MusicFragment is playing. onCreate fills the title and play state
 * from the launching intent. The update receiver, registered between onStart and onStop, then
 * keeps the title, times and seek bar in step. The buttons and the seek bar act on MusicFragment's
 * static service and state. The seeking flag is shared by the seek bar callbacks and the receiver,
 * so a broadcast does not override a drag.
 */
package com.welvalix.hdvideoplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.player.MusicFragment;

import java.util.Locale;

/**
 * The full music player MusicFragment's mini player opens. It follows the "musicupdates" broadcasts
 * of PlaybackHandler and controls MusicFragment's service.
 */
public class MPlayerActivity extends AppCompatActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    public TextView nameView, currentView, totalView;
    public SeekBar seekBar;
    public ImageView playPauseView, nextView, previousView;
    /**
     * True while the user holds the seek thumb; during that time the receiver leaves the bar's
     * progress alone.
     */
    public boolean seeking;

    public final BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Times arrive in milliseconds.
            Bundle dBundle = intent.getBundleExtra("duration");
            int cdura = dBundle.getInt("cdura");
            int dura = dBundle.getInt("dura");
            nameView.setText(dBundle.getString("name"));
            currentView.setText(formatTime(cdura / 1000));
            totalView.setText(formatTime(dura / 1000));
            // The bar counts milliseconds, so its progress can be passed straight to seekTo.
            seekBar.setMax(dura);
            if (!seeking) {
                seekBar.setProgress(cdura);
            }
        }
    };

    /**
     * Whole seconds as minutes and seconds, e.g. 125 becomes "02:05".
     */
    public static String formatTime(int seconds) {
        // Minutes are not wrapped into hours: 3725 seconds gives "62:05".
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mplayer);
        nameView = findViewById(R.id.mplayer_name);
        currentView = findViewById(R.id.mplayer_current);
        totalView = findViewById(R.id.mplayer_total);
        seekBar = findViewById(R.id.mplayer_seek);
        playPauseView = findViewById(R.id.mplayer_play_pause);
        nextView = findViewById(R.id.mplayer_next);
        previousView = findViewById(R.id.mplayer_previous);

        // The launching intent must carry a "bundle" extra with the song name and a "player" flag
        // that tells whether the song is playing.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        nameView.setText(bundle.getString("name"));
        showPlaying(bundle.getBoolean("player"));

        playPauseView.setOnClickListener(this);
        nextView.setOnClickListener(this);
        previousView.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The receiver is registered only while the screen is visible, so updates in the
        // background are not applied to hidden views.
        LocalBroadcastManager.getInstance(this).registerReceiver(updateReceiver, new IntentFilter("musicupdates"));
    }

    @Override
    protected void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(updateReceiver);
    }

    public void showPlaying(boolean playing) {
        playPauseView.setImageResource(playing ? R.drawable.ic_pause : R.drawable.ic_baseline_play_circle_outline_24);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mplayer_play_pause:
                MusicFragment.togglePlayback();
                // The icon is read back from the state after the toggle rather than flipped, so it
                // matches what the service reports.
                showPlaying(MusicFragment.state.equalsIgnoreCase("play"));
                break;
            case R.id.mplayer_next:
                // The new song starts as soon as the service has prepared it.
                MusicFragment.musicService.playNext();
                // The title is read back from the service right after the skip, so it is whichever
                // song playNext selected.
                nameView.setText(MusicFragment.musicService.currentTitle);
                showPlaying(true);
                break;
            case R.id.mplayer_previous:
                MusicFragment.musicService.playPrevious();
                nameView.setText(MusicFragment.musicService.currentTitle);
                showPlaying(true);
                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            // Only user drags update the label here; broadcasts set it themselves in the receiver.
            currentView.setText(formatTime(progress / 1000));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        seeking = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        seeking = false;
        // The seek happens once, on release, not on every move; the progress is in milliseconds.
        MusicFragment.musicService.mediaPlayer.seekTo(seekBar.getProgress());
    }
}
