/*
 * Holds one plan record: getPlan may return null, and savePlan replaces the record.
 */
package dk.privifen.mobile.plan;

public interface PlanStore {
    PlanData getPlan();
    void savePlan(PlanData data);
}
