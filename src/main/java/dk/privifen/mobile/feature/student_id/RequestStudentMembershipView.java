/*
 * Callbacks the presenter uses to drive the screen: field errors, the photo label, the progress
 * overlay, and final success or failure.
 */
package dk.privifen.mobile.feature.student_id;

public interface RequestStudentMembershipView {
    void showUnexpectedError();
    void showRequestSent();
    void showScanCardMandatoryError();
    void showIdentificationNumberError();
    void showPhotoName(String name);
    void clearPhoto();
    void setProgressVisible(boolean visible);
    void showExpirationDateError();
}
