/*
 * Sits between the player view and its gesture detector. Every event goes to the detector first;
 * then a lifted or cancelled drag ends the controller's lock and schedules the indicator's
 * removal.
 */
package app.floating;

import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Feeds the player view's touches to the gesture detector. A tap is left to the player view,
 * which shows or hides its controls; the end of a drag hides the indicator after 3 s and is
 * consumed, so it does not count as a tap.
 */
public class PlayerTouchListener implements View.OnTouchListener {
    public final VideoPlayerController controller;
    public final GestureDetector detector;

    public PlayerTouchListener(VideoPlayerController controller, GestureDetector detector) {
        this.controller = controller;
        this.detector = detector;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The detector sees every event, including the final one, so onDown and onScroll have run
        // before the lock check below.
        detector.onTouchEvent(event);
        int action = event.getAction();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && controller.locked) {
            controller.locked = false;
            // The Handler posts to this thread, and the 3000 ms delay leaves the last value on
            // screen long enough to read.
            new Handler().postDelayed(new HideIndicatorTask(controller), 3000L);
            return true;
        }
        // Returning false leaves taps and unlocked events to the player view.
        return false;
    }
}
