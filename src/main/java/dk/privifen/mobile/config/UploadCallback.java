package dk.privifen.mobile.config;

/**
 * Callback to get result of uploading a file asynchronously.
 */
public interface UploadCallback {
    /**
     * Called with the URL of the uploaded file.
     */
    void onUploaded(String str);

    /**
     * Called with a message when the upload failed or was cancelled; the cause is
     * {@code null} on cancellation.
     */
    void onUploadFailed(String str, Throwable th);
}
