/*
 * Hosts the tabbed library. onCreate loads both interstitials and starts MediaScanTask; once the
 * scan finishes on the main thread, its lists become the shared data for every tab. The video
 * actions (rename, delete, favourite, share) index into the scan's videos list by position. Rename
 * and delete then update the parallel lists and the all-videos adapter so they stay aligned.
 * Favourites go to the "fav" table of RecentFavoritesDatabase.
 */
package com.welvalix.hdvideoplayer;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.facebook.ads.InterstitialAd;
import com.google.android.gms.ads.AdRequest;
import com.google.android.material.tabs.TabLayout;

import app.floating.AudioItem;
import app.floating.CaseInsensitiveComparator;
import app.floating.CloseDialogListener;
import app.floating.DismissDialogListener;
import app.floating.InterstitialAdCallback;
import app.floating.MusicItem;
import app.floating.RecentFavoritesDatabase;
import app.floating.SaveStatusClickListener;
import app.floating.SaveStatusHandler;
import app.library.VideoListAdapter;
import app.player.AllVideosFragment;
import app.player.FavFragment;
import app.player.FolderFragment;
import app.player.MusicFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * The second home screen: all videos, folders, favourites and music on tabs.
 */
public class MusicPlayerActivity extends AppCompatActivity implements VideoListAdapter.VideoActionListener {

    /** The Audience Network interstitial; InterstitialAdCallback reloads it after each dismissal. */
    public static InterstitialAd interstitialAd;
    /** The Google interstitial that every fifth video launch may show (VideoListAdapter.advancePlayCounter). */
    public static com.google.android.gms.ads.InterstitialAd adMobInterstitial;
    /** The play counter shared by every video list. */
    public static int playCounter = 0;
    public boolean openStatusAfterAd = false;
    public Handler handler;
    public String logTag = "MusicPlayerActivity";
    /**
     * Holds the scan results that every tab and action reads; they are complete once onScanned has
     * run.
     */
    public MediaScanTask scanTask;
    public RecentFavoritesDatabase database;
    public TabLayout tabLayout;
    public ImageView saveStatusButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_player);
        handler = new SaveStatusHandler(this);
        database = new RecentFavoritesDatabase(this);

        // Both interstitials are built and loaded up front and kept in static fields that the
        // video lists reach directly.
        interstitialAd = new InterstitialAd(this, getString(R.string.fb_interstitial_id));
        interstitialAd.setAdListener(new InterstitialAdCallback(this));
        interstitialAd.loadAd();
        adMobInterstitial = new com.google.android.gms.ads.InterstitialAd(this);
        adMobInterstitial.setAdUnitId(getString(R.string.admob_fullscreen_id));
        adMobInterstitial.loadAd(new AdRequest.Builder().build());

        saveStatusButton = findViewById(R.id.img_save_status);
        saveStatusButton.setOnClickListener(new SaveStatusClickListener(this));

        tabLayout = findViewById(R.id.tab_music_player);
        // The order of the tabs sets the positions showTab switches on: 0 videos, 1 folders, 2
        // favourites, 3 music.
        tabLayout.addTab(tabLayout.newTab().setText("Videos"));
        tabLayout.addTab(tabLayout.newTab().setText("Folders"));
        tabLayout.addTab(tabLayout.newTab().setText("Favourites"));
        tabLayout.addTab(tabLayout.newTab().setText("Music"));

        // The tabs are wired once the scan is done, so no fragment sees a half-filled list.
        scanTask = new MediaScanTask(this, this::onScanned);
        scanTask.execute();
    }

    /**
     * Runs on the main thread from onPostExecute. The first showTab call covers the tab already
     * selected, because no selection event reports that tab.
     */
    public void onScanned() {
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        showTab(tabLayout.getSelectedTabPosition());
    }

    /** Shows the fragment of a tab: all videos, folders, favourites or music. */
    public void showTab(int position) {
        Fragment fragment;
        if (position == 1) {
            // Each switch builds a new fragment from the same scan lists, so changes made by the
            // actions show the next time a tab is opened.
            fragment = new FolderFragment(scanTask.folders, scanTask.videos);
        } else if (position == 2) {
            fragment = new FavFragment();
        } else if (position == 3) {
            // The titles are in the same order as the songs, so index i in either list names the
            // same song.
            ArrayList<String> names = new ArrayList<>();
            for (MusicItem song : scanTask.songs) {
                names.add(song.title);
            }
            fragment = new MusicFragment(scanTask.songs, names, this);
        } else {
            fragment = new AllVideosFragment(scanTask.videos, scanTask.videoPaths, this);
        }
        // replace removes the previous tab's fragment from the container before adding the new
        // one.
        getSupportFragmentManager().beginTransaction().replace(R.id.music_player_container, fragment).commit();
    }

    /**
     * Asks for a new name; the file keeps its extension, and the row then shows the new name.
     */
    @Override
    public void renameVideo(final int position, final Context context) {
        final View promptView = LayoutInflater.from(context).inflate(R.layout.layout_rename_dialog, null);
        final EditText editText = promptView.findViewById(R.id.dl_rename);
        // position indexes scanTask.videos, which is in the same order as the all-videos adapter's
        // lists.
        final AudioItem video = scanTask.videos.get(position);
        editText.setText(video.title);
        editText.selectAll();
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.setTitle("Rename");
        dialog.setCancelable(false);
        dialog.setView(promptView);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                File file = new File(video.path);
                // The extension includes the dot: for "/x/clip.mp4" and a typed "holiday", the new
                // file is "holiday.mp4" in the same folder.
                String extension = video.path.substring(video.path.lastIndexOf("."));
                String name = editText.getText().toString();
                // A typed name that already ends in the extension is not given it twice.
                if (!name.endsWith(extension)) {
                    name = name + extension;
                }
                File newFile = new File(file.getParentFile(), name);
                // renameTo reports failure by returning false; in that case none of the lists
                // change.
                if (file.renameTo(newFile)) {
                    // The media index forgets the old path and scans the new one.
                    getContentResolver().delete(MediaStore.Files.getContentUri("external"),
                            MediaStore.MediaColumns.DATA + "=?", new String[]{file.getAbsolutePath()});
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(newFile)));
                    // The AudioItem is updated in place, so every list holding this object sees
                    // the new title and path.
                    video.title = newFile.getName();
                    video.path = newFile.getAbsolutePath();
                    scanTask.videoPaths.set(position, video.path);
                    AllVideosFragment.currentAdapter.videoTitles.set(position, video.path);
                    // Row 0 is the recent header, so the video sits one row lower.
                    AllVideosFragment.currentAdapter.notifyItemChanged(position + 1);
                    Toast.makeText(context, "SuccessFull!", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, "Oops! rename failed", Toast.LENGTH_SHORT).show();
                }
                dialog.dismiss();
            }
        });
        // setCancelable(false) means the back key or a tap outside cannot close the dialog; only
        // OK or Cancel can.
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new CloseDialogListener(this, dialog));
        dialog.show();
    }

    /**
     * Deletes the file once the user confirms, then its row.
     */
    @Override
    public void deleteVideo(final int position, final Context context) {
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.setTitle("DELETE");
        dialog.setMessage("Are you sure you want to delete this item");
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                // position is read when OK is pressed, so it must still point to the same video at
                // that moment.
                File file = new File(scanTask.videos.get(position).path);
                if (file.delete()) {
                    // The scanner is told about the old path, so the media index drops the deleted
                    // file.
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                    // The same index is removed from all five lists, which keeps them parallel;
                    // removing it from only some lists would shift rows against their paths.
                    scanTask.videos.remove(position);
                    scanTask.videoPaths.remove(position);
                    scanTask.durations.remove(position);
                    AllVideosFragment.currentAdapter.videoTitles.remove(position);
                    AllVideosFragment.currentAdapter.durations.remove(position);
                    // Every row is bound again, as the rows below the deleted one hold their old positions.
                    AllVideosFragment.currentAdapter.notifyDataSetChanged();
                    Toast.makeText(context, "Delete Succesfully", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, "There is problem while deleting this item", Toast.LENGTH_SHORT).show();
                }
                dialog.dismiss();
            }
        });
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DismissDialogListener(this, dialog));
        dialog.show();
    }

    /**
     * Stores the video in the "fav" table, once, with its readable size and its duration in seconds.
     */
    @Override
    public void favoriteVideo(int position) {
        AudioItem video = scanTask.videos.get(position);
        // Favourites are checked by path, so the same file is never added twice.
        if (database.isFavorite(video.path)) {
            Toast.makeText(this, "Already in favourites", Toast.LENGTH_SHORT).show();
            return;
        }
        String size;
        // video.size is in KB: 512 gives "512.00 KB", 2048 gives "2.00 MB", and 2097152 gives
        // "2.00 GB".
        if (video.size < 1000) {
            size = String.format("%.2f KB", video.size);
        } else if (video.size < 1000000) {
            size = String.format("%.2f MB", video.size / 1024);
        } else {
            size = String.format("%.2f GB", video.size / 1024 / 1024);
        }
        ContentValues values = new ContentValues();
        values.put("fav_list", video.path);
        values.put("size", size);
        // Stored as whole seconds: 90500 ms becomes 90.
        values.put("duration", video.duration / 1000);
        database.getWritableDatabase().insert("fav", null, values);
        Toast.makeText(this, "Added to favourites", Toast.LENGTH_SHORT).show();
    }

    /**
     * Sends the file's content uri; the provider's authority is the package name plus ".provider".
     */
    @Override
    public void shareVideo(int position) {
        File file = new File(scanTask.videos.get(position).path);
        // The authority must match the FileProvider declared for this app; otherwise getUriForFile
        // throws IllegalArgumentException.
        Uri uri = GenericFileProvider.getUriForFile(this, getPackageName() + ".provider", file);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("video/*");
        // This lets the receiving app read the content uri without a storage permission of its
        // own.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(intent);
    }

    /**
     * Scans the device's media: the videos (path, title, folder, size in KB, duration in ms) sorted by
     * path without regard to case, their folder names sorted the same way, and the songs.
     */
    public static class MediaScanTask extends AsyncTask<Void, Void, Void> {
        public final Context context;
        public final Runnable onScanned;
        /**
         * Parallel lists: index i of videos, videoPaths and durations describes the same video;
         * durations holds milliseconds as text.
         */
        public final ArrayList<AudioItem> videos = new ArrayList<>();
        public final ArrayList<String> videoPaths = new ArrayList<>();
        public final ArrayList<String> durations = new ArrayList<>();
        public final ArrayList<String> folders = new ArrayList<>();
        public final ArrayList<MusicItem> songs = new ArrayList<>();

        public MediaScanTask(Context context, Runnable onScanned) {
            this.context = context;
            this.onScanned = onScanned;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            scan();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // onPostExecute runs on the main thread, so the callback may touch views.
            if (onScanned != null) {
                onScanned.run();
            }
        }

        public void scan() {
            CaseInsensitiveComparator comparator = new CaseInsensitiveComparator(this);
            String[] videoColumns = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DURATION};
            // Columns are read by index, in the order of videoColumns: path, size, duration.
            Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videoColumns, null, null, null);
            ArrayList<String> paths = new ArrayList<>();
            ArrayList<AudioItem> found = new ArrayList<>();
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(0);
                    File file = new File(path);
                    // A path with no parent folder gets an empty folder name.
                    String folder = file.getParentFile() == null ? "" : file.getParentFile().getName();
                    // Bytes are divided by 1024 with integer division: 1,500,000 bytes gives 1464
                    // KB.
                    found.add(new AudioItem(file.getName(), path, folder, cursor.getLong(1) / 1024, cursor.getLong(2)));
                    paths.add(path);
                }
                cursor.close();
            }
            // Only the paths are sorted. Each sorted path is then matched back to its item, so
            // videos, videoPaths and durations all take the sorted order.
            Collections.sort(paths, comparator);
            for (String path : paths) {
                for (AudioItem item : found) {
                    if (item.path.equals(path)) {
                        videos.add(item);
                        videoPaths.add(path);
                        durations.add(String.valueOf(item.duration));
                        // Folders are deduplicated by name alone, so folders with equal names
                        // under different parents share one entry.
                        if (!folders.contains(item.folder)) {
                            folders.add(item.folder);
                        }
                        break;
                    }
                }
            }
            // Folder names are sorted on their own, so their order follows the comparator and not
            // the order of the videos.
            Collections.sort(folders, comparator);

            String[] audioColumns = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DATA};
            // The cursor variable is reused; the video cursor has already been closed above.
            cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, audioColumns, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // The media store keeps no album art file from Android 10 on: the players show the placeholder.
                    songs.add(new MusicItem(cursor.getLong(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), null));
                }
                cursor.close();
            }
        }
    }
}
