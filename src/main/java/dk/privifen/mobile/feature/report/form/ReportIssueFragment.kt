/*
 * Renders and drives the form for filing an issue report, with the presenter holding the report
 * state and calling back through ReportView. Arguments supply the issue type and an optional
 * visual id. Text edits, the location checkbox, the chosen category and attached images are pushed
 * into the presenter. The presenter then tells the fragment which fields to show, whether submit
 * and add-photo are enabled, and which image rows to add or mark uploaded. Gallery picks and
 * camera shots both become a File plus a MediaType before presenter.addImage, and the presenter
 * must be injected before readArguments or screenName touch it.
 */
package dk.privifen.mobile.feature.report.form

import android.Manifest
import android.app.Activity
import android.content.ContentResolver
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.text.Editable
import android.view.View
import android.webkit.MimeTypeMap
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.vaimoo.privifen.R
import dk.privifen.mobile.analytics.ButtonName
import dk.privifen.mobile.analytics.CheckboxName
import dk.privifen.mobile.analytics.ScreenName
import dk.privifen.mobile.h.logging.Logger
import dk.privifen.mobile.h.logging.LoggerFactory
import dk.privifen.mobile.ui.SimpleTextWatcher
import dk.privifen.mobile.feature.report.ReportAttachment
import dk.privifen.mobile.feature.report.ReportIssueActivity
import dk.privifen.mobile.feature.report.issue_type.IssueType
import dk.privifen.mobile.feature.report.issue_category.IssueCategoryActivity
import dk.privifen.mobile.model.IssueCategory
import dk.privifen.mobile.ui.BaseActivity
import dk.privifen.mobile.ui.BaseFragment
import dk.privifen.mobile.ui.DialogButtonListener
import dk.privifen.mobile.ui.InfoDialog
import dk.privifen.mobile.ui.ViewUtils
import okhttp3.MediaType
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import javax.inject.Inject
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import dk.privifen.mobile.ui.widget.GobikeButton
import dk.privifen.mobile.ui.widget.GobikeEditText
import dk.privifen.mobile.ui.widget.GobikeTextView

/**
 * Also serves as the ImageAdapter's action listener and as the callback for the photo-source
 * InfoDialog.
 */
class ReportIssueFragment : BaseFragment(), ReportView, ImageActionListener, DialogButtonListener {

    companion object Factory {
        /** This factory as Java reaches it: ReportIssueFragment.factory.newInstance(...). */
        @JvmField
        val factory: Factory = this

        /**
         * Both keys written here are required by readArguments; a fragment built without them
         * throws when its view is created.
         */
        fun newInstance(issueType: IssueType, bikeVisualId: String): Fragment {
            val fragment = ReportIssueFragment()
            val args = Bundle()
            args.putSerializable("issue_type", issueType)
            args.putString("bike_visual_id", bikeVisualId)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Written to only by the screenName fallback for an unmapped issue type.
     */
    private val logger: Logger = LoggerFactory.getLogger(javaClass)

    /**
     * Lateinit and set by the injection in onViewCreated; any use before that throws
     * UninitializedPropertyAccessException.
     */
    @Inject lateinit var presenter: ReportPresenter

    override val layoutId = R.layout.fragment_report_issue

    // Views of fragment_report_issue, looked up in the current view each time
    private val issueAddPhoto: GobikeTextView get() = requireView().findViewById(R.id.issueAddPhoto)
    private val issueBikeId: GobikeEditText get() = requireView().findViewById(R.id.issueBikeId)
    private val issueBikeIdDescription: GobikeTextView get() = requireView().findViewById(R.id.issueBikeIdDescription)
    private val issueCategory: GobikeTextView get() = requireView().findViewById(R.id.issueCategory)
    private val issueDescription: GobikeEditText get() = requireView().findViewById(R.id.issueDescription)
    private val issueLocation: CheckBox get() = requireView().findViewById(R.id.issueLocation)
    private val selectedImages: RecyclerView get() = requireView().findViewById(R.id.selectedImages)
    private val send: GobikeButton get() = requireView().findViewById(R.id.send)

    /**
     * Order matters: injection comes first because readArguments writes to the presenter.
     * readArguments runs before the text watchers are attached, so its setText on the bike id
     * fires no watcher, which is why it sets presenter.visualId itself.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        fragmentSubcomponent.inject(this)
        readArguments()
        selectedImages.layoutManager = LinearLayoutManager(context)
        setUpClickListeners()
        setUpTextWatchers()
        selectedImages.adapter = adapter
    }

    private fun readArguments() {
        val arguments = this.arguments
        // The issue type is always copied, but the visual id only when it is non-empty.
        if (arguments != null && arguments.containsKey("issue_type") && arguments.containsKey("bike_visual_id")) {
            // A stored value that is not an IssueType fails this cast with ClassCastException.
            presenter.reportType = arguments.getSerializable("issue_type") as IssueType
            val visualId = arguments.getString("bike_visual_id")
            // Covers both a null and an empty string, leaving the presenter's visualId and the
            // field untouched in either case.
            if (visualId?.isNotEmpty() == true) {
                presenter.visualId = visualId
                issueBikeId.setText(visualId)
            }
        } else {
            throw IllegalArgumentException("You have to create this fragment via newInstance method")
        }
    }

    /**
     * Each edit replaces the presenter's value with the whole current text, so the presenter
     * always holds the latest field contents.
     */
    private fun setUpTextWatchers() {
        issueDescription.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                presenter.comment = s.toString()
            }
        })
        issueBikeId.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                presenter.visualId = s.toString()
            }
        })
    }

    override fun setAddImageEnabled(enabled: Boolean) {
         // GONE also removes the row from layout, so the form closes up around it.
         issueAddPhoto.setVisibility(if (enabled) View.VISIBLE else View.GONE)
    }

    override fun onImageClick(position: Int) {
        presenter.previewImage(position)
    }

    override fun onDeleteClick(position: Int) {
        // The adapter and the presenter each drop the same index, which keeps their image lists
        // aligned by position.
        adapter.removeImage(position)
        presenter.removeImage(position)
    }

    override fun setSubmitEnabled(enabled: Boolean) {
        send.setEnabled(enabled)
    }

    private fun setUpClickListeners() {
        issueCategory.setOnClickListener { openIssueCategoryPicker() }
        issueAddPhoto.setOnClickListener {
            analyticsLogger.logClick(screenName, ButtonName.ADD_PHOTO.key)
            // Camera and both storage permissions must all be granted. App reports go straight to
            // the gallery, other types get the camera-or-gallery dialog, and a missing permission
            // leads to a permission request instead.
            val hasPermissions = hasAllPermissions()
            if (hasPermissions && presenter.reportType == IssueType.APP) {
                pickImageFromGallery()
            } else if (hasPermissions) {
                showPhotoSourceDialog()
            } else {
                requestMediaPermissions()
            }
        }
        send.setOnClickListener {
            ViewUtils.hideKeyboard(it)
            analyticsLogger.logClick(screenName, ButtonName.SEND.key)
            presenter.submit()
        }
        // Every toggle is logged, and the checkbox state is copied into the presenter.
        issueLocation.setOnCheckedChangeListener { _, isChecked ->
            analyticsLogger.logClick(screenName, CheckboxName.SHARE_LOCATION.key)
            presenter.includeLocation = isChecked
        }
    }

    private fun requestMediaPermissions() {
        // With no attached activity, no request is made.
        val activity = activity ?: return
        // 103: media permissions request
        ActivityCompat.requestPermissions(
            activity, arrayOf(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
            ), 103
        )
    }

    override fun showErrorMessage(messageId: Int) {
        showMessage(getString(messageId))
    }

    /**
     * The chosen category returns through onActivityResult as an IssueCategory parcelable under
     * "category_name".
     */
    private fun openIssueCategoryPicker() {
        val intent = Intent(context, IssueCategoryActivity::class.java)
        intent.putExtra("issue_type", presenter.reportType)
        // 101: select category request
        startActivityForResult(intent, 101)
    }

    /**
     * The recommended button is the camera and the alternative is the gallery. Code 105 routes the
     * callbacks: a positive click launches the camera, and a dismissal carrying 105 opens the
     * gallery.
     */
    private fun showPhotoSourceDialog() {
        val infoDialogBuilder = InfoDialog.Builder()
        infoDialogBuilder.setTitleId(R.string.component_popup_add_photo_title)
        infoDialogBuilder.setMessageId(R.string.component_popup_add_photo_message)
        infoDialogBuilder.setRecommendedButtonTitleId(R.string.component_source_camera)
        infoDialogBuilder.setAlternative1ButtonTitleId(R.string.component_source_photo_galery)
        infoDialogBuilder.setIconId(R.drawable.ic_warning)
        // 105: photo source dialog code
        infoDialogBuilder.setCode(105)

        val infoDialog = infoDialogBuilder.build()
        infoDialog.setCallback(this)
        infoDialog.show(parentFragmentManager, "dialog")
    }

    override fun onPositiveButtonClicked(code: Int) {
        // Only the photo-source dialog's code is handled; any other code does nothing.
        when (code) {
            105 -> {
                analyticsLogger.logClick(screenName, ButtonName.CAMERA.key)
                launchCamera()
            }
        }
    }

    override fun onNegativeButtonClicked(code: Int) {
    }

    /**
     * Like showAppFields, this enables send at once, whereas the bike and docking layouts leave
     * the send state to setSubmitEnabled.
     */
    override fun showLostBikeFields() {
        issueCategory.visibility = View.GONE
        issueBikeId.visibility = View.VISIBLE
        issueBikeIdDescription.visibility = View.GONE
        issueDescription.visibility = View.VISIBLE
        issueDescription.hint = getString(R.string.view_report_issue_details_placeholder_description)
        issueAddPhoto.text = getString(R.string.view_report_issue_details_label_add_photo)
        activityTitle = getString(R.string.view_report_issue_details_found_bike_view_title)
        send.setEnabled(true)
    }

    /**
     * Created with the fragment rather than the view, so attached images persist across view
     * recreation and are reattached in onViewCreated.
     */
    private val adapter = ImageAdapter(this)

    private fun pickImageFromGallery() {
        val intent = Intent(Intent.ACTION_PICK)
        intent.type = "image/*"
        // 102: pick photo request
        startActivityForResult(intent, 102)
    }

    private fun hasAllPermissions(): Boolean {
        return hasPermission(Manifest.permission.CAMERA) && hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE) && hasPermission(
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
    }

    private fun hasPermission(permission: String): Boolean {
        // A detached fragment counts as lacking the permission.
        val context = context ?: return false
        return ContextCompat.checkSelfPermission(
            context,
            permission
        ) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Returns null only when no activity is attached. createTempFile inserts random digits between
     * prefix and suffix, so several photos taken on the same day get distinct names.
     */
    private fun createImageFile(): File? {
        // Create an image file name
        val activity = activity ?: return null
        val timeStamp: String = SimpleDateFormat("ddMMyyyy", Locale.getDefault()).format(Date())

        val storageDir: File? = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        // If no external files directory is available, java.io.File falls back to the default
        // temporary directory.
        return File.createTempFile("image_$timeStamp", ".jpg", storageDir)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any non-OK result is ignored. For example, a cancelled camera shot leaves tmpPhotoFile
        // set but adds nothing.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                101 -> {
                    // A missing or null category yields an unexpected-error toast instead of
                    // changing the presenter.
                    val category = data?.getParcelableExtra<IssueCategory>("category_name")
                    if (category != null) {
                        presenter.issueCategory = category
                    } else {
                        showMessage(getString(R.string.component_toast_unexpected_message))
                    }
                }

                102 -> {
                    val uri = data?.data
                    // A gallery result without a URI is silently dropped.
                    uri ?: return
                    val file = getFileFromUri(uri)
                    presenter.addImage(file, getMediaType(file))
                }

                // 106: take photo request
                106 -> {
                    // The camera wrote into the file prepared in launchCamera, so the result
                    // Intent is not read here.
                    val tmpFile = presenter.tmpPhotoFile
                    presenter.addImage(tmpFile, getMediaType(presenter.tmpPhotoFile))
                }
            }
        }
    }

    /**
     * First asks the resolver for a filesystem path in the DATA column. A null cursor, an empty
     * cursor or a null path falls through to copying the stream into the cache directory.
     */
    private fun getFileFromUri(uri: Uri): File {
        val projection = arrayOf(MediaStore.Images.Media.DATA)
        val cursor = activity?.contentResolver?.query(uri, projection, null, null, null)
        val picturePath: String? = cursor?.use {
            if (it.moveToFirst()) it.getString(it.getColumnIndex(projection[0])) else null
        }
        if (picturePath != null) {
            return File(picturePath)
        }
        // Without a filesystem path, the content is copied into a local cache file.
        val resolver = activity?.contentResolver
        // For example, a MIME type of image/png maps to "png", so the copy ends in ".png". An
        // unknown type gives a null suffix, for which createTempFile uses ".tmp".
        val extension = resolver?.getType(uri)?.let { MimeTypeMap.getSingleton().getExtensionFromMimeType(it) }
        val file = File.createTempFile("image_", extension?.let { ".$it" }, activity?.cacheDir)
        resolver?.openInputStream(uri)?.use { input ->
            file.outputStream().use { output -> input.copyTo(output) }
        }
        return file
    }

    /**
     * For a file such as image_123.jpg, the extension "jpg" maps to image/jpeg. An extension with
     * no mapping yields null, which falls back to application/octet-stream.
     */
    private fun getMediaType(file: File): MediaType {
        val uri = Uri.fromFile(file)
        val mimeType: String? = if (uri.scheme == ContentResolver.SCHEME_CONTENT) {
            activity?.contentResolver?.getType(uri)!!
        } else {
            val fileExtension = MimeTypeMap.getFileExtensionFromUrl(uri.toString())
            MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension)
        }
        // The second parse guards against a MIME string that MediaType.parse rejects.
        return MediaType.parse(mimeType ?: "application/octet-stream")
            ?: MediaType.parse("application/octet-stream")!!
    }

    override fun onDialogDismissed(code: Int) {
        // Dismissal with the photo-source code is what starts the gallery path, logged as a
        // gallery click.
        if (code == 105) {
            analyticsLogger.logClick(screenName, ButtonName.GALLERY.key)
            pickImageFromGallery()
        }
    }

    override fun onDialogCancelled(code: Int) {
    }

    override fun showIssueCategory(categoryName: String) {
        issueCategory.text = getString(R.string.view_report_issue_details_label_type_of_issue, categoryName)
    }

    override fun addImageView(image: ReportAttachment) {
        adapter.addImage(image)
    }

    override fun showImageUploaded(position: Int) {
        adapter.setItemUploaded(position, true)
    }

    override fun showUploadError() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The presenter is released with the view, not with the fragment, while the adapter field
        // outlives both.
        presenter.onDestroy()
    }

    private fun launchCamera() {
        activity?.let { activity ->
            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            // Without a file, for instance when detached, no camera is launched.
            val photoFile: File? = createImageFile()
            photoFile?.also {
                // The authority string must match a FileProvider declared by the app, or
                // getUriForFile throws IllegalArgumentException.
                val photoURI = FileProvider.getUriForFile(
                    activity,
                    "com.vaimoo.privifen",
                    it
                )
                // Kept in the presenter so that request 106 can find the file once the camera
                // returns.
                presenter.tmpPhotoFile = it
                intent.resolveActivity(activity.packageManager)
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
                startActivityForResult(intent, 106)
            }
        }
    }

    override val screenName: String
        get() {
            // Maps the four known issue types to screen keys. Any other value is logged as a
            // warning and reported as the generic report screen.
            return (when (presenter.reportType) {
                IssueType.BIKE -> ScreenName.REPORT_BIKE_ISSUE
                IssueType.DOCKING_STATION -> ScreenName.REPORT_DOCK_POINT_ISSUE
                IssueType.APP -> ScreenName.REPORT_APP_ISSUE
                IssueType.LOST_BIKE -> ScreenName.REPORT_FOUND_BIKE
                else -> {
                    logger.warn("unexpected issue type: ${presenter.reportType}")
                    ScreenName.REPORT_ISSUE
                }
            }).key
        }

    fun triggerAddPhotoClick() {
        // Runs the same listener as a real tap, including the analytics event and the permission
        // check.
        issueAddPhoto.performClick()
    }

    override fun showBikeFields() {
        issueCategory.visibility = View.VISIBLE
        issueBikeId.visibility = View.VISIBLE
        issueBikeIdDescription.visibility = View.GONE
        issueDescription.visibility = View.VISIBLE
        activityTitle = getString(R.string.view_report_issue_details_bike_view_title)
    }

    override fun showDockingFields() {
        issueCategory.visibility = View.VISIBLE
        issueBikeId.visibility = View.VISIBLE
        // The docking layout is the only one that shows the bike id description.
        issueBikeIdDescription.visibility = View.VISIBLE
        issueDescription.visibility = View.VISIBLE
        activityTitle = getString(R.string.view_report_issue_details_docking_point_view_title)
    }

    override fun showAppFields() {
        // Hides the category picker and relabels the add-photo row to mention screenshots.
        issueCategory.visibility = View.GONE
        issueBikeId.visibility = View.VISIBLE
        issueBikeIdDescription.visibility = View.GONE
        issueDescription.visibility = View.VISIBLE
        issueAddPhoto.text = getString(R.string.view_report_issue_details_label_add_photo_or_screenshot)
        activityTitle = getString(R.string.view_report_issue_details_mobile_app_view_title)
        send.setEnabled(true)
    }

    override fun showReportSent() {
        (activity as? ReportIssueActivity)?.showReportSuccess()
    }

    override fun showImagePreview(imagePath: String) {
        val activity = this.activity
        // The preview opens only when the host is a BaseActivity; otherwise the tap has no effect.
        if (activity is BaseActivity) {
            navigator.openImagePreview(activity, imagePath)
        }
    }
}
