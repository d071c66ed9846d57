/*
 * Kinds of issue a user can report, each with a fixed string label; for example, BIKE carries
 * "BikeIssue".
 */
package dk.privifen.mobile.feature.report.issue_type;

public enum IssueType {
    BIKE("BikeIssue"), DOCKING_STATION("DockingPointIssue"), APP("MobileAppIssue"), LOST_BIKE("FoundBike"), FEEDBACK_TRIP("Opinion"), USER_DELETE("UserDelete");

    private final String label;

    IssueType(String label) {
        this.label = label;
    }

    public final String getLabel() {
        return label;
    }
}
