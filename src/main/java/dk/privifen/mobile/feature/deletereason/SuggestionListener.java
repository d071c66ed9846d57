/*
 * Receives each select or deselect tap on a suggestion row.
 */
package dk.privifen.mobile.feature.deletereason;

import dk.privifen.common.model.rest.data.Answer;

public interface SuggestionListener {
    void onSuggestionDeselected(Answer answer);

    void onSuggestionSelected(Answer answer);
}
