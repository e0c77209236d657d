/*
 * Shrinks an enlarged FloatingWindow back to its saved size over 250 ms with a decelerating
 * animation while keeping its current x and y. It then hides the fullscreen and close buttons and
 * clears the enlarged flag.
 */
package app.floating;

import android.view.View;
import android.view.animation.DecelerateInterpolator;

public class RestoreWindowTask implements Runnable {
    public final FloatingWindow owner;

    public RestoreWindowTask(FloatingWindow owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        FloatingWindow fw = owner;

        // The scale is the saved size over the base size, for example 320 / 640 = 0.5. Multiplying
        // by 1.0f forces float division, because integer division would truncate that to 0.
        fw.animateTo(
                fw.windowParams.x,
                fw.windowParams.y,
                fw.savedWidth * 1.0f / fw.baseWidth,
                fw.savedHeight * 1.0f / fw.baseHeight,
                250L,
                new DecelerateInterpolator()
        );

        fw.fullscreenButton.setVisibility(View.GONE);
        fw.closeButton.setVisibility(View.GONE);
        // Clearing the flag after the buttons are hidden keeps the flag and the visible controls
        // in step.
        fw.enlarged = false;
    }
}
