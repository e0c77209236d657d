/*
 * Shows a video in a draggable, resizable overlay window. The constructor reads screen and status
 * bar sizes, derives 16:9 size limits and prepares overlay parameters. rootView must be added to
 * the window manager before any drag or animation, because both call updateViewLayout. onTouch
 * drags or corner-resizes the window, then passes each event to a GestureDetector whose
 * FloatingGestureListener flings or enlarges it through animateTo. Animation scales and resize
 * deltas are both relative to baseWidth and baseHeight, which are reset at touch down, touch up
 * and animation end. onClick stops playback and the service; the fullscreen button also opens
 * VideoActivity.
 */
package app.floating;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Interpolator;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;

import com.welvalix.hdvideoplayer.AnalyticsApplication;
import com.welvalix.hdvideoplayer.FloatingVideoService;
import com.welvalix.hdvideoplayer.R;
import com.welvalix.hdvideoplayer.VideoActivity;

public class FloatingWindow implements View.OnClickListener, View.OnTouchListener, ValueAnimator.AnimatorUpdateListener {

    /**
     * When true, animation updates size the window from fullWidth instead of copying the card
     * size; each animation end sets it back to false.
     */
    public boolean fullScreen;
    /**
     * Set by a single tap; while true, touches cancel and reschedule the delayed hide task.
     */
    public boolean enlarged;

    public SharedPreferences prefs;

    /**
     * Window size captured just before enlarging, and refreshed by a resize while enlarged.
     */
    public int savedHeight;
    public int savedWidth;

    /**
     * Raw screen position of the last ACTION_DOWN, the origin for resize deltas and for the 5 px
     * drag threshold.
     */
    public float touchDownX;
    public float touchDownY;
    /**
     * Touch position inside the view at ACTION_DOWN, used so a drag keeps the grabbed point under
     * the finger.
     */
    public float touchOffsetX;
    public float touchOffsetY;

    public Context context;
    public Bundle savedState;
    public View rootView;

    public Handler handler;

    public GestureDetector gestureDetector;

    public TextureVideoPlayer player;

    public TextureView videoView;
    public ImageView closeButton;
    public ImageView fullscreenButton;
    public WindowManager windowManager;
    public WindowManager.LayoutParams windowParams;

    public int screenWidth;
    /**
     * Reduced by statusBarHeight in the constructor, so it holds the usable height below the bar.
     */
    public int screenHeight;
    public int statusBarHeight;

    /**
     * Each limit is computed from the previous one and truncated; a 1080 px wide screen gives
     * minWidth 575, minHeight 323, maxWidth 862 and maxHeight 484.
     */
    public int minWidth;
    public int minHeight;

    public int fullWidth;
    public int maxWidth;
    public int maxHeight;

    /**
     * Size that animation scale factors and resize drags are measured from; scale 1.0 keeps this
     * size.
     */
    public int baseWidth;
    public int baseHeight;

    public CardView cardView;
    public ViewGroup.LayoutParams cardParams;

    /**
     * True from an ACTION_DOWN inside the bottom-right hit zone until the next ACTION_UP.
     */
    public boolean resizing = false;


    public FloatingWindow(Context activityContext, int layout) {
        this.context = activityContext;
        this.savedState = new Bundle();

        // Inflated without a parent, because it becomes the root of its own overlay window.
        this.rootView = LayoutInflater.from(this.context).inflate(layout, null);
        rootView.setBackground(new ColorDrawable(Color.CYAN));
        rootView.setElevation(5.0f);
        this.prefs = this.context.getSharedPreferences("VideoApp", Context.MODE_PRIVATE);

        this.videoView = rootView.findViewById(R.id.textureView);
        this.fullscreenButton = rootView.findViewById(R.id.video_fullscreen);
        this.closeButton = rootView.findViewById(R.id.video_close);
        this.fullscreenButton.setOnClickListener(this);
        this.closeButton.setOnClickListener(this);
        this.rootView.setOnTouchListener(this);
        this.gestureDetector = new GestureDetector(this.context, new FloatingGestureListener(this));
        // The application object must be an AnalyticsApplication, otherwise this cast throws.
        this.handler = ((AnalyticsApplication) this.context.getApplicationContext()).handler;
        View rootV = rootView;
        this.windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        this.windowParams = new WindowManager.LayoutParams();

        this.screenWidth = windowManager.getDefaultDisplay().getWidth();
        this.screenHeight = windowManager.getDefaultDisplay().getHeight();
        int barHeight;

        // Looks up the platform status bar dimension by name; if it is not found, the height is
        // taken as 0.
        int identifier = this.context.getResources().getIdentifier("status_bar_height", "dimen", "android");

        if (identifier > 0) {
            barHeight = context.getResources().getDimensionPixelSize(identifier);
        } else {
            barHeight = 0;
        }
        this.statusBarHeight = barHeight;
        int intWidth = this.screenWidth;
        // Size limits keep a 16:9 aspect ratio
        int minWid = (int) (intWidth * 0.533f);
        this.minWidth = minWid;
        int minHeight2 = (int) ((minWid * 9.0f) / 16.0f);
        this.minHeight = minHeight2;
        int maxWidth2 = (int) (minWid * 1.5f);
        this.maxWidth = maxWidth2;
        this.fullWidth = intWidth;
        // Subtracted only after fullWidth and the size limits are set, since those depend on width
        // alone.
        this.screenHeight = this.screenHeight - this.statusBarHeight;
        this.maxHeight = (int) ((maxWidth2 * 9.0f) / 16.0f);

        // API 26 and later require TYPE_APPLICATION_OVERLAY for app overlays; older releases use
        // TYPE_SYSTEM_ALERT.
        if (Build.VERSION.SDK_INT >= 26) {
            this.windowParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            this.windowParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        WindowManager.LayoutParams layoutParams = this.windowParams;
        layoutParams.format = PixelFormat.RGBA_8888;
        // Not focusable and not touch-modal, so key input and touches outside the window still
        // reach whatever is underneath.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // Top-left gravity makes x and y offsets from the screen's top-left corner, which the drag
        // and fling clamps assume.
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        layoutParams.windowAnimations = android.R.style.Animation_Translucent;

        WindowManager.LayoutParams layoutParams2 = this.windowParams;
        layoutParams2.width = this.fullWidth;
        // The window starts with zero height; an animation update or a resize later copies the
        // card size into it.
        layoutParams2.height = 0;
        layoutParams2.x = 0;
        layoutParams2.y = 0;

        this.cardView = rootV.findViewById(R.id.cardView);
        ViewGroup.LayoutParams lp = this.cardView.getLayoutParams();
        this.cardParams = lp;
        // Both branches give the card the full screen width and a 16:9 height; for example, 1080
        // gives 607. A new MATCH_PARENT params object is made only if the card had none.
        if (lp != null) {
            this.cardParams.width = this.fullWidth;
            this.cardParams.height = (int) ((this.cardParams.width / 16.0f) * 9.0f);
        } else {
            this.cardParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            this.cardParams.width = this.fullWidth;
            this.cardParams.height = (int) ((this.cardParams.width / 16.0f) * 9.0f);
        }
        // The base starts at this unclamped size; the first animation update clamps the card to
        // the size limits.
        this.baseWidth = this.cardParams.width;
        this.baseHeight = this.cardParams.height;

        this.cardView.setLayoutParams(this.cardParams);
    }


    /**
     * Posts a RestoreWindowTask to the handler to run after 5000 ms.
     */
    public void scheduleHide() {
        handler.postDelayed(new RestoreWindowTask(this), 5000);
    }



    /**
     * Animates x and y from the window's current position to the target, and the scale from 1.0 to
     * the given factors. The property names only serve as keys for onAnimationUpdate, since the
     * animator has no target object. Scale applies to baseWidth and baseHeight, so 1.0 leaves the
     * size unchanged. Each call adds a fresh FloatingAnimatorListener, which removes all listeners
     * when the animation ends.
     */
    public void animateTo(int targetX, int targetY, float scaleX, float scaleY, long duration, Interpolator interpolator) {
        ValueAnimator animator = ValueAnimator.ofPropertyValuesHolder(
                PropertyValuesHolder.ofInt("translationX", windowParams.x, targetX),
                PropertyValuesHolder.ofInt("translationY", windowParams.y, targetY),
                PropertyValuesHolder.ofFloat("scaleX", 1.0f, scaleX),
                PropertyValuesHolder.ofFloat("scaleY", 1.0f, scaleY)
        );

        animator.addUpdateListener(this);
        animator.addListener(new FloatingAnimatorListener(this));

        animator.setDuration(duration);
        animator.setInterpolator(interpolator);
        animator.start();
    }


    /**
     * Each frame moves the window and sets the card to the base size times the current scale,
     * clamped to the limits before it is copied to the window. For example, base 575 by 323 at
     * scale 1.5 gives 862 by 484, exactly maxWidth and maxHeight on a 1080 px screen. Width and
     * height are clamped separately, so clamping can change the aspect ratio.
     */
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        this.windowParams.x = (Integer) animation.getAnimatedValue("translationX");
        this.windowParams.y = (Integer) animation.getAnimatedValue("translationY");
        float scaleX = (Float) animation.getAnimatedValue("scaleX");
        float scaleY = (Float) animation.getAnimatedValue("scaleY");
        this.cardParams.width = (int) (scaleX * ((float) this.baseWidth));
        
        ViewGroup.LayoutParams layoutParams = this.cardParams;
        layoutParams.height = (int) (((float) this.baseHeight) * scaleY);

        {
            if (layoutParams.width <= this.minWidth) {
                this.cardParams.width = this.minWidth;
            } else if (this.cardParams.width >= this.maxWidth) {
                this.cardParams.width = this.maxWidth;
            }
        }

        {
            if (this.cardParams.height <= this.minHeight) {
            this.cardParams.height = this.minHeight;
            } else if (this.cardParams.height >= this.maxHeight) {
                this.cardParams.height = this.maxHeight;
        }}

        // In fullscreen mode the window width follows fullWidth times scaleX instead of the card
        // width.
        if (this.fullScreen) {
            WindowManager.LayoutParams layoutParams2 = this.windowParams;
            layoutParams2.width = (int) (((float) this.fullWidth) * scaleX);
            layoutParams2.height = (int) (((float) (0)) * scaleY);
        } else {
            WindowManager.LayoutParams layoutParams3 = this.windowParams;
            ViewGroup.LayoutParams layoutParams4 = this.cardParams;
            layoutParams3.width = layoutParams4.width;
            layoutParams3.height = layoutParams4.height;
        }
        this.cardView.setLayoutParams(this.cardParams);
        this.windowManager.updateViewLayout(this.rootView, this.windowParams);

    }

    /**
     * Both buttons stop playback, stop the floating service through an intent limited to this
     * package, and cancel pending handler work; player must be set before any click.
     */
    public void onClick(View v) {
        this.player.stopPlayback();
        Intent intent = new Intent("intent.action.FLOATING_VIDEO_SERVICE");
        intent.setPackage(this.context.getPackageName());
        this.context.stopService(intent);
        this.handler.removeCallbacksAndMessages(null);
        // The fullscreen button reuses the same intent: setClass makes it explicit for
        // VideoActivity, and it carries the playback position, the intent_code value and the saved
        // service extras.
        if (v.getId() == R.id.video_fullscreen) {
            intent.setClass(this.context.getApplicationContext(), VideoActivity.class);
            // NEW_TASK allows starting from a non-activity context; CLEAR_TOP with SINGLE_TOP
            // reuses an existing VideoActivity and finishes any activities above it.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("position", this.player.position);
            intent.putExtra("intent_code", 87);
            intent.putExtra("bundle", FloatingVideoService.savedExtras);
            this.context.startActivity(intent);
        }
    }

    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.touchOffsetX = event.getX();
                this.touchOffsetY = event.getY() - statusBarHeight;
                this.touchDownX = event.getRawX();
                this.touchDownY = event.getRawY();
                // The current card size becomes the base for resize deltas and for the next
                // animation's scaling.
                this.baseWidth = this.cardParams.width;
                this.baseHeight = this.cardParams.height;
                // A touch near the bottom-right corner starts a resize instead of a move
                if (event.getRawX() >= windowParams.x + windowParams.width - 50 &&
                        event.getRawX() <= windowParams.x + windowParams.width + 100 &&
                        event.getRawY() >= windowParams.y + windowParams.height - 50 &&
                        event.getRawY() <= windowParams.y + windowParams.height + 100) {
                    // The hit zone runs from 50 px inside to 100 px outside the right and bottom
                    // edges; a window at x 100 with width 862 accepts raw X from 912 to 1062.
                    this.resizing = true;
                    break;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (this.resizing) {
                    // The new size is the base size plus the drag distance since ACTION_DOWN; for
                    // example, base 575 dragged 100 px right gives 675. Each side is clamped on
                    // its own, so the 16:9 ratio is not kept.
                    this.cardParams.width = (int) ((((float) this.baseWidth) + event.getRawX()) - this.touchDownX);
                    ViewGroup.LayoutParams layoutParams = this.cardParams;
                    if (layoutParams.width >= this.maxWidth) {
                        this.cardParams.width = this.maxWidth;
                    } else if (this.cardParams.width <= this.minWidth) {
                        this.cardParams.width = this.minWidth;
                    }
                    this.cardParams.height = (int) ((((float) this.baseHeight) + event.getRawY()) - this.touchDownY);
                    ViewGroup.LayoutParams layoutParams2 = this.cardParams;
                    if (layoutParams2.height >= this.maxHeight) {
                        this.cardParams.height = this.maxHeight;
                    } else if (this.cardParams.height <= this.minHeight) {
                        this.cardParams.height = this.minHeight;
                    }
                    this.windowParams.width = this.cardParams.width;
                    this.windowParams.height = this.cardParams.height;
                    this.cardView.setLayoutParams(this.cardParams);
                    // While enlarged, a resize records the new size as the saved size and restarts
                    // the hide timer.
                    if (this.enlarged) {
                        this.handler.removeCallbacksAndMessages(null);
                        this.savedWidth = this.windowParams.width;
                        this.savedHeight = this.windowParams.height;
                        scheduleHide();
                    }
                } else if (Math.abs(event.getRawX() - this.touchDownX) >= 5.0f || Math.abs(event.getRawY() - this.touchDownY) >= 5.0f) {
                    this.windowParams.x = (int) (event.getRawX() - this.touchOffsetX);
                    // touchOffsetY already had the bar subtracted, so the two cancel out and y
                    // equals rawY minus the touch's y inside the view.
                    this.windowParams.y = (int) ((event.getRawY() - this.touchOffsetY) - ((float) this.statusBarHeight));
                    int x = this.windowParams.x;
                    int width = this.windowParams.width;
                    // The clamps let at most half the window leave the screen on each side; the
                    // bottom limit also subtracts the status bar from the already reduced
                    // screenHeight.
                    if (x <= (-width) / 2) {
                        this.windowParams.x = (-width) / 2;
                    } else {
                        if (x >= this.screenWidth - (width / 2)) {
                            this.windowParams.x = this.screenWidth - (width / 2);
                        }
                    }
                    int y = this.windowParams.y;
                    int height = this.windowParams.height;
                    if (y <= (-height) / 2) {
                        this.windowParams.y = (-height) / 2;
                    } else {
                        if (y >= (this.screenHeight - (height / 2)) - this.statusBarHeight) {
                            this.windowParams.y = (this.screenHeight - (height / 2)) - this.statusBarHeight;
                        }
                    }
                }
                // Runs on every move, including moves under the threshold that changed nothing.
                this.windowManager.updateViewLayout(this.rootView, this.windowParams);
                if (this.enlarged) {
                    // This also clears any hide just scheduled by the resize branch, so nothing
                    // stays pending until ACTION_UP schedules it again.
                    this.handler.removeCallbacksAndMessages(null);
                    break;
                }
                break;
            case MotionEvent.ACTION_UP:
                this.resizing = false;
                // The final card size becomes the base, so the next animation scales from it.
                this.baseWidth = this.cardParams.width;
                this.baseHeight = this.cardParams.height;
                if (this.enlarged) {
                    scheduleHide();
                    break;
                }
                break;
        }
        this.gestureDetector.onTouchEvent(event);
        return false;
    }
}
