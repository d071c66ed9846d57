/*
 * Shows the report-sent confirmation in either report activity and closes the host when dismissed.
 * After injection, onViewCreated logs the screen and adapts to the host. In ReportIssueActivity it
 * sets the success title and hides the up arrow; in ReportFeedbackActivity it blanks the message
 * text. Views are found through a per-fragment cache that onDestroyView clears, so a recreated
 * view never reuses old lookups.
 */
package dk.privifen.mobile.feature.report;

import android.os.Bundle;
import android.view.View;

import com.vaimoo.privifen.R;

import dk.privifen.mobile.ResourceIds;
import dk.privifen.mobile.analytics.ButtonName;
import dk.privifen.mobile.analytics.ScreenName;
import dk.privifen.mobile.ui.BaseFragment;
import dk.privifen.mobile.ui.widget.GobikeButton;
import dk.privifen.mobile.ui.widget.GobikeTextView;

import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

public final class ReportSentFragment extends BaseFragment {
    private final int layoutId;

    public ReportSentFragment() {
        this.layoutId = R.layout.fragment_report_sent;
    }

    @Override
    public int getLayoutId() {
        return layoutId;
    }

    /**
     * Does nothing for any other host, so the feedback flow keeps its own title.
     */
    private final void updateActivityTitle() {
        androidx.fragment.app.FragmentActivity hostActivity = this.getActivity();
        if (hostActivity instanceof ReportIssueActivity) {
            ReportIssueActivity activity = (ReportIssueActivity) hostActivity;
            String title = this.getString(R.string.view_report_issue_success_view_title);
            Intrinsics.checkExpressionValueIsNotNull(title, "getString(R.string.view_\u2026issue_success_view_title)");
            activity.setActionBarTitle(title);
            androidx.appcompat.app.ActionBar actionBar = activity.getSupportActionBar();
            if (actionBar != null) {
                // Turns off the up arrow that ReportIssueActivity enabled in its onCreate.
                actionBar.setDisplayHomeAsUpEnabled(false);
            }
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cached views belong to the destroyed hierarchy. Clearing them forces fresh lookups when
        // the view is created again.
        this.clearViewCache();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // Injection must come first, since getAnalyticsLogger is used right after this and in the
        // click listener.
        this.getFragmentSubcomponent().inject(this);
        androidx.fragment.app.FragmentActivity activity = this.getActivity();
        if (activity != null) {
            this.getAnalyticsLogger().trackScreen(this.screenName, activity);
            if (activity instanceof ReportFeedbackActivity) {
                GobikeTextView messageView = (GobikeTextView) this.findCachedView(ResourceIds.report_message_sent);
                Intrinsics.checkExpressionValueIsNotNull(messageView, "report_message_sent");
                // Empties the message text in the feedback flow only.
                messageView.setText("");
            }
        }

        this.updateActivityTitle();
        ((GobikeButton) this.findCachedView(ResourceIds.dismiss)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                ReportSentFragment.this.getAnalyticsLogger().trackTouch(ReportSentFragment.this.screenName, ButtonName.DISMISS.getKey());
                androidx.fragment.app.FragmentActivity hostActivity = ReportSentFragment.this.getActivity();
                // getActivity is null once the fragment is detached, so a late click finishes
                // nothing.
                if (hostActivity != null) {
                    hostActivity.finish();
                }

            }
        });
    }

    public void clearViewCache() {
        if (this.viewCache != null) {
            viewCache.clear();
        }

    }

    public View findCachedView(int id) {
        if (this.viewCache == null) this.viewCache = new HashMap();

        View result = (View) this.viewCache.get(id);
        if (result == null) {
            View container = this.getView();
            if (container == null) {
                // Before the view exists or after it is destroyed there is no root view, so null
                // is returned and nothing is cached.
                return null;
            }

            result = container.findViewById(id);
            viewCache.put(id, result);
        }

        return result;
    }

    /**
     * Computed when the fragment is constructed. It is used both for the screen log and for the
     * dismiss touch.
     */
    private final String screenName = ScreenName.REPORT_SENT.getKey();
    private HashMap viewCache;

}
