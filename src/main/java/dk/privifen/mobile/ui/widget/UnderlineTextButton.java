/*
 * A text label over an underline view that acts as a button with its own touch handling. The
 * constructor inflates the layout, applies text, size and enabled state from XML attributes, makes
 * the background transparent and installs a touch listener. That listener dims both label and
 * underline while a finger is down. It calls performClick on release only while touchActive still
 * holds, which tracks whether earlier events stayed inside the view. setEnabled dims both to a
 * quarter of full opacity.
 */
package dk.privifen.mobile.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.vaimoo.privifen.R;

import dk.privifen.mobile.ResourceIds;
import dk.privifen.mobile.Styleables;

import java.util.HashMap;

public final class UnderlineTextButton extends LinearLayout {
    private HashMap viewCache;
    /**
     * Cleared when an event lands outside the view and set again on the next ACTION_DOWN. While it
     * is false, events only restore full opacity.
     */
    private boolean touchActive = true;

    public UnderlineTextButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        LayoutInflater.from(context).inflate(R.layout.view_underline_text_button, this, true);
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attributeSet, Styleables.UnderlineTextButton, 0, 0);
        try {
            ((GobikeTextView) findCachedViewById(ResourceIds.button_text)).setText(typedArray.getString(2));
            ((GobikeTextView) findCachedViewById(ResourceIds.button_text)).setTextSize(TypedValue.COMPLEX_UNIT_PX, typedArray.getDimension(0, getResources().getDimension(R.dimen.text_size_14)));
            // This must come after inflation, because the overridden setEnabled reaches into the
            // child views.
            setEnabled(typedArray.getBoolean(1, true));
        } finally {
            typedArray.recycle();
        }
        setBackground(new ColorDrawable(ContextCompat.getColor(context, R.color.transparent)));
        // Dims the label while pressed; a release only clicks if the touch stayed inside the bounds.
        setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View view, MotionEvent motionEvent) {
                boolean pressed = false;
                if (motionEvent != null) {
                    int action = motionEvent.getAction();
                    if (action == MotionEvent.ACTION_DOWN) {
                        UnderlineTextButton.this.touchActive = true;
                    }
                    if (UnderlineTextButton.this.touchActive) {
                        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN || motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                            pressed = true;
                        }
                        UnderlineTextButton.this.applyPressedAlpha(pressed);
                        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                            UnderlineTextButton.this.performClick();
                        }
                        // This is evaluated after the click check, so a release clicks when the
                        // event before it was inside. For example, in a 100 by 40 view, a down at
                        // (10, 10) keeps it active. A move to (120, 10) still dims the label and
                        // then clears the flag, so the later up only restores opacity without
                        // clicking.
                        UnderlineTextButton.this.touchActive = UnderlineTextButton.this.isInsideBounds(motionEvent);
                    } else {
                        UnderlineTextButton.this.applyPressedAlpha(false);
                    }
                }
                // Returning true consumes every event, so the click comes only from the
                // performClick call above.
                return true;
            }
        });
    }

    private final void applyPressedAlpha(boolean pressed) {
        float alpha = 0.5f;
        ((GobikeTextView) findCachedViewById(ResourceIds.button_text)).setAlpha(pressed ? 0.5f : 1.0f);
        View underline = findCachedViewById(ResourceIds.underline);
        if (!pressed) {
            alpha = 1.0f;
        }
        underline.setAlpha(alpha);
    }

    /**
     * Coordinates are relative to the view and checked against the measured size, not the laid-out
     * size. A null event gives -1 and therefore false.
     */
    private final boolean isInsideBounds(MotionEvent motionEvent) {
        float x = motionEvent != null ? motionEvent.getX() : -1.0f;
        float y = motionEvent != null ? motionEvent.getY() : -1.0f;
        return x >= 0.0f && y >= 0.0f && x < ((float) getMeasuredWidth()) && y < ((float) getMeasuredHeight());
    }

    /**
     * Memoises child lookups by id in viewCache; ids that resolve to null are searched again on
     * each call.
     */
    public View findCachedViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View result = (View) this.viewCache.get(id);
        if (result == null) {
            result = findViewById(id);
            this.viewCache.put(id, result);
        }
        return result;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        ((GobikeTextView) findCachedViewById(ResourceIds.button_text)).setAlpha(enabled ? 1.0f : 0.25f);
        View underline = findCachedViewById(ResourceIds.underline);
        underline.setAlpha(enabled ? 1.0f : 0.25f);
    }

    public final void setText(String text) {
        TextView button_text = (GobikeTextView) findCachedViewById(ResourceIds.button_text);
        button_text.setText(text);
    }

    public final String getText() {
        return ((GobikeTextView) findCachedViewById(ResourceIds.button_text)).getText().toString();
    }

    /**
     * Unlike the constructor, which sets pixels, this uses TextView's single-argument setTextSize,
     * whose unit is scaled pixels.
     */
    public final void setTextSize(float size) {
        ((GobikeTextView) findCachedViewById(ResourceIds.button_text)).setTextSize(size);
    }
}
