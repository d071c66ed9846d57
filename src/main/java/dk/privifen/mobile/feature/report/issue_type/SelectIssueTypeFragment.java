/*
 * Issue-type picker screen. Once its view exists, it injects dependencies, binds three buttons and
 * sets the toolbar title. Each button logs an analytics click under this screen's name and then
 * passes its IssueType to the host, but only when the host is a ReportIssueActivity. Views come
 * from an id-keyed cache that is cleared when the view is destroyed.
 */
package dk.privifen.mobile.feature.report.issue_type;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.vaimoo.privifen.R;

import dk.privifen.mobile.ResourceIds;
import dk.privifen.mobile.analytics.ButtonName;
import dk.privifen.mobile.analytics.ScreenName;
import dk.privifen.mobile.feature.report.ReportIssueActivity;
import dk.privifen.mobile.ui.BaseFragment;
import dk.privifen.mobile.ui.BaseActivity2;
import dk.privifen.mobile.ui.widget.GobikeButton;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public final class SelectIssueTypeFragment extends BaseFragment {
    /**
     * Maps a view id to the View found for it. Created on the first lookup and emptied by
     * initViews.
     */
    private HashMap viewCache;
    private final int layoutResId;
    private final String screenName;

    public SelectIssueTypeFragment() {
        this.layoutResId = R.layout.fragment_select_issue_type;
        this.screenName = ScreenName.ISSUE_TYPE.getKey();
    }

    private final void notifyActivity(IssueType issueType) {
        FragmentActivity activity = getActivity();
        // When no activity is attached, getActivity() returns null, the instanceof check fails and
        // the selection is dropped.
        if (activity instanceof ReportIssueActivity) {
            ((ReportIssueActivity) activity).onIssueTypeSelected(issueType);
        }
    }

    /**
     * Static entry point used by the click handlers. It only forwards to notifyActivity.
     */
    public static final void selectIssueType(SelectIssueTypeFragment fragment, IssueType issueType) {
        fragment.notifyActivity(issueType);
    }

    private final void bindClickListeners() {
        ((GobikeButton) findCachedView(ResourceIds.bikeIssue)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Logs first, then navigates. The button key differs per button while the screen
                // name stays the same.
                SelectIssueTypeFragment.this.getAnalyticsLogger().logButtonClick(SelectIssueTypeFragment.this.getScreenName(), ButtonName.BIKE.getKey());
                SelectIssueTypeFragment.selectIssueType(SelectIssueTypeFragment.this, IssueType.BIKE);
            }
        });
        ((GobikeButton) findCachedView(ResourceIds.dockingPointIssue)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                SelectIssueTypeFragment.this.getAnalyticsLogger().logButtonClick(SelectIssueTypeFragment.this.getScreenName(), ButtonName.DOCKING_POINT.getKey());
                SelectIssueTypeFragment.selectIssueType(SelectIssueTypeFragment.this, IssueType.DOCKING_STATION);
            }
        });
        ((GobikeButton) findCachedView(ResourceIds.mobileAppIssue)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                SelectIssueTypeFragment.this.getAnalyticsLogger().logButtonClick(SelectIssueTypeFragment.this.getScreenName(), ButtonName.APP.getKey());
                SelectIssueTypeFragment.selectIssueType(SelectIssueTypeFragment.this, IssueType.APP);
            }
        });
    }

    private final void showTitle() {
        FragmentActivity activity = getActivity();
        if (activity instanceof ReportIssueActivity) {
            // Sets the title only under ReportIssueActivity, whose BaseActivity2 type provides
            // setActionBarTitle.
            BaseActivity2 toolbarActivity = (ReportIssueActivity) activity;
            String title = getString(R.string.view_report_issue_selection_view_title);
            Intrinsics.checkExpressionValueIsNotNull((Object) title, "getString(R.string.view_…sue_selection_view_title)");
            toolbarActivity.setActionBarTitle(title);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the view cache so that lookups after the view is recreated do not return views
        // from the destroyed layout.
        initViews();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        getFragmentSubcomponent().inject(this);
        bindClickListeners();
        showTitle();
    }

    @Override
    public void initViews() {
        // Despite its name, it only clears the cache. A null cache means no lookup has happened
        // yet.
        HashMap viewCache = this.viewCache;
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    // Looks up views lazily and caches them by id.
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        // A cached null counts as a miss, so an id that was not found is looked up again on the
        // next call.
        View view = (View) this.viewCache.get(id);
        if (view == null) {
            View rootView = getView();
            // With no root view, before creation or after destruction, it returns null and caches
            // nothing.
            if (rootView == null) {
                return null;
            }
            view = rootView.findViewById(id);
            this.viewCache.put(id, view);
        }
        return view;
    }

    @Override
    public String getScreenName() {
        return this.screenName;
    }

    @Override
    public int getLayoutId() {
        return this.layoutResId;
    }
}
