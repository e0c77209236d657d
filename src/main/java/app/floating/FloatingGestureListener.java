/*
 * Turns gestures on the floating window into animations. A fast fling slides the window by half
 * its size in the fling direction. A single tap enlarges the window and starts the hide timer. It
 * reads and writes the owning FloatingWindow's fields directly and moves the window through
 * animateTo.
 */
package app.floating;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;

public class FloatingGestureListener extends GestureDetector.SimpleOnGestureListener {
    public final FloatingWindow owner;

    public FloatingGestureListener(FloatingWindow windowOwner) {
        this.owner = windowOwner;
    }

    @Override // android.view.GestureDetector.OnDoubleTapListener, android.view.GestureDetector.SimpleOnGestureListener
    public boolean onDoubleTap(MotionEvent e) {
        return super.onDoubleTap(e);
    }

    @Override // android.view.GestureDetector.OnGestureListener, android.view.GestureDetector.SimpleOnGestureListener
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        int newY;
        // Only flings faster than 1500 px per second on either axis move the window; slower ones
        // return false and leave it in place.
        if ((Math.abs(velocityX) > 1500.0f) || (Math.abs(velocityY) > 1500.0f)) {
            int newX = this.owner.windowParams.x;
            // Direction comes from the raw distance between the two events, not from the velocity
            // sign; with no horizontal distance, x keeps its current value.
            if (e2.getRawX() - e1.getRawX() > 0.0f) {
                // For example, x 100 with baseWidth 576 gives 388, which is then capped at
                // screenWidth minus 288 so no more than half the window passes the right edge.
                newX = this.owner.windowParams.x + (this.owner.baseWidth / 2);
                if (newX >= this.owner.screenWidth - (this.owner.baseWidth / 2)) {
                    newX = this.owner.screenWidth - (this.owner.baseWidth / 2);
                }
            } else if (e2.getRawX() - e1.getRawX() < 0.0f) {
                newX = this.owner.windowParams.x - (this.owner.baseWidth / 2);
                // The left clamp likewise lets at most half the window go off screen.
                if (newX <= (-this.owner.baseWidth) / 2) {
                    newX = (-this.owner.baseWidth) / 2;
                }
            }
            if (e2.getRawY() - e1.getRawY() > 0.0f) {
                newY = this.owner.windowParams.y + (this.owner.baseHeight / 2);
                // The bottom limit subtracts twice the status bar height from the already reduced
                // screenHeight, once more than the drag clamp in onTouch.
                if (newY >= (this.owner.screenHeight - (this.owner.baseHeight / 2)) - (this.owner.statusBarHeight * 2)) {
                    newY = (this.owner.screenHeight - (this.owner.baseHeight / 2)) - (this.owner.statusBarHeight * 2);
                }
            } else if (e2.getRawY() - e1.getRawY() < 0.0f) {
                newY = this.owner.windowParams.y - (this.owner.baseHeight / 2);
                if (newY <= (-this.owner.baseHeight) / 2) {
                    newY = (-this.owner.baseHeight) / 2;
                }
            } else {
                newY = this.owner.windowParams.y;
            }
            // Scale 1.0 keeps the current base size, so only the position animates, over 1000 ms,
            // with an overshoot at the end.
            float scaleX = 1.0f;
            float scaleY = 1.0f;
            long duration = 1000;
            OvershootInterpolator interpolator = new OvershootInterpolator();
            this.owner.animateTo(newX, newY, scaleX, scaleY, duration, interpolator);
            // SimpleOnGestureListener's onFling returns false, so the fling is reported as
            // unconsumed here too.
            return super.onFling(e1, e2, velocityX, velocityY);
        }
        return false;
    }

    @Override // android.view.GestureDetector.OnDoubleTapListener, android.view.GestureDetector.SimpleOnGestureListener
    public boolean onSingleTapConfirmed(MotionEvent e) {
        // A tap acts only when the window is not already enlarged, so repeated taps do not grow it
        // further.
        if (!this.owner.enlarged) {
            this.owner.savedWidth = this.owner.windowParams.width;
            this.owner.savedHeight = this.owner.windowParams.height;
            this.owner.fullscreenButton.setVisibility(View.VISIBLE);
            this.owner.closeButton.setVisibility(View.VISIBLE);
            this.owner.enlarged = true;
            FloatingWindow fw = this.owner;
            // Scales by 1.5 over 250 ms at the same position; onAnimationUpdate clamps the result
            // to maxWidth and maxHeight.
            fw.animateTo(fw.windowParams.x, this.owner.windowParams.y, 1.5f, 1.5f, 250, new DecelerateInterpolator());
            // Clearing the handler first means an earlier hide task cannot fire before the new
            // 5000 ms delay runs out.
            this.owner.handler.removeCallbacksAndMessages(null);
            this.owner.scheduleHide();
        }
        return super.onSingleTapConfirmed(e);
    }
}
