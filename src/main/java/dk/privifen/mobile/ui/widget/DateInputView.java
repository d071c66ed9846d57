/*
 * Provides a date form field whose text input opens a DatePickerDialog instead of the keyboard.
 * The dialog's callback writes the picked day into calendar and compares it with currentCalendar,
 * which is fixed at construction. It shows an error if the day is not before that moment, then
 * formats the date with the server format, stores it as selectedDate and displays it as
 * dd/MM/yyyy. userInputIsValid reports whether the field holds non-blank text, and is updated both
 * by the text watcher and after each pick.
 */
package dk.privifen.mobile.ui.widget;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import com.vaimoo.privifen.R;

import dk.privifen.mobile.Styleables;
import dk.privifen.mobile.config.AppUtils;
import dk.privifen.mobile.h.logging.Logger;
import dk.privifen.mobile.h.logging.LoggerFactory;
import dk.privifen.mobile.ui.SimpleTextWatcher;
import dk.privifen.mobile.ui.ViewUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import kotlin.text.StringsKt;

public final class DateInputView
extends LinearLayout
implements TaggedStringListener {
    /**
     * Holds the picked date. It starts at the construction moment, and onDateSet changes only
     * year, month and day, so the time of day stays the one from construction.
     */
    private Calendar calendar = Calendar.getInstance();
    /**
     * Created just after calendar and not changed anywhere in this class, so it marks the
     * construction moment that onDateSet compares against.
     */
    private Calendar currentCalendar = Calendar.getInstance();
    private GobikeEditTextWithDescription dateInput;
    private DatePickerDialog datePickerDialog;
    private final Logger logger = LoggerFactory.Companion.getLogger(DateInputView.class);
    /**
     * Server-formatted text of the last picked date. It becomes empty only when the field's text
     * is emptied, and setDate does not touch it.
     */
    private String selectedDate = "";
    /**
     * Holds no value until the text first changes or a date is picked.
     */
    private final androidx.lifecycle.MutableLiveData<Boolean> userInputIsValid = new androidx.lifecycle.MutableLiveData<>();

    public DateInputView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        View.inflate(context, R.layout.date_input_layout, this);
        View view = this.findViewById(R.id.date_input);
        this.dateInput = (GobikeEditTextWithDescription)view;
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attributeSet, Styleables.DateInputView, 0, 0);
        // Index 0 of the DateInputView attributes is the field title; the array is recycled at
        // once because nothing else is read from it.
        this.dateInput.setTitle(typedArray.getString(0));
        typedArray.recycle();
        this.dateInput.setEnabled(true);
        DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener(){

            @Override
            public final void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                DateInputView.this.calendar.set(Calendar.YEAR, year);
                DateInputView.this.calendar.set(Calendar.MONTH, month);
                DateInputView.this.calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                Calendar calendar = DateInputView.this.calendar;
                long selectedMillis = calendar.getTimeInMillis();
                calendar = DateInputView.this.currentCalendar;
                // Both calendars come from construction, with calendar made first. Picking
                // tomorrow lands about 86,400,000 ms past currentCalendar and is flagged, while
                // today is flagged only if both were created in the same millisecond.
                if (selectedMillis >= calendar.getTimeInMillis()) {
                    DateInputView.this.onTagValueChanged("Birth date can't be in the future: please select another date.");
                }
                // Runs whether or not the error was shown, so a flagged date is still stored and
                // displayed.
                DateInputView.this.applySelectedDate();
            }
        };
        int year = this.calendar.get(Calendar.YEAR);
        int month = this.calendar.get(Calendar.MONTH);
        int dayOfMonth = this.calendar.get(Calendar.DAY_OF_MONTH);
        // The dialog opens on the construction date until the user picks another.
        this.datePickerDialog = new DatePickerDialog(context, dateSetListener, year, month, dayOfMonth);
        this.dateInput.getInput().setOnClickListener(new View.OnClickListener(){

            @Override
            public final void onClick(View view) {
                DateInputView.this.datePickerDialog.show();
                // Input comes only from the dialog, so the soft keyboard is hidden.
                ViewUtils.INSTANCE.hideKeyboard(DateInputView.this);
            }
        });
        this.dateInput.getInput().setOnFocusChangeListener(new View.OnFocusChangeListener(){

            @Override
            public final void onFocusChange(View view, boolean hasFocus) {
                // Only gaining focus opens the dialog; losing focus does nothing.
                if (hasFocus) {
                    DateInputView.this.datePickerDialog.show();
                    ViewUtils.INSTANCE.hideKeyboard(DateInputView.this);
                }
            }
        });
        this.dateInput.setTextWatcher(new SimpleTextWatcher(){

            @Override
            public void afterTextChanged(Editable editable) {
                // Whitespace-only text counts as invalid, and a null editable posts null rather
                // than false.
                DateInputView.this.getUserInputIsValid()
                        .setValue(editable != null ? Boolean.valueOf(!StringsKt.isBlank(editable)) : null);
                // Only emptying the text clears selectedDate; any other edit leaves the last
                // picked value in place.
                if (editable == null || editable.length() == 0) {
                    DateInputView.this.selectedDate = "";
                }
            }

        });
    }

    private final void applySelectedDate() {
        // The stored value uses the server format, and setDate then rewrites it into the display
        // format for the field.
        SimpleDateFormat format = AppUtils.instance.serverDateFormat();
        Calendar calendar = this.calendar;
        String formattedDate = format.format(calendar.getTime());
        this.logger.log("birth date selected: " + formattedDate, new Object[0]);
        this.selectedDate = formattedDate;
        this.setDate(formattedDate);
        this.userInputIsValid.setValue(Boolean.valueOf(!StringsKt.isBlank(this.selectedDate)));
    }

    @Override
    public void onTagValueChanged(String string) {
        this.dateInput.showError(string);
    }

    public final String getSelectedDate() {
        return this.selectedDate;
    }

    public final androidx.lifecycle.MutableLiveData<Boolean> getUserInputIsValid() {
        return this.userInputIsValid;
    }

    /**
     * The date must be in the form reformatDate reads, and null is treated as empty. Neither
     * selectedDate nor calendar is updated here.
     */
    public final void setDate(String date) {
        String displayFormat = "dd/MM/yyyy";
        String formattedDate = AppUtils.instance.reformatDate(date != null ? date : "", displayFormat);
        this.dateInput.setText(formattedDate);
    }

    /**
     * The picker's latest selectable date (Kotlin reads and writes it as maxDate).
     */
    public final Date getMaxDate() {
        // DatePicker reports its limit in epoch milliseconds, which are wrapped back into a Date.
        return new Date(this.datePickerDialog.getDatePicker().getMaxDate());
    }

    /**
     * Limits only what the dialog lets the user pick; the future check in onDateSet is separate
     * and compares against construction time.
     */
    public final void setMaxDate(Date date) {
        DatePicker datePicker = this.datePickerDialog.getDatePicker();
        long time = date.getTime();
        datePicker.setMaxDate(time);
    }

    public final void setMinDate(Date date) {
        DatePicker datePicker = this.datePickerDialog.getDatePicker();
        long time = date.getTime();
        datePicker.setMinDate(time);
    }

    public final void setTitle(String string) {
        this.dateInput.setTitle(string);
    }

}
