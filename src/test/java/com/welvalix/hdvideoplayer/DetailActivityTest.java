/*
 * Robolectric tests open DetailActivity with a fixed three-video list and a folder name. They
 * check that only that folder's videos are listed, with their count and summed size, and that
 * tapping a row starts VideoActivity with the folder's paths and formatted durations as a
 * playlist. They also check that a folder matching nothing shows zero. Every test goes through
 * open, which builds the launching intent, runs the activity through setup and drains the main
 * looper before any view is read.
 */
package com.welvalix.hdvideoplayer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import app.floating.AudioItem;

@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * All three items are passed although only two belong to Movies, so the screen must filter by
     * the folder extra itself; the fourth and fifth constructor arguments become the sizes and
     * durations checked below.
     */
    private DetailActivity open(String folder) {
        ArrayList<AudioItem> videos = new ArrayList<>(Arrays.asList(
                new AudioItem("b.mp4", "/m/Movies/b.mp4", "Movies", 1500, 65000),
                new AudioItem("x.mp4", "/m/Other/x.mp4", "Other", 300, 1000),
                new AudioItem("C.mp4", "/m/Movies/C.mp4", "Movies", 600, 3725000)));
        Intent intent = new Intent(app, DetailActivity.class).putExtra("folder", folder).putExtra("videolist", videos);
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        // the native ad's load fails on the stand-in and the screen goes on
        shadowOf(Looper.getMainLooper()).idle();
        return detail;
    }

    @Test
    public void showsTheFolderVideosAndARowPlaysThemAsAPlaylist() {
        DetailActivity detail = open("Movies");
        assertEquals("2 Video", detail.folderTitleText.getText().toString());
        // The two Movies sizes, 1500 and 600, sum to 2100, and 2100 / 1024 is about 2.05, shown
        // with two decimals in MB.
        assertEquals("2.05 MB", detail.folderSizeText.getText().toString());
        assertEquals(2, detail.recyclerView.getChildCount());
        assertEquals("C.mp4", ((TextView) detail.recyclerView.getChildAt(1).findViewById(R.id.video_naem)).getText().toString());

        detail.recyclerView.getChildAt(1).findViewById(R.id.ll_video_layout).performClick();
        Intent play = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("/m/Movies/C.mp4", play.getStringExtra("videopath"));
        // The position is the row index within the filtered list, where C.mp4 is 1, not its index
        // 2 in the three-item extra.
        assertEquals(1, play.getIntExtra("position", -1));
        assertEquals(Arrays.asList("/m/Movies/b.mp4", "/m/Movies/C.mp4"), play.getStringArrayListExtra("Vname"));
        // 65000 ms is 1 min 5 s, giving "01:05"; 3725000 ms is 1 h 2 min 5 s, so an hour field
        // appears as "1:02:05".
        assertEquals(Arrays.asList("01:05", "1:02:05"), play.getStringArrayListExtra("Dura"));

        detail.backButton.performClick();
        assertEquals(true, detail.isFinishing());
    }

    @Test
    public void anEmptyFolderShowsNoVideoAndZeroSize() {
        DetailActivity detail = open("Empty");
        assertEquals("0 Video", detail.folderTitleText.getText().toString());
        // With nothing matched the size total stays 0 and is shown in KB rather than MB.
        assertEquals("0.00 KB", detail.folderSizeText.getText().toString());
        assertEquals(0, detail.recyclerView.getChildCount());
    }
}
