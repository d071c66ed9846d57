package dk.privifen.mobile.feature.products

import dk.privifen.common.model.rest.data.CurrentSubscriptionData
import dk.privifen.common.model.rest.data.enclosed.subscription.Subscription
import dk.privifen.mobile.model.SubscriptionModel

/**
 * Turns the plans offered to the user and, when signed in, the user's plan info into the rows of
 * the plans screen.
 */
class SubscriptionModelFactory {

    /**
     * With plan info, the current plan comes first and the future plan, if any, second, each marked
     * as such; they are listed even when the offered plans do not include them, and only once.
     * The other plans follow in the order given. The future plan carries the end of the current
     * contract period as its valid-from date; every other row has "". The current plan's expiry
     * comes from the plan info, the others' from the plan itself.
     */
    fun create(plans: List<Subscription>, current: CurrentSubscriptionData?): List<SubscriptionModel> {
        val currentPlan = current?.currentSubscription
        val futurePlan = current?.futureSubscription
        val ordered = LinkedHashMap<Int, Subscription>()
        listOfNotNull(currentPlan, futurePlan).forEach { ordered.getOrPut(it.subscriptionId) { it } }
        plans.forEach { ordered.getOrPut(it.subscriptionId) { it } }

        return ordered.values.map { plan ->
            val isCurrent = plan.subscriptionId == currentPlan?.subscriptionId
            val isFuture = !isCurrent && plan.subscriptionId == futurePlan?.subscriptionId
            SubscriptionModel(
                plan.subscriptionId,
                plan.name,
                plan.description,
                plan.withMandatoryPackage,
                isCurrent,
                isFuture,
                if (isFuture) current?.contractPeriodExpirationDate ?: "" else "",
                if (isCurrent) current!!.isExpired else plan.isExpired
            )
        }
    }
}
