/*
 * Runs the app under Robolectric against a real folder of media and prints the rows its home
 * screen lists. device must run first: it empties FileProvider's cached roots, points
 * MediaProvider at the folder, registers every video and audio row with ShadowMediaPlayer and
 * grants storage. start then follows launcher intents until a MainActivity is up. rows binds each
 * adapter position into a fresh holder and gathers its visible texts through texts.
 * VideoActivityTest reuses device for its own storage root.
 */
package com.welvalix.hdvideoplayer;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.RuntimeEnvironment;

import com.android.providers.media.MediaProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Starts the app under Robolectric on the media of a folder and prints what the home screen lists:
 * mvn -q test -Dtest=StartRun -Dfolder=/path/to/media
 */
@RunWith(RobolectricTestRunner.class)
public class StartRun {

    /**
     * The device's part: the media provider over the folder, its media playable by the media player, storage granted.
     * Each test has its own storage root, while FileProvider keeps the first one it saw in the process: it forgets it.
     */
    public static void device(File folder) throws ReflectiveOperationException {
        // The private static cache is reached by reflection and emptied before the provider is
        // registered.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        Application app = RuntimeEnvironment.getApplication();
        // Assigned before the provider is registered and queried below.
        MediaProvider.root = folder;
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        for (Uri table : new Uri[]{MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI}) {
            // Only two columns are read: index 0 builds the content URI and index 1 is the file
            // path.
            try (Cursor cursor = app.getContentResolver().query(table, new String[]{"_id", "_data"}, null, null, null)) {
                while (cursor.moveToNext()) {
                    // Each row is registered twice, by file path and by content URI, so a
                    // MediaPlayer given either form of the same media finds an entry.
                    ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(cursor.getString(1)), new ShadowMediaPlayer.MediaInfo());
                    ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, ContentUris.withAppendedId(table, cursor.getLong(0))),
                            new ShadowMediaPlayer.MediaInfo());
                }
            }
        }
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // AsyncTask work then runs at once on the calling thread, so its results are in place when
        // setup and idling return.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Starts the launcher activity as the manifest declares it and follows the screens it opens to the home screen. */
    public static MainActivity start() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = null;
        while (intent != null && !(activity instanceof MainActivity)) {
            activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .setup().get();
            // Three seconds of main-looper time let a screen's delayed posts, such as a timed
            // hand-off, run before asking what it started.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            // Null when the screen started nothing, which ends the loop; if that happens before a
            // MainActivity, the cast on return throws.
            intent = shadowOf(app).getNextStartedActivity();
        }
        return (MainActivity) activity;
    }

    /** The texts of the rows the home screen's list shows, each row bound by the list's own adapter. */
    @SuppressWarnings("unchecked")
    public static List<String> rows(MainActivity home) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = home.recyclerView.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Each position gets a new holder of its own view type, so rows never share views and
            // no layout pass is needed.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(home.recyclerView, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            StringBuilder row = new StringBuilder();
            texts(holder.itemView, row);
            rows.add(row.toString().trim());
        }
        return rows;
    }

    private static void texts(View view, StringBuilder row) {
        // Only the TextView's own visibility is checked, so a visible TextView inside a hidden
        // group is still read. Texts are joined by two spaces, and rows trims the trailing pair.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            row.append(((TextView) view).getText()).append("  ");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), row);
            }
        }
    }

    @Test
    public void run() throws Exception {
        // Without -Dfolder the working directory is used, made absolute before it reaches the
        // provider.
        device(new File(System.getProperty("folder", ".")).getAbsoluteFile());
        MainActivity home = start();
        System.out.println("Home screen lists:");
        for (String row : rows(home)) {
            System.out.println("  " + row);
        }
    }
}
