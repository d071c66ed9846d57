/*
 * Screen operations the presenter calls to show field sets, attachments, upload state, errors and
 * the sent result, and to turn the add and send buttons on or off.
 */
package dk.privifen.mobile.feature.report.form;

import dk.privifen.mobile.feature.report.ReportAttachment;

public interface ReportView {
  void showReportSent();
  void setSubmitEnabled(boolean enabled);
  void setAddImageEnabled(boolean enabled);
  void showImagePreview(String filePath);
  void showLostBikeFields();
  void addImageView(ReportAttachment attachment);
  void showImageUploaded(int position);
  void showUploadError();
  void showErrorMessage(int messageId);
  void showBikeFields();
  void showDockingFields();
  void showAppFields();
  void showIssueCategory(String name);
}
