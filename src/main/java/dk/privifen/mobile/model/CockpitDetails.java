/*
 * Holds the live figures of a trip and turns them into display strings: distances go through
 * AppUtils.formatDistance, the price and battery level through DecimalFormat, and the start date
 * from the server format to a local time and date string. Instances are immutable, and the
 * companion's from builds one from CockpitResponseData.
 */
package dk.privifen.mobile.model;

import dk.privifen.common.model.rest.data.CockpitResponseData;
import dk.privifen.mobile.config.AppUtils;
import dk.privifen.mobile.h.logging.LoggerFactory;
import dk.privifen.mobile.h.logging.Logger;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class CockpitDetails {
    private final Logger logger;
    private final String remainingCredit;
    private final String startDate;
    private final double averageSpeed;
    private final double distance;
    private final double batteryRemainingAutonomy;
    private final int batteryRemainingCapacity;
    private final int engineAssistLevel;
    private final double tripPrice;

    public static final Companion Companion = new Companion(null);


    public CockpitDetails(String startDate,
                          double tripPrice,
                          double distance,
                          double batteryRemainingAutonomy,
                          int batteryRemainingCapacity,
                          int engineAssistLevel,
                          String remainingCredit,
                          double averageSpeed) {

        Intrinsics.checkParameterIsNotNull(startDate, "startDate");
        Intrinsics.checkParameterIsNotNull(remainingCredit, "remainingCredit");

        this.startDate = startDate;
        this.tripPrice = tripPrice;
        this.distance = distance;
        this.batteryRemainingAutonomy = batteryRemainingAutonomy;
        this.batteryRemainingCapacity = batteryRemainingCapacity;
        this.engineAssistLevel = engineAssistLevel;
        this.remainingCredit = remainingCredit;
        this.averageSpeed = averageSpeed;
        this.logger = LoggerFactory.Companion.getLogger(CockpitDetails.class);
    }

    /**
     * Default-argument constructor: bit 16 of defaultsMask (1 << 4, the fifth argument) replaces
     * batteryRemainingCapacity with 0, and no other bit is read. For example, mask 16 with a
     * capacity of 5000 stores 0.
     */
    public CockpitDetails(String startDate, double tripPrice, double distance, double batteryRemainingAutonomy, int batteryRemainingCapacity, int engineAssistLevel, String remainingCredit, double averageSpeed, int defaultsMask, DefaultConstructorMarker marker) {
        this(startDate, tripPrice, distance, batteryRemainingAutonomy, (defaultsMask & 16) != 0 ? 0 : batteryRemainingCapacity, engineAssistLevel, remainingCredit, averageSpeed);
    }

    public final int getAssistLevel() {
        return this.engineAssistLevel;
    }

    /**
     * Narrows the double to float, which can lose precision; from fills this field with meters per
     * second.
     */
    public final float getAvgSpeed() {
        return (float) this.averageSpeed;
    }

    public final String getBatteryAutonomy() {
        return AppUtils.instance.formatDistance(this.batteryRemainingAutonomy);
    }

    public final String getBatteryCapacity() {
        // The integer division by 100 happens before formatting, so the result is truncated, not
        // rounded: 8750 becomes "87 %", and anything below 100 becomes "0 %".
        return new DecimalFormat("#").format(Integer.valueOf(this.batteryRemainingCapacity / 100)) + " %";
    }

    public final String getPriceString() {
        // The pattern gives two decimals and at least one integer digit: 12.5 becomes "12.50 DKK"
        // and 0.456 becomes "0.46 DKK".
        return new DecimalFormat("#0.00").format(this.tripPrice) + " DKK";
    }

    public final String getRemainingCredit() {
        return this.remainingCredit;
    }

    /**
     * Parses startDate with the server date format and rewrites it as hour:minute - day/month/year
     * in the default locale; a startDate that does not match the server format throws
     * ParseException to the caller.
     */
    public final String getStartedDateString() throws ParseException {

        Ref.ObjectRef<String> result = new Ref.ObjectRef<>();
        Date date = AppUtils.instance.getServerDateFormat().parse(this.startDate);
        String formatted = new SimpleDateFormat("HH:mm - dd/MM/yyyy", Locale.getDefault()).format(date);
        result.element = formatted;
        return formatted;
    }

    public final String getTripDistance() {
        return  AppUtils.instance.formatDistance(this.distance);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final CockpitDetails from(CockpitResponseData responseData) {
            Intrinsics.checkParameterIsNotNull(responseData, "cockpitResponseData");

            // tripPrice is always passed as 0 here, so getPriceString on a model built this way
            // gives "0.00 DKK"; the distance and the autonomy are both in meters.
            return new CockpitDetails(responseData.getStartDate(), 0, responseData.getRouteDistanceInMeters(),
                    responseData.getAutonomyInMeters(), responseData.getBatteryRemainingCapacity(),
                    responseData.getEngineAssistLevel(), responseData.getRemainingCredit(),
                    responseData.getAverageSpeedInMetersPerSecond());
        }
    }

}
