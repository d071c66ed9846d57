/*
 * Lets injection code set the fragment's presenter field directly, without a setter.
 */
package dk.privifen.mobile.feature.report.feedback;

public final class FeedbackFragmentInjector {
    public static void injectPresenter(FeedbackFragment fragment, FeedbackPresenter presenter) {
        fragment.presenter = presenter;
    }
}
