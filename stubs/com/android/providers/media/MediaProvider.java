/*
 * Stand-in for the device's media provider (authority "media"), for runs under Robolectric, which has none.
 * It answers the MediaStore video and audio queries the app makes from the files that lie under a folder
 * (external storage unless a run names another in MediaProvider.root), and takes deletes.
 * Register it with Robolectric.setupContentProvider(MediaProvider.class, "media").
 */
package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MediaProvider extends ContentProvider {
    /** The folder the media lie under; external storage when null. */
    public static File root;

    private static final List<String> VIDEO = Arrays.asList("mp4", "mkv", "3gp", "avi", "webm", "mov", "m4v", "flv", "wmv", "ts");
    private static final List<String> AUDIO = Arrays.asList("mp3", "m4a", "aac", "wav", "ogg", "flac", "amr", "opus");

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<Map<String, Object>> rows = rows(uri, selection, selectionArgs);
        String[] columns = projection != null ? projection
                : rows.isEmpty() ? new String[]{MediaStore.MediaColumns._ID} : rows.get(0).keySet().toArray(new String[0]);
        MatrixCursor cursor = new MatrixCursor(columns);
        for (Map<String, Object> row : rows) {
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                values[i] = row.get(columns[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int deleted = 0;
        for (Map<String, Object> row : rows(uri, selection, selectionArgs)) {
            if (new File((String) row.get(MediaStore.MediaColumns.DATA)).delete()) {
                deleted++;
            }
        }
        return deleted;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        List<Map<String, Object>> rows = rows(uri, null, null);
        if (rows.isEmpty()) {
            throw new FileNotFoundException(uri.toString());
        }
        // Always opens the file read-only, whatever mode is asked, whereas the platform's media
        // provider also serves write modes.
        return ParcelFileDescriptor.open(new File((String) rows.get(0).get(MediaStore.MediaColumns.DATA)),
                ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        // Always null here, whereas the platform's media provider answers with the MIME type of
        // the media item the uri names.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Adds nothing and returns null, whereas the platform's media provider creates a row and
        // returns its uri.
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Changes nothing and reports zero rows, whereas the platform's media provider updates the
        // rows the selection matches.
        return 0;
    }

    /** The rows the uri names (video, audio or all files; one id when it ends in one), filtered by "column=?" selections. */
    private List<Map<String, Object>> rows(Uri uri, String selection, String[] selectionArgs) {
        List<String> segments = uri.getPathSegments();
        boolean video = segments.contains("video"), audio = segments.contains("audio");
        String last = uri.getLastPathSegment();
        Long id = last != null && last.matches("\\d+") ? Long.valueOf(last) : null;
        List<Map<String, Object>> rows = new ArrayList<>();
        List<File> files = new ArrayList<>();
        collect(root != null ? root : Environment.getExternalStorageDirectory(), files);
        for (File file : files) {
            String name = file.getName();
            String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
            boolean isVideo = VIDEO.contains(extension), isAudio = AUDIO.contains(extension);
            if ((video && !isVideo) || (audio && !isAudio) || (!isVideo && !isAudio)) {
                continue;
            }
            Map<String, Object> row = row(file);
            if ((id == null || id.equals(row.get(MediaStore.MediaColumns._ID))) && matches(row, selection, selectionArgs)) {
                rows.add(row);
            }
        }
        return rows;
    }

    private static void collect(File folder, List<File> files) {
        File[] children = folder.listFiles();
        if (children == null) {
            return;
        }
        Arrays.sort(children);
        for (File child : children) {
            if (child.isDirectory()) {
                collect(child, files);
            } else {
                files.add(child);
            }
        }
    }

    private static Map<String, Object> row(File file) {
        String name = file.getName();
        String title = null, artist = null, duration = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getAbsolutePath());
            title = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
            artist = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
            duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        } catch (RuntimeException e) {
            // the file tells nothing: the defaults below stand
        }
        String folder = file.getParentFile().getName();
        Map<String, Object> row = new LinkedHashMap<>();
        // The id here is a hash of the absolute path, not a database row id as on a device.
        row.put(MediaStore.MediaColumns._ID, (long) (file.getAbsolutePath().hashCode() & 0x7fffffff));
        row.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        row.put(MediaStore.MediaColumns.TITLE, title != null ? title : name.substring(0, name.lastIndexOf('.')));
        row.put(MediaStore.MediaColumns.SIZE, file.length());
        row.put(MediaStore.MediaColumns.DURATION, duration != null ? Long.parseLong(duration) : 0L);
        row.put(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, folder);
        row.put(MediaStore.Audio.AudioColumns.ARTIST, artist != null ? artist : MediaStore.UNKNOWN_STRING);
        return row;
    }

    /** Takes selections made of "column=?" or "column = ?" terms joined by AND; none matches every row. */
    private static boolean matches(Map<String, Object> row, String selection, String[] selectionArgs) {
        if (selection == null || selection.trim().isEmpty()) {
            return true;
        }
        // Only equality terms joined by AND are understood here, whereas the platform's media
        // provider hands the selection to SQLite as a full where-clause.
        String[] terms = selection.split("(?i)\\s+and\\s+");
        for (int i = 0; i < terms.length; i++) {
            String column = terms[i].split("=")[0].trim();
            if (!String.valueOf(row.get(column)).equals(selectionArgs[i])) {
                return false;
            }
        }
        return true;
    }
}
