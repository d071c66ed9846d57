/*
 * Callbacks the presenter uses to drive the screen: progress, list, title and error.
 */
package dk.privifen.mobile.feature.deletereason;

import dk.privifen.common.model.rest.data.Answer;

import java.util.List;

public interface DeleteReasonView {
    void showError();

    void showProgress(boolean z);

    void showSuggestions(List<Answer> list);

    void showTitle(String str);
}
