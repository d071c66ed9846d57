/*
 * Immutable record of when a plan started, as milliseconds from System.currentTimeMillis in its
 * callers, and which user it belongs to, with value equality over both fields.
 */
package dk.privifen.mobile.plan;

public final class PlanData {
    private final long activateDate;
    private final long userId;

    public PlanData(long activateDate, long userId) {
        this.activateDate = activateDate;
        this.userId = userId;
    }

    public final long getActivateDate() {
        return this.activateDate;
    }

    public final long getUserId() {
        return this.userId;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof PlanData) {
                PlanData plan = (PlanData) other;
                // Equal only when both start time and user id match.
                if (this.activateDate == plan.activateDate && this.userId == plan.userId) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        // Both fields feed the hash, so plans that are equal hash alike.
        return Long.hashCode(this.activateDate) * 31 + Long.hashCode(this.userId);
    }

    @Override
    public String toString() {
        return "PlanData(activateDate=" + this.activateDate + ", userId=" + this.userId + ")";
    }
}
