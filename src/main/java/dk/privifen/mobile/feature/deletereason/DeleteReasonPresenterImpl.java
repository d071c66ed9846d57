/*
 * Fetches delete-profile suggestions, feeds the first question to the view, and collects the texts
 * of the reasons the user picks. loadSuggestions runs the request on an I/O thread and handles the
 * result on the main thread. It hides progress, then shows that question's answers and title and
 * stores its text as the comment. It shows an error instead when there are no questions or the
 * request fails. Picks arrive through selectReason, deselectReason and addReason, and
 * getSelectedReasonsText joins them when the user sends.
 */
package dk.privifen.mobile.feature.deletereason;

import dk.privifen.common.model.rest.data.Answer;
import dk.privifen.common.model.rest.data.DeleteSuggestionData;
import dk.privifen.common.model.rest.data.Question;
import dk.privifen.mobile.h.logging.Logger;
import dk.privifen.mobile.h.logging.LoggerFactory;
import dk.privifen.mobile.rest.BikeRestClient;

import kotlin.jvm.internal.Intrinsics;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

public final class DeleteReasonPresenterImpl implements DeleteReasonPresenter {
    private final BikeRestClient callFactory;
    private String comment = "";
    private final io.reactivex.disposables.CompositeDisposable disposables;
    private final Logger logger = LoggerFactory.Companion.getLogger(DeleteReasonPresenterImpl.class);
    private final ArrayList<String> selectedReasons;
    /**
     * Held weakly so the pending request does not keep the screen alive. Each callback fetches it
     * again and skips the view calls if it is gone.
     */
    private final WeakReference<DeleteReasonView> viewRef;

    public DeleteReasonPresenterImpl(BikeRestClient callFactory, DeleteReasonView view) {
        Intrinsics.checkParameterIsNotNull(callFactory, "callFactory");
        Intrinsics.checkParameterIsNotNull(view, "view");
        this.callFactory = callFactory;
        this.viewRef = new WeakReference<>(view);
        this.disposables = new io.reactivex.disposables.CompositeDisposable();
        this.selectedReasons = new ArrayList<>();
    }

    @Override
    public void loadSuggestions() {
        this.disposables.add(this.callFactory.getDeleteProfileSuggestions().subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer<DeleteSuggestionData>() {
            @Override
            public final void accept(DeleteSuggestionData data) {
                DeleteReasonView view = DeleteReasonPresenterImpl.this.viewRef.get();
                if (view != null) {
                    view.showProgress(false);
                }
                // Only the first question is used; any further ones are ignored.
                if (!data.getQuestions().isEmpty()) {
                    DeleteReasonView suggestionsView = DeleteReasonPresenterImpl.this.viewRef.get();
                    if (suggestionsView != null) {
                        suggestionsView.showSuggestions(((Question) data.getQuestions().get(0)).getQuestionAnswers());
                    }
                    DeleteReasonView titleView = DeleteReasonPresenterImpl.this.viewRef.get();
                    if (titleView != null) {
                        titleView.showTitle(((Question) data.getQuestions().get(0)).getText());
                    }
                    // Storing the question text as the comment is what getTitle later returns.
                    DeleteReasonPresenterImpl.this.setComment(((Question) data.getQuestions().get(0)).getText());
                } else {
                    DeleteReasonView errorView = DeleteReasonPresenterImpl.this.viewRef.get();
                    if (errorView != null) {
                        errorView.showError();
                    }
                }
            }
        }, new io.reactivex.functions.Consumer<Throwable>() {
            @Override
            public final void accept(Throwable e) {
                Logger currentLogger = DeleteReasonPresenterImpl.this.logger;
                String message;
                // Falls back to a fixed message when there is no throwable or it carries no
                // message.
                if (e == null || (message = e.getMessage()) == null) {
                    message = "Something went wrong";
                }
                currentLogger.error(message, new Object[0]);
                DeleteReasonView view = DeleteReasonPresenterImpl.this.viewRef.get();
                if (view != null) {
                    view.showProgress(false);
                }
                DeleteReasonView errorView = DeleteReasonPresenterImpl.this.viewRef.get();
                if (errorView != null) {
                    errorView.showError();
                }
            }
        }));
    }

    @Override
    public void selectReason(Answer reason) {
        Intrinsics.checkParameterIsNotNull(reason, "reason");
        // Stores the answer's text, not the answer, so a later removal matches by text.
        this.selectedReasons.add(reason.getText());
    }

    @Override
    public final String getComment() {
        return this.comment;
    }

    @Override
    public void addReason(String reason) {
        Intrinsics.checkParameterIsNotNull(reason, "reason");
        this.selectedReasons.add(reason);
    }

    @Override
    public void deselectReason(Answer reason) {
        Intrinsics.checkParameterIsNotNull(reason, "reason");
        // Removes only the first entry equal to this text; nothing changes if none matches.
        this.selectedReasons.remove(reason.getText());
    }

    public final void setComment(String str) {
        Intrinsics.checkParameterIsNotNull(str, "<set-?>");
        this.comment = str;
    }

    /**
     * Joins the picks in the order they were added, each followed by "; ". For example, ["A","B"]
     * gives "A; B; ", and no picks give an empty string.
     */
    @Override
    public String getSelectedReasonsText() {
        Iterator it = this.selectedReasons.iterator();
        String selected = "";
        while (it.hasNext()) {
            selected = selected + ((String) it.next());
            selected = selected + "; ";
        }
        return selected;
    }
}
