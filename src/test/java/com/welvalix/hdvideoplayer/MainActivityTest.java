/*
 * Robolectric tests of MainActivity run over a small tree of files written under external storage
 * before each test: two videos in Movies, one in Camera and two songs in Music, with durations
 * registered in the media shadows. They cover the all-videos list with its recently-played header,
 * each row's option sheet, and the folders, favourites and music tabs. They also cover the music
 * mini player and its queue sheet, the navigation drawer, and Back. The helpers idle the main
 * looper around every tap so posted list refreshes have run, and read rows and dialogs fresh each
 * time because the list is rebuilt after changes. The tall screen configuration lets every row be
 * laid out as a child.
 */
package com.welvalix.hdvideoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.floating.RecentFavoritesDatabase;
import app.library.MusicListAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/** MainActivity opened from the launcher over files under external storage, as the splash scans them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class MainActivityTest {
    /**
     * The files openHome writes; tests delete or rename them on disk to drive the activity's
     * failure paths.
     */
    private File alpha, beta, gamma, one, two;
    private MainActivity home;

    /**
     * Creates missing parent folders and fills the file with size zero bytes, so its listed size
     * is known; for example, 4096 bytes shows as 4.00 KB.
     */
    private static File write(File file, int size) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    @Before
    public void openHome() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        alpha = write(new File(root, "Movies/alpha.mp4"), 2048);
        beta = write(new File(root, "Movies/beta.mp4"), 4096);
        gamma = write(new File(root, "Camera/gamma.mp4"), 1024);
        one = write(new File(root, "Music/one.mp3"), 100);
        two = write(new File(root, "Music/two.mp3"), 100);
        // Only alpha gets a duration, 65000 ms, which its row shows as 01:05.
        ShadowMediaMetadataRetriever.addMetadata(alpha.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "65000");
        StartRun.device(root);
        for (File song : new File[]{one, two}) {
            // Each song is registered under its file URI string with a 125000 ms length, shown as
            // 02:05 and used below to time the end of a song.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Uri.fromFile(song).toString()), new ShadowMediaPlayer.MediaInfo(125000, 0));
        }
        // musicIndex is static and survives between tests, so it is reset before the activity
        // starts.
        MainActivity.musicIndex = 0;
        home = StartRun.start();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<String> rows() {
        idle();
        return StartRun.rows(home);
    }

    /**
     * Returns the first row whose text contains the given text; a missing text fails with the
     * whole row list in the message.
     */
    private int rowOf(String text) {
        List<String> rows = rows();
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).contains(text)) {
                return i;
            }
        }
        throw new AssertionError(text + " not in " + rows);
    }

    /**
     * Idles before the click so pending layout has produced the children, and after it so posted
     * work has run. The row argument is a child index, which matches the adapter position only
     * because every row fits on the tall screen.
     */
    private void tap(int row, int viewId) {
        idle();
        home.recyclerView.getChildAt(row).findViewById(viewId).performClick();
        idle();
    }

    private void tapInDialog(int viewId) {
        ShadowDialog.getLatestDialog().findViewById(viewId).performClick();
        idle();
    }

    private void confirm(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idle();
    }

    private Intent started() {
        // Pops the next activity intent started anywhere in the application, or null when none was
        // started since the last call.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private int favourites() {
        // Reads the favourites table directly through a new database helper; try-with-resources
        // closes the cursor.
        try (Cursor cursor = new RecentFavoritesDatabase(home).getFavorites()) {
            return cursor.getCount();
        }
    }

    @Test
    public void allVideosOpenThePlayerAndTheHeaderResumesTheLastVideo() {
        // Row 0 is the recently-played header and the rest are the three videos, hence four rows.
        assertTrue(rows().get(0).contains("No Recent Video"));
        assertTrue(rows().get(rowOf("alpha.mp4")).contains("01:05"));
        assertEquals(4, rows().size());

        tap(0, R.id.ll_recent_added);
        // With no recent video the header only shows a toast and starts nothing.
        assertEquals("No Recent Video", toast());
        assertNull(started());

        tap(rowOf("alpha.mp4"), R.id.ll_video_layout);
        Intent play = started();
        assertEquals(VideoActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(alpha.getAbsolutePath(), play.getStringExtra("videopath"));
        // The player receives the whole all-videos path list as its playlist.
        assertEquals(home.videoPaths, play.getStringArrayListExtra("name_list"));

        VideoActivity player = Robolectric.buildActivity(VideoActivity.class, play).setup().get();
        // Leaving the player must record alpha as recently played, which the header shows once the
        // list refreshes.
        player.onBackPressed();
        idle();
        assertTrue(player.isFinishing());
        assertTrue(rows().get(0), rows().get(0).contains("alpha.mp4"));

        tap(0, R.id.ll_recent_added);
        Intent resume = started();
        // Resuming from the header is sent with intent code 2 and the last video's path.
        assertEquals(2, resume.getIntExtra("intent_code", 0));
        assertEquals(alpha.getAbsolutePath(), resume.getStringExtra("videopath"));
    }

    @Test
    public void emptyStorageShowsOnlyTheHeaderAndEmptyTabs() throws Exception {
        for (File file : new File[]{alpha, beta, gamma, one, two}) {
            file.delete();
        }
        // A fresh start over the now empty storage leaves only the header row, whose label and
        // message are joined by two spaces.
        home = StartRun.start();
        assertEquals(Arrays.asList("Recently played  No Recent Video"), rows());
        home.folderLayout.performClick();
        assertEquals(0, rows().size());
        home.musicLayout.performClick();
        assertEquals(0, rows().size());
    }

    @Test
    public void rowOptionsRenameDeleteFavouriteShareAndCancel() {
        tap(rowOf("beta.mp4"), R.id.more_option);
        tapInDialog(R.id.ll_rename);
        EditText name = ShadowDialog.getLatestDialog().findViewById(R.id.dl_rename);
        assertEquals("beta.mp4", name.getText().toString());
        // The new name is typed without an extension; the rename keeps .mp4, and the file keeps
        // its 4096 bytes.
        name.setText("delta");
        confirm(AlertDialog.BUTTON_POSITIVE);
        File delta = new File(beta.getParentFile(), "delta.mp4");
        assertTrue(delta.exists());
        assertFalse(beta.exists());
        assertTrue(rows().get(rowOf("delta.mp4")).contains("4.00 KB"));

        // a name that leads into a folder that does not exist cannot be given
        tap(rowOf("delta.mp4"), R.id.more_option);
        tapInDialog(R.id.ll_rename);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.dl_rename)).setText("nowhere/x");
        confirm(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Oops! rename failed", toast());
        // The failed rename leaves delta.mp4 in place.
        assertTrue(delta.exists());

        tap(rowOf("gamma.mp4"), R.id.more_option);
        tapInDialog(R.id.ll_delete);
        confirm(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(gamma.exists());
        tap(rowOf("gamma.mp4"), R.id.more_option);
        tapInDialog(R.id.ll_delete);
        confirm(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Delete Succesfully", toast());
        assertFalse(gamma.exists());
        // Three rows remain: the header, alpha and delta.
        assertEquals(3, rows().size());
        assertFalse(rows().toString().contains("gamma.mp4"));

        // a file that is already gone cannot be deleted
        alpha.delete();
        tap(rowOf("alpha.mp4"), R.id.more_option);
        tapInDialog(R.id.ll_delete);
        confirm(AlertDialog.BUTTON_POSITIVE);
        assertEquals("There is problem while deleting this item", toast());

        // Adding the same video twice still leaves one favourite, so duplicates are not stored.
        for (int i = 0; i < 2; i++) {
            tap(rowOf("delta.mp4"), R.id.more_option);
            tapInDialog(R.id.ll_add_fav_popup);
        }
        assertEquals(1, favourites());

        tap(rowOf("delta.mp4"), R.id.more_option);
        tapInDialog(R.id.ll_share_popup);
        Intent share = started();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("video/*", share.getType());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream is a content URI under the package's ".provider" authority, and it still ends
        // with the file name.
        assertEquals(home.getPackageName() + ".provider", stream.getAuthority());
        assertTrue(stream.toString(), stream.toString().endsWith("delta.mp4"));

        tap(rowOf("delta.mp4"), R.id.more_option);
        Dialog sheet = ShadowDialog.getLatestDialog();
        tapInDialog(R.id.ll_cancel_popup);
        // Cancel only dismisses the sheet.
        assertFalse(sheet.isShowing());
    }

    @Test
    public void foldersTabOpensTheFolderScreen() {
        home.folderLayout.performClick();
        // Folders are listed by name, Camera before Movies.
        assertEquals(Arrays.asList("Camera", "Movies"), rows());

        tap(rowOf("Movies"), R.id.ll_folder_layout);
        Intent folder = started();
        assertEquals(DetailActivity.class.getName(), folder.getComponent().getClassName());
        assertEquals("Movies", folder.getStringExtra("folder"));
        // The folder screen gets every video, three here, and filters by the folder extra itself.
        assertEquals(3, ((List<?>) folder.getSerializableExtra("videolist")).size());
    }

    @Test
    public void favouritesTabListsAndRemovesFavourites() {
        home.favouriteLayout.performClick();
        // With no favourites the count reads "0 video" and the empty layout replaces the list.
        assertEquals("0 video", home.favNoVideoText.getText().toString());
        assertEquals(View.VISIBLE, home.noVideoLayout.getVisibility());
        assertEquals(View.GONE, home.recyclerView.getVisibility());

        home.allVideoLayout.performClick();
        for (String name : new String[]{"alpha.mp4", "beta.mp4"}) {
            tap(rowOf(name), R.id.more_option);
            tapInDialog(R.id.ll_add_fav_popup);
        }
        home.favouriteLayout.performClick();
        assertEquals("2 video", home.favNoVideoText.getText().toString());
        assertTrue(rows().get(rowOf("alpha.mp4")).contains("01:05"));

        // In the favourites tab the more-option button removes the favourite straight away, with
        // no sheet, so the count, the rows and the table all drop by one.
        tap(rowOf("alpha.mp4"), R.id.more_option);
        assertEquals("1 video", home.favNoVideoText.getText().toString());
        assertEquals(1, rows().size());
        assertEquals(1, favourites());
        tap(rowOf("beta.mp4"), R.id.more_option);
        assertEquals("0 video", home.favNoVideoText.getText().toString());
        assertEquals(View.VISIBLE, home.noVideoLayout.getVisibility());
    }

    @Test
    public void musicTabPlaysSongsAndItsOptionsActOnTheList() {
        home.musicLayout.performClick();
        // Song rows end with the file name, one.mp3 before two.mp3.
        assertTrue(rows().get(0).endsWith("one.mp3"));
        assertTrue(rows().get(1).endsWith("two.mp3"));

        tap(0, R.id.music_name);
        assertEquals(View.VISIBLE, home.miniPlayerLayout.getVisibility());
        assertEquals("one.mp3", home.musicNameMini.getText().toString());
        assertEquals("02:05", home.musicDurationMini.getText().toString());
        assertTrue(home.mediaPlayer.isPlaying());

        // A song lasts 125000 ms, so that much looper time ends one.mp3 and starts the next song.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(125000));
        assertEquals("two.mp3", home.musicNameMini.getText().toString());
        // after the last song comes the first
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(125000));
        assertEquals("one.mp3", home.musicNameMini.getText().toString());

        home.playPauseMiniButton.performClick();
        assertFalse(home.mediaPlayer.isPlaying());
        // The button shows the play drawable while paused and the pause drawable while playing.
        assertEquals(R.drawable.exo_play, shadowOf(home.playPauseMiniButton.getDrawable()).getCreatedFromResId());
        home.playPauseMiniButton.performClick();
        assertTrue(home.mediaPlayer.isPlaying());
        assertEquals(R.drawable.exo_pause, shadowOf(home.playPauseMiniButton.getDrawable()).getCreatedFromResId());

        // Play next on row 1 only shows a toast here. Add to queue on row 0 then leaves two before
        // one, and musicIndex follows the playing one.mp3 to index 1.
        tap(1, R.id.music_more_option);
        tapInDialog(R.id.ll_next);
        assertEquals("add to succesfull", toast());
        tap(0, R.id.music_more_option);
        tapInDialog(R.id.ll_add_to_queue);
        assertEquals(Arrays.asList(two.getAbsolutePath(), one.getAbsolutePath()), home.musicPaths);
        assertEquals(1, MainActivity.musicIndex);

        tap(0, R.id.music_more_option);
        tapInDialog(R.id.ll_share);
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("audio/*", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());

        // Row 0 now holds two.mp3, so that is the file deleted, leaving one row.
        tap(0, R.id.music_more_option);
        tapInDialog(R.id.ll_delete);
        confirm(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Delete Succesfully", toast());
        assertFalse(two.exists());
        assertEquals(1, rows().size());

        // Closing the mini player hides it and clears the mediaPlayer field.
        home.cancelMiniButton.performClick();
        assertEquals(View.GONE, home.miniPlayerLayout.getVisibility());
        assertNull(home.mediaPlayer);
    }

    @Test
    public void aSongThatCannotBeOpenedEndsTheMusic() throws Exception {
        // Opening two.mp3 makes the media shadow throw IOException.
        ShadowMediaPlayer.addException(DataSource.toDataSource(Uri.fromFile(two).toString()), new IOException());
        home.musicLayout.performClick();
        tap(0, R.id.music_name);
        // From here any call made on the player in a wrong state fails the test, so the failure
        // path is checked for such calls too.
        shadowOf(home.mediaPlayer).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
        // one ends and two cannot follow, nor can it be played from its row
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(125000));
        assertEquals(View.GONE, home.miniPlayerLayout.getVisibility());
        tap(1, R.id.music_name);
        assertEquals(View.GONE, home.miniPlayerLayout.getVisibility());
        // The failed song leaves music marked inactive.
        assertFalse(home.isMusicActive);
    }

    @Test
    public void queueSheetReordersAndRemovesSongs() {
        home.musicLayout.performClick();
        tap(0, R.id.music_name);
        home.musicListMiniButton.performClick();
        idle();
        RecyclerView queue = home.bottomRecyclerView;
        // The queue sheet shows song names without the .mp3 extension.
        assertEquals("one", ((TextView) queue.getChildAt(0).findViewById(R.id.btm_music_name)).getText().toString());

        // a drag starts at the handle and moves the row
        View handle = queue.getChildAt(0).findViewById(R.id.btm_sort_music);
        handle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        ((MusicListAdapter) queue.getAdapter()).onItemMove(0, 1);
        assertEquals(Arrays.asList(two.getAbsolutePath(), one.getAbsolutePath()), home.musicPaths);
        assertEquals(1, MainActivity.musicIndex);

        // the moved row now shows "two" on top, and its cancel removes "two"
        idle();
        View top = queue.getLayoutManager().findViewByPosition(0);
        assertEquals("two", ((TextView) top.findViewById(R.id.btm_music_name)).getText().toString());
        top.findViewById(R.id.btm_dialog_cancel_play).performClick();
        idle();
        assertEquals(Arrays.asList(one.getAbsolutePath()), home.musicPaths);
        // Removing two, which sat before the playing song, shifts musicIndex down from 1 to 0.
        assertEquals(0, MainActivity.musicIndex);
        assertEquals(1, queue.getAdapter().getItemCount());
    }

    @Test
    public void drawerItemsOpenTheirScreens() throws Exception {
        home.navigationView.getMenu().performIdentifierAction(R.id.Savedstatus, 0);
        assertEquals(SaveStatusActivity.class.getName(), started().getComponent().getClassName());

        home.folderLayout.performClick();
        home.navigationView.getMenu().performIdentifierAction(R.id.nv_home, 0);
        // Home from the folders tab brings back the all-videos list with its header.
        assertTrue(rows().get(0).contains("No Recent Video"));

        home.navigationView.getMenu().performIdentifierAction(R.id.rateus, 0);
        assertEquals("rate us in progress", toast());

        home.navigationView.getMenu().performIdentifierAction(R.id.privacy_policy, 0);
        Intent policy = started();
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        // The privacy item opens its page with ACTION_VIEW.
        assertEquals("https://policy.example/home", policy.getDataString());

        // without WhatsApp the share cannot be sent
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // checkActivities(true) makes starting an activity that nothing resolves throw
        // ActivityNotFoundException, which the activity turns into a toast instead of a start.
        home.navigationView.getMenu().performIdentifierAction(R.id.share, 0);
        assertEquals("Whatsapp have not been installed.", toast());
        assertNull(started());

        ComponentName whatsapp = new ComponentName("com.whatsapp", "com.whatsapp.ContactPicker");
        shadowOf(home.getPackageManager()).addActivityIfNotPresent(whatsapp);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("text/plain");
        // Registering the messaging app's activity with an ACTION_SEND text/plain filter lets the
        // same share resolve, and the intent is aimed at that package.
        shadowOf(home.getPackageManager()).addIntentFilterForActivity(whatsapp, filter);
        home.navigationView.getMenu().performIdentifierAction(R.id.share, 0);
        assertEquals("com.whatsapp", started().getPackage());
    }

    @Test
    public void backOpensTheExitScreen() {
        home.onBackPressed();
        // Back on the home screen leads to the exit screen.
        assertEquals(ExitActivity.class.getName(), started().getComponent().getClassName());
    }
}
