package dk.privifen.mobile.feature.profile.delete;

import dk.privifen.mobile.feature.profile.delete.EnterCurrentPincodeFragment.Companion.Flow;

/**
 * Defines the actions that the view can trigger on the presenter.
 */
public interface DeleteProfileActions {
    /**
     * Sets the delete flow
     *
     * @param flow
     */
    void setDeleteType(Flow flow);

    /**
     * A null or empty comment makes sendReport skip the issue report; a whitespace-only comment
     * still counts as given.
     */
    void setComment(String comment);
    /**
     * Tries to confirm pin code
     *
     * @param pincode
     */
    void confirmPincode(String pincode);

    /**
     * Sends the issue report, if a comment was given, and deletes the profile
     */
    void sendReport();
}
