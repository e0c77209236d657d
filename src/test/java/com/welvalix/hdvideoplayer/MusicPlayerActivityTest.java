/*
 * Drives MusicPlayerActivity under Robolectric against fake external storage holding three videos
 * in two folders and one mp3. It checks listing, tabs, row actions, favourites and launches. setUp
 * writes the files, hands the root to StartRun.device and zeroes the static play counter. open
 * then builds the activity and drains the main looper, and each later helper clicks a view and
 * drains again so assertions see settled UI. Started intents are popped from the application
 * shadow one at a time, so each test reads them in the order they were fired.
 */
package com.welvalix.hdvideoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import com.welvalix.hdvideoplayer.DragHelper.MusicService;

import app.floating.AudioItem;
import app.player.AllVideosFragment;
import app.player.FavFragment;
import app.player.FolderFragment;
import app.player.MusicFragment;

@RunWith(RobolectricTestRunner.class)
public class MusicPlayerActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final File root = Environment.getExternalStorageDirectory();
    /**
     * The videos are kept in fields so tests can check the disk after rename and delete; a sits in
     * apple, while b and C sit in Movies.
     */
    private File a, b, c;
    private MusicPlayerActivity activity;
    private ActivityController<MusicPlayerActivity> controller;

    /**
     * Creates missing parent folders and writes 2048 zero bytes, so every file exists with a
     * non-zero length; the same File is returned so it can be stored straight into a field.
     */
    static File write(File file) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[2048]);
        }
        return file;
    }

    static void idle() {
        // Runs all work queued on the main looper, so posted list updates, fragment transactions
        // and dialog dismissals finish before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void setUp() throws Exception {
        a = write(new File(root, "apple/a.mp4"));
        b = write(new File(root, "Movies/b.mp4"));
        c = write(new File(root, "Movies/C.mp4"));
        write(new File(root, "song.mp3"));
        // All four files are on disk before StartRun.device is given the root.
        StartRun.device(root);
        // playCounter is static and outlives each test, so without this reset the launch counting
        // in the ad test would start from a leftover value.
        MusicPlayerActivity.playCounter = 0;
    }

    private void open(Intent intent) {
        // setup() takes the activity through create, start and resume; tests that open the screen
        // directly pass a null intent here.
        controller = Robolectric.buildActivity(MusicPlayerActivity.class, intent).setup();
        activity = controller.get();
        idle();
    }

    private void tab(int position) {
        // Selecting a tab swaps the fragment in music_player_container, and idling applies that
        // transaction before the caller looks for it.
        activity.tabLayout.getTabAt(position).select();
        idle();
    }

    private RecyclerView list(int id) {
        return activity.findViewById(id);
    }

    private String text(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    /** Taps an option of a video row's sheet. */
    private void option(int row, int id) {
        // Row 0 is the recent-video header, so row 1 is the first video; the click opens the
        // bottom sheet, which is reached through the adapter's static currentAdapter field.
        list(R.id.recycle_all_video).getChildAt(row).findViewById(R.id.more_option).performClick();
        AllVideosFragment.currentAdapter.bottomSheet.findViewById(id).performClick();
        idle();
    }

    private AlertDialog dialog() {
        // This is always the most recently shown dialog, so a call right after option() sees the
        // dialog that option opened.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private void button(int which) {
        dialog().getButton(which).performClick();
        idle();
    }

    private Intent started() {
        // Pops the next recorded start request and returns null once none are left.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void opensFromTheMiniPlayerScansSortedAndSwitchesTabs() throws Exception {
        MainActivity home = StartRun.start();
        home.findViewById(R.id.ll_music_main).performClick();
        Intent intent = started();
        assertEquals(MusicPlayerActivity.class.getName(), intent.getComponent().getClassName());
        open(intent);

        RecyclerView videos = list(R.id.recycle_all_video);
        // Four children are the header plus three videos. Both the order a, b, C and the folders
        // apple, Movies ignore letter case, since plain String ordering would put the uppercase C
        // and Movies first.
        assertEquals(4, videos.getChildCount());
        assertEquals(Arrays.asList("a.mp4", "b.mp4", "C.mp4"),
                Arrays.asList(text(videos, 1, R.id.video_naem), text(videos, 2, R.id.video_naem), text(videos, 3, R.id.video_naem)));
        assertEquals(Arrays.asList("apple", "Movies"), activity.scanTask.folders);
        MusicService service = Robolectric.buildService(MusicService.class).create().get();
        // A bindService call for MusicService now connects in-process to this service's binder; it
        // is registered before the loop below visits the music tab at index 3 first.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class), service.binder);
        Class<?>[] fragments = {AllVideosFragment.class, FolderFragment.class, FavFragment.class, MusicFragment.class};
        for (int i = 3; i >= 0; i--) {
            tab(i);
            assertTrue(fragments[i].isInstance(activity.getSupportFragmentManager().findFragmentById(R.id.music_player_container)));
        }
        // Only song.mp3 is listed, by name without its extension.
        assertEquals(Arrays.asList("song"), MusicFragment.names);

        // Rotation keeps the screen and its tab.
        tab(1);
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        idle();
        // The same instance after the change means the activity was not destroyed, so the selected
        // tab and its fragment stay as they were.
        assertSame(activity, controller.get());
        assertEquals(1, activity.tabLayout.getSelectedTabPosition());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.music_player_container) instanceof FolderFragment);

        // Made anew by the system, with the process's statics gone, it rebuilds the tab shown, then lists the videos.
        for (int i : new int[]{0, 1, 3}) {
            tab(i);
            MusicFragment.activity = null;
            controller.recreate();
            activity = controller.get();
            idle();
            // Whether tab 0, 1 or 3 was shown before the rebuild, the new screen shows
            // AllVideosFragment.
            assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.music_player_container) instanceof AllVideosFragment);
        }
    }

    @Test
    public void aRowOpensThePlayerAndEveryFifthLaunchPassesTheAdCounter() {
        open(null);
        RecyclerView videos = list(R.id.recycle_all_video);
        // With nothing played yet, the header shows a placeholder; row 2 below it is b.mp4.
        assertEquals("No Recent Video", text(videos, 0, R.id.current_name_recent));
        videos.getChildAt(2).findViewById(R.id.ll_video_layout).performClick();
        Intent play = started();
        assertEquals(VideoActivity.class.getName(), play.getComponent().getClassName());
        // The first launch carries intent_code 1 and b's absolute path.
        assertEquals(1, play.getIntExtra("intent_code", 0));
        assertEquals(b.getAbsolutePath(), play.getStringExtra("videopath"));
        VideoActivity player = Robolectric.buildActivity(VideoActivity.class, play).setup().get();
        // Leaving the player returns to this list, whose header now names b.mp4 as the recent
        // video.
        player.onBackPressed();
        idle();
        assertTrue(player.isFinishing());
        assertEquals("b.mp4", text(videos, 0, R.id.current_name_recent));

        // The launch from row 2 counted once, so three more taps on row 1 bring the counter to 4,
        // and the fifth tap resets it to 0.
        for (int launch = 2; launch <= 4; launch++) {
            videos.getChildAt(1).findViewById(R.id.ll_video_layout).performClick();
        }
        assertEquals(4, MusicPlayerActivity.playCounter);
        videos.getChildAt(1).findViewById(R.id.ll_video_layout).performClick();
        assertEquals(0, MusicPlayerActivity.playCounter);
    }

    @Test
    public void rowOptionsRenameDeleteFavouriteAndShare() {
        open(null);
        option(1, R.id.ll_rename);
        // The rename dialog is prefilled with the full current name, a.mp4.
        assertEquals("a.mp4", ((EditText) dialog().findViewById(R.id.dl_rename)).getText().toString());
        button(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(dialog().isShowing());
        option(1, R.id.ll_rename);
        ((EditText) dialog().findViewById(R.id.dl_rename)).setText("trip");
        button(DialogInterface.BUTTON_POSITIVE);
        // Typing "trip" produces trip.mp4 in the same folder, so the old extension is carried
        // over.
        File trip = new File(a.getParentFile(), "trip.mp4");
        assertTrue(trip.exists());
        assertFalse(a.exists());
        assertEquals("trip.mp4", text(list(R.id.recycle_all_video), 1, R.id.video_naem));

        // Cancel leaves b on disk. Confirming deletes it and the list drops to the header plus two
        // rows, which moves C up to row 2.
        option(2, R.id.ll_delete);
        button(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(b.exists());
        option(2, R.id.ll_delete);
        button(DialogInterface.BUTTON_POSITIVE);
        assertFalse(b.exists());
        assertEquals("Delete Succesfully", ShadowToast.getTextOfLatestToast());
        assertEquals(3, list(R.id.recycle_all_video).getChildCount());
        assertEquals("C.mp4", text(list(R.id.recycle_all_video), 2, R.id.video_naem));

        // Adding the same row twice still leaves a single favourite row in the database.
        option(1, R.id.ll_add_fav_popup);
        option(1, R.id.ll_add_fav_popup);
        assertEquals(1, activity.database.getFavorites().getCount());

        option(2, R.id.ll_share_popup);
        Intent share = started();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The stream is shared as a content URI under the app's provider authority, with the
        // file's storage path at the end.
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("com.welvalix.hdvideoplayer.provider", uri.getAuthority());
        assertTrue(uri.getPath().endsWith("/Movies/C.mp4"));
    }

    @Test
    public void renameOfAFileGoneFromDiskFails() {
        open(null);
        // a is removed from disk while still listed, so confirming the rename fails with a toast
        // and no trip.mp4 appears.
        a.delete();
        option(1, R.id.ll_rename);
        ((EditText) dialog().findViewById(R.id.dl_rename)).setText("trip");
        button(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Oops! rename failed", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(a.getParentFile(), "trip.mp4").exists());
        // The delete dialog is opened while b still exists, and b is removed before confirming, so
        // the delete fails and all four rows stay.
        option(2, R.id.ll_delete);
        b.delete();
        button(DialogInterface.BUTTON_POSITIVE);
        assertEquals("There is problem while deleting this item", ShadowToast.getTextOfLatestToast());
        assertEquals(4, list(R.id.recycle_all_video).getChildCount());
    }

    @Test
    public void aFolderOpensTheFolderScreen() {
        open(null);
        tab(1);
        RecyclerView folders = list(R.id.recycle_folder);
        // There are two folder rows, apple then Movies. Clicking Movies starts DetailActivity with
        // the folder name and a serialized list of three AudioItem entries.
        assertEquals(2, folders.getChildCount());
        assertEquals("Movies", text(folders, 1, R.id.txt_folder_name));
        folders.getChildAt(1).findViewById(R.id.ll_folder_layout).performClick();
        Intent detail = started();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("Movies", detail.getStringExtra("folder"));
        assertEquals(3, ((List<AudioItem>) detail.getSerializableExtra("videolist")).size());
    }

    @Test
    public void favouritesListTheTableAndTheIconRemovesOne() {
        open(null);
        tab(2);
        assertEquals("0 video", ((TextView) activity.findViewById(R.id.txt_fav_no_video)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_no_fav_video).getVisibility());

        // favoriteVideo adds entries directly; switching to tab 0 and back rebuilds the favourites
        // fragment so it reads them again.
        activity.favoriteVideo(0);
        activity.favoriteVideo(2);
        tab(0);
        tab(2);
        TextView count = activity.findViewById(R.id.txt_fav_no_video);
        assertEquals("2 video", count.getText().toString());
        assertEquals("C.mp4", text(list(R.id.recycle_fav), 1, R.id.video_naem));
        // In the favourites list the more_option icon removes that row at once, and the count text
        // and empty layout follow the new size.
        list(R.id.recycle_fav).getChildAt(0).findViewById(R.id.more_option).performClick();
        idle();
        assertEquals("1 video", count.getText().toString());
        assertEquals("C.mp4", text(list(R.id.recycle_fav), 0, R.id.video_naem));
        list(R.id.recycle_fav).getChildAt(0).findViewById(R.id.more_option).performClick();
        idle();
        assertEquals("0 video", count.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_no_fav_video).getVisibility());
    }

    @Test
    public void savedStatusOpensFromTheControlAndOnTheAfterAdMessage() {
        open(null);
        activity.findViewById(R.id.img_save_status).performClick();
        assertEquals(SaveStatusActivity.class.getName(), started().getComponent().getClassName());

        // A message with what 7 starts nothing, while what 1113 starts SaveStatusActivity, the
        // same screen the save-status control opens.
        activity.handler.sendMessage(Message.obtain(null, 7));
        idle();
        assertEquals(null, started());
        activity.handler.sendMessage(Message.obtain(null, 1113));
        idle();
        assertEquals(SaveStatusActivity.class.getName(), started().getComponent().getClassName());
    }
}
