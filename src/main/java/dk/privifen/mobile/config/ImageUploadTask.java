/*
 * Uploads one report attachment to the backend. execute hands the attachment to doInBackground,
 * which stores it and builds a multipart request; the Retrofit Call for it comes from the
 * ImageUploader. The call is enqueued asynchronously, so doInBackground returns right away and the
 * outcome arrives later through the Retrofit callback. That callback reports to the UploadCallback
 * with either the full file URL or a failure message. The Call is kept in a field so cancelUpload
 * can stop it, which means cancelUpload must only run after doInBackground has created the Call.
 */
package dk.privifen.mobile.config;

import android.os.AsyncTask;

import dk.privifen.common.model.rest.response.UploadImageResponse;
import dk.privifen.mobile.h.logging.Logger;
import dk.privifen.mobile.h.logging.LoggerFactory;
import dk.privifen.mobile.feature.report.ReportAttachment;
import dk.privifen.mobile.rest.ImageUploader;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Async task that uploads a report attachment as multipart form data and passes
 * the resulting file URL to the callback.
 */
public final class ImageUploadTask extends AsyncTask<ReportAttachment, Void, Void> {
    /**
     * Set in enqueueUpload before the call is enqueued; stays null until doInBackground has run.
     */
    private Call<UploadImageResponse> httpCall;

    /**
     * Holds the attachment from doInBackground so enqueueUpload and the log lines can read its
     * file and media type.
     */
    private ReportAttachment file;
    private final UploadCallback callback;
    private final Logger logger;
    private final ImageUploader uploadFactory;

    public ImageUploadTask(ImageUploader uploadFactory, UploadCallback uploadFileAsyncCallback) {
        Intrinsics.checkParameterIsNotNull(uploadFactory, "uploadFactory");
        Intrinsics.checkParameterIsNotNull(uploadFileAsyncCallback, "uploadFileAsyncCallback");
        this.uploadFactory = uploadFactory;
        this.callback = uploadFileAsyncCallback;
        this.logger = LoggerFactory.Companion.getLogger(ImageUploadTask.class);
    }

    /** Logger used to trace upload progress and failure. */
    public static final Logger getLogger(ImageUploadTask imageUploadTask) {
        return imageUploadTask.logger;
    }

    public static final UploadCallback getCallback(ImageUploadTask imageUploadTask) {
        return imageUploadTask.callback;
    }

    /**
     * Cancels the HTTP call (if not already done) and cancels the task.
     */
    public final void cancelUpload() {
        // If cancelUpload runs before doInBackground has created the call, this throws
        // UninitializedPropertyAccessException instead of doing nothing.
        Call<UploadImageResponse> call = this.httpCall;
        if (call == null) {
            Intrinsics.throwUninitializedPropertyAccessException("httpCall");
            throw null;
        }
        // Cancelling the Retrofit call makes onFailure see isCanceled and report the cancel
        // message with a null cause.
        if (!call.isCanceled()) {
            Call<UploadImageResponse> currentCall = this.httpCall;
            if (currentCall == null) {
                Intrinsics.throwUninitializedPropertyAccessException("httpCall");
                throw null;
            }
            currentCall.cancel();
        }
        // This also cancels the AsyncTask; doInBackground has usually returned already, because it
        // only enqueues the call.
        cancel(true);
    }

    /**
     * Uploads the first given attachment.
     *
     * @param params the attachments; only the first one is uploaded
     */
    @Override
    protected Void doInBackground(ReportAttachment... params) {
        Intrinsics.checkParameterIsNotNull(params, "params");
        // Only the first element is used. An empty array throws ArrayIndexOutOfBoundsException,
        // and a null first element throws a NullPointerException.
        ReportAttachment attachment = params[0];
        if (attachment == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        this.file = attachment;
        enqueueUpload();
        // Returns as soon as the call is queued; the upload result is delivered only through the
        // UploadCallback, never through onPostExecute.
        return null;
    }

    private final void enqueueUpload() {
        ReportAttachment attachment = this.file;
        if (attachment == null) {
            Intrinsics.throwUninitializedPropertyAccessException("file");
            throw null;
        }
        // The body is built from the File itself, so the content is read from disk when the
        // request is sent, not here.
        RequestBody body = RequestBody.create(attachment.getMediaType(), attachment.getFile());
        // The part goes under the form field "uploadedfile", using the file's own name as its
        // filename.
        MultipartBody.Part part = MultipartBody.Part.createFormData("uploadedfile", attachment.getFile().getName(), body);
        ImageUploader imageUploader = this.uploadFactory;
        String name = attachment.getFile().getName();
        Intrinsics.checkExpressionValueIsNotNull((Object) name, "image.file.name");
        Intrinsics.checkExpressionValueIsNotNull((Object) part, "requestBody");
        // Stored before enqueue so cancelUpload can cancel an upload that is still in flight.
        this.httpCall = imageUploader.uploadImage(name, part);
        Call<UploadImageResponse> call = this.httpCall;
        // A null Call from the uploader ends in UninitializedPropertyAccessException rather than a
        // callback.
        if (call != null) {
            call.enqueue(new Callback<UploadImageResponse>() {
                @Override
                public void onResponse(Call<UploadImageResponse> call, Response<UploadImageResponse> response) {
                    String str;
                    Intrinsics.checkParameterIsNotNull(call, "call");
                    Intrinsics.checkParameterIsNotNull(response, "response");
                    UploadImageResponse responseBody = response.body();
                    // Retrofit also delivers non-2xx responses here, with a null body. Those
                    // responses, and a body without a file path, count as failures; the status
                    // code is logged and the cause passed on is null.
                    if (responseBody == null || (str = responseBody.getFilePath()) == null) {
                        ImageUploadTask.getLogger(ImageUploadTask.this).warn("upload process for image " + attachment.getFile().getName() + " ended with failure: status " + response.code() + " without file path");
                        ImageUploadTask.getCallback(ImageUploadTask.this).onUploadFailed("upload task failed", null);
                        return;
                    }
                    ImageUploadTask.getLogger(ImageUploadTask.this).debug("upload process for image " + attachment.getFile().getName() + " ended with success: file upload to " + str, new Object[0]);
                    // The returned path is appended to a fixed storage base, so the callback
                    // receives a full URL rather than the bare path.
                    ImageUploadTask.getCallback(ImageUploadTask.this).onUploaded("https://storage.example/" + str);
                }

                @Override
                public void onFailure(Call<UploadImageResponse> call, Throwable th) {
                    UploadCallback callback;
                    String str;
                    Intrinsics.checkParameterIsNotNull(call, "call");
                    Intrinsics.checkParameterIsNotNull(th, "t");
                    // A cancelled call comes through onFailure too. It is told apart by isCanceled
                    // and reported with a null cause, so callers can tell it from a network error.
                    if (call.isCanceled()) {
                        ImageUploadTask.getLogger(ImageUploadTask.this).warn("upload process for image " + attachment.getFile().getName() + " was cancelled");
                        callback = ImageUploadTask.getCallback(ImageUploadTask.this);
                        str = "upload task was canceled";
                        th = null;
                    } else {
                        ImageUploadTask.getLogger(ImageUploadTask.this).warn("upload process for image " + attachment.getFile().getName() + " ended with failure: " + th.getMessage());
                        callback = ImageUploadTask.getCallback(ImageUploadTask.this);
                        str = "upload task failed";
                    }
                    // Exactly one of the two failure messages reaches the callback, together with
                    // the throwable, or null for a cancel.
                    callback.onUploadFailed(str, th);
                }
            });
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("httpCall");
            throw null;
        }
    }
}
