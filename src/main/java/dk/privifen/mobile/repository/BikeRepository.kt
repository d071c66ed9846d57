/*
 * Keeps the app's current bike, next bike and trip id, and sends bike and trip commands through
 * the REST client based on that state. Most command methods read the stored bike's tablet IMEI and
 * return a failed Single when no bike is stored, so setBike or getTripDetails(String) must run
 * first. Lock, unlock and return first get a temporary token from the auth manager, send the
 * command, then ask for the bike's status. Live bike data comes in two ways: Firestore snapshot
 * listeners push BikeFirestore objects into bikeSubject, and onBikeStatusPush forwards push
 * messages for the current bike into bikeStatusSubject. Changing the bike or the trip id also
 * moves the push topic subscriptions, and each trip id change resets the trip listener.
 */
package dk.privifen.mobile.repository

import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.ListenerRegistration
import dk.privifen.common.model.rest.data.CanPauseTripResponseData
import dk.privifen.common.model.rest.data.CanResumeTripResponseData
import dk.privifen.common.model.rest.data.CanReturnBikeResponseData
import dk.privifen.common.model.rest.data.CanStartTripResponseData
import dk.privifen.common.model.rest.data.TripDetailsResponseData
import dk.privifen.common.model.rest.request.SitCommandRequest
import dk.privifen.common.model.rest.request.TabletCommandRequest
import dk.privifen.mobile.config.AppConfig
import dk.privifen.mobile.config.Optional
import dk.privifen.mobile.config.TripStep
import dk.privifen.mobile.h.logging.LoggerFactory
import dk.privifen.mobile.feature.auth.AuthManager
import dk.privifen.mobile.feature.notifications.PushBikeStatus
import dk.privifen.mobile.feature.notifications.TopicSubscriber
import dk.privifen.mobile.model.Bike
import dk.privifen.mobile.model.BikeFirestore
import dk.privifen.mobile.model.TripDetails
import dk.privifen.mobile.rest.BikeRestClient
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.functions.Function
import io.reactivex.subjects.PublishSubject

class BikeRepository(
    private val callFactory: BikeRestClient,
    private val authManager: AuthManager,
    private val dataPushManager: TopicSubscriber,
    private val config: AppConfig
) {
    private val logger = LoggerFactory.getLogger(BikeRepository::class.java)
    /**
     * Separate from bike: releaseBike copies the released bike's IMEI here so releaseBookingTicket
     * can still reach that tablet after bike is null. Only clearTabletImei empties it.
     */
    private var tabletImei: String? = null
    private val firestore = FirebaseFirestore.getInstance()
    private val bikesCollection = "bikes"

    /**
     * Both are PublishSubjects, so only current subscribers get an item; anything emitted before a
     * subscriber attaches is lost to it.
     */
    private val bikeStatusSubject = PublishSubject.create<PushBikeStatus>()
    private val bikeSubject = PublishSubject.create<BikeFirestore>()

    private var tripId: Long? = null
    private var bike: Bike? = null
    private var nextBike: Bike? = null
    /**
     * Reset on every trip id update, including an update to null; a null listener means no reset
     * happens.
     */
    private var tripListener: Resettable? = null

    /**
     * Field names in the Firestore bike documents that the two snapshot queries match on.
     */
    private val bikeIdField = "BikeId"
    private val tabletImeiField = "TabletImei"

    /**
     * Always drops the old trip topic first, so at most one trip subscription is live. A new one
     * is made only for a non-null id when system message notifications are enabled.
     */
    private fun onTripIdUpdated(tripId: Long?) {
        this.tripId = tripId
        dataPushManager.unsubscribeFromTrip()
        if (tripId != null && config.isSystemMessageNotificationEnabled()) {
            dataPushManager.subscribeToTrip(tripId)
        }

        tripListener?.reset()
    }

    /**
     * The caller owns the returned registration and must remove it to stop updates. A listener
     * error is only logged; a non-null snapshot is still read. Only the first matching document is
     * forwarded, and an empty result or a failed toObject emits nothing.
     */
    fun subscribeToBike(bikeId: Int): ListenerRegistration {
        logger.log("subscribeToBike with bikeId = $bikeId")
        val subscription = firestore.collection(bikesCollection).whereEqualTo(bikeIdField, bikeId)
            .addSnapshotListener { snapshot, e ->
                if (e != null) {
                    logger.error("subscribeToBike. Exception happened. e ${e.message}")
                }

                if (snapshot == null) {
                    logger.error("subscribeToBike. Snapshot = NULL")
                }

                if (snapshot != null) {
                    logger.log("snapshotSize. Expected 0. Real ${snapshot.documents.size}")

                    if (snapshot.documents.isNotEmpty()) {
                        snapshot.documents[0].toObject(BikeFirestore::class.java)?.run {
                            getBikeSubject().onNext(this)
                        }
                    }
                }
            }
        return subscription
    }

    /** Listens for the bike document whose tablet IMEI matches the given one. */
    fun subscribeToTablet(tabletImei: String): ListenerRegistration {
        // Feeds the same bikeSubject as subscribeToBike, so subscribers get updates from both
        // listeners with nothing marking which query produced them.
        val subscription = firestore.collection(bikesCollection)
            .whereEqualTo(tabletImeiField, tabletImei)
            .addSnapshotListener { snapshot, e ->
                if (e != null) {
                    logger.error("subscribeToBike. Exception happened. e ${e.message}")
                }

                if (snapshot == null) {
                    logger.error("subscribeToBike. Snapshot = NULL")
                }

                if (snapshot != null) {
                    logger.log("snapshotSize. Expected 0. Real ${snapshot.documents.size}")

                    if (snapshot.documents.isNotEmpty()) {
                        snapshot.documents[0].toObject(BikeFirestore::class.java)?.run {
                            getBikeSubject().onNext(this)
                        }
                    }
                }
            }
        return subscription
    }

    fun getBikeStatusSubject(): PublishSubject<PushBikeStatus> {
        return bikeStatusSubject
    }

    fun getBikeSubject(): PublishSubject<BikeFirestore> {
        return bikeSubject
    }

    fun getBike() = bike

    fun getNextBike() = nextBike

    fun getTripId() = tripId

    /**
     * Uses the stored tripId and, unlike the String overload, changes no bike or trip state.
     */
    fun getTripDetails(): Single<TripDetails> =
        callFactory.getTripDetails(tripId.toString()).flatMap(TripDetailsMapper)

    fun lockBike(): Single<Any> {
        // The bike is read once, when the method is called, so the commands go to that bike even
        // if setBike changes it before the Single is subscribed.
        val bike = this.bike
        return if (bike != null) {
            // Steps run in order: token, lock command, status request. The result is the status
            // request's response, and a failure at any step fails the Single and skips the later
            // steps.
            authManager.loginWithStoredCredentialsForTempToken2()
                .flatMap {
                    callFactory.sendTabletCommand(
                        bike.tabletImei,
                        TabletCommandRequest.lockBike(it.accessToken.token)
                    )
                }
                .flatMap {
                    callFactory.sendTabletCommand(
                        bike.tabletImei,
                        TabletCommandRequest.requestBikeStatus()
                    )
                }
        } else {
            Single.error(Throwable("LockBikeError.Bike is null"))
        }
    }

    fun unlockBike(): Single<Any> {
        val bike = this.bike
        return if (bike != null) {
            // Same token, command, status sequence as lockBike, with the unlock command in the
            // middle.
            authManager.loginWithStoredCredentialsForTempToken2()
                .flatMap {
                    callFactory.sendTabletCommand(
                        bike.tabletImei,
                        TabletCommandRequest.unlockBike(it.accessToken.token)
                    )
                }
                .flatMap {
                    callFactory.sendTabletCommand(
                        bike.tabletImei,
                        TabletCommandRequest.requestBikeStatus()
                    )
                }
        } else {
            Single.error(Throwable("LockBikeError.Bike is null"))
        }
    }

    /**
     * Sends the given status string in a SitCommandRequest and turns the reply into its
     * canReturnBike flag.
     */
    fun canSitReturnBike(bikeStatus: String): Single<Boolean> {
        val bike = this.bike
        return if (bike != null) {
            callFactory.sitCanReturn(
                bike.tabletImei, SitCommandRequest(bikeStatus)
            ).flatMap(CanReturnBikeMapper)
        } else {
            Single.error(Throwable("sitCanReturnBike.Bike is null"))
        }
    }

    /**
     * Needs no token, unlike lock, unlock and return; the raw reply is passed on.
     */
    fun canReturnHere(): Single<Any> {
        val bike = this.bike
        return if (bike != null) {
            callFactory.sendTabletCommand(
                bike.tabletImei,
                TabletCommandRequest.canReturnHere()
            )
        } else {
            Single.error(Throwable("CheckingPenaltyError.Bike is null"))
        }
    }

    /**
     * Uses the IMEI passed in, not the stored bike, so it works before any bike is set. The login
     * result supplies the token, password hash and salt, which are sent with the location and app
     * version.
     */
    fun blinkLoginUndock(
        tabletImei: String,
        lat: Double,
        lng: Double,
        version: String
    ): Single<Any> {
        return authManager.loginWithStoredCredentialsForTempToken2()
            .flatMap {
                callFactory.sendTabletCommand(
                    tabletImei,
                    TabletCommandRequest.blinkLoginUndock(
                        it.accessToken.token,
                        it.passwordHash,
                        it.passwordSalt,
                        latitude = lat,
                        longitude = lng,
                        version = version
                    )
                )
            }
    }

    /**
     * Needs a stored bike to proceed, but the request goes to the tabletImei argument, which may
     * be a different tablet from the stored bike's.
     */
    fun sitQuickStartTrip(tabletImei: String, lat: Double, lng: Double): Single<Any> {
        return if (bike != null) {
            callFactory.sitQuickStartTrip(tabletImei, lat, lng)
        } else {
            Single.error(Throwable("sitQuickStartTrip.Bike is null"))
        }
    }

    /**
     * Stateless singleton mappers for flatMap; each wraps one boolean field of a response in a
     * Single.
     */
    private object CanReturnBikeMapper : Function<CanReturnBikeResponseData, Single<Boolean>> {
        override fun apply(response: CanReturnBikeResponseData): Single<Boolean> =
            Single.just(response.canReturnBike)
    }

    fun canResumeTrip(): Single<Boolean> {
        val bike = this.bike
        return if (bike != null) {
            callFactory.sitCanResume(bike.tabletImei).flatMap(CanResumeTripMapper)
        } else {
            Single.error(Throwable("sitCanResumeTrip.Bike is null"))
        }
    }

    private object CanResumeTripMapper :
        Function<CanResumeTripResponseData, Single<Boolean>> {
        override fun apply(response: CanResumeTripResponseData): Single<Boolean> =
            Single.just(response.canResumeTrip)
    }

    fun canPauseTrip(): Single<Boolean> {
        val bike = this.bike
        return if (bike != null) {
            callFactory.sitCanPause(bike.tabletImei).flatMap(CanPauseTripMapper)
        } else {
            Single.error(Throwable("sitCanPauseTrip.Bike is null"))
        }
    }

    private object CanPauseTripMapper :
        Function<CanPauseTripResponseData, Single<Boolean>> {
        override fun apply(response: CanPauseTripResponseData): Single<Boolean> =
            Single.just(response.canPauseTrip)
    }

    /**
     * Pause, resume and sitReturnBike send a TripStep through sendTripCommand with no token step,
     * and differ only in the step.
     */
    fun pauseTrip(): Single<Any> {
        val bike = this.bike
        return if (bike != null) {
            callFactory.sendTripCommand(bike.tabletImei, TripStep.PAUSE_TRIP)
        } else {
            Single.error(Throwable("sitPauseTrip.Bike is null"))
        }
    }

    fun resumeTrip(): Single<Any> {
        val bike = this.bike
        return if (bike != null) {
            callFactory.sendTripCommand(bike.tabletImei, TripStep.RESUME_TRIP)
        } else {
            Single.error(Throwable("sitResumeTrip.Bike is null"))
        }
    }

    fun sitReturnBike(): Single<Any> {
        val bike = this.bike
        return if (bike != null) {
            callFactory.sendTripCommand(bike.tabletImei, TripStep.END_TRIP)
        } else {
            Single.error(Throwable("sitReturnBike.Bike is null"))
        }
    }

    /**
     * Same token, command, status chain as lockBike, with the return command in the middle.
     */
    fun returnBike(): Single<Any> {
        val bike = this.bike
        return if (bike != null) {
            authManager.loginWithStoredCredentialsForTempToken2()
                .flatMap {
                    callFactory.sendTabletCommand(
                        bike.tabletImei,
                        TabletCommandRequest.returnBike(it.accessToken.token)
                    )
                }
                .flatMap {
                    callFactory.sendTabletCommand(
                        bike.tabletImei,
                        TabletCommandRequest.requestBikeStatus()
                    )
                }
        } else {
            Single.error(Throwable("ReturnBikeError.Bike is null"))
        }
    }

    /**
     * Uses only its arguments, so no stored bike is needed.
     */
    fun canStartNewTrip(tabletImei: String, lat: Double, lng: Double): Single<Boolean> {
        return callFactory.canStartTrip(tabletImei, lat, lng)
            .flatMap(CanStartTripMapper)
    }

    private object CanStartTripMapper :
        Function<CanStartTripResponseData, Single<Boolean>> {
        override fun apply(it: CanStartTripResponseData): Single<Boolean> =
            Single.just(it.canStartNewTrip)
    }

    /**
     * When no IMEI was saved, it succeeds with an empty string instead of failing, so callers can
     * chain it unconditionally.
     */
    fun releaseBookingTicket(): Single<Any> {
        val tabletImei = this.tabletImei
        return if (tabletImei != null) {
            callFactory.sendTabletCommand(
                tabletImei,
                TabletCommandRequest.releaseBookingTicket()
            )
        } else {
            Single.just("")
        }
    }

    private object TripDetailsMapper :
        Function<TripDetailsResponseData, Single<TripDetails>> {
        override fun apply(it: TripDetailsResponseData): Single<TripDetails> =
            Single.just(TripDetails.from(it))
    }

    fun clearTabletImei() {
        tabletImei = null
    }

    fun setTripListener(listener: Resettable?) {
        this.tripListener = listener
    }

    /**
     * Order matters. previousBikeState is filled in before emission, so subscribers see the old
     * and new states together. The stored state is updated after emission, so getBike() still
     * shows the old state during onNext. Example: stored state A, push carrying B: emitted with
     * previous A, then the stored bike becomes B.
     */
    fun onBikeStatusPush(bikeStatus: PushBikeStatus) {
        val mTabletImei = bikeStatus.tabletImei

        // if we receive status from other bike -> ignore
        if (mTabletImei != bike?.tabletImei) return

        logger.log("processBikeStatusPush.onNext")

        bike?.let { bikeStatus.previousBikeState = it.pcbBikeState }

        bikeStatusSubject.onNext(bikeStatus)

        // A push without a new state leaves the stored state unchanged.
        bikeStatus.bikePcbBikeState?.let { newState ->
            bike?.pcbBikeState = newState
        }
    }

    /**
     * The IMEI must be copied before setBike(null) clears the bike. Both the trip and the
     * bike-status topic subscriptions are dropped.
     */
    fun releaseBike() {
        tabletImei = bike?.tabletImei
        onTripIdUpdated(null)
        setBike(null)
    }

    /**
     * An Observable version of the status request. With no bike it emits an empty string instead
     * of an error, unlike the Single commands.
     */
    fun requestBikeStatus(): Observable<Any> {
        logger.log("requestBikeStatus")

        val bike = this.bike
        return if (bike != null) {
            callFactory.sendTabletCommandObservable(
                bike.tabletImei,
                TabletCommandRequest.requestBikeStatus()
            )
        } else {
            Observable.just("")
        }
    }

    /**
     * Always unsubscribes and then resubscribes, even when the same bike is set again, so only one
     * bike-status topic is followed.
     */
    fun setBike(value: Bike?) {
        logger.log("BikeRepository. value was changed to ${value?.bikeVisualId}")
        bike = value
        dataPushManager.unsubscribeFromBikeStatus()
        if (value != null) {
            dataPushManager.subscribeToBikeStatus(value.tabletImei)
        }
    }

    /**
     * Only stores the value; unlike setBike it changes no push subscriptions.
     */
    fun setNextBike(value: Bike?) {
        nextBike = value
    }

    /** Drops the bike and trip id that getTripDetails(id) saved, once no trip is active. */
    fun clearTripDetails() {
        onTripIdUpdated(null)
        setBike(null)
    }

    /**
     * The state changes run inside flatMap, so they happen on each successful subscription, not at
     * call time. The bike is set before the trip id, so the trip listener reset already sees the
     * new bike. The Optional returned is always filled.
     */
    fun getTripDetails(activeTripIdString: String): Single<Optional<TripDetails>> {
        return callFactory.getTripDetails(activeTripIdString)
            .flatMap {
                logger.log("getTripDetailsAndSaveTripData")
                setBike(Bike.from(it.bike, it.bluetoothName))
                onTripIdUpdated(it.tripId)
                return@flatMap Single.just(Optional(TripDetails.from(it)))
            }
    }
}
