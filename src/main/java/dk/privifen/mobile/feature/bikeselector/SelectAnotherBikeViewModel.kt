/*
 * Keeps the bike list for a bike picker, filtered by a selected category. On ON_START,
 * generateBikeList subscribes to the repository's bike stream. Each non-empty emission is sorted
 * by battery, grouped by the upper-cased first character of bikeVisualId, and published through
 * bikeList and categories. The NO_SORT entry gathers all bikes of such an emission and is the
 * default selection. After each emission the repository's bike is cleared if its id is absent from
 * every list, and ON_STOP disposes both subscriptions.
 */
package dk.privifen.mobile.feature.bikeselector

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.MutableLiveData
import com.google.firebase.firestore.ListenerRegistration
import dk.privifen.mobile.h.logging.LoggerFactory
import dk.privifen.mobile.model.Bike
import dk.privifen.mobile.repository.BikeRepository
import dk.privifen.mobile.repository.DockStationRepository
import dk.privifen.mobile.ui.GobikeViewModel
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class SelectAnotherBikeViewModel(
    private val bikeRepository: BikeRepository,
    private val dockStFirestoreRepo: DockStationRepository
) : GobikeViewModel(), LifecycleObserver {
    val categories: MutableLiveData<List<String>>
    val bikeList: MutableLiveData<List<Bike>>

    /**
     * Keys persist across emissions, because emptyBikeLists only clears their lists;
     * removeCategories is the only place they are dropped.
     */
    private val bikesByCategory: MutableMap<String, MutableList<Bike>> = mutableMapOf()
    private var subscription: Disposable? = null
    private var listenerRegistration: ListenerRegistration? = null
    private var selectedCategory = NO_SORT
    private val logger = LoggerFactory.get(SelectAnotherBikeViewModel::class.java)

    init {
        bikeList = MutableLiveData()
        categories = MutableLiveData()
        bikesByCategory[NO_SORT] = ArrayList()
    }

    private fun sortBikes(unsortedBikes: Iterable<Bike>): List<Bike> {
        return unsortedBikes.sortedWith(BatteryComparator.instance)
    }

    /**
     * Expects emptyBikeLists to have run first. Bikes "a12" and "B7" each go into NO_SORT and
     * create the keys "A" and "B". categories is republished only when a new key appears.
     */
    private fun groupBikes(sortedBikes: List<Bike>) {
        var hasNewCategory = false
        for (bike in sortedBikes) {
            val category = bike.bikeVisualId.substring(0..0).toUpperCase()
            bikesByCategory[NO_SORT]?.add(bike)

            if (bikesByCategory.containsKey(category)) {
                bikesByCategory[category]?.add(bike)
            } else {
                hasNewCategory = true
                bikesByCategory[category] = ArrayList()
                bikesByCategory[category]?.add(bike)
            }
        }
        // If the selected key is absent, null is published; a key whose bikes all left publishes
        // an empty list.
        bikeList.setValue(bikesByCategory[selectedCategory])
        if (hasNewCategory) {
            categories.setValue(sortedCategories)
        }
    }

    private fun removeCategories() {
        val it = bikesByCategory.keys.iterator()
        while (it.hasNext()) {
            val key = it.next()
            if (key != NO_SORT) {
                it.remove()
            }
        }
    }

    private fun emptyBikeLists() {
        for (key in bikesByCategory.keys) {
            bikesByCategory[key]?.clear()
        }
    }

    /**
     * Lists every key except NO_SORT in alphabetical order, so keys NO_SORT, "B" and "A" give
     * ["A", "B"].
     */
    private val sortedCategories: List<String>
        get() {
            val categoryList = mutableListOf<String>()
            for (category in bikesByCategory.keys) {
                if (category != NO_SORT) {
                    categoryList.add(category)
                }
            }
            return categoryList.sorted()
        }

    /**
     * Searches every list by bikeId; with no current bike, or one without an id, the result is
     * false.
     */
    private fun isCurrentBikeListed(): Boolean {
        val currentBike = bikeRepository.getBike()
        val bikeId = currentBike?.bikeId
        for (category in bikesByCategory.keys) {
            for (bikeFromList in bikesByCategory[category]!!) {
                val otherBikeId = bikeFromList.bikeId
                if (bikeId != null && otherBikeId == bikeId) {
                    return true
                }
            }
        }
        return false
    }

    fun selectBike(bike: Bike) {
        logger.log("selectBike. User selected bike from list")
        bikeRepository.setBike(bike)
    }

    fun setSelectedCategory(value: String) {
        logger.log("setting value for BikeCategory $value")
        this.selectedCategory = value
        // A value that is not a key publishes null to bikeList.
        bikeList.setValue(bikesByCategory[value])
    }

    /** A category picked in the list's category picker (the name setSelectedCategory is also called by). */
    fun selectCategory(category: String) = setSelectedCategory(category)

    /**
     * Each ON_START creates a fresh subscription, which the ON_STOP handler below disposes.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun generateBikeList() {
        subscription = dockStFirestoreRepo.bikesObservable()
            .subscribe(object : Consumer<Iterable<Bike>> {
                override fun accept(iterable: Iterable<Bike>) {
                    val unsortedBikes = sortBikes(iterable)
                    // On an empty emission, every letter category is dropped, the selection resets
                    // to NO_SORT, and both LiveData values become empty lists.
                    if (unsortedBikes.isEmpty()) {
                        removeCategories()
                        setSelectedCategory(NO_SORT)
                        bikeList.setValue(ArrayList<Bike>())
                        categories.setValue(ArrayList<String>())
                    } else {
                        emptyBikeLists()
                        groupBikes(unsortedBikes)
                    }
                    // Runs for empty and non-empty emissions alike.
                    if (!isCurrentBikeListed()) {
                        bikeRepository.setBike(null)
                    }
                }
            })

        // The station listener exists only while a station is selected; ON_STOP removes it.
        val station = dockStFirestoreRepo.selectedStation
        station?.let {
            listenerRegistration = dockStFirestoreRepo.subscribeToBikeListOnStation(it.id)
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun unsubscribeFromRegistration() {
        subscription?.dispose()
        listenerRegistration?.remove()
    }

    /**
     * Sorts bikes by batteryPercentage in descending order by comparing the second bike to the
     * first, so 80 comes before 30. A null second bike compares as equal, and a null first battery
     * counts as 0.
     */
    private class BatteryComparator<T> : Comparator<Bike> {
        override fun compare(first: Bike?, second: Bike?): Int {
            return second?.batteryPercentage?.compareTo(first?.batteryPercentage
                ?: 0) ?: 0
        }

        companion object {
            val instance = BatteryComparator<Bike>()
        }
    }

    companion object {
        private const val NO_SORT = "NO_SORT"
    }
}
