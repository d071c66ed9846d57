/*
 * Holds the student membership form state and drives its submission. attachPhoto records the
 * chosen image as a pending upload and submitForm validates the inputs. uploadRequest then uploads
 * the image on a background executor and, once that succeeds, sends the membership request with
 * the returned string. The view is held weakly and each callback checks it for null, so results
 * that arrive after the screen is collected are dropped. The request subscription is kept in a
 * CompositeDisposable that onDestroy clears, and attachPhoto must come before submitForm because a
 * form without a pending upload fails validation.
 */
package dk.privifen.mobile.feature.student_id;

import android.os.AsyncTask;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import dk.privifen.common.model.rest.data.ApplyDiscountCodeResponseData;
import dk.privifen.mobile.config.ImageUploadTask;
import dk.privifen.mobile.config.UploadCallback;
import dk.privifen.mobile.h.logging.LoggerFactory;
import dk.privifen.mobile.feature.report.ReportAttachment;
import dk.privifen.mobile.model.StudentMembership;
import dk.privifen.mobile.rest.BikeRestClient;
import dk.privifen.mobile.rest.ImageUploader;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.concurrent.Executor;

public final class RequestStudentMembershipPresenter implements LifecycleAwarePresenter {
    /**
     * Issues the membership request once the image upload succeeds.
     */
    private final BikeRestClient callFactory;

    /**
     * Passed to ImageUploadTask to upload the pending attachment.
     */
    private final ImageUploader uploadFactory;

    /**
     * Holds the request subscription so onDestroy can cancel it.
     */
    private final CompositeDisposable disposables;

    /**
     * idNumber, expirationDate and universityName are filled by submitForm and read in the upload
     * callback to build the StudentMembership.
     */
    private String idNumber;

    private String expirationDate;

    private String universityName;

    /**
     * Weak so the presenter does not keep the activity alive; get returns null once the activity
     * is collected.
     */
    private WeakReference viewRef;

    /**
     * Camera target file, set before capture and read back when the capture returns.
     */
    private File photoFile;

    /**
     * The attachment that submitForm requires; set by attachPhoto and cleared by removePhoto.
     */
    private ReportAttachment pendingUpload;

    /**
     * Shows progress and uploads pendingUpload; only a successful upload sends the membership
     * request carrying the upload's output string. Progress is hidden on every outcome, and both
     * kinds of failure show the unexpected error.
     */
    private final void uploadRequest() {
        RequestStudentMembershipView resultView = (RequestStudentMembershipView) viewRef.get();
        if (resultView != null) {
            resultView.setProgressVisible(true);
        }
        ImageUploadTask imageUploadTask = new ImageUploadTask(uploadFactory, new UploadCallback() {
            @Override
            public void onUploaded(String output) {
                // The request runs on the io scheduler and delivers on the main thread. The
                // subscription is kept in disposables, so onDestroy cancels it and no result then
                // reaches the view.
                disposables.add(callFactory.requestStudentMembership(new StudentMembership(universityName, idNumber, expirationDate, output)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ApplyDiscountCodeResponseData>() {
                    @Override
                    public final void accept(ApplyDiscountCodeResponseData discountCodeResponseData) {
                        RequestStudentMembershipView resultView = (RequestStudentMembershipView) viewRef.get();
                        if (resultView != null) {
                            resultView.setProgressVisible(false);
                        }
                        RequestStudentMembershipView resultView2 = (RequestStudentMembershipView) viewRef.get();
                        if (resultView2 != null) {
                            resultView2.showRequestSent();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public final void accept(Throwable error) {
                        RequestStudentMembershipView resultView = (RequestStudentMembershipView) viewRef.get();
                        if (resultView != null) {
                            resultView.setProgressVisible(false);
                        }
                        RequestStudentMembershipView resultView2 = (RequestStudentMembershipView) viewRef.get();
                        if (resultView2 != null) {
                            resultView2.showUnexpectedError();
                        }
                    }
                }));
            }

            @Override
            public void onUploadFailed(String message, Throwable error) {
                RequestStudentMembershipView resultView = (RequestStudentMembershipView) viewRef.get();
                if (resultView != null) {
                    resultView.setProgressVisible(false);
                }
                RequestStudentMembershipView resultView2 = (RequestStudentMembershipView) viewRef.get();
                if (resultView2 != null) {
                    resultView2.showUnexpectedError();
                }
            }
        });
        Executor THREAD_POOL_EXECUTOR = AsyncTask.THREAD_POOL_EXECUTOR;
        // Runs on AsyncTask's shared thread pool rather than the serial default, so it does not
        // queue behind other AsyncTasks.
        imageUploadTask.executeOnExecutor(THREAD_POOL_EXECUTOR, new ReportAttachment[] {pendingUpload});
    }

    public final void setPhotoFile(File it) {
        photoFile = it;
    }

    /**
     * Nothing happens for a null file or a null type, so a failed lookup leaves any earlier
     * attachment in place. A new photo replaces the previous pending upload.
     */
    public void attachPhoto(File photoFile, MediaType type) {
        if (photoFile != null) {
            if (type == null) {
                return;
            }
            pendingUpload = new ReportAttachment(photoFile, type, null, false);
            RequestStudentMembershipView view = (RequestStudentMembershipView) viewRef.get();
            if (view != null) {
                ReportAttachment upload = pendingUpload;
                // Shows the file name of the attachment just built, such as the temp file name of
                // a camera photo.
                view.showPhotoName((upload != null && (photoFile = upload.getFile()) != null) ? photoFile.getName() : null);
            }
        }
    }

    /**
     * Checks every field before deciding, so the user sees all errors at once. For example, an
     * empty ID with no photo shows the ID and scan card errors, leaves formOk false and sends
     * nothing. The university name is stored unchecked, the expiry only when non-empty, and the ID
     * only when the whole form passes.
     */
    public void submitForm(String universityName, String idNumber, String expirationDate) {
        boolean formOk = true;
        this.universityName = universityName;
        if (idNumber == null || idNumber.length() == 0) {
            RequestStudentMembershipView view = (RequestStudentMembershipView) viewRef.get();
            if (view != null) {
                view.showIdentificationNumberError();
            }
            formOk = false;
        }
        if (expirationDate == null || expirationDate.length() == 0) {
            RequestStudentMembershipView view2 = (RequestStudentMembershipView) viewRef.get();
            if (view2 != null) {
                view2.showExpirationDateError();
            }
            formOk = false;
        } else {
            this.expirationDate = expirationDate;
        }
        if (pendingUpload == null) {
            formOk = false;
            RequestStudentMembershipView view = (RequestStudentMembershipView) viewRef.get();
            if (view != null) {
                view.showScanCardMandatoryError();
            }
        }
        if (formOk) {
            this.idNumber = idNumber;
            uploadRequest();
        }
    }

    public final File getPhotoFile() {
        return photoFile;
    }

    /**
     * Reached through the generated lifecycle adapter on ON_DESTROY.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        // clear disposes the current subscriptions but leaves the container usable for new ones.
        disposables.clear();
    }

    /**
     * Drops both the camera file and the pending attachment, so a later submit fails the photo
     * check until a new photo is attached.
     */
    public void removePhoto() {
        photoFile = null;
        pendingUpload = null;
        RequestStudentMembershipView view = (RequestStudentMembershipView) viewRef.get();
        if (view != null) {
            view.clearPhoto();
        }
    }

    public RequestStudentMembershipPresenter(BikeRestClient callFactory, ImageUploader uploadFactory, RequestStudentMembershipView view) {
        this.callFactory = callFactory;
        this.uploadFactory = uploadFactory;
        LoggerFactory.Companion.getLogger(RequestStudentMembershipPresenter.class);
        this.viewRef = new WeakReference(view);
        this.disposables = new CompositeDisposable();
    }
}
