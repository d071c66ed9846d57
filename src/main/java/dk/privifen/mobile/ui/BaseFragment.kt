package dk.privifen.mobile.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import dk.privifen.mobile.GobikeApp
import dk.privifen.mobile.analytics2.AnalyticsTracker
import dk.privifen.mobile.di.FeatureInjector
import dk.privifen.mobile.di.PresenterFactory
import javax.inject.Inject

abstract class BaseFragment : Fragment() {

    @Inject
    lateinit var navigator: Navigator

    @Inject
    lateinit var analyticsLogger: AnalyticsTracker

    /** The tracker under the name some fragments reach it by (Java: getAnalytics()). */
    val analytics: AnalyticsTracker
        get() = analyticsLogger

    open val screenName : String? = null

    override fun onStart() {
        super.onStart()
        // Runs on every onStart, so initViews may be called several times for the same view and
        // must tolerate repeats.
        initViews()
    }

    override fun onResume() {
        super.onResume()
        // Tracked only when screenName is set and the class has a simple name. Anonymous classes
        // have none.
        screenName?.let { screenName ->
            this::class.simpleName?.let {
                this.analyticsLogger.trackScreenView(screenName, it)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstancestate: Bundle?): View? {

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(layoutId, container, false)
    }


    lateinit var fragmentSubcomponent : FeatureInjector
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Requires an attached activity whose application is GobikeApp. fragmentSubcomponent is
        // usable only from onCreate onward.
        fragmentSubcomponent = (activity?.application as GobikeApp).appComponent.featureInjector(PresenterFactory(this))
    }

    abstract val layoutId: Int

    // Fragments that cache their views clear the cache here; those that look views up each time
    // have nothing to reset.
    open fun initViews() {}

    fun setActivityTitle(title: String) {
        if (activity != null) {
            // Ignored when the host is not a BaseActivity2.
            if (activity is BaseActivity2) {

                (activity as BaseActivity2).setActionBarTitle(title)
            }
        }
    }

    /**
     * The title last set on the hosting activity; Kotlin fragments assign it as a property, which
     * goes through setActivityTitle.
     */
    var activityTitle: String? = null
        @JvmName("lastActivityTitle") get
        @JvmName("assignActivityTitle") set(title) {
            field = title
            if (title != null) {
                setActivityTitle(title)
            }
        }

    fun showMessage(message: String) {
        if (activity != null) {
            if (activity is BaseActivity) {

                (activity as BaseActivity).showToast(message)
            }
        }
    }
}
