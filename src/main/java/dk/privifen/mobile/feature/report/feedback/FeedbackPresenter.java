/*
 * Collects a trip rating, selected feedback codes and a free-text comment, decides when the report
 * may be sent, and posts it as JSON. The rating and comment setters work out the send-button state
 * again through the weakly held view, and a rating change also shows the optional code area for
 * ratings 1 to 4. Network calls run on the io scheduler, deliver on the Android main thread and
 * are held in one CompositeDisposable so dispose cancels them; every callback drops its result if
 * the view has been collected.
 */
package dk.privifen.mobile.feature.report.feedback;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.vaimoo.privifen.R;

import dk.privifen.common.model.rest.data.ReportResponseData;
import dk.privifen.common.model.rest.data.enclosed.UserFeedbackCode;
import dk.privifen.mobile.feature.report.issue_type.IssueType;
import dk.privifen.mobile.rest.BikeRestClient;
import dk.privifen.mobile.config.AppUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Holds logic of user trip feedback.
 */
public final class FeedbackPresenter {

    private String visualId;
    private int rating;
    private String comment;
    private final BikeRestClient callFactory;
    /**
     * Weak so the presenter never keeps a destroyed view alive; every callback checks it for null
     * first.
     */
    private WeakReference<FeedbackView> viewRef;
    private final io.reactivex.disposables.CompositeDisposable disposables;
    /**
     * Filled by the fragment's code listener, not by this class; its entries are sent ahead of the
     * comment.
     */
    private ArrayList<String> selectedCodes;

    public FeedbackPresenter(BikeRestClient callFactory, FeedbackView view) {
        this.callFactory = callFactory;
        viewRef = new WeakReference<>(view);
        disposables = new io.reactivex.disposables.CompositeDisposable();
        IssueType reportType = IssueType.FEEDBACK_TRIP;
        selectedCodes = new ArrayList<>();
    }

    public final void setVisualId(String value) {
        visualId = value;
    }

    public final void setRating(int rating) {
        this.rating = rating;
        // Both updates run on each change: going from 5 to 3 disables send unless a code or
        // comment is present, and it reveals the optional area.
        updateSendButton();
        updateOptionalArea();
    }

    public final ArrayList<String> getSelectedCodes() {
        return selectedCodes;
    }

    public void loadFeedbackCodes() {
        disposables.add(
                callFactory.getUserFeedbackCodes()
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new io.reactivex.functions.Consumer<List<UserFeedbackCode>>() {
                            @Override
                            public final void accept(List<UserFeedbackCode> codes) {
                                FeedbackView view = viewRef.get();
                                if (view != null) {
                                    view.showFeedbackCodes(codes);
                                }
                            }
                        }, new io.reactivex.functions.Consumer<Throwable>() {
                            @Override
                            public final void accept(Throwable t) {
                                FeedbackView view = viewRef.get();
                                if (view != null) {
                                    // Any failure shows the same generic message; the codes stay
                                    // unloaded, so the next reveal of the optional area tries
                                    // again.
                                    view.showMessage(R.string.component_toast_unexpected_message);
                                }
                            }
                        })
        );
    }

    public void sendReport() {
        // The JSON is built now, so edits made while the request runs are not included.
        JsonObject report = buildReport();
        disposables.add(
                callFactory.sendFeedbackReport(report)
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new io.reactivex.functions.Consumer<ReportResponseData>() {
                            @Override
                            public final void accept(ReportResponseData body) {
                                FeedbackView view = viewRef.get();
                                if (view != null) {
                                    view.onReportSent();
                                }
                            }
                        }, new io.reactivex.functions.Consumer<Throwable>() {
                            @Override
                            public final void accept(Throwable t) {
                                FeedbackView view = viewRef.get();
                                if (view != null) {
                                    view.showMessage(R.string.component_toast_unexpected_message);
                                }
                            }
                        })
        );
    }

    private JsonObject buildReport() {
        JsonObject report = new JsonObject();
        report.addProperty("Rating", Integer.valueOf(rating));
        report.add("Comments", buildComments());
        // Time of sending, with milliseconds and a literal Z suffix that the pattern adds.
        report.addProperty("CreateDate",
                AppUtils.Companion.formatDate(new Date(), "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"));
        report.addProperty("ReportType", IssueType.FEEDBACK_TRIP.getLabel());
        report.addProperty("OsVersion", "Android");
        report.addProperty("AppVersion", "63.39.2");
        if (!(visualId == null || visualId.length() == 0)) {
            report.addProperty("VisualId", visualId);
        }
        return report;
    }

    private JsonArray buildComments() {
        JsonArray commentsArray = new JsonArray();
        for (String code : selectedCodes) {
            commentsArray.add(code);
        }
        // The comment always goes last, and Gson stores a null comment as JSON null; codes A and B
        // with comment "late" give ["A","B","late"].
        commentsArray.add(comment);
        return commentsArray;
    }

    public final void setComment(String s) {
        comment = s;
        updateSendButton();
    }

    private boolean isReportValid() {
        switch (rating) {
            // Star rating - 5 => no extra actions required to report feedback
            case 5:
                return true;

            // Any other rating => a selected code or a description is needed
            default:
                // Rating 3 with no codes and an empty comment is invalid, and typing one character
                // makes it valid; rating 0, the starting value, also takes this branch.
                return !selectedCodes.isEmpty() || !(comment == null || comment.length() == 0);
        }
    }

    private void updateSendButton() {
        FeedbackView view = viewRef.get();
        if (view != null) {
            view.setSendButtonEnabled(isReportValid());
        }
    }

    private void updateOptionalArea() {
        FeedbackView view = viewRef.get();
        if (view != null) {
            // Ratings 1 to 4 show the area, while 0 and 5 hide it.
            view.setOptionalAreaVisible(1 <= rating && rating <= 4);
        }
    }

    public void dispose() {
        // After this a CompositeDisposable disposes anything added to it straight away, so later
        // loads or sends through this presenter are cancelled at once.
        disposables.dispose();
    }

    public void refreshSendButton() {
        // Public entry point for the fragment after it changes selectedCodes directly.
        updateSendButton();
    }
}
