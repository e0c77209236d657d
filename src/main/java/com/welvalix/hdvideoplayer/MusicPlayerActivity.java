package com.welvalix.hdvideoplayer;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;

import androidx.appcompat.app.AppCompatActivity;

import app.floating.AudioItem;
import app.floating.CaseInsensitiveComparator;
import app.floating.MusicItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * The second home screen: all videos, folders, favourites and music on tabs.
 */
public class MusicPlayerActivity extends AppCompatActivity {

    /**
     * Scans the device's media: the videos (path, title, folder, size in KB, duration in ms) sorted by
     * path without regard to case, their folder names sorted the same way, and the songs.
     */
    public static class MediaScanTask extends AsyncTask<Void, Void, Void> {
        public final Context context;
        public final Runnable onScanned;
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
            if (onScanned != null) {
                onScanned.run();
            }
        }

        public void scan() {
            CaseInsensitiveComparator comparator = new CaseInsensitiveComparator(this);
            String[] videoColumns = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DURATION};
            Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videoColumns, null, null, null);
            ArrayList<String> paths = new ArrayList<>();
            ArrayList<AudioItem> found = new ArrayList<>();
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(0);
                    File file = new File(path);
                    String folder = file.getParentFile() == null ? "" : file.getParentFile().getName();
                    found.add(new AudioItem(file.getName(), path, folder, cursor.getLong(1) / 1024, cursor.getLong(2)));
                    paths.add(path);
                }
                cursor.close();
            }
            Collections.sort(paths, comparator);
            for (String path : paths) {
                for (AudioItem item : found) {
                    if (item.path.equals(path)) {
                        videos.add(item);
                        videoPaths.add(path);
                        durations.add(String.valueOf(item.duration));
                        if (!folders.contains(item.folder)) {
                            folders.add(item.folder);
                        }
                        break;
                    }
                }
            }
            Collections.sort(folders, comparator);

            String[] audioColumns = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.ALBUM_ID};
            cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, audioColumns, null, null, null);
            if (cursor != null) {
                Uri albumArt = Uri.parse("content://media/external/audio/albumart");
                while (cursor.moveToNext()) {
                    songs.add(new MusicItem(cursor.getLong(0), cursor.getString(1), cursor.getString(2), cursor.getString(3),
                            ContentUris.withAppendedId(albumArt, cursor.getLong(4)).toString()));
                }
                cursor.close();
            }
        }
    }
}
