package com.bramerel.swiperemove.others;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Tells a downward fling on a view through onSwipeBottom. It consumes no event, so the view keeps
 * its own touch handling and the pager around it still pages sideways.
 */
public class OnSwipeTouchListener implements View.OnTouchListener {
    private static final int SWIPE_THRESHOLD = 100;
    private static final int SWIPE_VELOCITY_THRESHOLD = 100;
    private final GestureDetector gestureDetector;

    public OnSwipeTouchListener(Context context) {
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // e1 can be null when this detector never saw the gesture's down event.
                if (e1 == null) {
                    return false;
                }
                float diffY = e2.getY() - e1.getY();
                float diffX = e2.getX() - e1.getX();
                // All three must hold: more than 100 px down, more down than sideways, and
                // downward speed over 100 px/s. For example, y 50 to 350 with x unchanged passes.
                if (diffY > SWIPE_THRESHOLD && diffY > Math.abs(diffX) && velocityY > SWIPE_VELOCITY_THRESHOLD) {
                    onSwipeBottom();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        // The event is never consumed, so the view's own handling still receives it.
        return false;
    }

    /**
     * This does nothing by default; subclasses override it.
     */
    public void onSwipeBottom() {
    }
}
