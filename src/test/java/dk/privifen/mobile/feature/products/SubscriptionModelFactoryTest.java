/*
 * Tests SubscriptionModelFactory.create, which turns the offered plans plus the rider's plan info
 * into an ordered list of SubscriptionModel. With info, the current plan leads and the future plan
 * follows, each listed once, followed by the remaining offered plans in their given order. The
 * current plan appears even when it is not among the offered plans. Without info, the list keeps
 * its given order and nothing is marked current or future.
 */
package dk.privifen.mobile.feature.products;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import dk.privifen.common.model.rest.data.CurrentSubscriptionData;
import dk.privifen.common.model.rest.data.enclosed.subscription.Subscription;
import dk.privifen.mobile.model.SubscriptionModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** The mapping ProductsRepository.getProducts hands its responses to. */
public class SubscriptionModelFactoryTest {

    /**
     * The mandatory-package flag is true only for id 3, which shows which Subscription a model was
     * built from; the expired flag is passed through unchanged.
     */
    private static Subscription plan(int id, boolean expired) {
        return new Subscription(id, "Plan " + id, "About " + id, id == 3, "fee", expired);
    }

    /**
     * Reduces models to their ids so that order can be compared in one assertion.
     */
    private static List<Integer> ids(List<SubscriptionModel> models) {
        List<Integer> ids = new ArrayList<>();
        for (SubscriptionModel model : models) {
            ids.add(model.getSubscriptionId());
        }
        return ids;
    }

    @Test
    public void signedInTheCurrentAndFuturePlansLeadOnceAndAreMarked() {
        // the current plan (5) is not among the offered plans, the future one (3) is
        CurrentSubscriptionData info = new CurrentSubscriptionData(5, plan(3, false), plan(5, false), "2030-01-31", true);
        List<SubscriptionModel> models = new SubscriptionModelFactory()
                .create(Arrays.asList(plan(1, false), plan(3, false), plan(4, true)), info);

        // 5 is added from the info although it is not offered, 3 moves up to second and is not
        // repeated, then 1 and 4 follow in their given order.
        assertEquals(Arrays.asList(5, 3, 1, 4), ids(models));

        SubscriptionModel current = models.get(0);
        assertTrue(current.isCurrent());
        assertFalse(current.isFuture());
        assertTrue("the current plan's expiry comes from the plan info", current.isExpired());
        // Models that are not future carry an empty string, not null, as their valid-from date.
        assertEquals("", current.getFutureValidFrom());

        SubscriptionModel future = models.get(1);
        assertTrue(future.isFuture());
        assertFalse(future.isCurrent());
        assertEquals("2030-01-31", future.getFutureValidFrom());
        assertTrue(future.getWithMandatoryPackage());

        SubscriptionModel other = models.get(3);
        assertFalse(other.isCurrent() || other.isFuture());
        assertTrue(other.isExpired());
        assertEquals("", other.getFutureValidFrom());
        // Index 2 is plan 1, built with expired false, so it stays unexpired.
        assertFalse(models.get(2).isExpired());
    }

    @Test
    public void signedOutThePlansKeepTheirOrderUnmarked() {
        List<SubscriptionModel> models = new SubscriptionModelFactory()
                .create(Arrays.asList(plan(2, false), plan(1, true)), null);

        assertEquals(Arrays.asList(2, 1), ids(models));
        for (SubscriptionModel model : models) {
            assertFalse(model.isCurrent() || model.isFuture());
            assertEquals("", model.getFutureValidFrom());
        }
        assertTrue(models.get(1).isExpired());
        assertEquals("Plan 2", models.get(0).getName());
    }

    @Test
    public void withoutAFuturePlanOnlyTheCurrentOneIsMarked() {
        // The current plan is 2, with no future plan, no date and false as the final flag.
        CurrentSubscriptionData info = new CurrentSubscriptionData(2, null, plan(2, false), null, false);
        List<SubscriptionModel> models = new SubscriptionModelFactory()
                .create(Arrays.asList(plan(1, false), plan(2, false)), info);

        // Plan 2 is lifted ahead of plan 1, and the false flag leaves it unexpired.
        assertEquals(Arrays.asList(2, 1), ids(models));
        assertTrue(models.get(0).isCurrent());
        assertFalse(models.get(0).isExpired());
        assertFalse(models.get(1).isCurrent() || models.get(1).isFuture());
    }
}
