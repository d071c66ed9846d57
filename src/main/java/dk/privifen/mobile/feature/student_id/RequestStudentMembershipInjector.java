/*
 * Sets the activity's presenter field, which getPresenter and the click and result handlers need
 * to be non-null.
 */
package dk.privifen.mobile.feature.student_id;

public final class RequestStudentMembershipInjector {
    public static void injectPresenter(RequestStudentMembershipActivity requestStudentMembershipActivity, RequestStudentMembershipPresenter requestStudentMembershipPresenter) {
        requestStudentMembershipActivity.presenter = requestStudentMembershipPresenter;
    }
}
