/*
 * Turns scroll gestures on the player into seeking, brightness or volume changes, and shares the
 * drag state with VideoPlayerController. onDown resets that state, onScroll fixes the direction on
 * the first movement and applies every later one, and PlayerTouchListener clears the lock and
 * hides the indicator when the finger lifts.
 */
package app.floating;

import android.media.AudioManager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.welvalix.hdvideoplayer.VideoActivity;

/**
 * Drags on the player: the first movement of a drag decides its direction (controller.locked is
 * set until the finger lifts). A horizontal drag seeks, one screen width being one minute. A
 * vertical drag changes the brightness on the left half and the volume on the right half, one
 * screen height being the whole range. Nothing happens while the screen is locked
 * (controller.paused).
 */
public class PlayerGestureListener extends GestureDetector.SimpleOnGestureListener {
    public final VideoPlayerController controller;
    /**
     * The direction chosen by the drag's first movement; it is read only after controller.locked
     * is set.
     */
    private boolean horizontal;
    /**
     * The brightness (0–255) when the drag began. Vertical drags are measured from this value, not
     * from the previous step.
     */
    private int startBrightness;
    /**
     * Volume movement, as a fraction of the screen height, that has not yet become a volume step.
     */
    private float volumeDrag;

    public PlayerGestureListener(VideoPlayerController controller) {
        this.controller = controller;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        controller.locked = false;
        controller.seekOffset = 0f;
        volumeDrag = 0f;
        // The window keeps -1 until a brightness is set; the system setting stands in for it.
        float current = controller.window.getAttributes().screenBrightness;
        // A window value of 0.5 gives 127.
        startBrightness = current < 0 ? VideoPlayerController.savedBrightness : (int) (current * 255);
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (controller.paused || e1 == null || controller.player == null) {
            return false;
        }
        float deltaX = e2.getX() - e1.getX();
        // Reversed so that dragging up gives a positive deltaY and raises the brightness.
        float deltaY = e1.getY() - e2.getY();
        if (!controller.locked) {
            controller.locked = true;
            // Ties go vertical: a first movement with equal X and Y distances sets horizontal to
            // false.
            horizontal = Math.abs(deltaX) > Math.abs(deltaY);
        }
        if (horizontal) {
            // distanceX is positive when the finger moves left, so it is negated. On a
            // 1080-pixel-wide screen, a 54-pixel move to the right passes +0.05 minute.
            controller.seekByMinutes(-distanceX / controller.screenWidth);
            // seekOffset is divided by 1000 to show whole seconds.
            int seconds = (int) (controller.seekOffset / 1000);
            VideoActivity.playerTypeText.setVisibility(View.VISIBLE);
            VideoActivity.percentageText.setVisibility(View.VISIBLE);
            VideoActivity.playerTypeText.setText("Seek");
            VideoActivity.percentageText.setText((seconds > 0 ? "+" : "") + seconds + " s");
        } else if (e1.getX() < controller.screenWidth / 2) {
            // Absolute drag from the start: with startBrightness 100 and a 1920-pixel height, a
            // 960-pixel drag up gives 100 + 127 = 227, which is then clamped to 0–255.
            int level = startBrightness + (int) (255 * deltaY / controller.displaySize.y);
            VideoPlayerController.setBrightness(controller, controller.context, Math.max(0, Math.min(255, level)));
        } else {
            // The drag adds up until the stream volume actually moves one step.
            volumeDrag += distanceY / controller.displaySize.y;
            int before = controller.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            controller.adjustVolume(volumeDrag);
            if (controller.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) != before) {
                // The remainder is dropped only after a real step, so a slow drag still moves the
                // volume once it adds up.
                volumeDrag = 0f;
            }
        }
        return true;
    }
}
