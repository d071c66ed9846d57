/*
 * Callback pair the adapter fires when a code's checkbox is ticked or cleared.
 */
package dk.privifen.mobile.feature.report.feedback;

public interface FeedbackCodeListener {
    void onCodeUnselected(String code);

    void onCodeSelected(String code);
}
