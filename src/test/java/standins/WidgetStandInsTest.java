package standins;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.text.InputFilter;

import androidx.appcompat.app.AppCompatActivity;

import com.jkb.vcedittext.VerificationAction;
import com.jkb.vcedittext.VerificationCodeEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WidgetStandInsTest {

    @Test
    public void codeFieldReportsChangesAndCompletionAtItsLength() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).get();
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat);
        VerificationCodeEditText field = new VerificationCodeEditText(activity);
        field.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        final List<String> events = new ArrayList<>();
        field.setOnVerificationCodeChangedListener(new VerificationAction.OnVerificationCodeChangedListener() {
            @Override
            public void onVerCodeChanged(CharSequence s, int start, int before, int count) {
                events.add("changed " + s);
            }

            @Override
            public void onInputCompleted(CharSequence s) {
                events.add("completed " + s);
            }
        });
        field.setText("1234");
        field.setText("123456");
        field.setText("1234567");
        assertEquals("[changed 1234, changed 123456, completed 123456, changed 123456, completed 123456]", events.toString());
    }
}
