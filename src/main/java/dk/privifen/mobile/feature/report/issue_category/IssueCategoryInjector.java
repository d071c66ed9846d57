/*
 * Dependency-injection hook that stores the given listener in the activity's presenter field.
 */
package dk.privifen.mobile.feature.report.issue_category;

public final class IssueCategoryInjector {
    public static void injectListener(IssueCategoryActivity activity, IssueCategoryListener listener) {
        activity.presenter = listener;
    }
}
