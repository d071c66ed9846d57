/*
 * Callbacks for taps on an attachment row, given by its position.
 */
package dk.privifen.mobile.feature.report.form;

public interface ImageActionListener {
  void onImageClick(int position);
  void onDeleteClick(int position);
}
