/*
 * Plays songs from a list of MusicItem entries in the background, with clients reaching the
 * running service through LocalBinder. setPosition binds songs to MusicFragment.playList and sets
 * the index. loadTrack resets the single MediaPlayer, points it at the MediaStore row for the
 * song's id and prepares it, and onPrepared starts playback and creates the PositionUpdater thread
 * and PlaybackHandler for that track. playNext and playPrevious move currentIndex, either wrapping
 * around or picking a different random index under shuffle, and onCompletion advances on its own.
 * Track changes are written straight into MusicFragment's static views and adapters, so those must
 * exist before any track loads.
 */
package com.welvalix.hdvideoplayer.DragHelper;

import android.app.NotificationManager;
import android.app.Service;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.provider.MediaStore;

import app.floating.MusicItem;
import app.library.MusicListAdapter;
import app.library.MusicListAdapter2;
import app.player.MusicFragment;
import app.playback.PlaybackHandler;
import app.playback.PositionUpdater;

import java.util.ArrayList;
import java.util.Random;

public class MusicService extends Service implements
        MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener {
    public MediaPlayer mediaPlayer;
    public final IBinder binder = new LocalBinder();
    public int currentIndex;
    public String currentTitle = "";
    public String currentArtist = "";
    public boolean prepared;
    public volatile Thread progressThread;
    public volatile Handler progressHandler;
    public ArrayList<MusicItem> songs;
    public Random random;
    public boolean shuffle = false;

    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    public void playNext() {

        if (shuffle) {
            int newIndex = currentIndex;
            // a single song has no other index to pick
            while (newIndex == currentIndex && songs.size() > 1) {
                newIndex = random.nextInt(songs.size());
            }
            currentIndex = newIndex;
        } else if (++currentIndex >= songs.size()) {
            currentIndex = 0;
        }

        // The new track is loaded before the notification is refreshed and the list scrolled, so
        // both follow the updated currentIndex and title.
        loadTrack();
        MusicFragment.refreshNotification();
        MusicFragment.layoutManager.scrollToPosition(currentIndex);
    }

    public void playPrevious() {

        if (shuffle) {

            int newIndex = currentIndex;
            // a single song has no other index to pick
            while (newIndex == currentIndex && songs.size() > 1) {
                newIndex = random.nextInt(songs.size());
            }
            currentIndex = newIndex;
        } else if (--currentIndex < 0){
            currentIndex = songs.size() -1;
        }

        loadTrack();
        MusicFragment.refreshNotification();
        MusicFragment.layoutManager.scrollToPosition(currentIndex);
    }

    public void loadTrack() {

        if (mediaPlayer != null) {
            // reset returns the player to its idle state, which setDataSource needs before a new
            // source can be set.
            mediaPlayer.reset();
        }

        // Nulling these makes onPrepared build a fresh updater thread and handler for the new
        // track.
        progressThread = null;
        progressHandler = null;

        currentTitle = songs.get(currentIndex).title;
        currentArtist = songs.get(currentIndex).artist;
        MusicFragment.titleMini.setText(currentTitle);

        long currSong = songs.get(currentIndex).id;
        // The song id is appended to the external audio content URI, so id 42 yields that URI
        // ending in /42.
        Uri trackUri = ContentUris.withAppendedId(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                currSong);
        try {
            mediaPlayer.setDataSource(getApplicationContext(), trackUri);
            mediaPlayer.prepare();
        } catch (Exception e) {

        }
        // Rows are found by case-insensitive title match; the first match wins and row 0 is used
        // when nothing matches.
        int songRow = 0;

        for (int i = 0; i < MusicFragment.names.size(); i++) {

            String name = MusicFragment.names.get(i);
            if (name.equalsIgnoreCase(currentTitle)) {

                songRow = i;
                break;
            }
        }

        int queueRow = 0;

        for (int i = 0; i < MusicFragment.playList.size(); i++) {

            String name = MusicFragment.playList.get(i).title;
            if (name.equalsIgnoreCase(currentTitle)) {

                queueRow = i;
                break;
            }
        }

        MusicListAdapter2.selectedPosition= songRow;
        MusicFragment.songAdapter.notifyItemChanged(songRow);
        MusicFragment.songAdapter.notifyDataSetChanged();

        // songAdapter is used unconditionally above, while the queue adapter may not exist yet.
        if (MusicFragment.listAdapter != null){

            MusicListAdapter.selectedPosition = queueRow;
            MusicFragment.listAdapter.notifyItemChanged(queueRow);
            MusicFragment.listAdapter.notifyDataSetChanged();

        }
    }

    /**
     * Must run before loadTrack or playNext, since songs stays null until set here.
     */
    public void setPosition(int p) {

        songs = MusicFragment.playList;
        currentIndex = p;
    }

    @Override
    public IBinder onBind(Intent intent) {

        NotificationManager notificationManager = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);

        MusicFragment.setReceiverRegistered(true);

        return binder;
    }

    /**
     * Returning false means onRebind is not called when clients bind again.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        return false;
    }

    public class LocalBinder extends Binder {
        public MusicService getService() {
            return MusicService.this;
        }
    }

    @Override
    public void onCreate() {

        super.onCreate();
        currentIndex = 0;

        random = new Random();

        //create
        mediaPlayer = new MediaPlayer();
        //initialize
        mediaPlayer.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);

    }

    @Override
    public void onCompletion(MediaPlayer mp) {

        // Moves on only when the track actually played past position 0.
        if (mediaPlayer.getCurrentPosition() > 0) {

            mp.reset();
            playNext();
        }

        MusicFragment.refreshNotification();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning false makes MediaPlayer also call onCompletion after the error.
        mp.reset();
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {

        mp.start();

        prepared = true;

        // Each is created once per track; loadTrack nulls both so the next prepare creates new
        // ones.
        if (progressThread == null) {

            progressThread = new PositionUpdater(this);
            progressThread.start();
        }

        if (progressHandler == null) {

            progressHandler = new PlaybackHandler(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopForeground(true);
        MusicFragment.setReceiverRegistered(false);
        // Clearing prepared ends the position updater; the player and its wake lock go with the service.
        prepared = false;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // The system will not recreate this service after killing it.
        return START_NOT_STICKY;
    }
}
