/*
 * Drives the issue-report form. It holds the form state, tells the view which fields and buttons
 * to show, uploads each attached image in the background and sends the finished report as JSON.
 * The view is held through a WeakReference, so each view call first checks that the view is still
 * there and is skipped if it is not. Adding an image appends it, refreshes the add and send
 * buttons, then starts its upload. The upload callback stores the returned name and flags the
 * attachment, and buildReportForm later sends that name. Send stays disabled while any attachment
 * is unflagged, and onDestroy cancels uploads and disposes a pending send.
 */
package dk.privifen.mobile.feature.report.form;

import android.location.Location;
import android.os.AsyncTask;

import com.vaimoo.privifen.R;

import com.google.gson.JsonObject;

import dk.privifen.common.model.rest.data.ReportResponseData;
import dk.privifen.common.model.rest.data.enclosed.Report;
import dk.privifen.mobile.config.AppUtils;
import dk.privifen.mobile.config.ImageUploadTask;
import dk.privifen.mobile.config.UploadCallback;
import dk.privifen.mobile.analytics2.AnalyticsTracker;
import dk.privifen.mobile.h.logging.Logger;
import dk.privifen.mobile.h.logging.LoggerFactory;
import dk.privifen.mobile.feature.location.LocationProvider;
import dk.privifen.mobile.feature.report.ReportAttachment;
import dk.privifen.mobile.feature.report.issue_type.IssueType;
import dk.privifen.mobile.model.IssueCategory;
import dk.privifen.mobile.rest.BikeRestClient;
import dk.privifen.mobile.rest.ImageUploader;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import okhttp3.MediaType;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

/**
 * A generic reporting presenter, for the issue report.
 */
public final class ReportPresenter  {

  private final BikeRestClient callFactory;
  private final ImageUploader uploadFactory;
  private final LocationProvider locationManager;
  private final AnalyticsTracker analyticsLogger;
  private final Logger logger;

  /**
   * Holds the send subscription so onDestroy can dispose it and no result reaches a screen that
   * has gone away.
   */
  private final io.reactivex.disposables.CompositeDisposable disposables;

  /**
   * Throws Kotlin's uninitialized-property exception if read before setTmpPhotoFile has been
   * called, because the file has no default.
   */
  public final File getTmpPhotoFile() {
    File file = this.tmpPhotoFile;
    if (file == null) {
      Intrinsics.throwUninitializedPropertyAccessException("tmpPhotoFile");
      throw null;
    }

    return file;
  }
  public final void setTmpPhotoFile(File file) {
    Intrinsics.checkParameterIsNotNull(file, "<set-?>");
    this.tmpPhotoFile = file;
  }

  private IssueCategory issueCategory;
  private IssueType reportType;
  /**
   * Attachments in the order they were added; previewImage and removeImage take indexes into this
   * list.
   */
  private ArrayList<ReportAttachment> images;
  /**
   * Each started upload task is kept here so cancelUploads can stop it; finished tasks stay in the
   * list.
   */
  private ArrayList<ImageUploadTask> uploadTasks;
  private String visualId;
  private String comment;
  private boolean includeLocation;
  public File tmpPhotoFile;
  /**
   * Weak, so the presenter does not keep a closed screen alive; get() returns null once the view
   * has been collected.
   */
  private WeakReference<ReportView> viewRef;

  public ReportPresenter(
      final BikeRestClient callFactory,
      final ImageUploader uploadFactory,
      final LocationProvider locationManager,
      final AnalyticsTracker analyticsLogger,
        ReportView view
  ) {
    Intrinsics.checkParameterIsNotNull(callFactory, "callFactory");
    Intrinsics.checkParameterIsNotNull(uploadFactory, "uploadFactory");
    Intrinsics.checkParameterIsNotNull(locationManager, "locationManager");
    Intrinsics.checkParameterIsNotNull(analyticsLogger, "analyticsLogger");
    Intrinsics.checkParameterIsNotNull(view, "view");
    this.callFactory = callFactory;
    this.uploadFactory = uploadFactory;
    this.locationManager = locationManager;
    this.analyticsLogger = analyticsLogger;
    this.logger = LoggerFactory.Companion.create(ReportPresenter.class);
    // Starts as BIKE, but the view is not told about this default until setReportType is called.
    this.reportType = IssueType.BIKE;

    this.viewRef = new WeakReference(view);
    this.images = new ArrayList();
    this.disposables = new io.reactivex.disposables.CompositeDisposable();
    this.uploadTasks = new ArrayList();

  }

  public final IssueType getReportType() {
    return this.reportType;
  }

  public final void setReportType(IssueType reportType) {
    Intrinsics.checkParameterIsNotNull(reportType, "value");
    this.reportType = reportType;
    this.showTypeActions();
  }

  private void showTypeActions() {
    // A type with no case here, such as USER_DELETE, makes no view call.
    switch(reportType) {
      case BIKE:
        ReportView view = this.viewRef.get();
        if (view instanceof ReportView) {
          view.showBikeFields();
        }
        break;
      case DOCKING_STATION:
        view = this.viewRef.get();
        if (view instanceof ReportView) {
          view.showDockingFields();
        }
        break;
      case APP:
        view = this.viewRef.get();
        if (view instanceof ReportView) {
          view.showAppFields();
        }
        break;
      case LOST_BIKE:
        view = this.viewRef.get();
        if (view instanceof ReportView) {
          view.showLostBikeFields();
        }
    }

  }

  /**
   * A null category clears the choice without changing the name shown, but send is still
   * recomputed, so it turns off while the type is BIKE or DOCKING_STATION.
   */
  public final void setIssueCategory(IssueCategory issueCategory) {
    this.issueCategory = issueCategory;
    if (issueCategory != null) {
      ReportView view = this.viewRef.get();
      if (view instanceof ReportView) {
        view.showIssueCategory(issueCategory.getName());
      }
    }

    this.updateSendEnabled();
  }

  public void previewImage(int position) {
    ReportView view = this.viewRef.get();
    if (view instanceof ReportView) {
      // Read only when the view exists; a position out of range throws IndexOutOfBoundsException.
      String path = this.images.get(position).getFile().getAbsolutePath();
      Intrinsics.checkExpressionValueIsNotNull(path, "imagesFile[position].file.absolutePath");
      view.showImagePreview(path);
    }

  }

  /**
   * Removing an image turns the add button back on once fewer than three remain, and can turn send
   * on if that image was the last one still uploading.
   */
  public void removeImage(int position) {
    this.images.remove(position);
    this.refreshAddState();
  }

  public void addImage(final File imageFile, MediaType mediaType) {
    Intrinsics.checkParameterIsNotNull(imageFile, "imageFile");
    Intrinsics.checkParameterIsNotNull(mediaType, "mediaType");
    // A new attachment starts with no uploaded name and its flag false, which keeps send disabled
    // until its upload succeeds.
    final ReportAttachment attachment = new ReportAttachment(imageFile, mediaType, (String)null, false);
    this.images.add(attachment);
    ReportView view = this.viewRef.get();
    if (view instanceof ReportView) {
      view.addImageView(attachment);
    }
    this.refreshAddState();
    // The new attachment is last, so its index is size - 1; refreshAddState runs first, so the add
    // button is already off when the third image is added.
    this.uploadImage(this.images.size() - 1);
  }

  /**
   * The callback updates the attachment object captured when this upload started.
   */
  private void uploadImage(final int position) {
    // Recomputes send state, which turns send off because the new attachment is still unflagged.
    this.refreshButtons(true);
    final ReportAttachment attachment = this.images.get(position);
    ImageUploadTask task = new ImageUploadTask(this.uploadFactory, new UploadCallback() {
      @Override
      public void onUploaded(String output) {
        Intrinsics.checkParameterIsNotNull(output, "output");
        // The returned output becomes the attachment's name, which buildReportForm sends as an
        // IdFileNUrl value.
        attachment.setName(output);
        attachment.setFlagged(true);
        ReportPresenter.this.refreshButtons(false);
        ReportView view = ReportPresenter.this.viewRef.get();
        if (view instanceof ReportView) {
          // The index is looked up now rather than taken from the start position, since earlier
          // images may have been removed during the upload.
          view.showImageUploaded(ReportPresenter.this.images.indexOf(attachment));
        }

      }

      @Override
      public void onUploadFailed(String message, Throwable error) {
        Intrinsics.checkParameterIsNotNull(message, "message");
        ReportView view = ReportPresenter.this.viewRef.get();
        if (view instanceof ReportView) {
          view.showUploadError();
        }

      }
    });
    this.uploadTasks.add(task);
    // Uploads run on the shared thread pool so several can run at once.
    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new ReportAttachment[]{this.images.get(position)});
  }

  public final void setComment(String comment) {
    this.comment = comment;
  }

  public final void setVisualId(String visualId) {
    this.visualId = visualId;
  }

  public final void setIncludeLocation(boolean includeLocation) {
    this.includeLocation = includeLocation;
  }

  // Getters beside the setters, so Kotlin views read and write these as properties.
  public final String getComment() {
    return this.comment;
  }

  public final String getVisualId() {
    return this.visualId;
  }

  public final boolean getIncludeLocation() {
    return this.includeLocation;
  }

  public final IssueCategory getIssueCategory() {
    return this.issueCategory;
  }

  /**
   * An empty form only shows an error message and sends nothing; a sent report shows the "sent"
   * screen (showReportSent).
   */
  public void submit() {
    // Sending needs a visual id, an image or a comment, except for a LOST_BIKE report with
    // location included, which may be sent empty.
    if (this.isFormEmpty()) {
      ReportView view = this.viewRef.get();
      if (view instanceof ReportView) {
        view.showErrorMessage(R.string.view_report_issue_error_empty_form);
      }
    } else {
      // The request runs on the io scheduler and its result comes back on the main thread, so the
      // callbacks may touch the view.
      this.disposables.add(this.callFactory.sendIssueReport(this.buildReportForm()).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer<ReportResponseData>() {
        @Override
        public final void accept(ReportResponseData response) {
          ReportPresenter.this.logger.info("sendReport() success, report ID: " + response.getReport().getId(), new Object[0]);
          ReportPresenter.this.trackReport(response.getReport());
          ReportView view = ReportPresenter.this.viewRef.get();
          if (view instanceof ReportView) {
            view.showReportSent();
          }

        }
      }, new io.reactivex.functions.Consumer<Throwable>() {
        @Override
        public final void accept(Throwable error) {
          ReportView view = ReportPresenter.this.viewRef.get();
          if (view instanceof ReportView) {
            // Any network or server error shows the same generic message, and the form state is
            // left unchanged.
            view.showErrorMessage(R.string.component_toast_unexpected_message);
          }

        }
      }));
    }

  }

  public void onDestroy() {
    this.cancelUploads();
    // Call this when the screen goes away: uploads are cancelled, and a pending send is disposed
    // so its callbacks do not run.
    this.disposables.dispose();
  }

  private void cancelUploads() {
    Iterator<ImageUploadTask> iterator = this.uploadTasks.iterator();

    while(iterator.hasNext()) {
      ImageUploadTask task = iterator.next();
      task.cancelUpload();
    }

  }

  private JsonObject buildReportForm() {
    JsonObject form = new JsonObject();
    form.addProperty("Comment", this.comment);
    // The date is the time of sending, formatted with a literal Z suffix.
    form.addProperty("CreateDate", AppUtils.Companion.formatDate(new Date(), "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"));
    form.addProperty("ReportType", this.reportType.getLabel());
    form.addProperty("OsVersion", "Android");
    form.addProperty("AppVersion", "63.39.2");
    // VisualId is left out when it is null or empty, rather than sent blank.
    if (this.visualId != null && visualId.length() != 0 ) {
      form.addProperty("VisualId", this.visualId);
    }

    if (this.includeLocation) {
      // Location is added only when the user asked for it and a last fix exists; otherwise both
      // keys are left out.
      Location location = this.locationManager.getLastLocation();
      if (location != null) {
        form.addProperty("Latitude", Double.valueOf(location.getLatitude()));
        form.addProperty("Longitude", Double.valueOf(location.getLongitude()));
      }
    }

    // Only BIKE and DOCKING_STATION carry a category id, each under its own key; for those types a
    // null category throws NullPointerException.
    switch(reportType) {
      case BIKE:
        IssueCategory category = this.issueCategory;
        if (category == null) {
          Intrinsics.throwNpe();
          throw null;
        }

        form.addProperty("BikeIssueCategoryId", category.getIssueCategoryId());
        break;
      case DOCKING_STATION:
        category = this.issueCategory;
        if (category == null) {
          Intrinsics.throwNpe();
          throw null;
        }

        form.addProperty("DockingPointIssueCategoryId", category.getIssueCategoryId());
    }

    int imageCount = 0;
    Iterator<ReportAttachment> iterator = this.images.iterator();
    while(iterator.hasNext()) {
      ReportAttachment image = iterator.next();
      // File keys are numbered from 1.
      int imageNumber = imageCount + 1;
      if (imageCount < 0) {
        CollectionsKt.throwIndexOverflow();
        throw null;
      }
      String name = image.getName();

      // An image whose upload has returned no name is skipped but still uses up a number, so the
      // keys can have gaps.
      if (name != null) {
        form.addProperty("IdFile" + imageNumber + "Url", name);
      }

      imageCount = imageNumber;
    }

    return form;
  }

  private boolean isFormEmpty() {
    if ((this.visualId == null || visualId.length() == 0)
        && (this.images == null || images.isEmpty())
        && (this.comment == null || comment.length() == 0)) {
      // A LOST_BIKE report with nothing typed but includeLocation true counts as not empty and is
      // sent; with location off, the same form is empty.
      return !(this.reportType == IssueType.LOST_BIKE && this.includeLocation);
    } else {
      return false;
    }
  }

  // True while any image has not finished uploading.
  public boolean isUploading() {
    boolean pending = false;
    Iterator<ReportAttachment> iterator = this.images.iterator();

    while(iterator.hasNext()) {
      ReportAttachment image = iterator.next();
      // The loop does not stop at the first pending image, which gives the same result; an empty
      // list returns false.
      if (!image.isFlagged()) {
        pending = true;
      }
    }

    return pending;
  }

  private void trackReport(Report report) {
    // Location is read again for analytics, whether or not it was included in the report.
    Location location = this.locationManager.getLastLocation();
    String type;
    switch(reportType) {
      case BIKE:
        type = "bike";
        break;
      case DOCKING_STATION:
        type = "docking point";
        break;
      case APP:
        type = "mobile app";
        break;
      case LOST_BIKE:
        type = "found bike";
        break;
      // Any other type, such as USER_DELETE, is tracked with a null type.
      default:
        type = null;
    }

    AnalyticsTracker tracker = this.analyticsLogger;
    Long bikeId = report.getBikeId();
    String bikeIdText = bikeId != null ? String.valueOf(bikeId.longValue()) : null;
    String visualId = this.visualId;
    Double latitude = location != null ? Double.valueOf(location.getLatitude()) : null;
    Double longitude = location != null ? Double.valueOf(location.getLongitude()) : null;
    long reportId = report.getId();
    // The time tracked is when the success response is handled, not the CreateDate sent in the
    // form.
    long now = System.currentTimeMillis();
    IssueCategory category = this.issueCategory;
    tracker.trackReportIssue(bikeIdText, visualId, latitude, longitude, reportId, now, type, category != null ? category.getName() : null);
  }

  private void refreshButtons(boolean disabled) {
    this.updateSendEnabled();
  }

  private void refreshAddState() {
    ReportView view = this.viewRef.get();
    if (view instanceof ReportView) {
      // At most three images: the add button turns off once three are attached and back on when
      // one is removed.
      view.setAddImageEnabled(this.images.size() < 3);
    }

    this.updateSendEnabled();
  }

  private void updateSendEnabled() {
    ReportView view = this.viewRef.get();
    if (view instanceof ReportView) {
      // Send starts disabled and is turned on only when no upload is pending and the type's
      // requirement is met.
      boolean enabled = false;
      // isUploading returns true while an upload is still pending.
      if (!this.isUploading()) {
        boolean typeReady;
        switch(reportType) {
          case BIKE:
            typeReady = issueCategory != null;
            break;
          case DOCKING_STATION:
            typeReady = issueCategory != null;
            break;
          // A USER_DELETE report can never be sent from this form.
          case USER_DELETE:
            typeReady = false;
            break;
          default:
            typeReady = true;
            break;
        }

        if (typeReady) {
          enabled = true;
        }
      }

      view.setSubmitEnabled(enabled);
    }
  }

  public static final /* synthetic */ WeakReference access$getViewRef$p(ReportPresenter $this) {
    return $this.viewRef;
  }

  public static final /* synthetic */ Logger access$getLogger$p(ReportPresenter $this) {
    return $this.logger;
  }

  public static final /* synthetic */ void access$onReportSent(ReportPresenter $this, Report report) {
    $this.trackReport(report);
  }

  public static final /* synthetic */ void access$refreshButtons(ReportPresenter $this, boolean disabled) {
    $this.refreshButtons(disabled);
  }

  public static final /* synthetic */ ArrayList access$getImages$p(ReportPresenter $this) {
    return $this.images;
  }
}
