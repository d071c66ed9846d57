/*
 * Keeps the plan record in SharedPreferences as two long values, start date and user id, and
 * rebuilds a PlanData only when both are present.
 */
package dk.privifen.mobile.plan;

import android.content.SharedPreferences;

public final class PrefsPlanStore implements PlanStore {
    private final SharedPreferences prefs;
    private static final Companion Companion;

    @Override
    public PlanData getPlan() {
        // -1 marks a value that was never saved
        long planStartDate = this.prefs.getLong("planStartDate", -1L);
        long planUserId = this.prefs.getLong("planUserId", -1L);
        // Both keys must hold a value other than -1, so a pair where only one was written reads as
        // no plan.
        return planStartDate != -1L && planUserId != -1L ? new PlanData(planStartDate, planUserId) : null;
    }

    @Override
    public void savePlan(PlanData data) {
        // Both values go through one editor so they are written together; apply saves in the
        // background without blocking the caller.
        this.prefs.edit().putLong("planStartDate", data.getActivateDate()).putLong("planUserId", data.getUserId()).apply();
    }

    public PrefsPlanStore(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    static {
        Companion = new Companion();
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
