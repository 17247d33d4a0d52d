/*
 * Draws, measures and drags a standard SeekBar turned upright. Size and measure specs are swapped
 * so the parent class lays out a horizontal bar, and the canvas is rotated back before drawing.
 * Touches are handled here instead of in SeekBar: the touch's height sets the progress, and the
 * kept listener is called directly.
 */
package com.melmenia.volumebooster.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * A SeekBar drawn and dragged upright: the bottom is 0 and the top is the maximum. A drag reaches
 * the listener as a user change, between start and stop tracking.
 */
public class VerticalSeekBar extends SeekBar {
    /**
     * Kept as well as handed to super, so onTouchEvent can call it itself; touches never reach
     * SeekBar's own handling.
     */
    private OnSeekBarChangeListener listener;

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
        listener = l;
        super.setOnSeekBarChangeListener(l);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The bar is laid out as if it were horizontal, with width and height swapped.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measures with the specs swapped, then swaps the result back, so a bar laid out
        // horizontally gets an upright footprint.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected synchronized void onDraw(Canvas c) {
        // A quarter turn counter-clockwise, then a shift by the height, brings the horizontal
        // drawing into the view's bounds, with the start of the bar at the bottom.
        c.rotate(-90);
        c.translate(-getHeight(), 0);
        super.onDraw(c);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                listener.onStartTrackingTouch(this);
                // A tap also moves the thumb, as a drag does.
            case MotionEvent.ACTION_MOVE:
                // Height from the bottom, scaled to the range. With max 3000 and height 400, a
                // touch at y = 100 gives 3000 - 750 = 2250. Touches above or below the bar fall
                // outside 0..max, and SeekBar's setProgress keeps the value in range.
                setProgressAndThumb(getMax() - (int) (getMax() * event.getY() / getHeight()));
                listener.onProgressChanged(this, getProgress(), true);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                listener.onStopTrackingTouch(this);
                break;
        }
        // Every event is consumed while the bar is enabled, including ones not handled by the
        // switch.
        return true;
    }

    public synchronized void setProgressAndThumb(int progress) {
        setProgress(progress);
        // Places the thumb again for the swapped size.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }
}
