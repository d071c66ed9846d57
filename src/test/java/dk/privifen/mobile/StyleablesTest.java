/*
 * Pins the generated styleable attribute indices to fixed values, then inflates two screens to
 * check that the guider and info-box widgets show the strings set in their layouts. The first test
 * only reads constants from R and Styleables. The second needs an inflater built on a context
 * themed with AppTheme, like the other layout tests.
 */
package dk.privifen.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.vaimoo.privifen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The widgets read their XML attributes by fixed index; aapt orders each styleable by attribute
 * id. These checks fail if attrs.xml no longer yields the indices the widget code uses.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StyleablesTest {

    @Test
    public void attributeIndicesAreTheOnesTheWidgetsRead() {
        // Within each styleable the indices count up from 0, so BannerView's four attributes take
        // 0 to 3; adding an attribute to a styleable can shift the indices of the others, and
        // these assertions then fail.
        assertEquals(0, R.styleable.BannerView_bannerDrawableEnd);
        assertEquals(1, R.styleable.BannerView_bannerDrawableStart);
        assertEquals(2, R.styleable.BannerView_bannerSubtitle);
        assertEquals(3, R.styleable.BannerView_bannerTitle);
        assertEquals(0, R.styleable.BatteryView_batterySize);
        assertEquals(0, R.styleable.DateInputView_dateTitle);
        // Framework attributes such as android:imeOptions take a slot in the styleable too; here
        // it sits at 0, ahead of the app's own attributes.
        assertEquals(0, R.styleable.GobikeEditTextWithDescription_android_imeOptions);
        assertEquals(1, R.styleable.GobikeEditTextWithDescription_descriptionTitle);
        assertEquals(2, R.styleable.GobikeEditTextWithDescription_inputKind);
        assertEquals(3, R.styleable.GobikeEditTextWithDescription_inputPlaceholder);
        assertEquals(4, R.styleable.GobikeEditTextWithDescription_inputTextMaxLength);
        assertEquals(0, R.styleable.GobikeInfoBox_infoBoxColor);
        assertEquals(1, R.styleable.GobikeInfoBox_infoBoxInfo);
        assertEquals(2, R.styleable.GobikeInfoBox_infoBoxTitle);
        assertEquals(0, R.styleable.TripDetailsView_showPriceDetails);
        // The same holds for android:textSize, which takes index 0 in UnderlineTextButton.
        assertEquals(0, R.styleable.UnderlineTextButton_android_textSize);
        assertEquals(1, R.styleable.UnderlineTextButton_underlineEnabled);
        assertEquals(2, R.styleable.UnderlineTextButton_underlineText);
        assertEquals(0, R.styleable.VaimooGuiderView_guiderDrawable);
        assertEquals(1, R.styleable.VaimooGuiderView_guiderSubtitle);
        assertEquals(2, R.styleable.VaimooGuiderView_guiderTitle);
        // assertSame requires the very same array object, not an equal copy, so Styleables must
        // expose R's arrays themselves.
        assertSame(R.styleable.BannerView, Styleables.BannerView);
        assertSame(R.styleable.GobikeEditTextWithDescription, Styleables.GobikeEditTextWithDescription);
    }

    @Test
    public void guiderAndInfoBoxShowTheTextsGivenInXml() {
        ContextThemeWrapper context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(context);

        // The maintenance layout sets the guider's title and subtitle, and the test reads them
        // back from the inner TextViews by their ids.
        View maintenance = inflater.inflate(R.layout.activity_maintenance, null);
        assertEquals(context.getString(R.string.maintenance_title),
                ((TextView) maintenance.findViewById(ResourceIds.vaimoo_guider_title)).getText().toString());
        assertEquals(context.getString(R.string.maintenance_subtitle),
                ((TextView) maintenance.findViewById(ResourceIds.vaimoo_guider_subtitle)).getText().toString());
        // The guider's icon must be visible on this screen.
        assertEquals(View.VISIBLE, maintenance.findViewById(ResourceIds.vaimoo_guider_icon).getVisibility());

        View bookings = inflater.inflate(R.layout.activity_bookings, null);
        assertEquals(context.getString(R.string.bookings_no_booking),
                ((TextView) bookings.findViewById(ResourceIds.info_box_info)).getText().toString());
        // Only the info text is set for this box, and its title view must be GONE.
        assertEquals(View.GONE, bookings.findViewById(ResourceIds.info_box_title).getVisibility());
    }
}
