/*
 * Runs the music tab of MusicPlayerActivity against a real MusicService bound through Robolectric.
 * open writes empty mp3 files, lets the activity scan them, routes bindService to the service's
 * binder and gives every scanned song a 3-minute duration under its content URI. The tests act
 * through song rows, the mini player, the queue sheet, row options, notification actions,
 * broadcasts and audio focus changes. They then compare the fragment's static views and lists with
 * the service's songs, index and playing state. Because the service, the host and the fragment's
 * state are static, every test builds fresh state with open, and @After clears the service's
 * prepared flag.
 */
package app.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvalix.hdvideoplayer.DragHelper.MusicService;
import com.welvalix.hdvideoplayer.MPlayerActivity;
import com.welvalix.hdvideoplayer.MusicPlayerActivity;
import com.welvalix.hdvideoplayer.R;
import com.welvalix.hdvideoplayer.StartRun;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.floating.MusicItem;

@RunWith(RobolectricTestRunner.class)
public class MusicFragmentTest {

    public static MusicService service;
    public static MusicPlayerActivity host;

    /** The device holds the songs (3 minutes each) and binds a real MusicService; the music tab of MusicPlayerActivity opens. */
    public static MusicFragment open(String... songs) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File root = Environment.getExternalStorageDirectory();
        for (String song : songs) {
            // Each song is an empty file; its title is the name without ".mp3", which is the form
            // the tests compare with.
            new FileOutputStream(new File(root, song + ".mp3")).close();
        }
        StartRun.device(root);
        ServiceController<MusicService> controller = Robolectric.buildService(MusicService.class).create();
        service = controller.get();
        // Any bindService for MusicService then receives service.binder, so the fragment and the
        // test share this one instance.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class), service.binder);
        host = Robolectric.buildActivity(MusicPlayerActivity.class).setup().get();
        // Index 3 is the fourth tab; idle lets the fragment transaction run before the fragment is
        // looked up.
        host.tabLayout.getTabAt(3).select();
        idle();
        controller.bind();
        // Songs are known only after the activity's scan. The media info key must equal the data
        // source the service sets, which is app context plus content URI, as the first test
        // asserts.
        for (MusicItem song : host.scanTask.songs) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, uri(song)), new ShadowMediaPlayer.MediaInfo(180000, 0));
        }
        return (MusicFragment) host.getSupportFragmentManager().findFragmentById(R.id.music_player_container);
    }

    /** Ends the position threads of the test's service. */
    @After
    public void stop() {
        service.prepared = false;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static android.net.Uri uri(MusicItem song) {
        return ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, song.id);
    }

    public static View row(RecyclerView list, int position) {
        // findViewByPosition returns null for a row that is not laid out, so row and rowOf work
        // only on rows currently on screen.
        return list.getLayoutManager().findViewByPosition(position);
    }

    /** The position of the song list's row that shows the title. */
    public static int rowOf(MusicFragment fragment, String title) {
        for (int i = 0; i < fragment.allMusicList.getAdapter().getItemCount(); i++) {
            if (((TextView) row(fragment.allMusicList, i).findViewById(R.id.music_name)).getText().toString().equals(title)) {
                // The first row with that exact title wins.
                return i;
            }
        }
        // Failing here gives a clear message instead of returning a position that would break
        // later.
        throw new AssertionError(title + " not in the list");
    }

    /** Taps a row of the song list. */
    public static void play(MusicFragment fragment, int position) {
        // The click goes to the title view, not to the row's root view.
        row(fragment.allMusicList, position).findViewById(R.id.music_name).performClick();
        idle();
    }

    public static List<String> titles(List<MusicItem> songs) {
        List<String> titles = new ArrayList<>();
        for (MusicItem song : songs) {
            titles.add(song.title);
        }
        return titles;
    }

    public static String actions(Notification notification) {
        StringBuilder titles = new StringBuilder();
        for (Notification.Action action : notification.actions) {
            titles.append(action.title).append(' ');
        }
        // Action titles joined by spaces, for example "Previous Pause Next"; trim drops the
        // trailing space.
        return titles.toString().trim();
    }

    public static int icon(ImageView view) {
        // The resource id the drawable was created from, comparable with R.drawable constants.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    static Notification posted() {
        // 101 is the id the service posts under, as tappingASongPlaysItInTheForeground asserts.
        return shadowOf((NotificationManager) host.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(101);
    }

    static AudioManager audio() {
        return (AudioManager) host.getSystemService(Context.AUDIO_SERVICE);
    }

    @Test
    public void tappingASongPlaysItInTheForeground() throws Exception {
        MusicFragment fragment = open("a", "b", "c");
        assertEquals(3, fragment.allMusicList.getAdapter().getItemCount());
        assertEquals(View.GONE, MusicFragment.miniPlayer.getVisibility());

        play(fragment, 1);

        // Focus is requested with the fragment's own listener, which is later abandoned with the
        // same listener.
        assertEquals(MusicFragment.focusListener, shadowOf(audio()).getLastAudioFocusRequest().listener);
        assertEquals(View.VISIBLE, MusicFragment.miniPlayer.getVisibility());
        assertEquals("b", MusicFragment.titleMini.getText().toString());
        assertEquals(DataSource.toDataSource(host, uri(MusicFragment.musicList.get(1))), shadowOf(service.mediaPlayer).getDataSource());
        assertTrue(service.isPlaying());
        // The playing row's title turns green and the other rows stay white.
        assertEquals(Color.parseColor("#00c77e"), ((TextView) row(fragment.allMusicList, 1).findViewById(R.id.music_name)).getCurrentTextColor());
        assertEquals(Color.WHITE, ((TextView) row(fragment.allMusicList, 0).findViewById(R.id.music_name)).getCurrentTextColor());
        assertEquals(101, shadowOf(service).getLastForegroundNotificationId());
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("b", notification.extras.getString(Notification.EXTRA_TITLE));
        // While playing, the middle action reads Pause; the paused test expects Play there.
        assertEquals("Previous Pause Next", actions(notification));
    }

    @Test
    public void ticksShowTheTimeAndBroadcastIt() throws Exception {
        MusicFragment fragment = open("a", "b");
        List<Intent> updates = new ArrayList<>();
        LocalBroadcastManager.getInstance(host).registerReceiver(new android.content.BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                updates.add(intent);
            }
        }, new android.content.IntentFilter("musicupdates"));
        play(fragment, 0);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(65));
        // The clock moves 65 s first, then progressHandler gets message 3; the asserts expect that
        // message to publish the elapsed 65 s.
        service.progressHandler.sendEmptyMessage(3);
        idle();

        // mm:ss of elapsed over total: 65000 ms gives 01:05 and 180000 ms gives 03:00.
        assertEquals("01:05/03:00", MusicFragment.durationMini.getText().toString());
        Bundle last = updates.get(updates.size() - 1).getBundleExtra("duration");
        // Integer division lets the position run a little past 65000 ms and still pass.
        assertEquals(65, last.getInt("cdura") / 1000);
        assertEquals(180000, last.getInt("dura"));
        assertEquals("a", last.getString("name"));
        assertEquals(0, last.getInt("index"));

        // a track change leaves one updater ticking
        Thread first = service.progressThread;
        play(fragment, 1);
        // Waits up to 3 s for the earlier updater thread to end after the track change.
        first.join(3000);
        assertFalse(first.isAlive());
        assertTrue(service.progressThread.isAlive());
    }

    @Test
    public void miniPlayerPausesResumesOpensThePlayerAndCloses() throws Exception {
        MusicFragment fragment = open("a", "b");
        play(fragment, 0);

        MusicFragment.playPauseMini.performClick();
        assertFalse(service.isPlaying());
        assertEquals(R.drawable.ic_baseline_play_circle_outline_24, icon(MusicFragment.playPauseMini));
        assertEquals("Previous Play Next", actions(posted()));
        // Pausing leaves the foreground state, but notification 101 stays posted and now offers
        // Play.
        assertTrue(shadowOf(service).isForegroundStopped());
        MusicFragment.playPauseMini.performClick();
        assertFalse(shadowOf(service).isForegroundStopped());
        assertTrue(service.isPlaying());
        assertEquals(R.drawable.ic_pause, icon(MusicFragment.playPauseMini));
        assertEquals("Previous Pause Next", actions(posted()));

        MusicFragment.miniPlayer.performClick();
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(MPlayerActivity.class.getName(), started.getComponent().getClassName());
        Bundle bundle = started.getBundleExtra("bundle");
        assertEquals("a", bundle.getString("name"));
        // Unchecked cast: the bundle holds the song list as a Serializable.
        assertEquals(Arrays.asList("a", "b"), titles((List<MusicItem>) bundle.getSerializable("music")));
        assertTrue(bundle.getBoolean("player"));

        fragment.cancelMini.performClick();
        assertEquals(View.GONE, MusicFragment.miniPlayer.getVisibility());
        // Cancelling clears prepared, stops playback and abandons focus with the same listener.
        assertFalse(service.prepared);
        assertFalse(service.isPlaying());
        assertEquals(MusicFragment.focusListener, shadowOf(audio()).getLastAbandonedAudioFocusListener());
    }

    @Test
    public void queueSheetColoursThePlayingRowReordersByTheHandleAndRemoves() throws Exception {
        MusicFragment fragment = open("a", "b", "c");
        play(fragment, 0);
        fragment.listMini.performClick();
        idle();
        // noSongsText shows the queue length, here "3".
        assertEquals("3", fragment.noSongsText.getText().toString());
        RecyclerView queue = fragment.bottomList;
        assertEquals(Color.parseColor("#00c77e"), ((TextView) row(queue, 0).findViewById(R.id.btm_music_name)).getCurrentTextColor());

        // drag the playing row's handle down below the second row
        View first = row(queue, 0);
        View handle = first.findViewById(R.id.btm_sort_music);
        float x = handle.getLeft() + handle.getWidth() / 2f, y = first.getTop() + first.getHeight() / 2f;
        // Moves go in half steps to 1.5 × 0.9 = 1.35 row heights below the first row's centre.
        // That is 1.85 heights from the list top, past the second row's middle at 1.5.
        float step = first.getHeight() * 0.9f;
        long down = SystemClock.uptimeMillis();
        queue.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 3; i++) {
            queue.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, x, y + i * step / 2, 0));
            // The looper is drained after each move so the drag helper's updates run before the
            // next event.
            idle();
        }
        queue.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y + 1.5f * step, 0));
        idle();

        assertEquals(Arrays.asList("b", "a", "c"), titles(MusicFragment.playList));
        assertEquals(Arrays.asList("b", "a", "c"), titles(service.songs));
        // The playing song "a" moved to index 1 and the current index followed it, so the next
        // song is "c".
        assertEquals(1, service.currentIndex);
        service.playNext();
        assertEquals("c", service.currentTitle);

        // Row 2 is "c"; its cancel button removes it from the queue.
        row(queue, 2).findViewById(R.id.btm_dialog_cancel_play).performClick();
        idle();
        assertEquals(Arrays.asList("b", "a"), titles(MusicFragment.playList));
        assertEquals(2, queue.getAdapter().getItemCount());
        // the song list follows the queue's drag and cancel, and its rows play what they show
        assertEquals(Arrays.asList("b", "a"), MusicFragment.names);
        play(fragment, rowOf(fragment, "a"));
        assertEquals("a", service.currentTitle);
    }

    @Test
    public void rowOptionsDeleteShareQueueNextAndAddToTheEnd() throws Exception {
        MusicFragment fragment = open("a", "b", "c", "d");
        // Row 2 is "c", which becomes the playing song.
        play(fragment, 2);

        // play next on a song above the playing one: it plays right after it
        option(fragment, rowOf(fragment, "a"), R.id.ll_next);
        // "a" is moved out of its place and reinserted right after the playing "c".
        assertEquals(Arrays.asList("b", "c", "a", "d"), titles(service.songs));
        assertEquals(Arrays.asList("b", "c", "a", "d"), MusicFragment.names);
        option(fragment, rowOf(fragment, "b"), R.id.ll_add_to_queue);
        // Add to queue moves "b" to the end rather than adding a second copy.
        assertEquals(Arrays.asList("c", "a", "d", "b"), titles(service.songs));
        assertEquals(Arrays.asList("c", "a", "d", "b"), MusicFragment.names);
        service.playNext();
        assertEquals("a", service.currentTitle);

        // musicList follows the reordered queue c, a, d, b, so index 2 is "d" and index 3 is "b".
        File d = new File(MusicFragment.musicList.get(2).path);
        option(fragment, rowOf(fragment, "d"), R.id.ll_share);
        Intent chooser = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The expected URI is built with the same authority, package name plus ".provider", and
        // the read grant must be set for the receiving app.
        assertEquals(FileProvider.getUriForFile(host, host.getPackageName() + ".provider", d), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        File b = new File(MusicFragment.musicList.get(3).path);
        option(fragment, rowOf(fragment, "b"), R.id.ll_delete);
        // The file stays until the dialog's positive button confirms the delete.
        assertTrue(b.exists());
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(b.exists());
        assertTrue(d.exists());
        assertEquals(Arrays.asList("c", "a", "d"), MusicFragment.names);
        assertEquals(Arrays.asList("c", "a", "d"), titles(service.songs));
        // Three rows are left after the delete.
        assertEquals(3, fragment.allMusicList.getChildCount());

        play(fragment, rowOf(fragment, "d"));
        // After the delete, the row showing "d" still plays "d", so rows and songs stay aligned.
        assertEquals("d", MusicFragment.titleMini.getText().toString());
    }

    static void option(MusicFragment fragment, int position, int option) {
        row(fragment.allMusicList, position).findViewById(R.id.music_more_option).performClick();
        idle();
        // The option is found in the sheet that the row's more-option button opened through
        // songAdapter.
        MusicFragment.songAdapter.optionsSheet.findViewById(option).performClick();
        idle();
    }

    @Test
    public void notificationButtonsAndHeadsetEventsReachTheReceiver() throws Exception {
        MusicFragment fragment = open("a", "b", "c");
        play(fragment, 0);
        Notification.Action[] buttons = shadowOf(service).getLastForegroundNotification().actions;

        // Actions are in Previous, Pause, Next order, so index 2 is next, 0 is previous and 1 is
        // pause.
        buttons[2].actionIntent.send();
        idle();
        assertEquals("b", service.currentTitle);
        assertTrue(service.isPlaying());
        buttons[0].actionIntent.send();
        idle();
        assertEquals("a", service.currentTitle);
        buttons[1].actionIntent.send();
        idle();
        assertFalse(service.isPlaying());
        assertEquals("pause", MusicFragment.state);

        // a plug event without its state changes nothing; plugging in while paused plays
        broadcast(new Intent(AudioManager.ACTION_HEADSET_PLUG));
        assertFalse(service.isPlaying());
        broadcast(new Intent(AudioManager.ACTION_HEADSET_PLUG).putExtra("state", 1));
        assertTrue(service.isPlaying());
        broadcast(new Intent(AudioManager.ACTION_HEADSET_PLUG).putExtra("state", 0));
        assertFalse(service.isPlaying());
        assertEquals(R.drawable.ic_baseline_play_circle_outline_24, icon(MusicFragment.playPauseMini));

        // A Bluetooth connection resumes playback like a plugged headset, and a disconnection
        // pauses it.
        broadcast(new Intent("android.bluetooth.device.action.ACL_CONNECTED"));
        assertTrue(service.isPlaying());
        broadcast(new Intent("android.bluetooth.device.action.ACL_DISCONNECTED"));
        assertFalse(service.isPlaying());
    }

    static void broadcast(Intent intent) {
        host.sendBroadcast(intent);
        idle();
    }

    @Test
    public void audioFocusLossPausesDuckLowersAndGainRestores() throws Exception {
        MusicFragment fragment = open("a", "b");
        play(fragment, 0);
        AudioManager.OnAudioFocusChangeListener focus = shadowOf(audio()).getLastAudioFocusRequest().listener;
        ShadowMediaPlayer player = shadowOf(service.mediaPlayer);

        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        // Ducking lowers the volume to 0.2 but keeps playing; a gain restores it to 1.
        assertEquals(0.2f, player.getLeftVolume(), 0.001f);
        assertTrue(service.isPlaying());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertEquals(1f, player.getLeftVolume(), 0.001f);

        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertFalse(service.isPlaying());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(service.isPlaying());

        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertFalse(service.isPlaying());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        // After a permanent loss, a gain does not resume playback, yet the player is kept rather
        // than released.
        assertFalse(service.isPlaying());
        assertNotNull(service.mediaPlayer);
    }
}
