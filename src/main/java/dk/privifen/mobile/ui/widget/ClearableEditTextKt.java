/*
 * Turns the right-hand compound drawable of an AppCompatEditText into a clear button.
 * makeClearableEditText reads that drawable and, only if one exists, hands it to setupClearButton,
 * which builds three pieces: an updater that shows the icon only while the text is non-empty, a
 * text watcher that reports entered text and reruns the updater, and a right-edge touch handler
 * that clears the field. The updater runs once at setup so the icon matches the starting text.
 * Whenever the icon is shown or hidden, any other compound drawables on the field are dropped as
 * well.
 */
package dk.privifen.mobile.ui.widget;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ClearableEditTextKt {

    /**
     * Adds a clear button behavior to our edit text control.
     *
     * @param onTextEntered    gets called when text is entered
     * @param onTextIsCleared, gets called when text is cleared
     */
    public static final void makeClearableEditText(final AppCompatEditText $this$makeClearableEditText, final Function0<Unit> onTextEntered,
                                                   final Function0<Unit> onTextIsCleared) {

        // Index 2 of getCompoundDrawables is the right drawable, since the order is left, top,
        // right, bottom; with no such drawable the field gets no clear behavior and no listeners
        // are added.
        final Drawable clearDrawable = $this$makeClearableEditText.getCompoundDrawables()[2];

        if (clearDrawable != null) {
            setupClearButton($this$makeClearableEditText, onTextEntered, onTextIsCleared, clearDrawable);
        }
    }

    public static final void setupClearButton(
            final AppCompatEditText $this$makeClearableEditText,
            final Function0<Unit> onTextEntered, final Function0<Unit> onTextIsCleared,
            final Drawable clearDrawable) {

        /**
         * Updates the visibility of the Clear (X) button.
         */
        class ClearButtonUpdater extends Lambda<Unit> implements Function0<Unit> {

            ClearButtonUpdater() {
                super(0);
            }

            @Override
            public Unit invoke() {

                //When text is not empty, X button should be visible
                CharSequence text = $this$makeClearableEditText.getText();
                // A null Editable makes the updater throw a NullPointerException instead of
                // treating the field as empty.
                if(text == null) {
                    Intrinsics.throwNpe();
                }

                final Drawable closeButton = text.length() > 0 ? clearDrawable : null;
                // Passing null for the other three sides also removes any left, top or bottom
                // drawable.
                $this$makeClearableEditText.setCompoundDrawables(null, null, closeButton, null);

                return Unit.INSTANCE;
            }
        }

        final Function0 clearButtonUpdater = (Function0) (new ClearButtonUpdater());
        // Runs once right away, so a field that starts with text shows the icon and an empty one
        // hides it.
        clearButtonUpdater.invoke();

        /**
         * Checks the given text length, if text is not empty,
         * calls the callback onTextEntered.
         *
         * @see ClearButtonUpdater
         */
        class TextChangedAction extends Lambda<Unit> implements Function1<String, Unit> {
            TextChangedAction() {
                super(1);
            }

            @Override
            public Unit invoke(String value) {

                final String textEntered = value;

                // onTextEntered fires after every change that leaves the text non-empty, not just
                // the first one: typing "ab" calls it twice, and deleting back to "a" calls it
                // again. Either callback may be null.
                final boolean isNotEmpty = textEntered.length() > 0;

                if (isNotEmpty) {
                    if (onTextEntered != null) {
                        onTextEntered.invoke();
                    }
                }

                //Clear button visibility must be changed after
                //text changes
                clearButtonUpdater.invoke();

                return Unit.INSTANCE;
            }
        }

        //After text changed
        afterTextChanged2($this$makeClearableEditText, (Function1) (new TextChangedAction()));

        /**
         * Clears the text, removes the cancel button and requests focus.
         */
        class ClearClickAction extends Lambda<Unit> implements Function1<AppCompatEditText, Unit> {
            ClearClickAction() {
                super(1);
            }

            @Override
            public Unit invoke(AppCompatEditText editText) {

                final AppCompatEditText it = editText;
                Editable text = $this$makeClearableEditText.getText();
                if(text != null) {
                    // Clearing the Editable also runs the text watcher, which sees empty text, so
                    // onTextEntered is not called and the updater hides the icon.
                    text.clear();
                }

                // The icon is removed directly, so it is gone even when getText returned null and
                // nothing was cleared.
                $this$makeClearableEditText.setCompoundDrawables(null, null, null, null);

                //The text is cleared
                if(onTextIsCleared != null) {
                    onTextIsCleared.invoke();
                }

                // The touch handler consumes taps in the icon zone, so the EditText would not take
                // focus from that tap by itself.
                $this$makeClearableEditText.requestFocus();

                return Unit.INSTANCE;
            }
        }

        //Handles the click on right drawable
        onRightDrawableClicked($this$makeClearableEditText, (Function1)(new ClearClickAction()));
    }

    /**
     * Extension function to simplify setting an afterTextChanged action to EditText components.
     */
    public static final void afterTextChanged2(final AppCompatEditText $this$afterTextChanged,
                                               final Function1<? super String, Unit> afterTextChanged) {

        $this$afterTextChanged.addTextChangedListener((TextWatcher) (new TextWatcher() {
            public void afterTextChanged(final Editable textEntered) {
                // String.valueOf turns the current contents into an immutable String, so the
                // callback gets a snapshot and not the live Editable.
                final String enteredText = String.valueOf(textEntered);
                afterTextChanged.invoke(enteredText);
            }

            public void beforeTextChanged(final CharSequence text, final int start, final int count, final int after) {
            }

            public void onTextChanged(final CharSequence text, final int start, final int before, final int count) {
            }
        }));
    }


    /**
     * The annotation suppresses the lint ClickableViewAccessibility warning for this handler,
     * which never calls performClick. setOnTouchListener holds one listener per view, so any
     * earlier one is replaced.
     */
    @SuppressLint({"ClickableViewAccessibility"})
    public static final void onRightDrawableClicked(final AppCompatEditText $this$onRightDrawableClicked,
                                                    final Function1<? super AppCompatEditText, Unit> onClicked) {

        $this$onRightDrawableClicked.setOnTouchListener((View.OnTouchListener) (new View.OnTouchListener() {
            public final boolean onTouch(View v, MotionEvent event) {

                if (v instanceof AppCompatEditText) {

                    float x = event.getX();
                    final AppCompatEditText ed = (AppCompatEditText) v;

                    // The hit zone is measured from the view's left edge. With width 300 and a
                    // total right padding of 48 (padding plus drawable), any x of 252 or more
                    // counts.
                    if (x >= ed.getWidth() - ed.getTotalPaddingRight()) {
                        // Every event in the zone is consumed, so down and move events never reach
                        // the EditText, but only ACTION_UP fires onClicked, once per tap.
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            onClicked.invoke($this$onRightDrawableClicked);
                        }

                        return true;
                    }
                }

                // Touches elsewhere, or on a view that is not an AppCompatEditText, return false
                // and get normal EditText handling.
                return false;
            }
        }));
    }
}
