/*
 * Backs a product details screen. init reads a read-only flag and a ProductDetailsState from the
 * launching intent's extras. changePlan and purchasePackage then call the repository on the IO
 * scheduler and handle the result on the main thread. Each call sets loading to true, sets it back
 * to false on success or error, and posts one PlanChangeResult to events.
 */
package dk.privifen.mobile.feature.products

import android.content.Intent
import androidx.lifecycle.MutableLiveData
import dk.privifen.common.model.rest.data.ProductChangeResponseData
import dk.privifen.mobile.h.logging.Logger
import dk.privifen.mobile.h.logging.LoggerFactory
import dk.privifen.mobile.feature.auth.AuthManager
import dk.privifen.mobile.ui.GobikeViewModel

class ProductDetailsViewModel(private val authManager: AuthManager,
                              private val productsRepository: ProductsRepository
) : GobikeViewModel() {

    private val logger: Logger = LoggerFactory.getLogger(ProductDetailsViewModel::class.java)

    /**
     * Java callers see the getter as isReadOnly(). The value is set only in init and stays false
     * when the extras lack the key.
     */
    @get:JvmName("isReadOnly")
    var readOnly = false
        private set

    /**
     * True while a changePlan or purchasePackage request is in flight.
     */
    val loading = MutableLiveData<Boolean>()
    val events = MutableLiveData<PlanChangeResult>()
    val message = MutableLiveData<String>()

    /**
     * changePlan and purchasePackage read this, so init must have returned true first.
     */
    lateinit var productDetails: ProductDetailsState
        private set

    /** return false when activity should be aborted.*/
    fun init(intent : Intent) : Boolean {
        // A return inside let exits init directly, so the error below runs only when extras are
        // null.
        intent.extras?.let { bundle ->
            readOnly = bundle.getBoolean("readOnly", false)
            return if(bundle.containsKey("details")) {
                productDetails = bundle.get("details") as ProductDetailsState
                true
            } else {
                logger.error("init() Invoker didn't pass product details!")
                false
            }
        }
        logger.error("init() no extras!")
        return false
    }

    /**
     * Authentication here means only that the AuthManager holds a push token.
     */
    fun isAuthenticated(): Boolean = authManager.hasPushToken()

    fun changePlan(autoRecharge: Boolean?, packageId: Int?) {
        // details!! throws if the passed state has no details, so init succeeding is not enough on
        // its own.
        logger.info("changePlan. subscrId = ${productDetails.details!!.subscription.subscriptionId} autoRecharge ${autoRecharge} packageId = ${packageId}")
        loading.setValue(true)

        // Null arguments fall back to defaults, e.g. changePlan(null, null) sends (subscriptionId,
        // false, -1).
        productsRepository.changeProduct2(productDetails.details!!.subscription.subscriptionId, autoRecharge ?: false, packageId ?: -1)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(io.reactivex.functions.Consumer<ProductChangeResponseData> {
                logger.info("changePlan. success")
                loading.setValue(false)
                // The success event carries the message text from the server response.
                events.setValue(PlanChangeResult.ChangePlanSuccess(it.message))
            }, io.reactivex.functions.Consumer<Throwable> {
                logger.error("changePlan. Error ${it.message}")
               loading.setValue(false)
                // Every error becomes ChangePlanDismissed, and the error text goes only to the
                // log.
                events.setValue(PlanChangeResult.ChangePlanDismissed.INSTANCE)
            }).apply {
                // Adds the subscription to the inherited disposables container.
                disposables.add(this)
            }
    }

    fun purchasePackage(autoRecharge: Boolean?, packageId: Int?) {
        logger.info("purchasePackage. subscrId = ${productDetails.details!!.subscription.subscriptionId} packageId = ${packageId} autoRecharge ${autoRecharge}")
        loading.setValue(true)
        // No subscription id is sent here, only packageId then autoRecharge, in the reverse order
        // of changeProduct2.
        productsRepository.purchasePackage2(packageId ?: -1, autoRecharge ?: false).subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(io.reactivex.functions.Consumer<Any> {
                logger.info("purchasePackage. success")
                loading.setValue(false)
                // The response body is ignored, and success is reported as in progress rather than
                // as done.
                events.setValue(PlanChangeResult.ChangePlanInProgress.INSTANCE)
            }, io.reactivex.functions.Consumer<Throwable> {
                logger.error("purchasePackage. Error ${it.message}")
                loading.setValue(false)
                // Errors map to ChangePlanAborted here, whereas changePlan reports errors as
                // ChangePlanDismissed.
                events.setValue(PlanChangeResult.ChangePlanAborted.INSTANCE)
            }).apply {
                disposables.add(this)
            }
    }
}
