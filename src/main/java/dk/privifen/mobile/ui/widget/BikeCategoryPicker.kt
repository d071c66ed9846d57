/*
 * Shows a row of tappable category labels separated by dividers and keeps at most one of them
 * activated. setCategories rebuilds the row and keeps an earlier choice by matching tags. onClick
 * toggles the choice and reports the chosen tag, or NO_SORT when the choice is cleared, to the
 * listener if one has been set.
 */
package dk.privifen.mobile.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.vaimoo.privifen.R
import dk.privifen.mobile.analytics2.AnalyticsTracker
import dk.privifen.mobile.analytics.ButtonName
import dk.privifen.mobile.analytics.ScreenName

class BikeCategoryPicker(context: Context, attributeSet: AttributeSet) : LinearLayout(context, attributeSet),
																		 View.OnClickListener {

	private val categoryViews = mutableListOf<View>()
	private var selectedView: View? = null

	lateinit var listener: StringListener

	private var tracker: AnalyticsTracker? = null

	init {
		LayoutInflater.from(context).inflate(R.layout.bike_category_picker, this, true)
	}

	override fun onClick(v: View) {
		// Tags hold the category text, so tapping the label that is already selected clears the
		// selection.
		if (selectedView != null && selectedView?.tag == v.tag) {
			selectedView?.isActivated = false
			selectedView = null
			if (::listener.isInitialized) {
				listener.onValue(NO_SORT)
			}
		} else {
			tracker?.trackTouch(ScreenName.SELECT_ANOTHER_BIKE.key, ButtonName.SELECT_ANOTHER_BIKE_TAB.key)
			selectedView = v
			// Activation follows the tags, so only the tapped label ends up activated.
			categoryViews.forEach {
				it.isActivated = it.tag == v.tag
			}

			if (::listener.isInitialized) {
				listener.onValue(v.tag as String)
			}
		}
	}

	fun setCategories(categories: List<String>) {
		// An empty list drops the selection so nothing is carried over.
		if (categories.isEmpty()) {
			selectedView = null
		}
		val selectedTag = selectedView?.tag

		categoryViews.clear()
		// Clears every child, including the layout inflated in init, before rebuilding.
		removeAllViews()

		val inflater = LayoutInflater.from(context)

		for (i in categories.indices) {
			val view =
				inflater.inflate(R.layout.select_bike_single_category, this, false) as GobikeTextView
			view.text = categories[i]
			view.tag = categories[i]
			if (selectedTag == categories[i]) {
				view.isActivated = true
				selectedView = view
			}
			view.setOnClickListener(this)

			categoryViews.add(view)
			addView(view)

			// Separators go only between labels: three categories give three labels and two
			// separators.
			if (i < categories.size - 1) {
				addView(inflater.inflate(R.layout.select_bike_category_separator, this, false))
			}

		}

	}

	companion object {
		const val NO_SORT = "NO_SORT"
	}
}
