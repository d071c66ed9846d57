package dk.privifen.mobile.feature.report.form;

/**
 * Exposes {@link ReportPresenter} access to {@link ReportIssueFragment}.
 */
public final class ReportAttachmentHelper {
  /**
   * This writes the fragment's presenter field directly and replaces any presenter it already
   * held.
   */
  public static void setOwner(final ReportIssueFragment fragment, final ReportPresenter presenter) {
    fragment.presenter = presenter;
  }
}
