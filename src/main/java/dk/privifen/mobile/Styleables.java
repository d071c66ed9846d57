package dk.privifen.mobile;

import com.vaimoo.privifen.R;

/**
 * Attribute arrays of the custom widgets, as aapt builds them from res/values/attrs.xml. The
 * widgets pass these to obtainStyledAttributes and read the values by index, so each array must
 * keep the attribute order that attrs.xml documents (for example BannerView: 0 end icon, 1 start
 * icon, 2 subtitle, 3 title).
 */
public final class Styleables {

    public static final int[] BannerView = R.styleable.BannerView;

    public static final int[] BatteryView = R.styleable.BatteryView;

    public static final int[] DateInputView = R.styleable.DateInputView;

    public static final int[] GobikeEditTextWithDescription = R.styleable.GobikeEditTextWithDescription;

    public static final int[] GobikeInfoBox = R.styleable.GobikeInfoBox;

    public static final int[] TripDetailsView = R.styleable.TripDetailsView;

    public static final int[] UnderlineTextButton = R.styleable.UnderlineTextButton;

    public static final int[] VaimooGuiderView = R.styleable.VaimooGuiderView;

    private Styleables() {
    }
}
