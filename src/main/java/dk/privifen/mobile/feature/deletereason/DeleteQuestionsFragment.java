/*
 * Shows a list of suggested reasons for deleting the profile, lets the user tick some and type a
 * comment, and hands the combined text to the hosting activity. After the view is built, the
 * fragment injects its presenter, asks it to load suggestions and wires the send button. The
 * presenter later calls back through the view methods to hide progress, fill the list and set the
 * title. Taps in the list go to the presenter, which keeps the chosen texts. Views are found
 * through a per-fragment cache that is emptied when the view is destroyed.
 */
package dk.privifen.mobile.feature.deletereason;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vaimoo.privifen.R;

import dk.privifen.common.model.rest.data.Answer;
import dk.privifen.mobile.ResourceIds;
import dk.privifen.mobile.analytics.ButtonName;
import dk.privifen.mobile.analytics.ScreenName;
import dk.privifen.mobile.feature.profile.delete.DeleteProfileActivity;
import dk.privifen.mobile.ui.BaseFragment;
import dk.privifen.mobile.ui.widget.GobikeButton;
import dk.privifen.mobile.ui.widget.GobikeEditText;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;
import java.util.List;

public final class DeleteQuestionsFragment extends BaseFragment implements DeleteReasonView {
    /**
     * Set from outside through DeleteQuestionsInjector; reading it through getPresenter before it
     * is set throws.
     */
    public DeleteReasonPresenter presenter;
    private final int layoutResId = R.layout.fragment_profile_delete_questions;
    /**
     * Maps view ids to views already found. It is created lazily and emptied in onDestroyView, so
     * views of a destroyed layout are not reused.
     */
    private HashMap viewCache;

    static {
        new Companion(null);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(kotlin.jvm.internal.DefaultConstructorMarker constructorMarker) {
            this();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // Injection must come first, because loadSuggestions and every click handler read
        // presenter, which stays null until this call.
        getFragmentSubcomponent().inject(this);
        DeleteReasonPresenter deleteReasonPresenter = this.presenter;
        if (deleteReasonPresenter != null) {
            deleteReasonPresenter.loadSuggestions();
            setupSendButton();
            return;
        }
        // Reached only if injection left presenter unset; the call throws, so the throw after it
        // never runs.
        Intrinsics.throwUninitializedPropertyAccessException("presenter");
        throw null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // initViews here only empties the view cache, dropping references to the views being torn
        // down.
        initViews();
    }

    @Override
    public int getLayoutId() {
        return this.layoutResId;
    }

    @Override
    public void initViews() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    public final DeleteReasonPresenter getPresenter() {
        DeleteReasonPresenter deleteReasonPresenter = this.presenter;
        if (deleteReasonPresenter != null) {
            return deleteReasonPresenter;
        }
        Intrinsics.throwUninitializedPropertyAccessException("presenter");
        throw null;
    }

    @Override
    public void showSuggestions(List<Answer> suggestions) {
        Intrinsics.checkParameterIsNotNull(suggestions, "suggestions");
        setupSuggestions(suggestions);
    }

    @Override
    public void showProgress(boolean show) {
        View progress = findCachedView(ResourceIds.progress);
        Intrinsics.checkExpressionValueIsNotNull(progress, "progress");
        progress.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showTitle(String title) {
        Intrinsics.checkParameterIsNotNull(title, "title");
        setActivityTitle(title);
    }

    @Override
    public void showError() {
        // A failed or empty load still moves on to PIN entry, passing null instead of reason text.
        notifyActivity(null);
    }

    /**
     * Hides progress, then gives the list a vertical layout, a divider and an adapter whose taps
     * select or deselect reasons on the presenter.
     */
    private final void setupSuggestions(List<Answer> suggestions) {
        showProgress(false);
        RecyclerView suggestedReasons = (RecyclerView) findCachedView(ResourceIds.suggestedReasons);
        Intrinsics.checkExpressionValueIsNotNull(suggestedReasons, "suggestedReasons");
        suggestedReasons.setLayoutManager(new LinearLayoutManager(getContext()));
        RecyclerView recyclerView = (RecyclerView) findCachedView(ResourceIds.suggestedReasons);
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), 1));
        RecyclerView suggestedReasons2 = (RecyclerView) findCachedView(ResourceIds.suggestedReasons);
        Intrinsics.checkExpressionValueIsNotNull(suggestedReasons2, "suggestedReasons");
        suggestedReasons2.setAdapter(new SuggestionAdapter(suggestions, new SuggestionListener() {
            @Override
            public void onSuggestionDeselected(Answer suggestion) {
                Intrinsics.checkParameterIsNotNull(suggestion, "suggestion");
                DeleteQuestionsFragment.this.getPresenter().deselectReason(suggestion);
            }

            @Override
            public void onSuggestionSelected(Answer suggestion) {
                Intrinsics.checkParameterIsNotNull(suggestion, "suggestion");
                DeleteQuestionsFragment.this.getPresenter().selectReason(suggestion);
            }
        }));
    }

    private final void setupSendButton() {
        ((GobikeButton) findCachedView(ResourceIds.sendReasons)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                DeleteQuestionsFragment.this.getAnalytics()
                        .trackButtonClick(ScreenName.DELETE_PROFILE_QUESTIONS.getValue(), ButtonName.NEXT.getValue());
                AppCompatEditText comment = (GobikeEditText) DeleteQuestionsFragment.this.findCachedView(ResourceIds.comment);
                Intrinsics.checkExpressionValueIsNotNull(comment, "comment");
                CharSequence commentText = comment.getText();
                // A typed comment is sent along as an extra reason
                if (commentText != null && commentText.length() != 0) {
                    DeleteReasonPresenter currentPresenter = DeleteQuestionsFragment.this.getPresenter();
                    AppCompatEditText commentField = (GobikeEditText) DeleteQuestionsFragment.this.findCachedView(ResourceIds.comment);
                    Intrinsics.checkExpressionValueIsNotNull(commentField, "comment");
                    // The comment is added before the text is built, so it comes last. For
                    // example, ticking "Too expensive" and typing "Moving" gives "Too expensive;
                    // Moving; ".
                    currentPresenter.addReason(String.valueOf(commentField.getText()));
                }
                DeleteQuestionsFragment fragment = DeleteQuestionsFragment.this;
                fragment.notifyActivity(fragment.getPresenter().getSelectedReasonsText());
            }
        });
    }

    private final void notifyActivity(String selectedText) {
        androidx.fragment.app.FragmentActivity activity = getActivity();
        // Only a DeleteProfileActivity host is told; under any other activity, or once detached,
        // the tap does nothing.
        if (activity != null && (activity instanceof DeleteProfileActivity)) {
            ((DeleteProfileActivity) activity).openEnterPincode(selectedText);
        }
    }

    /**
     * Returns the cached view for the id, or else looks it up in the current layout and stores it.
     * It returns null when the fragment has no view yet. An id that is not found stores null, so
     * it is looked up again next time.
     */
    public View findCachedView(int viewId) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(viewId);
        if (view == null) {
            View K = getView();
            if (K == null) {
                return null;
            }
            view = K.findViewById(viewId);
            this.viewCache.put(viewId, view);
        }
        return view;
    }
}
