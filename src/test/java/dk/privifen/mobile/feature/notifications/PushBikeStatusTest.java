/*
 * Unit tests for PushBikeStatus built from push data maps, run without Robolectric. They cover its
 * state predicates over the PCB bike state, newly-locked detection against a previous state, trip
 * ownership against a User, the kinds of release error, parsed numeric fields and order by
 * creation time. Helpers turn alternating key and value strings into the map that fromData reads,
 * so each test names only the keys it needs.
 */
package dk.privifen.mobile.feature.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import dk.privifen.common.model.rest.data.enclosed.PCBBikeState;
import dk.privifen.mobile.model.User;
import dk.privifen.mobile.model.ValidationModel;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class PushBikeStatusTest {

    /**
     * Pairs the arguments in order; for example ("UserId", "42", "TripId", "7") gives {UserId=42,
     * TripId=7}. A repeated key keeps its last value, and an odd count throws when the missing
     * value is read.
     */
    private static PushBikeStatus push(String... keysAndValues) {
        Map<String, String> data = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            data.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return PushBikeStatus.fromData(data);
    }

    private static PushBikeStatus state(String pcbState) {
        return push("PcbBikeState", pcbState);
    }

    /**
     * Only the user id varies between the users built here, and the ownership checks compare
     * against it.
     */
    private static User user(long userId) {
        ValidationModel validation = new ValidationModel(true, true);
        return new User("user", "First", "Last", "a@b.c", "", "", userId, null, 1, null, null, null,
                false, true, validation, validation, true, true);
    }

    @Test
    public void statePredicatesFollowThePcbState() {
        assertTrue(state(PCBBikeState.LOCKED).isLocked());
        assertFalse(state(PCBBikeState.LOCKED).isNotLocked());
        assertTrue(state(PCBBikeState.RUNNING).isNotLocked());
        // a push without a state says nothing about the lock
        assertFalse(push().isNotLocked());
        assertFalse(push().isLocked());

        assertTrue(state(PCBBikeState.UNLOCK).isUnlocked());
        assertFalse(state(PCBBikeState.RUNNING).isUnlocked());

        assertTrue(state(PCBBikeState.LOCK_ENABLED_UNDOCKED).isMakingLock());
        assertTrue(state(PCBBikeState.LOCK_ENABLED_DOCKED).isMakingLock());
        assertFalse(state(PCBBikeState.LOCKED).isMakingLock());

        assertTrue(state(PCBBikeState.DOCKING).isDockingOrCharging());
        assertTrue(state(PCBBikeState.CHARGING).isDockingOrCharging());
        assertFalse(state(PCBBikeState.STANDING).isDockingOrCharging());

        assertTrue(state(PCBBikeState.ERROR_LOCKING).isLockingError());
        assertTrue(state(PCBBikeState.RUNNING).isRunning());
        assertTrue(state(PCBBikeState.STANDING).isStanding());
        assertFalse(state(PCBBikeState.STANDING).isRunning());
    }

    @Test
    public void newlyLockedOnlyWhenTheStateBeforeWasNotLocked() {
        // Newly locked needs a current state of LOCKED and a previous state other than LOCKED; the
        // two cases below each break one of these conditions.
        PushBikeStatus afterMakingLock = state(PCBBikeState.LOCKED);
        afterMakingLock.setPreviousBikeState(PCBBikeState.LOCK_ENABLED_UNDOCKED);
        assertTrue(afterMakingLock.isNewlyLocked());

        PushBikeStatus stillLocked = state(PCBBikeState.LOCKED);
        stillLocked.setPreviousBikeState(PCBBikeState.LOCKED);
        assertFalse(stillLocked.isNewlyLocked());

        PushBikeStatus notLocked = state(PCBBikeState.RUNNING);
        notLocked.setPreviousBikeState(PCBBikeState.LOCKED);
        assertFalse(notLocked.isNewlyLocked());
    }

    @Test
    public void tripOwnershipFollowsTheUserAndTripIds() {
        PushBikeStatus onTrip = push("UserId", "42", "TripId", "7");
        // The UserId string "42" matches the long 42.
        assertTrue(onTrip.matchesUserId(42L));
        assertTrue(onTrip.isRelevantTo(user(42L)));
        assertFalse(onTrip.isForeignTrip(user(42L)));
        // Another user's id makes the trip foreign and not relevant.
        assertFalse(onTrip.isRelevantTo(user(7L)));
        assertTrue(onTrip.isForeignTrip(user(7L)));

        // the user's bike, but no trip named: not a trip to open, and not foreign either
        PushBikeStatus noTrip = push("UserId", "42");
        assertFalse(noTrip.isRelevantTo(user(42L)));
        assertFalse(noTrip.isForeignTrip(user(42L)));

        // a bike without a user, or with an id that does not parse, is on nobody's trip
        assertTrue(push("TripId", "7").isForeignTrip(user(42L)));
        assertTrue(push("UserId", "abc").isForeignTrip(user(42L)));
    }

    @Test
    public void releaseErrorsAreToldApart() {
        // The invalid-position and too-far codes each have their own predicate and do not count as
        // a general error.
        PushBikeStatus badPosition = push("ErrorCode", PushBikeStatus.ERROR_INVALID_POSITION);
        assertTrue(badPosition.isBadPosition());
        assertFalse(badPosition.isTooFarAway());
        assertFalse(badPosition.hasError());

        PushBikeStatus tooFar = push("ErrorCode", PushBikeStatus.ERROR_USER_TOO_FAR);
        assertTrue(tooFar.isTooFarAway());
        assertFalse(tooFar.hasError());

        // Any other non-empty code is an error; an empty code or no code is not.
        assertTrue(push("ErrorCode", "TabletTimeout").hasError());
        assertFalse(push("ErrorCode", "").hasError());
        assertFalse(push().hasError());
    }

    @Test
    public void fromDataReadsTheBikeAndReturnFields() {
        PushBikeStatus status = push("TabletImei", "SIT-1", "BatteryPercent", "57.9", "BatteryStatus", "low",
                "ReturnBikeHerePrice", "12.50", "ReturnBikeHereStatus", "OutsideStation");
        assertEquals("SIT-1", status.getTabletImei());
        // BatteryPercent "57.9" parses to exactly 57.9, and the price string "12.50" gives both
        // the decimal 12.50 and the whole number 12.
        assertEquals(57.9, status.getBatteryPercent(), 0.0);
        assertEquals("low", status.getBatteryStatus());
        assertEquals(new BigDecimal("12.50"), status.getReturnBikeHerePriceDecimal());
        assertEquals(Integer.valueOf(12), status.getReturnBikeHerePrice());
        assertEquals("OutsideStation", status.getReturnBikeHereStatus());

        // A value that does not parse, or a missing key, gives null instead of throwing.
        assertNull(push("BatteryPercent", "n/a").getBatteryPercent());
        assertNull(push().getReturnBikeHerePrice());
    }

    @Test
    public void aStatusBuiltEarlierIsCreatedBeforeALaterOne() {
        // Only the last argument differs between these statuses; 1000 counts as created before
        // 2000.
        PushBikeStatus older = new PushBikeStatus(null, null, null, null, null, null, null, null, null, 1000L);
        PushBikeStatus newer = new PushBikeStatus(null, null, null, null, null, null, null, null, null, 2000L);
        PushBikeStatus sameTime = new PushBikeStatus(null, null, null, null, null, null, null, null, null, 2000L);
        assertTrue(older.isCreatedBefore(newer));
        assertFalse(newer.isCreatedBefore(older));
        // Equal times are not before each other, so the order is strict.
        assertFalse(sameTime.isCreatedBefore(newer));
    }
}
