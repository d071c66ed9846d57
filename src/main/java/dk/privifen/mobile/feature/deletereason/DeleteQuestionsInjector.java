/*
 * Assigns a presenter to the fragment's public field from outside the fragment.
 */
package dk.privifen.mobile.feature.deletereason;

public final class DeleteQuestionsInjector {
    public static void injectPresenter(DeleteQuestionsFragment fragment, DeleteReasonPresenter presenter) {
        fragment.presenter = presenter;
    }
}
