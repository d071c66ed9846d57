/*
 * Runs the trip feedback screen, with a rating bar, a comment field, optional feedback-code
 * checkboxes and send and dismiss buttons. User input goes to the injected FeedbackPresenter,
 * which checks it and calls back through FeedbackView to enable the send button, reveal the
 * optional area and show loaded codes. Revealing the optional area is what triggers the code
 * request, and the received list is kept so codes are fetched only while it is empty. Views are
 * found through a per-fragment cache that onDestroyView clears, and a ReportFeedbackActivity host
 * is told when a report is sent or skipped.
 */
package dk.privifen.mobile.feature.report.feedback;

import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vaimoo.privifen.R;

import dk.privifen.common.model.rest.data.enclosed.UserFeedbackCode;
import dk.privifen.mobile.ResourceIds;
import dk.privifen.mobile.feature.report.ReportFeedbackActivity;
import dk.privifen.mobile.ui.BaseActivity2;
import dk.privifen.mobile.ui.BaseFragment;
import dk.privifen.mobile.ui.ViewUtils;
import dk.privifen.mobile.ui.widget.GobikeButton;
import dk.privifen.mobile.ui.widget.GobikeEditText;
import dk.privifen.mobile.ui.widget.GobikeTextView;
import dk.privifen.mobile.analytics2.AnalyticsTracker;
import dk.privifen.mobile.analytics.ButtonName;
import dk.privifen.mobile.analytics.ScreenName;
import dk.privifen.mobile.h.logging.Logger;
import dk.privifen.mobile.h.logging.LoggerFactory;
import dk.privifen.mobile.ui.SimpleTextWatcher;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

/**
 * Fragment responsible for handling user trip feedback.
 */
public final class FeedbackFragment extends BaseFragment implements FeedbackView {
    public static final Companion Companion = new Companion();

    @Override
    public int getLayoutId() {
        return R.layout.fragment_report_feedback;
    }

    /**
     * Set by injection, and FeedbackFragmentInjector can assign it directly; every handler here
     * uses it without a null check, so nothing may run before the inject call in onViewCreated.
     */
    public FeedbackPresenter presenter;

    /**
     * Created lazily by findCachedViewById and emptied in onDestroyView.
     */
    private HashMap<Integer, View> viewCache;
    private final Logger logger = LoggerFactory.Companion.getLogger(FeedbackFragment.class);
    /**
     * Last code list received; setOptionalAreaVisible requests codes only while this is null or
     * empty.
     */
    private List<UserFeedbackCode> feedbackCodes = new ArrayList<>();
    private final String reportType = ScreenName.REPORT_ISSUE.getKey();

    public static final class Companion {
        private Companion() {
        }

        /**
         * The only supported way to build the fragment, because loadBikeVisualId rejects arguments
         * without the bike_visual_id key.
         */
        public final Fragment newInstance(String bikeVisualId) {
            Fragment fragment = new FeedbackFragment();
            Bundle bundle = new Bundle();
            bundle.putString("bike_visual_id", bikeVisualId);
            fragment.setArguments(bundle);
            return fragment;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Disposing cancels pending presenter requests so their callbacks cannot reach this
        // torn-down view.
        presenter.dispose();
        // Drops views that belong to the destroyed hierarchy, so a recreated view is looked up
        // afresh.
        clearFindViewByIdCache();
    }

    private void bindDescriptionField() {
        GobikeEditText descriptionText = (GobikeEditText) findCachedViewById(ResourceIds.feedbackDescription);
        descriptionText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // Every edit updates the presenter's comment, which decides again whether send is
                // enabled.
                presenter.setComment(String.valueOf(editable));
            }
        });
    }

    private void setupRecyclerView() {
        RecyclerView additionalFeedbacks = (RecyclerView) findCachedViewById(ResourceIds.additional_feedbacks);
        additionalFeedbacks.setLayoutManager(new LinearLayoutManager(getActivity()));
        ((RecyclerView) findCachedViewById(ResourceIds.additional_feedbacks))
                .addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
    }

    private void setupToolbarTitle() {
        FragmentActivity activity = getActivity();
        // Only this host type gets the title; any other host is left as it is.
        if (activity instanceof ReportFeedbackActivity) {
            BaseActivity2 baseActivity = (ReportFeedbackActivity) activity;
            String title = getString(R.string.view_feedback_view_title);
            baseActivity.setActionBarTitle(title);
        }
    }

    private void bindButtons() {
        ((GobikeButton) findCachedViewById(ResourceIds.sendFeedbackReport)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                ViewUtils.INSTANCE.hideKeyboard(it);
                getAnalyticsLogger().trackTouch(reportType, ButtonName.SEND.getKey());
                presenter.sendReport();
            }
        });
        ((GobikeTextView) findCachedViewById(ResourceIds.dismissFeedbackReport)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                getAnalyticsLogger().trackTouch(reportType, ButtonName.DISMISS.getKey());
                // Cancels any in-flight send or code load before leaving, so a late response
                // cannot reach the view.
                presenter.dispose();
                FragmentActivity activity = getActivity();
                if (activity instanceof ReportFeedbackActivity) {
                    ((ReportFeedbackActivity) activity).onFeedbackSkipped();
                }
            }
        });
    }

    private void loadBikeVisualId() {
        boolean z = false;
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("bike_visual_id")) {
                z = true;
            }
        }
        // Missing arguments or a missing key mean the fragment was not built by newInstance, and
        // this fails at once instead of sending a report without its arguments.
        if (!z) {
            throw new IllegalArgumentException("You have to create this fragment via newInstance method".toString());
        }
        String visualId = bundle.getString("bike_visual_id");
        // A null or empty id is not passed on, so the built report leaves out VisualId.
        if (!(visualId == null || visualId.length() == 0)) {
            presenter.setVisualId(visualId);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        // Injection must come first, because loadBikeVisualId and all later handlers use the
        // presenter.
        getFragmentSubcomponent().inject(this);
        FragmentActivity activity = getActivity();
        if (activity != null) {
            AnalyticsTracker analyticsTracker = getAnalyticsLogger();
            String str = reportType;
            analyticsTracker.trackScreen(str, activity);
        }
        loadBikeVisualId();
        setupToolbarTitle();
        bindButtons();
        bindDescriptionField();

        ((RatingBar) findCachedViewById(ResourceIds.ratingBar)).setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public final void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                logger.debug("User changed rating value to " + v, new Object[0]);
                // The float rating is truncated, so 3.5 becomes 3; this value decides both whether
                // send is enabled and whether the optional area shows.
                presenter.setRating((int) v);
            }
        });
    }

    @Override
    public void setSendButtonEnabled(boolean enabled) {
        Button sendFeedbackReport = (GobikeButton) findCachedViewById(ResourceIds.sendFeedbackReport);
        sendFeedbackReport.setEnabled(enabled);
    }

    @Override
    public void showFeedbackCodes(List<UserFeedbackCode> codes) {
        setupRecyclerView();
        feedbackCodes = codes;
        RecyclerView additionalFeedbacks = (RecyclerView) findCachedViewById(ResourceIds.additional_feedbacks);
        // A new adapter starts with no boxes ticked, while the presenter's selectedCodes list
        // keeps whatever it already holds.
        additionalFeedbacks.setAdapter(new FeedbackCodeAdapter(codes,
                new FeedbackCodeListener() {
                    @Override
                    public void onCodeSelected(String code) {
                        // Changes the presenter's list directly, then checks validity again, since
                        // one selected code alone can enable send for ratings other than 5.
                        presenter.getSelectedCodes().add(code);
                        presenter.refreshSendButton();
                    }

                    @Override
                    public void onCodeUnselected(String code) {
                        // ArrayList.remove takes out only the first matching entry; the refresh
                        // may disable send again if neither a code nor a comment remains.
                        presenter.getSelectedCodes().remove(code);
                        presenter.refreshSendButton();
                    }
                }));
    }

    @Override
    public void showMessage(int messageId) {
        // Turns the resource id into text and passes it to the String overload.
        showMessage(getString(messageId));
    }

    @Override
    public void onReportSent() {
        FragmentActivity activity = getActivity();
        // Outside a ReportFeedbackActivity a successful send has no visible effect here.
        if (activity instanceof ReportFeedbackActivity) {
            ((ReportFeedbackActivity) activity).onFeedbackSent();
        }
    }

    @Override
    public void setOptionalAreaVisible(boolean optionalAreaVisible) {
        if (optionalAreaVisible) {
            LinearLayout optionalArea = (LinearLayout) findCachedViewById(ResourceIds.optionalArea);
            optionalArea.setVisibility(View.VISIBLE);
            Collection feedbackCodes = this.feedbackCodes;
            // A null or empty list triggers a request whose result arrives through
            // showFeedbackCodes; if the server returns an empty list, each later reveal asks
            // again.
            boolean z = (feedbackCodes == null || feedbackCodes.isEmpty()) ? true : false;
            if (z) {
                presenter.loadFeedbackCodes();
                return;
            }
            return;
        }
        LinearLayout optionalArea = (LinearLayout) findCachedViewById(ResourceIds.optionalArea);
        // INVISIBLE hides the area but, unlike GONE, keeps its space in the layout.
        optionalArea.setVisibility(View.INVISIBLE);
    }

    public void clearFindViewByIdCache() {
        HashMap<Integer, View> viewCache = this.viewCache;
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    // Looks a view up once and keeps it until the view is destroyed.
    public View findCachedViewById(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = viewCache.get(id);
        // A null lookup result is stored too, but since it reads back as null it is looked up
        // again on the next call.
        if (view == null) {
            View root = getView();
            // Before the view exists or after it is gone there is no root, and nothing is cached.
            if (root == null) {
                return null;
            }
            view = root.findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    public final FeedbackPresenter getPresenter() {
        return presenter;
    }
}
