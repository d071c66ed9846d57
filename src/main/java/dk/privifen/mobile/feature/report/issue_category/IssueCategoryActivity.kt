/*
 * Shows the issue categories for the issue type passed in the launching intent and returns the one
 * the user taps to the caller. Loading is delegated to the injected presenter, which is handed the
 * issue type and then asked to load. It reports back through the IssueCategoryView callbacks,
 * which toggle the progress bar, fill the list, show a message or close the screen. A tap on a row
 * comes back through IssueCategoryClickListener and ends the activity with RESULT_OK and the
 * category in the result intent.
 */
package dk.privifen.mobile.feature.report.issue_category

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.vaimoo.privifen.R
import dk.privifen.mobile.ResourceIds
import dk.privifen.mobile.feature.report.issue_type.IssueType
import dk.privifen.mobile.model.IssueCategory
import dk.privifen.mobile.ui.BaseActivity
import dk.privifen.mobile.analytics.ButtonName
import dk.privifen.mobile.analytics.RowItem
import dk.privifen.mobile.analytics.ScreenName
import javax.inject.Inject

class IssueCategoryActivity: BaseActivity(), IssueCategoryView, IssueCategoryClickListener {

    companion object {
        /**
         * Key under which callers must put the IssueType extra, since onCreate casts it to a
         * non-null IssueType.
         */
        private const val EXTRA_ISSUE_TYPE = "issue_type"
        /**
         * Public so the caller can read the chosen category out of the result intent.
         */
        const val RESULT_CATEGORY_NAME = "category_name"
    }

    @Inject lateinit var presenter: IssueCategoryListener

    override val analyticsScreenName: String
        get() = ScreenName.ISSUE_CATEGORY.key


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_issue_category)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // Injection has to come before the presenter is touched below, otherwise the lateinit
        // property throws.
        activitySubcomponent.inject(this)

        initViews()
        // Casting to the non-null IssueType throws if the extra is missing, so the issue type must
        // be set before loadCategories runs.
        presenter.setIssueType(intent.getSerializableExtra(EXTRA_ISSUE_TYPE) as IssueType)
        presenter.loadCategories()
    }

    private fun initViews() {
        findViewById<RecyclerView>(ResourceIds.issueCategories).apply {
            layoutManager = LinearLayoutManager(this@IssueCategoryActivity)
            addItemDecoration(DividerItemDecoration(this@IssueCategoryActivity, DividerItemDecoration.VERTICAL))
        }
    }

    override fun setTitle(titleId: Int) {
        supportActionBar?.setTitle(getString(titleId))
    }

    override fun showCategories(categories: List<IssueCategory>) {
        // Each call builds a new adapter, and this activity receives its row clicks.
        findViewById<RecyclerView>(ResourceIds.issueCategories).adapter = IssueCategoryAdapter(categories, this)
    }

    override fun setLoading(loading: Boolean) {
        findViewById<ProgressBar>(ResourceIds.progressBar).visibility = if(loading) View.VISIBLE else View.GONE
    }

    override fun showErrorMessage(messageId: Int) {
        showToast(getString(messageId))
    }

    override fun showLoadError() {
        // A load failure closes the screen without calling setResult, so the caller sees
        // Activity.RESULT_CANCELED.
        finish()
    }

    override fun onCategoryClicked(category: IssueCategory) {
        analyticsLogger.logEvent(ScreenName.ISSUE_CATEGORY.key, RowItem.ISSUE_CATEGORY.key)
        // The extra holds the whole IssueCategory object, not only a name.
        setResult(Activity.RESULT_OK, Intent().apply {
            putExtra(RESULT_CATEGORY_NAME, category)
        })
        finish()
    }
    
    override fun onBackPressed() {
        analyticsLogger.logEvent(ScreenName.ISSUE_CATEGORY.key, ButtonName.BACK.key)
        super.onBackPressed()
    }
}
