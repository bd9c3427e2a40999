package com.bramerel.swiperemove.others;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that the user pinches to zoom (1x to 4x, about its centre) and, while zoomed,
 * drags to pan. While it can pan sideways the pager around it does not turn the page.
 */
public class TouchImageView extends ImageView {
    private static final float MAX_SCALE = 4f;
    private final ScaleGestureDetector scaleDetector;
    private float lastX, lastY;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The product is clamped to 1..4. At 3x a factor of 1.5 gives 4.5, which is held
                // at 4.
                float scale = Math.max(1f, Math.min(MAX_SCALE, getScaleX() * detector.getScaleFactor()));
                setScaleX(scale);
                setScaleY(scale);
                // Zooming out shrinks the pan limit, so the translation is bounded again. At 1x it
                // returns to 0.
                setTranslationX(bound(getTranslationX(), getWidth()));
                setTranslationY(bound(getTranslationY(), getHeight()));
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The scale detector sees every event first. Panning then happens only on MOVE while no
        // pinch is in progress.
        scaleDetector.onTouchEvent(event);
        // Raw coordinates, since the view's own ones move with its translation
        float x = event.getRawX();
        float y = event.getRawY();
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !scaleDetector.isInProgress()) {
            setTranslationX(bound(getTranslationX() + x - lastX, getWidth()));
            setTranslationY(bound(getTranslationY() + y - lastY, getHeight()));
        }
        // These are updated on every event, DOWN included, so the first MOVE measures from the
        // touch-down point and a finished pinch does not make the photo jump.
        lastX = x;
        lastY = y;
        return true;
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        float limit = panLimit(getWidth());
        // Returning true while the photo can still move that way keeps the pager from taking the
        // swipe.
        return direction > 0 ? getTranslationX() > -limit : getTranslationX() < limit;
    }

    /** Keeps the zoomed photo covering the view: at 1x there is no room to pan. */
    private float bound(float translation, int size) {
        float limit = panLimit(size);
        return Math.max(-limit, Math.min(limit, translation));
    }

    /** How far the zoomed photo reaches past each edge of a side of the given size. */
    private float panLimit(int size) {
        // For example, 2x on a width of 360 gives 180 px past each edge.
        return (getScaleX() - 1f) * size / 2f;
    }
}
