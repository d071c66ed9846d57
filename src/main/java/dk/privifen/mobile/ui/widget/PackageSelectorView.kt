/*
 * Shows a vertical list of rows, one per product package, each with a title and a checkbox, and
 * makes them act as a single-choice group. Assigning packages rebuilds all rows and selects the
 * first one. Tapping a checkbox moves the selection there and may send an analytics event. The
 * selected index is shared by the click listener and both getters; the getters fall back to -1 or
 * "" when that index is out of range. The analytics tracker is injected in init from the
 * application component, so the application context must be a GobikeApp.
 */
package dk.privifen.mobile.ui.widget

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatCheckBox
import com.vaimoo.privifen.R
import dk.privifen.common.model.rest.response.ProductPackage
import dk.privifen.mobile.GobikeApp
import dk.privifen.mobile.analytics2.AnalyticsTracker
import dk.privifen.mobile.analytics.RechargeToggle
import dk.privifen.mobile.analytics.ScreenName
import dk.privifen.mobile.h.logging.LoggerFactory
import javax.inject.Inject

class PackageSelectorView(context: Context) : LinearLayout(context) {

    @Inject
    lateinit var analyticsLogger: AnalyticsTracker

    /**
     * Every assignment, even of the same list, rebuilds all rows and resets the selection to index
     * 0.
     */
    var packages: List<ProductPackage> = ArrayList()
        set(value) {
            field = value
            populateItems()
        }

    /**
     * Parallel to packages: checkBoxes[i] belongs to packages[i], and that checkbox's tag holds i.
     */
    private val checkBoxes = ArrayList<AppCompatCheckBox>()

    /**
     * Stays 0 even for an empty list, which is why both getters compare it with packages.size
     * before indexing.
     */
    private var selectedItemIndex: Int = 0
    private val log = LoggerFactory.getLogger(PackageSelectorView::class.java)

    init {
        orientation = LinearLayout.VERTICAL
        // Casts the application context, so it throws ClassCastException under any other
        // Application class; analyticsLogger is unusable until the inject call below runs.
        val app = context.applicationContext as GobikeApp
        app.getAppComponent().uiComponent().inject(this)
    }

    private fun populateItems() {
        checkBoxes.clear()
        removeAllViews()
        // Reset so the selection matches the first row, which is the only one checked below.
        selectedItemIndex = 0
        for (i in packages.indices) {
            val item = View.inflate(context, R.layout.text_with_cb_item, null)
            val nameTextView = item.findViewById<GobikeTextView>(R.id.package_item_name)
            nameTextView.text = packages[i].getTitle("DKK")
            val checkBox = item.findViewById<AppCompatCheckBox>(R.id.package_item_check_mark)
            if (i == 0) {
                checkBox.isChecked = true
            }
            // The tag is how the one shared listener learns which row was tapped.
            checkBox.tag = i
            checkBox.setOnClickListener(itemClickListener)
            checkBoxes.add(checkBox)
            addView(item)
        }
    }

    fun getSelectedPackageId(): Int {
        // With an empty list, 0 < 0 fails and -1 is returned.
        if (selectedItemIndex < packages.size) {
            val subscriptionPackageId = packages[selectedItemIndex].subscriptionPackageId
            log.debug("getSelectedPackageId. subscriptionPackageId = $subscriptionPackageId")
            return subscriptionPackageId
        }
        log.debug("returning default packareId -1 since selectedItemIndex >= packages.size")
        return -1
    }

    /**
     * @return "name price DKK". "" if wrong selectedItemIndex
     */
    fun getSelectedPackageNameAndPrice(): String {
        if (selectedItemIndex < packages.size) {
            log.debug("getSelectedPackageNameAndPrice")
            // A package named "Basic" with price 99 gives "Basic 99 DKK".
            return "${packages[selectedItemIndex].name} ${packages[selectedItemIndex].price} DKK"
        }
        log.debug("getSelectedPackageNameAndPrice. Error selectedItemIndex ($selectedItemIndex) >= packages.size (${packages.size})")
        return ""
    }

    private val itemClickListener = View.OnClickListener { view ->
        val index = (view as AppCompatCheckBox).tag as Int
        selectedItemIndex = index
        // Only names containing "600" or "1200" are tracked, and "600" is tested first, so a name
        // containing both is reported as 600.
        if (packages[index].name.contains("600")) {
            analyticsLogger.trackTouch(ScreenName.PLAN_DETAILS.getKey(), RechargeToggle.PREPAID_PACKAGE_600.getKey())
        } else if (packages[index].name.contains("1200")) {
            analyticsLogger.trackTouch(ScreenName.PLAN_DETAILS.getKey(), RechargeToggle.PREPAID_PACKAGE_1200.getKey())
        }

        // A checkbox flips its own state on tap, so tapping the checked one would clear it; this
        // loop checks it again and unchecks all others, keeping exactly one box checked.
        for (i in checkBoxes.indices) {
            checkBoxes[i].isChecked = i == index
        }
    }
}
