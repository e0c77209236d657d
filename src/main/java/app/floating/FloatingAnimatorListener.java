/*
 * Runs when a FloatingWindow animation finishes: it takes the card's final size as the new base
 * size for later scaling and resizing, clears the fullscreen flag, and removes every listener from
 * the finished animator.
 */
package app.floating;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.ViewGroup;

public class FloatingAnimatorListener extends AnimatorListenerAdapter {
    public final FloatingWindow owner;

    public FloatingAnimatorListener(FloatingWindow windowOwner) {
        this.owner = windowOwner;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        FloatingWindow fw = this.owner;
        fw.baseWidth = fw.cardParams.width;
        fw.baseHeight = fw.cardParams.height;
        fw.fullScreen = false;
        animation.removeAllListeners();
    }

    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
    }
}
