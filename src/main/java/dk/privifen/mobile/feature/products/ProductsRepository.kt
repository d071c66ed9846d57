package dk.privifen.mobile.feature.products

import dk.privifen.common.model.rest.data.CurrentSubscriptionData
import dk.privifen.common.model.rest.data.ProductChangeResponseData
import dk.privifen.common.model.rest.data.SubscriptionDetailsData
import dk.privifen.common.model.rest.data.SubscriptionPackageData
import dk.privifen.common.model.rest.data.enclosed.PurchasedPackagesResponseData
import dk.privifen.common.model.rest.data.enclosed.subscription.Subscription
import dk.privifen.mobile.feature.auth.AuthManager
import dk.privifen.mobile.feature.discountcode.DiscountStorage
import dk.privifen.mobile.model.SubscriptionModel
import dk.privifen.mobile.plan.ChangePlanTracker
import dk.privifen.mobile.repository.Session
import dk.privifen.mobile.rest.BikeRestClient
import io.reactivex.Single
import io.reactivex.functions.BiFunction

/**
 * Plans, plan details, plan changes and package purchases. Nothing is sent until a returned Single
 * is subscribed.
 */
class ProductsRepository(
    private val callFactory: BikeRestClient,
    private val subscriptionModelFactory: SubscriptionModelFactory,
    private val changePlanTracker: ChangePlanTracker,
    private val discountStorage: DiscountStorage,
    private val session: Session,
    private val authManager: AuthManager
) {

    /**
     * The plans offered to the user as rows of the plans screen. Signed in, the user's plan info
     * is fetched too, so the current and future plans are marked and listed first.
     */
    fun getProducts(): Single<List<SubscriptionModel>> {
        if (!authManager.hasPushToken()) {
            return callFactory.personalizedSubscriptionPlans.map { subscriptionModelFactory.create(it, null) }
        }
        return Single.zip(callFactory.personalizedSubscriptionPlans, callFactory.currentProductInfo,
            BiFunction<List<Subscription>, CurrentSubscriptionData, List<SubscriptionModel>> { plans, current ->
                subscriptionModelFactory.create(plans, current)
            })
    }

    /**
     * One plan's details together with its packages. The view model sets the state's flags.
     */
    fun getProductDetails(subscriptionId: Int): Single<ProductDetailsState> =
        Single.zip(callFactory.getProductDetails(subscriptionId), callFactory.getProductPackages(subscriptionId),
            BiFunction<SubscriptionDetailsData, SubscriptionPackageData, ProductDetailsState> { details, packages ->
                ProductDetailsState().apply {
                    setDetails(details)
                    setPackageData(packages)
                }
            })

    /**
     * Changes the user's plan, with the chosen package (-1 for none). A change the server reports
     * as done is tracked against the user's plan so far, and uses up a stored discount for that
     * plan.
     */
    fun changeProduct2(subscriptionId: Int, autoRecharge: Boolean, packageId: Int): Single<ProductChangeResponseData> =
        callFactory.changeProduct(subscriptionId, autoRecharge, packageId).doOnSuccess { response ->
            if (response.isProductChanged()) {
                val user = session.user
                changePlanTracker.onProductChange(subscriptionId, user?.subscriptionId, user?.userId)
                if (discountStorage.load()?.subscriptionId == subscriptionId) {
                    discountStorage.clear()
                }
            }
        }

    /**
     * Buys a package; a stored discount for that package is used up by the purchase.
     */
    fun purchasePackage2(packageId: Int, autoRecharge: Boolean): Single<Any> =
        callFactory.purchasePackage(packageId, autoRecharge).doOnSuccess {
            if (discountStorage.load()?.subscriptionPackageId == packageId) {
                discountStorage.clear()
            }
        }

    /**
     * The plans offered to the user, as the server sends them.
     */
    fun loadProducts2(): Single<List<Subscription>> = callFactory.personalizedSubscriptionPlans

    /**
     * The packages the user has bought (the free products).
     */
    fun loadPurchasedPackages2(): Single<PurchasedPackagesResponseData> = callFactory.purchasedPackages
}
