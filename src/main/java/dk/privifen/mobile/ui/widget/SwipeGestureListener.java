/*
 * Abstract gesture listener that turns a vertical fling into onSwipeUp or onSwipeDown, which
 * subclasses supply; GestureTouchListener passes it the touch events.
 */
package dk.privifen.mobile.ui.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;

public abstract class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {

    private final int minDistance = 50;
    private final int minVelocity = 20;

    public abstract void onSwipeUp();

    public abstract void onSwipeDown();

    /**
     * Claiming the down event keeps the detector tracking the gesture, which a fling needs.
     */
    @Override
    public boolean onDown(final MotionEvent event) {
        return true;
    }

    @Override
    public boolean onFling(final MotionEvent e1,
                           final MotionEvent e2,
                           final float velocityX,
                           final float velocityY) {
        boolean result = false;

        try {
            if (e1 != null && e2 != null) {
                final float difference = e2.getY() - e1.getY();

                // Both limits are strict. From y 100 to y 180 at velocity 300, the distance of 80
                // beats 50 and onSwipeUp runs; a move of exactly 50 does nothing, and a negative
                // difference calls onSwipeDown.
                if (Math.abs(difference) > minDistance
                        && Math.abs(velocityY) > minVelocity) {
                    if (difference > 0) {
                        onSwipeUp();
                    } else {
                        onSwipeDown();
                    }
                    result = true;
                }
            }

        } catch (Exception exception) {
            // Any exception from a callback is printed, and the fling is reported as unhandled.
            exception.printStackTrace();
        }

        return result;
    }
}
