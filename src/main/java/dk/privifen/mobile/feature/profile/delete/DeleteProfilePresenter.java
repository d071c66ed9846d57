/*
 * Drives the profile deletion for a DeleteProfileView held through a WeakReference, so every
 * callback reads the reference again and skips view updates once it is gone. confirmPincode checks
 * the entered pincode with PincodeValidator and keeps it only on success. sendReport then sends an
 * issue report when a comment is set, and deletes the profile afterwards even if the report fails.
 * The delete request carries the kept pincode. Each request runs on an io thread, delivers on the
 * main thread and is added to one CompositeDisposable.
 */
package dk.privifen.mobile.feature.profile.delete;

import com.vaimoo.privifen.R;

import com.google.gson.JsonObject;

import dk.privifen.common.model.rest.data.ReportResponseData;
import dk.privifen.common.model.rest.request.DeleteProfileRequest;
import dk.privifen.mobile.feature.auth.AuthManager;
import dk.privifen.mobile.feature.profile.PincodeValidator;
import dk.privifen.mobile.feature.profile.delete.EnterCurrentPincodeFragment.Companion.Flow;
import dk.privifen.mobile.rest.BikeRestClient;
import dk.privifen.mobile.rest.ResponseStatusException;
import dk.privifen.mobile.config.AppUtils;
import dk.privifen.mobile.h.logging.Logger;
import dk.privifen.mobile.h.logging.LoggerFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.lang.ref.WeakReference;
import java.util.Date;

/**
 * Handles business logic around deleting the profile: pincode confirmation,
 * optional issue report and the delete request
 */
public final class DeleteProfilePresenter implements DeleteProfileActions {
    /**
     * Weak, so the presenter does not keep the view alive; any callback may read null here.
     */
    private final WeakReference<DeleteProfileView> viewRef;
    private final Logger logger;

    /**
     * Pincode accepted by the last successful confirmPincode. It is reset to "" after a delete
     * succeeds, after the pending bills or binding period delete errors, and after most failed
     * confirmations.
     */
    private String pincode;
    private final AuthManager authManager;
    private final BikeRestClient callFactory;
    private final PincodeValidator validationManager;
    private final CompositeDisposable disposables;
    /**
     * Comment from the questions screen; null or empty makes sendReport skip the issue report.
     */
    private String comment;
    private Flow deleteType;

    /**
     * Builds the issue report JSON from the comment, the current time formatted as date, T, time
     * with milliseconds and a literal Z, the USER_DELETE report type label, and fixed OS and app
     * version strings.
     */
    private final JsonObject buildReport(String message) {
        JsonObject report = new JsonObject();
        report.addProperty("Comment", message);
        String dateString = AppUtils.instance.formatDate(new Date(), "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        report.addProperty("CreateDate", dateString);
        report.addProperty("ReportType", dk.privifen.mobile.feature.report.issue_type.IssueType.USER_DELETE.getLabel());
        report.addProperty("OsVersion", "Android");
        report.addProperty("AppVersion", "63.39.2");
        return report;
    }
    private final void deleteProfile() {
        // The request carries the pincode stored by confirmPincode, or "" if none was confirmed.
        this.disposables.add(this.callFactory.deleteProfile(new DeleteProfileRequest(this.pincode)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Object>() {
            @Override
            public final void accept(Object it) {
                // Cleared before onDeleteSucceeded runs, so the pincode is not kept once the
                // account is gone.
                pincode = "";
                onDeleteSucceeded();
            }
        }, new Consumer<Throwable>() {
            @Override
            public final void accept(Throwable error) {
                // Loading is hidden first for every kind of error; only then is the message
                // chosen.
                DeleteProfileView loadingView = (DeleteProfileView)viewRef.get();
                if(loadingView != null) {
                    loadingView.setLoading(false);
                }

                DeleteProfileView view;
                if(error instanceof ResponseStatusException) {
                    int errorCode = ((ResponseStatusException)error).getResponseStatus().getErrorCode();
                    // Error 1039 shows the pending bills message and 1052 the binding period
                    // message, and both clear the pincode. Any other code, or an error that is not
                    // a ResponseStatusException, shows the generic message and keeps the pincode,
                    // so a retry reuses it. Submit is enabled again in every case.
                    if(errorCode != 1039) {
                        if(errorCode != 1052) {
                            view = (DeleteProfileView)viewRef.get();
                            if(view != null) {
                                view.showMessageResId(R.string.component_toast_unexpected_message);
                            }

                            view = (DeleteProfileView)viewRef.get();
                            if(view != null) {
                                view.setSubmitEnabled(true);
                            }
                        } else {
                            view = (DeleteProfileView)viewRef.get();
                            if(view != null) {
                                view.showMessageResId(R.string.view_submit_pincode_subscription_binding_period_error_message);
                            }

                            pincode = "";
                            view = (DeleteProfileView)viewRef.get();
                            if(view != null) {
                                view.setSubmitEnabled(true);
                            }
                        }
                    } else {
                        view = (DeleteProfileView)viewRef.get();
                        if(view != null) {
                            view.showMessageResId(R.string.view_submit_pincode_pending_bills_error_message);
                        }

                        pincode = "";
                        view = (DeleteProfileView)viewRef.get();
                        if(view != null) {
                            view.setSubmitEnabled(true);
                        }
                    }
                } else {
                    view = (DeleteProfileView)viewRef.get();
                    if(view != null) {
                        view.showMessageResId(R.string.component_toast_unexpected_message);
                    }

                    view = (DeleteProfileView)viewRef.get();
                    if(view != null) {
                        view.setSubmitEnabled(true);
                    }
                }
            }
        }));

    }
    private final void onDeleteSucceeded() {
        DeleteProfileView view = (DeleteProfileView)this.viewRef.get();
        if(view != null) {
            view.setLoading(false);
        }

        // User data is cleared before closeScreen is called, and submit is re-enabled last.
        this.authManager.clearUserData();
        view = (DeleteProfileView)this.viewRef.get();
        if(view != null) {
            view.closeScreen();
        }

        view = (DeleteProfileView)this.viewRef.get();
        if(view != null) {
            view.setSubmitEnabled(true);
        }

    }
    @Override
    public void sendReport() {
        // Submit is disabled and loading shown before any request starts, so the view blocks
        // further submits while the report and delete chain runs.
        DeleteProfileView view = (DeleteProfileView)this.viewRef.get();
        if(view != null) {
            view.setSubmitEnabled(false);
        }

        view = (DeleteProfileView)this.viewRef.get();
        if(view != null) {
            view.setLoading(true);
        }

        String currentComment = this.getComment();
        boolean commentEmpty;
        // Only null or zero length counts as empty: a comment of " " has length 1, so it is still
        // sent as a report.
        if(currentComment != null && currentComment.length() != 0) {
            commentEmpty = false;
        } else {
            commentEmpty = true;
        }

        if(!commentEmpty) {
            String message = this.getComment();
            this.disposables.add(this.callFactory.sendIssueReport(this.buildReport(message)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ReportResponseData>() {
                @Override
                public final void accept(ReportResponseData it) {
                    deleteProfile();
                }
            }, new Consumer<Throwable>() {
                @Override
                public final void accept(Throwable it) {
                    // The delete goes ahead even when the report fails; the failure is only
                    // logged, with a fallback text when the error carries no message.
                    deleteProfile();
                    String errorMessage = it == null ? null : it.getMessage();
                    if(errorMessage == null) {
                        errorMessage = "An error occurred while sending a report";
                    }

                    logger.error(errorMessage, new Object[0]);
                }
            }));
        } else {
            this.deleteProfile();
        }

    }
    /**
     * Only DELETE_ACCOUNT makes the view show the delete account flow; a null type leaves the view
     * untouched.
     */
    private final void handleDeleteType() {
        Flow flow = this.deleteType;
        if(flow != null) {
            switch (flow) {
                case DELETE_ACCOUNT:
                    DeleteProfileView view = (DeleteProfileView)this.viewRef.get();
                    if(view != null) {
                        view.showDeleteAccountFlow();
                    }
                    break;
            }
        }

    }

    public String getComment() {
        return this.comment;
    }

    @Override
    public void setComment(String comment) {
        this.comment = comment;
    }

    /**
     * The parameter shadows the pincode field, so the success callback writes through
     * DeleteProfilePresenter.this to store it.
     */
    @Override
    public void confirmPincode(final String pincode) {
        DeleteProfileView view = (DeleteProfileView)this.viewRef.get();
        if(view != null) {
            view.setLoading(true);
        }

        this.disposables.add(this.validationManager.validateCurrentPincode(pincode).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Object>() {
            @Override
            public final void accept(Object it) {
                DeleteProfileView view = (DeleteProfileView)viewRef.get();
                if(view != null) {
                    view.setLoading(false);
                }

                // Stored only after validation succeeds, replacing any earlier confirmed pincode.
                DeleteProfilePresenter.this.pincode = pincode;
                view = (DeleteProfileView)viewRef.get();
                if(view != null) {
                    view.showPincodeVerified();
                }

            }
        }, new Consumer<Throwable>() {
            @Override
            public final void accept(Throwable it) {
                DeleteProfileView view = (DeleteProfileView)viewRef.get();
                if(view != null) {
                    view.setLoading(false);
                }

                if(it instanceof ResponseStatusException) {
                    ResponseStatusException exception = (ResponseStatusException)it;
                    int errorCode = exception.getResponseStatus().getErrorCode();
                    // Error 810 clears the user data and sends the user to the map with the
                    // password reset label, and 1068 shows the server's own message. Any other
                    // status code returns early: loading is hidden but nothing is shown and the
                    // stored pincode is kept.
                    if(errorCode == 810) {
                        authManager.clearUserData();
                        view = (DeleteProfileView)viewRef.get();
                        if(view != null) {
                            view.navigateToMap(R.string.component_auth_password_reset_label);
                        }
                    } else {
                        if(errorCode != 1068) {
                            return;
                        }
                        view = (DeleteProfileView)viewRef.get();
                        if(view != null) {
                            view.showError(exception.getResponseStatus().getMessage());
                        }
                    }
                } else {
                    // Any error that is not a ResponseStatusException is shown as invalid
                    // credentials.
                    view = (DeleteProfileView)viewRef.get();
                    if(view != null) {
                        view.showInvalidCredentials(R.string.error_invalid_credentials);
                    }
                }

                // Reached for 810, 1068 and errors without a response status, and drops any
                // previously confirmed pincode.
                DeleteProfilePresenter.this.pincode = "";
            }
        }));

    }


    public Flow getDeleteType() {
        return deleteType;
    }

    @Override
    public void setDeleteType(Flow flow) {
        // The flow is stored and applied at once, so the view reacts as soon as the type is set.
        deleteType = flow;
        this.handleDeleteType();
    }

    static {
        new DeleteProfilePresenter.Companion((DefaultConstructorMarker)null);
    }

    public DeleteProfilePresenter(AuthManager authManager,
                                   BikeRestClient callFactory,
                                   PincodeValidator validationManager,
                                   DeleteProfileView view) {
        this.authManager = authManager;
        this.callFactory = callFactory;
        this.validationManager = validationManager;
        // Used only to log failed issue reports in sendReport.
        this.logger = LoggerFactory.Companion.getLogger((Class)DeleteProfilePresenter.class);
        this.viewRef = new WeakReference<DeleteProfileView>(view);
        this.disposables = new CompositeDisposable();
        // Starts empty, so a delete sent before any successful confirmation carries "".
        this.pincode = "";
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
