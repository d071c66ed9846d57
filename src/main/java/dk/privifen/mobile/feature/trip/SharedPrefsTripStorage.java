/*
 * Persists trip feedback data in SharedPreferences under three keys: a JSON-serialized
 * TripPauseLocation, a JSON-serialized FeedbackReport and a lockDialogNeeded boolean. Each
 * FeedbackContract method writes, reads, tests or removes exactly one key. setFeedbackType,
 * getFeedbackType and showFeedbackForm handle the pause location. showFeedbackReport,
 * isSubmitting, getFeedbackReport and submitFeedback handle the report. setSubmitEnabled,
 * isFeedbackValid and clearFeedback handle the boolean.
 */
package dk.privifen.mobile.feature.trip;

import android.content.SharedPreferences;

import dk.privifen.mobile.h.prefs.PrefsUtil;
import dk.privifen.mobile.feature.trip.model.TripPauseLocation;
import dk.privifen.mobile.model.FeedbackReport;
import com.google.gson.Gson;
import kotlin.jvm.internal.Intrinsics;

public final class SharedPrefsTripStorage implements FeedbackContract
{
    private final SharedPreferences prefs;
    private final Gson gson;

    @Override
    public void setFeedbackType(final TripPauseLocation tripPauseLocation) {
        Intrinsics.checkParameterIsNotNull(tripPauseLocation, "location");
        final String json = this.gson.toJson(tripPauseLocation);
        final SharedPreferences prefs = this.prefs;
        Intrinsics.checkExpressionValueIsNotNull((Object)json, "json");
        PrefsUtil.putString(prefs, "tripPauseLocation", json);
    }

    /**
     * Returns null when the key is absent or holds null; malformed JSON makes Gson throw instead
     * of returning null.
     */
    @Override
    public TripPauseLocation getFeedbackType() {
        TripPauseLocation tripPauseLocation = null;
        if (this.prefs.contains("tripPauseLocation")) {
            final String string = this.prefs.getString("tripPauseLocation", (String)null);
            if (string != null) {
                tripPauseLocation = new Gson().fromJson(string, TripPauseLocation.class);
            }
        }
        return tripPauseLocation;
    }

    /**
     * Removing the key restores the default, so isFeedbackValid() reports true afterwards.
     */
    @Override
    public void clearFeedback() {
        PrefsUtil.remove(this.prefs, "lockDialogNeeded");
    }

    /**
     * Defaults to true when the key is missing, so it is only false after setSubmitEnabled(false).
     */
    @Override
    public boolean isFeedbackValid() {
        return this.prefs.getBoolean("lockDialogNeeded", true);
    }

    /**
     * Removes the stored pause location, so getFeedbackType() returns null until it is set again.
     */
    @Override
    public void showFeedbackForm() {
        PrefsUtil.remove(this.prefs, "tripPauseLocation");
    }

    @Override
    public void showFeedbackReport(final FeedbackReport feedbackReport) {
        Intrinsics.checkParameterIsNotNull(feedbackReport, "report");
        final String json = this.gson.toJson(feedbackReport);
        final SharedPreferences prefs = this.prefs;
        Intrinsics.checkExpressionValueIsNotNull((Object)json, "json");
        PrefsUtil.putString(prefs, "feedbackReport", json);
    }

    /**
     * Only tests whether the report key is present; the stored JSON is not parsed here.
     */
    @Override
    public boolean isSubmitting() {
        return this.prefs.contains("feedbackReport");
    }

    @Override
    public void setSubmitEnabled(final boolean enabled) {
        PrefsUtil.putBoolean(this.prefs, "lockDialogNeeded", enabled);
    }

    @Override
    public void submitFeedback() {
        PrefsUtil.remove(this.prefs, "feedbackReport");
    }

    @Override
    public FeedbackReport getFeedbackReport() {
        FeedbackReport feedbackReport = null;
        if (this.isSubmitting()) {
            final String string = this.prefs.getString("feedbackReport", (String)null);
            if (string != null) {
                feedbackReport = new Gson().fromJson(string, FeedbackReport.class);
            }
        }
        return feedbackReport;
    }

    public SharedPrefsTripStorage(final SharedPreferences prefs) {
        Intrinsics.checkParameterIsNotNull(prefs, "prefs");
        this.prefs = prefs;
        this.gson = new Gson();
    }

    static {
        new Defaults(null);
    }

    /**
     * Has no members; the static block only builds one throwaway instance.
     */
    public static final class Defaults
    {
        private Defaults() {
        }

        public Defaults(final kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }
    }
}
