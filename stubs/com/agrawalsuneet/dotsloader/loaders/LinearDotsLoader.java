// Stand-in for the dotsloader library's LinearDotsLoader (com.agrawalsuneet.dotsloader), for builds
// and runs without it: a row of dots, one of them selected, the selection moving every animDur ms.
package com.agrawalsuneet.dotsloader.loaders;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

public class LinearDotsLoader extends View {

    private int defaultColor = 0xFF000000;
    private int selectedColor = 0xFF888888;
    private boolean singleDir = true;
    private int noOfDots = 3;
    private int radius = 30;
    private int selRadius = 38;
    private boolean expandOnSelect = false;
    private int dotsDistance = 15;
    private int animDur = 500;
    private boolean showRunningShadow = true;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int selectedDot = 0;
    private int step = 1;

    private final Runnable advance = new Runnable() {
        @Override
        public void run() {
            if (noOfDots > 1) {
                if (singleDir) {
                    selectedDot = (selectedDot + 1) % noOfDots;
                } else {
                    if (selectedDot + step < 0 || selectedDot + step >= noOfDots) {
                        step = -step;
                    }
                    selectedDot += step;
                }
            }
            invalidate();
            postDelayed(this, animDur);
        }
    };

    public LinearDotsLoader(Context context) {
        super(context);
    }

    public void setDefaultColor(int defaultColor) {
        this.defaultColor = defaultColor;
        invalidate();
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
        invalidate();
    }

    public void setSingleDir(boolean singleDir) {
        this.singleDir = singleDir;
    }

    public void setNoOfDots(int noOfDots) {
        this.noOfDots = noOfDots;
        selectedDot = 0;
        requestLayout();
    }

    public void setRadius(int radius) {
        this.radius = radius;
        requestLayout();
    }

    public void setSelRadius(int selRadius) {
        this.selRadius = selRadius;
        requestLayout();
    }

    public void setExpandOnSelect(boolean expandOnSelect) {
        this.expandOnSelect = expandOnSelect;
        requestLayout();
    }

    public void setDotsDistance(int dotsDistance) {
        this.dotsDistance = dotsDistance;
        requestLayout();
    }

    public void setAnimDur(int animDur) {
        this.animDur = animDur;
    }

    public void setShowRunningShadow(boolean showRunningShadow) {
        this.showRunningShadow = showRunningShadow;
        invalidate();
    }

    /** The widest a dot gets: the selected radius only when the selected dot grows. */
    private int maxRadius() {
        return expandOnSelect ? Math.max(radius, selRadius) : radius;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int cell = 2 * maxRadius();
        int width = noOfDots * cell + Math.max(0, noOfDots - 1) * dotsDistance;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(cell, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int cell = 2 * maxRadius();
        float cy = cell / 2f;
        for (int i = 0; i < noOfDots; i++) {
            float cx = i * (cell + dotsDistance) + cell / 2f;
            boolean selected = i == selectedDot;
            // The running shadow: the dot the selection just left is drawn half-way between colours.
            boolean shadow = showRunningShadow && noOfDots > 1 && i == selectedDot - step;
            paint.setColor(selected ? selectedColor : shadow ? blend(defaultColor, selectedColor) : defaultColor);
            canvas.drawCircle(cx, cy, selected && expandOnSelect ? selRadius : radius, paint);
        }
    }

    private static int blend(int a, int b) {
        int out = 0;
        for (int shift = 0; shift < 32; shift += 8) {
            int ca = (a >>> shift) & 0xFF;
            int cb = (b >>> shift) & 0xFF;
            out |= ((ca + cb) / 2) << shift;
        }
        return out;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        removeCallbacks(advance);
        postDelayed(advance, animDur);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(advance);
        super.onDetachedFromWindow();
    }
}
