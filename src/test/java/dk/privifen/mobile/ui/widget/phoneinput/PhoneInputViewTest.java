/*
 * Tests the phone input view through a listener that records each validity report in order. Each
 * test reads the last entry as the current verdict and can count how many reports came. Reports
 * come from setting a stored number with a calling code and from each edit of the number field. In
 * the invalid cases tested, getPhoneNumber() returns null.
 */
package dk.privifen.mobile.ui.widget.phoneinput;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.EditText;

import com.google.i18n.phonenumbers.Phonenumber;
import com.vaimoo.privifen.R;

import dk.privifen.mobile.ResourceIds;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PhoneInputViewTest {

    private PhoneInputView view;
    /**
     * Grows by one entry per report, in the order the view sends them.
     */
    private final List<Boolean> reported = new ArrayList<>();

    @Before
    public void setUp() {
        // Wrapping the bare Application context in AppTheme gives the view the app's theme
        // attributes when it is built.
        view = new PhoneInputView(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));
        view.setValidationListener(new PhoneInputView.ValidationListener() {
            @Override
            public void onValidationChanged(View v, boolean isValid) {
                reported.add(isValid);
            }
        });
    }

    /**
     * Sets the text of the inner number field directly, so each call is one edit that the view
     * reports.
     */
    private void type(String text) {
        ((EditText) view.findViewById(ResourceIds.phone_input_phone)).setText(text);
    }

    @Test
    public void aStoredNumberIsReadInItsCountryAndReportedValid() {
        view.setPhoneNumber("20123456", "45");

        Phonenumber.PhoneNumber number = view.getPhoneNumber();
        assertNotNull(number);
        assertEquals(45, number.getCountryCode());
        assertEquals(20123456L, number.getNationalNumber());
        assertTrue(reported.get(reported.size() - 1));
    }

    @Test
    public void everyEditIsReportedAndAnIncompleteNumberIsInvalid() {
        // The calling code is given in its "+45" form here and as "45" in the test above; both are
        // accepted.
        view.setPhoneNumber("20123456", "+45");
        type("2012");
        assertFalse(reported.get(reported.size() - 1));
        assertNull(view.getPhoneNumber());

        type("20123457");
        assertTrue(reported.get(reported.size() - 1));
        // Three reports: one from setPhoneNumber and one from each of the two edits.
        assertEquals(3, reported.size());
    }

    @Test
    public void aNumberOfAnotherCallingCodeThanThePickedCountryIsInvalid() {
        view.setPhoneNumber("20123456", "45");
        // The typed "+49" prefix names a different calling code from the picked 45, so the number
        // is reported invalid even though its digits are complete.
        type("+4930123456");
        assertFalse(reported.get(reported.size() - 1));
        assertNull(view.getPhoneNumber());
    }
}
