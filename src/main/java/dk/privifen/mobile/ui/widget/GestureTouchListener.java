/*
 * Touch listener that passes every event on its view to a GestureDetector built around a
 * SwipeGestureListener. onTouch returns the detector's result, so an event is consumed only when
 * the detector reports it as handled.
 */
package dk.privifen.mobile.ui.widget;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public final class GestureTouchListener implements View.OnTouchListener {
    private final GestureDetector detector;
    private final Context context;

    public boolean onTouch(View v, MotionEvent event) {
        return this.detector.onTouchEvent(event);
    }

    public GestureTouchListener(Context context, SwipeGestureListener gestureListener) {
        super();
        this.context = context;
        this.detector = new GestureDetector(this.context, gestureListener);
    }
}
