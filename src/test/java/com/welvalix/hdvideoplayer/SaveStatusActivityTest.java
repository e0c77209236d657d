/*
 * Exercises SaveStatusActivity and its image and video pagers against a fake WhatsApp statuses
 * folder. Images are real 8x8 JPEGs. Each video is a file holding its own name as bytes, with a
 * duration registered in the shadow MediaMetadataRetriever under the file's URI. Each test opens
 * the status screen, finds a tab's fragment, taps a grid cell and builds the started
 * ImageWaActivity or VideoWaActivity from that intent. It then clicks the pager's buttons and
 * checks saved copies under the Hd Video Player folder, toasts and share intents.
 */
package com.welvalix.hdvideoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.floating.WhatsAppImagesFragment;
import app.floating.WhatsAppVideosFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SaveStatusActivityTest {
    private File statuses;
    private File saved;

    @Before
    public void setUp() throws Exception {
        // The statuses folder is created fresh for each test, while saved is only named here and
        // not created.
        statuses = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses");
        statuses.mkdirs();
        saved = new File(Environment.getExternalStorageDirectory(), "Hd Video Player");
        StartRun.device(Environment.getExternalStorageDirectory());
    }

    private File image(String name) throws IOException {
        File file = new File(statuses, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The bitmap is compressed to JPEG so the file holds actual image data rather than
            // filler bytes.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    private File video(String name, String durationMs) throws IOException {
        File file = new File(statuses, name);
        // The content is the file name, which lets a saved copy be compared byte for byte with its
        // source.
        Files.write(file.toPath(), name.getBytes());
        // The duration, in milliseconds, is keyed by the data source for this file URI, so a
        // retriever set to the file reports it.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                Uri.fromFile(file)), MediaMetadataRetriever.METADATA_KEY_DURATION, durationMs);
        return file;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T extends Fragment> T tab(SaveStatusActivity activity, Class<T> type) {
        // Both tab fragments are searched among the fragments held by the activity's manager; the
        // error names the type that is missing.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return type.cast(fragment);
        }
        throw new AssertionError(type + " not shown");
    }

    private static Intent tapCell(SaveStatusActivity activity, RecyclerView grid, int position) {
        // findViewHolderForAdapterPosition needs the cell laid out. The return value is the next
        // started intent, or null.
        grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.list_image_thumb).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    private static SaveStatusActivity openStatuses() {
        // visible() attaches the window so the grids lay out and their view holders exist for
        // tapCell.
        SaveStatusActivity activity = Robolectric.buildActivity(SaveStatusActivity.class).setup().visible().get();
        idle();
        return activity;
    }

    private static Intent click(Activity activity, View view) {
        view.performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Checks a send intent's MIME type, its provider URI ending in the status file's path, and the
     * read-grant flag. It also checks the target package, where null means no app is set.
     */
    private static void assertShare(Intent share, String type, File file, String app) {
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(type, share.getType());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.welvalix.hdvideoplayer.provider", uri.getAuthority());
        assertTrue(uri.getPath(), uri.getPath().endsWith("/WhatsApp/Media/.Statuses/" + file.getName()));
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertEquals(app, share.getPackage());
    }

    @Test
    public void tabsListStatusImagesAndVideosInGrids() throws IOException {
        image("a.jpg");
        image("b.jpg");
        image("c.JPG");
        video("d.mp4", "1000");
        video("e.mp4", "2000");
        video("f.MP4", "3000");
        SaveStatusActivity activity = openStatuses();

        assertEquals("Images", activity.tabLayout.getTabAt(0).getText());
        assertEquals("Videos", activity.tabLayout.getTabAt(1).getText());
        WhatsAppImagesFragment images = tab(activity, WhatsAppImagesFragment.class);
        // Only a.jpg and b.jpg are counted, and only d.mp4 and e.mp4, so the uppercase JPG and MP4
        // names are left out of the grids.
        assertEquals(2, images.imageRecycler.getAdapter().getItemCount());
        // Images lay out three per row and videos two per row.
        assertEquals(3, ((GridLayoutManager) images.imageRecycler.getLayoutManager()).getSpanCount());
        assertEquals(View.VISIBLE, images.contentLayout.getVisibility());
        assertEquals(View.GONE, images.emptyImageLayout.getVisibility());
        WhatsAppVideosFragment videos = tab(activity, WhatsAppVideosFragment.class);
        assertEquals(2, videos.videoRecycler.getAdapter().getItemCount());
        assertEquals(2, ((GridLayoutManager) videos.videoRecycler.getLayoutManager()).getSpanCount());
        assertEquals(View.VISIBLE, videos.contentLayout.getVisibility());
        assertEquals(View.GONE, videos.emptyVideoLayout.getVisibility());
    }

    @Test
    public void emptyStatusesFolderShowsEmptyLayouts() {
        SaveStatusActivity activity = openStatuses();

        WhatsAppImagesFragment images = tab(activity, WhatsAppImagesFragment.class);
        assertEquals(View.VISIBLE, images.emptyImageLayout.getVisibility());
        assertEquals(View.GONE, images.contentLayout.getVisibility());
        WhatsAppVideosFragment videos = tab(activity, WhatsAppVideosFragment.class);
        assertEquals(View.VISIBLE, videos.emptyVideoLayout.getVisibility());
        assertEquals(View.GONE, videos.contentLayout.getVisibility());
    }

    @Test
    public void imageOpensPagerThatSavesAndShares() throws IOException {
        image("a.jpg");
        image("b.jpg");
        SaveStatusActivity statusScreen = openStatuses();
        WhatsAppImagesFragment images = tab(statusScreen, WhatsAppImagesFragment.class);

        Intent open = tapCell(statusScreen, images.imageRecycler, 1);
        ImageWaActivity activity = Robolectric.buildActivity(ImageWaActivity.class, open).setup().get();
        // The pager opens on the tapped cell, index 1 of two pages. It is then moved to page 0, so
        // the file saved and shared is imagePaths entry 0.
        assertEquals(1, activity.imagePager.getCurrentItem());
        assertEquals(2, activity.imagePager.getAdapter().getCount());
        activity.imagePager.setCurrentItem(0);
        File shown = new File(images.imagePaths.get(0));

        activity.fabDownload.performClick();
        assertEquals("Download Succesfully", ShadowToast.getTextOfLatestToast());
        String[] files = saved.list();
        assertEquals(1, files.length);
        // The first save is named Image- followed by one to four digits.
        assertTrue(files[0], files[0].matches("Image-\\d{1,4}\\.jpg"));

        assertShare(click(activity, activity.fabShareGeneric), "image/*", shown, null);
        assertShare(click(activity, activity.fabShareWhatsapp), "image/*", shown, "com.whatsapp");

        // a name already taken is not written over: only one is left free
        String free = files[0].equals("Image-0.jpg") ? "Image-1.jpg" : "Image-0.jpg";
        // Creates empty files for every name from Image-0 to Image-9999. createNewFile leaves the
        // earlier saved copy untouched, and free is chosen so it is never that copy.
        for (int i = 0; i < 10000; i++) new File(saved, "Image-" + i + ".jpg").createNewFile();
        new File(saved, free).delete();
        activity.fabDownload.performClick();
        // A length above zero tells the new image apart from the empty placeholders.
        assertTrue(new File(saved, free).length() > 0);
        activity.backButton.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void videoOpensPagerThatSavesSharesAndPlays() throws IOException {
        video("a.mp4", "125000");
        video("b.mp4", "3725000");
        SaveStatusActivity statusScreen = openStatuses();
        WhatsAppVideosFragment videos = tab(statusScreen, WhatsAppVideosFragment.class);

        Intent open = tapCell(statusScreen, videos.videoRecycler, 1);
        VideoWaActivity activity = Robolectric.buildActivity(VideoWaActivity.class, open).setup().get();
        assertEquals(1, activity.viewPager.getCurrentItem());
        ArrayList<String> durations = new ArrayList<>();
        // Durations follow videoPaths order. 125000 ms is 125 s, shown as 02:05, and 3725000 ms is
        // 3725 s, which is one hour two minutes five seconds, shown as 1:02:05.
        for (String path : videos.videoPaths) durations.add(path.endsWith("a.mp4") ? "02:05" : "1:02:05");
        assertEquals(durations, activity.durations);
        File shown = new File(videos.videoPaths.get(1));

        activity.fabDownload.performClick();
        File[] copies = new File(saved, "whatsapp_Status").listFiles();
        assertEquals(1, copies.length);
        // The copy goes into whatsapp_Status under the save folder, named video plus fourteen
        // digits, with the same bytes as its source.
        assertTrue(copies[0].getName(), copies[0].getName().matches("video\\d{14}\\.mp4"));
        assertEquals(new String(Files.readAllBytes(shown.toPath())), new String(Files.readAllBytes(copies[0].toPath())));
        assertEquals("succesfuly download at:\n" + copies[0].getAbsolutePath(), ShadowToast.getTextOfLatestToast());

        assertShare(click(activity, activity.fabShare), "video/*", shown, null);
        assertShare(click(activity, activity.fabWhatsApp), "video/*", shown, "com.whatsapp");

        // the page shown first is the first one the pager built
        Intent play = click(activity, activity.viewPager.getChildAt(0).findViewById(R.id.video_Play));
        assertEquals(VideoActivity.class.getName(), play.getComponent().getClassName());
        // The play intent carries code 44, the shown path, position 1, and the full lists of paths
        // and durations.
        assertEquals(44, play.getIntExtra("intent_code", 0));
        assertEquals(shown.getAbsolutePath(), play.getStringExtra("videopath"));
        assertEquals(1, play.getIntExtra("position", -1));
        assertEquals(videos.videoPaths, play.getStringArrayListExtra("name_list"));
        assertEquals(durations, play.getStringArrayListExtra("Dura"));
    }

    @Test
    public void emptyPagersShowEmptyLayoutAndHideMenu() {
        Intent images = new Intent().putStringArrayListExtra("imageList", new ArrayList<String>());
        ImageWaActivity imageScreen = Robolectric.buildActivity(ImageWaActivity.class, images).setup().get();
        // With an empty list the empty view shows and the action menu is hidden.
        assertEquals(View.VISIBLE, imageScreen.emptyLayout.getVisibility());
        assertEquals(View.GONE, imageScreen.actionMenu.getVisibility());
        Intent videos = new Intent().putStringArrayListExtra("videoList", new ArrayList<String>());
        VideoWaActivity videoScreen = Robolectric.buildActivity(VideoWaActivity.class, videos).setup().get();
        assertEquals(View.VISIBLE, videoScreen.emptyView.getVisibility());
        assertEquals(View.GONE, videoScreen.fabMenu.getVisibility());
    }

    @Test
    public void missingStatusVideoHasZeroDurationAndIsNotSaved() throws IOException {
        // an unreadable video still gets its duration entry, shown as zero
        String missing = new File(statuses, "gone.mp4").getAbsolutePath();
        Intent videos = new Intent().putStringArrayListExtra("videoList",
                new ArrayList<>(Arrays.asList(missing, video("b.mp4", "125000").getAbsolutePath())));
        VideoWaActivity videoScreen = Robolectric.buildActivity(VideoWaActivity.class, videos).setup().get();
        // The missing file is on page 0, which is shown first, so saving fails and reports it with
        // a toast.
        assertEquals(Arrays.asList("00:00", "02:05"), videoScreen.durations);
        videoScreen.fabDownload.performClick();
        assertEquals("Download failed", ShadowToast.getTextOfLatestToast());
    }
}
