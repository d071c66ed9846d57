/*
 * Callbacks the presenter uses to update the discount code screen: loading, submit button, popups
 * and the not-available note.
 */
package dk.privifen.mobile.feature.discountcode;

/**
 * View for redeeming discount codes
 */
public interface DiscountCodeView {
    void showLoading(boolean show);
    void setSubmitEnabled(boolean enabled);
    void showValidPopup();
    void showNotAvailable();
    void showInvalidPopup();
}
