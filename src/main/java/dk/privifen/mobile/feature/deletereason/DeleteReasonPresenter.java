package dk.privifen.mobile.feature.deletereason;

import dk.privifen.common.model.rest.data.Answer;

/**
 * Collects the reasons picked on the delete-profile screen and loads the answers offered there.
 */
public interface DeleteReasonPresenter {
    void addReason(String str);

    void deselectReason(Answer answer);

    String getComment();

    /** The loaded question's text, which the comment holds too; the screen shows it as its title. */
    default String getTitle() {
        return getComment();
    }

    String getSelectedReasonsText();

    void loadSuggestions();

    void selectReason(Answer answer);
}
