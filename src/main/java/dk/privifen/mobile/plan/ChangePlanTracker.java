/*
 * Reports subscription plan changes. On each change it reads the saved plan start, sends a
 * product-change event carrying that earlier start date if it belongs to the same user, then saves
 * the change time as the new start. onPlanActivated saves a start without sending any event.
 */
package dk.privifen.mobile.plan;

import dk.privifen.mobile.analytics2.AnalyticsTracker;
import dk.privifen.mobile.h.logging.Logger;
import dk.privifen.mobile.h.logging.LoggerFactory;

import java.util.Objects;

public final class ChangePlanTracker {
    private final AnalyticsTracker analytics;
    private final PlanStore storage;
    private final Logger log;

    public ChangePlanTracker(AnalyticsTracker analyticsLogger, PlanStore changePlanAnalyticsStorage) {
        this.analytics = analyticsLogger;
        this.storage = changePlanAnalyticsStorage;
        this.log = LoggerFactory.Companion.getLogger(ChangePlanTracker.class);
    }

    public final void onProductChange(int newProductId, Integer oldProductId, Long userId) {
        long now = System.currentTimeMillis();
        PlanData plan = storage.getPlan();
        // Without a user no event is sent and nothing is saved.
        if (userId == null) {
            log.log("onProductChange() no user");
        } else {
            log.debug("onProductChange() subscription: " + oldProductId + " > " + newProductId, new Object[0]);
            Long activateDate = null;

            // The stored start date only counts when it belongs to the same user
            Long newUserId = plan != null ? plan.getUserId() : null;
            // The stored id is boxed and compared by value; a null plan gives null, which never
            // equals the non-null userId. E.g. stored user 7 and caller 7 use the stored date,
            // caller 8 logs a warning and sends null.
            if (Objects.equals(newUserId, userId)) {
                // plan is non-null here, since only a stored plan can supply a matching id.
                activateDate = plan.getActivateDate();
            } else {
                log.warn("onProductChange() user ID mismatch", new Object[0]);
            }

            this.analytics.logProductChange(String.valueOf(newProductId), now, oldProductId != null ? String.valueOf(oldProductId) : null, activateDate);
            // Saved after the event so the event still carries the previous start; the new start
            // is this change time.
            this.storage.savePlan(new PlanData(now, userId));
        }
    }

    public final void onPlanActivated(long userId) {
        long now = System.currentTimeMillis();
        // Overwrites any saved start, including one stored for another user.
        this.storage.savePlan(new PlanData(now, userId));
    }
}
