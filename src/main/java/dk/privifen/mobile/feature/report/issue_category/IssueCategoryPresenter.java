/*
 * Drives the issue-category screen. setIssueType stores the chosen type and sets the matching
 * screen title. loadCategories then fetches that type's categories from the REST client, converts
 * them to app models and passes them to the view. The view is held through a weak reference, so
 * every callback reads it again and skips the update once it is gone. Calling loadCategories
 * before setIssueType throws.
 */
package dk.privifen.mobile.feature.report.issue_category;

import com.vaimoo.privifen.R;

import dk.privifen.common.model.rest.data.IssueCategoryResponseData;
import dk.privifen.mobile.feature.report.issue_type.IssueType;
import dk.privifen.mobile.model.IssueCategory;
import dk.privifen.mobile.rest.BikeRestClient;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import kotlin.jvm.internal.Intrinsics;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public final class IssueCategoryPresenter implements IssueCategoryListener {
    private final BikeRestClient callFactory;
    /**
     * Holds the category request's subscription. The success callback disposes this whole
     * composite.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    private IssueType issueType;
    /**
     * Weak, so the presenter does not keep the view alive. Any get() may return null.
     */
    private WeakReference<IssueCategoryView> viewRef;

    public IssueCategoryPresenter(BikeRestClient callFactory, IssueCategoryView view) {
        Intrinsics.checkParameterIsNotNull(callFactory, "callFactory");
        Intrinsics.checkParameterIsNotNull(view, "view");
        this.callFactory = callFactory;
        this.viewRef = new WeakReference<>(view);
    }

    @Override
    public void setIssueType(IssueType issueType) {
        int titleId;
        Intrinsics.checkParameterIsNotNull(issueType, "issueType");
        this.issueType = issueType;
        // Only BIKE, DOCKING_STATION and APP have a title. Any other type, for example LOST_BIKE,
        // throws here, and by then the type has already been stored above.
        switch (issueType) {
            case BIKE:
                titleId = R.string.view_report_issue_error_type_view_title_bike;
                break;
            case DOCKING_STATION:
                titleId = R.string.view_report_issue_error_type_view_title_docking_point;
                break;
            case APP:
                titleId = R.string.view_report_issue_error_type_view_title_app;
                break;
            default:
                throw new IllegalArgumentException("There is no categories for this type of issue");
        }
        IssueCategoryView view = this.viewRef.get();
        if (view != null) {
            view.setTitle(titleId);
        }
    }

    @Override
    public void loadCategories() {
        IssueCategoryView view = this.viewRef.get();
        if (view != null) {
            // Loading is switched on first. It is switched off again only inside the success and
            // error callbacks.
            view.setLoading(true);
        }
        CompositeDisposable compositeDisposable = this.disposables;
        BikeRestClient bikeRestClient = this.callFactory;
        IssueType currentIssueType = this.issueType;
        if (currentIssueType != null) {
            // The request runs on the IO scheduler, and both callbacks run on the Android main
            // thread, where view calls are allowed.
            compositeDisposable.add(bikeRestClient.getIssueCategories(currentIssueType).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<IssueCategoryResponseData>() {
                @Override
                public final void accept(IssueCategoryResponseData categoriesResponse) {
                    List<IssueCategory> convertedCategories = new ArrayList<>();
                    // Maps each response entry to the app's IssueCategory through its companion
                    // from(), keeping the order of getIssues().
                    for (dk.privifen.common.model.rest.data.enclosed.IssueCategory category : categoriesResponse.getIssues()) {
                        convertedCategories.add(IssueCategory.Companion.from(category));
                    }
                    IssueCategoryView view = (IssueCategoryView) IssueCategoryPresenter.this.viewRef.get();
                    if (view != null) {
                        view.showCategories(convertedCategories);
                    }
                    IssueCategoryView view2 = (IssueCategoryView) IssueCategoryPresenter.this.viewRef.get();
                    if (view2 != null) {
                        view2.setLoading(false);
                    }
                    // Disposes the composite after a successful load, which also releases this
                    // request's subscription.
                    IssueCategoryPresenter.this.disposables.dispose();
                }
            }, new Consumer<Throwable>() {
                @Override
                public final void accept(Throwable error) {
                    // On failure the view receives, in order, the generic unexpected-error
                    // message, loading off, and its load-error state. The composite is not
                    // disposed on this path.
                    IssueCategoryView view = (IssueCategoryView) IssueCategoryPresenter.this.viewRef.get();
                    if (view != null) {
                        view.showErrorMessage(R.string.component_toast_unexpected_message);
                    }
                    IssueCategoryView view2 = (IssueCategoryView) IssueCategoryPresenter.this.viewRef.get();
                    if (view2 != null) {
                        view2.setLoading(false);
                    }
                    IssueCategoryView view3 = (IssueCategoryView) IssueCategoryPresenter.this.viewRef.get();
                    if (view3 != null) {
                        view3.showLoadError();
                    }
                }
            }));
            return;
        }
        // Reached only when setIssueType was never called. It throws an exception that names the
        // issueType property.
        Intrinsics.throwUninitializedPropertyAccessException("issueType");
        throw null;
    }
}
