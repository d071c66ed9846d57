package dk.privifen.mobile.feature.profile.delete;

/**
 * Defines the list of functions that can be called on the view (activity) from the presenter.
 */
public interface DeleteProfileView {

    /**
     * Indicates that the enterned pin code is verified
     */
    void showPincodeVerified();

    /**
     * Indicates that the entered credentials are invalid
     * @param resId
     */
    void showInvalidCredentials(int resId);

    /**
     * Shows the delete account flow
     */
    void showDeleteAccountFlow();

    /**
     * Indicates whether loading should be shown
     *
     * @param loading
     */
    void setLoading(boolean loading);

    /**
     * Force closes current screen
     */
    void closeScreen();

    /**
     * Sets whether view accepts any user actions
     *
     * @param submitEnabled
     */
    void setSubmitEnabled(boolean submitEnabled);
    /**
     * Navigates to the main screen
     *
     * @param messageResId Message string to display
     */
    void navigateToMap(int messageResId);

    /**
     * Show error message
     * @param message
     */
    void showError(String message);

    /**
     * Show message
     * @param resId
     */
    void showMessageResId(int resId);

    public static final class DefaultImpls {
        /**
         * Bit 0 of defaultsMask set means the caller left out messageResId, so it becomes 0; super
         * calls are rejected.
         */
        public static void navigateToMap$default(DeleteProfileView view, int messageResId, int defaultsMask, Object superCall) {
            if(superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: navigateToMap");
            } else {
                if((defaultsMask & 1) != 0) {
                    messageResId = 0;
                }

                view.navigateToMap(messageResId);
            }
        }
    }
}
