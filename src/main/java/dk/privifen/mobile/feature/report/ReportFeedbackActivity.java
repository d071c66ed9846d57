/*
 * Hosts the trip feedback flow in a fragment container and records each outcome in stored feedback
 * data. onCreate injects tripStorage, reads the bike id and shows the feedback form.
 * onFeedbackSkipped and onFeedbackSent each update the stored report first. The skip path then
 * closes the screen, and the sent path shows the confirmation fragment.
 */
package dk.privifen.mobile.feature.report;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.vaimoo.privifen.R;

import dk.privifen.mobile.feature.report.feedback.FeedbackFragment;
import dk.privifen.mobile.feature.trip.FeedbackContract;
import dk.privifen.mobile.model.FeedbackReport;
import dk.privifen.mobile.ui.BaseActivity2;

import java.util.Calendar;
import java.util.HashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ReportFeedbackActivity extends BaseActivity2 {
    /**
     * Set through ReportFeedbackInjector during the injection in onCreate. updateReport throws if
     * it runs before that.
     */
    public FeedbackContract tripStorage;
    private final int layoutId;
    private String bikeVisualId;

    private final void readBikeVisualId() {
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra leaves "". An extra that is present but holds null makes the check
            // throw.
            String result = "";
            if (intent.hasExtra("bike_visual_id")) {
                result = intent.getStringExtra("bike_visual_id");
                Intrinsics.checkExpressionValueIsNotNull(result, "it.getStringExtra(EXTRA_BIKE_VISUAL_ID)");
            }
            this.bikeVisualId = result;
        }
    }

    // Counts the trip and, when feedback was sent, remembers the time it was sent
    private final void updateReport(boolean sent) {
        FeedbackContract storage = this.tripStorage;
        if (storage == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tripStorage");
            throw null;
        }

        FeedbackReport report = storage.getFeedbackReport();
        // Example: a stored count of 3 becomes 4. The last-sent time is only overwritten when sent
        // is true.
        if (report != null) {
            report.setTripCount(report.getTripCount() + 1);
            if (sent) {
                report.setLastSentDate(Calendar.getInstance().getTimeInMillis());
            }
        } else {
            // With no stored report, a new one is built from the current time and a count of 1,
            // whether or not feedback was sent.
            long timeInMillis = Calendar.getInstance().getTimeInMillis();
            report = new FeedbackReport(timeInMillis, 1);
        }

        // Both branches reach this save, so each call persists exactly one updated report.
        storage.saveFeedbackReport(report);
    }

    public final void onFeedbackSkipped() {
        this.updateReport(false);
        this.finish();
    }

    public final void onFeedbackSent() {
        this.updateReport(true);
        // Unlike the skip path, the activity stays open and shows the confirmation fragment.
        this.showFragment(new ReportSentFragment(), "reportSuccess", false);
    }

    @Override
    public int getLayoutResId() {
        return this.layoutId;
    }

    @Override
    public String getAnalyticsScreenName() {
        return this.screenName;
    }

    @Override
    public View findCachedView(int id) {
        if (viewCache == null) viewCache = new HashMap();

        View result = (View) viewCache.get(id);
        if (result == null) {
            result = findViewById(id);
            viewCache.put(id, result);
        }

        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        androidx.appcompat.app.ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);
        }

        // Injection must come before any updateReport call, because that method needs tripStorage.
        this.getActivitySubcomponent().inject(this);
        this.readBikeVisualId();
        // bikeVisualId is "" when no extra was given, so the form can receive an empty id.
        this.showFragment(FeedbackFragment.Companion.newInstance(this.bikeVisualId), "reportFeedback", false);
    }

    public ReportFeedbackActivity() {
        this.layoutId = R.layout.activity_fragment_holder;
        // This default stays in place when the intent is null or lacks the extra.
        this.bikeVisualId = "";
    }

    private String screenName;
    private HashMap viewCache;

    public static final class ReportFeedbackActivityCompanion {
        private ReportFeedbackActivityCompanion() {
        }

        public ReportFeedbackActivityCompanion(DefaultConstructorMarker defaultParam) {
            this();
        }
    }

    static {
        new ReportFeedbackActivityCompanion((DefaultConstructorMarker) null);
    }
}
