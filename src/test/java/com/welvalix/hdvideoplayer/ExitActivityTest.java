/*
 * Robolectric tests cover ExitActivity, its confirmation dialog, the ThankActivity it leads to,
 * and the application's analytics setup. startExit builds the activity and drains the main looper
 * so posted layout and ad callbacks have run. shownExitDialog drains the looper again, because the
 * dialog fragment is committed asynchronously, then finds the fragment under the tag "Model" and
 * returns its showing AlertDialog. Back and the exit button both raise that dialog: its negative
 * button only removes it, and its positive button starts ThankActivity.
 */
package com.welvalix.hdvideoplayer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.analytics.GoogleAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.HashSet;
import java.util.Set;

import app.player.common.ExitDialog;

@RunWith(RobolectricTestRunner.class)
public class ExitActivityTest {

    private static ExitActivity startExit() {
        ExitActivity activity = Robolectric.buildActivity(ExitActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    private static AlertDialog shownExitDialog(ExitActivity activity) {
        shadowOf(getMainLooper()).idle();
        ExitDialog dialog = (ExitDialog) activity.getSupportFragmentManager().findFragmentByTag("Model");
        assertNotNull(dialog);
        AlertDialog shown = (AlertDialog) dialog.getDialog();
        assertTrue(shown.isShowing());
        return shown;
    }

    @Test
    public void bannerTakesTheScreenWidthAndLabelsMarquee() {
        ExitActivity activity = startExit();
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        assertSame(activity.adContainer, activity.bannerAdView.getParent());
        // The banner width is expected in dp: the screen width in pixels divided by density and
        // truncated by the int cast, for example 720 px at density 2 gives 360.
        assertEquals((int) (metrics.widthPixels / metrics.density), activity.bannerAdView.getAdSize().getWidth());
        // Marquee scrolling on a TextView only runs while the view is selected, so each promotion
        // label must have been set selected.
        for (int id : new int[]{R.id.adsnamesax, R.id.adsnamelivevideo, R.id.adsnamelivetv,
                R.id.adsnamescreen, R.id.adsnamerecover, R.id.adsnamerto}) {
            assertTrue(((TextView) activity.findViewById(id)).isSelected());
        }
    }

    @Test
    public void promotionButtonsOpenTheirStorePages() {
        ExitActivity activity = startExit();
        Set<String> pages = new HashSet<>();
        for (int id : new int[]{R.id.insta, R.id.facebook, R.id.statussaver, R.id.camscanner,
                R.id.welvalix, R.id.diciseies}) {
            activity.findViewById(id).performClick();
            Intent sent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, sent.getAction());
            assertTrue(sent.getDataString().startsWith("https://play.google.com/store/apps/details?id="));
            // Collecting the URIs in a set and expecting six entries proves that no two buttons
            // open the same store page.
            pages.add(sent.getDataString());
        }
        assertEquals(6, pages.size());
    }

    @Test
    public void backShowsExitDialogAndCancelStays() {
        ExitActivity activity = startExit();
        activity.onBackPressed();
        shownExitDialog(activity).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        // After cancel the fragment must be gone from the manager, and the activity neither
        // finishes nor starts another screen.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("Model"));
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void exitButtonShowsExitDialogAndConfirmOpensThankScreen() {
        ExitActivity activity = startExit();
        activity.findViewById(R.id.exit).performClick();
        shownExitDialog(activity).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ThankActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void thankScreenHearsTheAdFailQuietlyAndWaitsForATap() {
        ThankActivity thank = Robolectric.buildActivity(ThankActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        // The ad request fails under the test runtime; the screen is expected to log this under
        // its class tag and keep running.
        assertTrue(ShadowLog.getLogsForTag("ThankActivity").stream()
                .anyMatch(log -> log.msg.startsWith("Native ad failed to load")));
        assertFalse(thank.isFinishing());
        // The screen is left waiting for a tap: a click listener must be set on touchScreen, and
        // nothing has finished the activity yet.
        assertTrue(thank.touchScreen.hasOnClickListeners());
    }

    @Test
    public void applicationSetsItsTracker() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof AnalyticsApplication);
        // The static analytics field must hold the same GoogleAnalytics singleton that getInstance
        // returns for this application, which shows the application filled it in.
        assertSame(GoogleAnalytics.getInstance(RuntimeEnvironment.getApplication()), AnalyticsApplication.analytics);
    }
}
