/*
 * Screen where a user requests student membership by entering a university name, an ID number and
 * a card expiry date, and adding a photo of the card. All of this goes to the injected presenter.
 * A photo can be taken with the camera or picked from the gallery, but only once camera and
 * storage permissions are held. The result arrives in onActivityResult under request code 101 or
 * 102 and is passed to the presenter as a File plus a media type. The presenter calls back through
 * the RequestStudentMembershipView methods to show field errors, progress, the chosen photo name
 * and the sent state. The presenter field must be set by injection in onCreate before any click or
 * result reaches it.
 */
package dk.privifen.mobile.feature.student_id;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import dk.privifen.mobile.ResourceIds;
import dk.privifen.mobile.analytics.ScreenName;
import dk.privifen.mobile.h.logging.LoggerFactory;
import dk.privifen.mobile.ui.BaseActivity;
import dk.privifen.mobile.ui.DialogButtonListener;
import dk.privifen.mobile.ui.ViewUtilsKt;
import dk.privifen.mobile.ui.widget.DateInputView;
import dk.privifen.mobile.ui.widget.GobikeButton;
import dk.privifen.mobile.ui.widget.GobikeEditTextWithDescription;
import dk.privifen.mobile.ui.widget.GobikeTextView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import okhttp3.MediaType;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Implements the view side of the presenter pair; each view callback finds its widgets through
 * findCachedView.
 */
public final class RequestStudentMembershipActivity extends BaseActivity implements RequestStudentMembershipView {
    /**
     * Public so RequestStudentMembershipInjector can assign it; getPresenter and the inline checks
     * throw if it is still null.
     */
    public RequestStudentMembershipPresenter presenter;

    /**
     * Resolved once in the constructor and returned by getAnalyticsScreenName.
     */
    private final String screenName;

    /**
     * Created lazily by findCachedView; maps a view id to the view found for it.
     */
    private HashMap viewCache;

    public static final class Companion {
        private Companion() {
        }

        /**
         * Marker-taking constructor used by the static initialiser; it only delegates to the
         * private one.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public RequestStudentMembershipActivity() {
        LoggerFactory.Companion.getLogger(RequestStudentMembershipActivity.class);
        screenName = ScreenName.REQUEST_STUDENT_MEMBERSHIP.getValue();
    }

    /**
     * True only when all three permissions asked for in requestCameraAndStoragePermissions are
     * granted.
     */
    private boolean hasCameraAndStoragePermissions() {
        return isPermissionGranted("android.permission.CAMERA") && isPermissionGranted("android.permission.READ_EXTERNAL_STORAGE") && isPermissionGranted("android.permission.WRITE_EXTERNAL_STORAGE");
    }

    /**
     * Creates an empty .jpg in the app's external pictures directory for the camera to write into.
     * The prefix is "image_" plus the date as day, month and four-digit year, and createTempFile
     * adds random characters after it, so two photos taken on the same day get distinct files. Any
     * IOException is rethrown unchecked through sneakyThrow.
     */
    private File createImageFile() {
        try {
            String imageFileName = "image_" + new SimpleDateFormat("ddMMyyyy", Locale.getDefault()).format(new Date());
            return File.createTempFile(imageFileName, ".jpg", getExternalFilesDir(Environment.DIRECTORY_PICTURES));
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Order matters here: the target file is created and stored in the presenter before the camera
     * starts, because the handler for code 102 reads the photo back from the presenter rather than
     * from the returned intent.
     */
    private void launchCamera() {
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        File imgFile = createImageFile();
        if (imgFile != null) {
            // The capture app receives a content URI for the file through the FileProvider
            // authority, not a raw file path.
            Uri data = FileProvider.getUriForFile(this, "com.vaimoo.privifen", imgFile);
            if (presenter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("presenter");
                throw null;
            }
            presenter.setPhotoFile(imgFile);
            intent.resolveActivity(getPackageManager());
            // The "output" extra tells the capture app where to write the full image, which is why
            // onActivityResult ignores the intent data for this request.
            intent.putExtra("output", data);
            // Request code 102 is matched in onActivityResult.
            startActivityForResult(intent, 102);
        }
    }

    /**
     * Opens an image picker; request code 101 sends the chosen URI through getFileFromUri in
     * onActivityResult.
     */
    private void pickImageFromGallery() {
        Intent pickPhoto = new Intent("android.intent.action.PICK");
        pickPhoto.setType("image/*");
        startActivityForResult(pickPhoto, 101);
    }

    private void requestCameraAndStoragePermissions() {
        // Code 1001 is matched in onRequestPermissionsResult, which clicks scan card again once
        // all three permissions are granted.
        ActivityCompat.requestPermissions(this, new String[] {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA"}, 1001);
    }

    /**
     * Wires the three clickable views; it must run after setContentView because it looks them up
     * by id.
     */
    private void setupClickListeners() {
        ((GobikeButton) findCachedView(dk.privifen.mobile.ResourceIds.submit)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Reads the three inputs at click time and leaves all validation to submitForm.
                getPresenter().submitForm(((GobikeEditTextWithDescription) findCachedView(dk.privifen.mobile.ResourceIds.student_membership_university_name)).getUserInput(), ((GobikeEditTextWithDescription) findCachedView(dk.privifen.mobile.ResourceIds.student_membership_identification_number)).getUserInput(), ((dk.privifen.mobile.ui.widget.DateInputView) findCachedView(dk.privifen.mobile.ResourceIds.student_membership_valid_until)).getSelectedDate());
            }
        });
        findCachedView(dk.privifen.mobile.ResourceIds.scan_card).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Without every permission the dialog is deferred, and a successful permission
                // result triggers this same click again.
                if (hasCameraAndStoragePermissions()) {
                    showPhotoSourceDialog();
                } else {
                    requestCameraAndStoragePermissions();
                }
            }
        });
        ((ImageView) findCachedView(dk.privifen.mobile.ResourceIds.student_membership_remove_photo)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                getPresenter().removePhoto();
            }
        });
    }

    /**
     * Asks the user for a photo source using dialog code 103. The recommended button launches the
     * camera and the gallery opens from onDialogDismissed. The negative and neutral buttons keep
     * the listener's default behaviour.
     */
    private void showPhotoSourceDialog() {
        dk.privifen.mobile.ui.InfoDialog.Builder builder = new dk.privifen.mobile.ui.InfoDialog.Builder();
        builder.setTitleId(com.vaimoo.privifen.R.string.component_popup_add_photo_title);
        builder.setMessageId(com.vaimoo.privifen.R.string.component_popup_add_photo_message);
        builder.setRecommendedButtonTitleId(com.vaimoo.privifen.R.string.component_source_camera);
        builder.setAlternative1ButtonTitleId(com.vaimoo.privifen.R.string.component_source_photo_galery);
        builder.setIconId(com.vaimoo.privifen.R.drawable.ic_warning);
        builder.setCode(103);
        dk.privifen.mobile.ui.InfoDialog dialog = builder.build();
        dialog.setCallback(new dk.privifen.mobile.ui.DialogButtonListener() {
            @Override
            public void onNegativeButtonClicked(int code) {
                DialogButtonListener.DefaultImpls.onNegativeButtonClicked(this, code);
            }

            @Override
            public void onPositiveButtonClicked(int code) {
                launchCamera();
            }

            @Override
            public void onNeutralButtonClicked(int code) {
                DialogButtonListener.DefaultImpls.onNeutralButtonClicked(this, code);
            }

            @Override
            public void onDialogDismissed(int code) {
                pickImageFromGallery();
            }
        });
        dialog.show(getSupportFragmentManager(), "dialog");
    }

    /**
     * Derives the upload media type from the file name. A null file yields null, which attachPhoto
     * treats as nothing to attach. For a file URI the extension is looked up in MimeTypeMap, so
     * card.jpg gives jpg, then image/jpeg, which MediaType.parse turns into a MediaType. If the
     * content resolver gives no type, or parse returns null, a NullPointerException is thrown.
     */
    private okhttp3.MediaType resolveMediaType(File imgFile) {
        if (imgFile == null) {
            return null;
        }
        android.net.Uri uri = Uri.fromFile(imgFile);
        String type;
        if (Intrinsics.areEqual(uri.getScheme(), "content")) {
            ContentResolver contentResolver = getContentResolver();
            type = contentResolver != null ? contentResolver.getType(uri) : null;
            if (type == null) {
                Intrinsics.throwNpe();
                throw null;
            }
        } else {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(uri.toString()));
        }
        okhttp3.MediaType parse = MediaType.parse(type);
        if (parse != null) {
            return parse;
        }
        Intrinsics.throwNpe();
        throw null;
    }

    /**
     * Turns a picked image URI into a File by reading the _data column of the first row as a file
     * path. It returns null when the resolver or cursor is missing, the cursor is empty, the
     * column is absent or the path is null; attachPhoto then ignores the pick.
     */
    private File getFileFromUri(Uri uri) {
        String[] projection = {"_data"};
        ContentResolver contentResolver = getContentResolver();
        Cursor cursor = contentResolver != null ? contentResolver.query(uri, projection, null, null, null) : null;
        File imgFile = null;
        if (cursor != null) {
            try {
                int columnIndex = cursor.getColumnIndex(projection[0]);
                if (cursor.moveToFirst() && columnIndex >= 0) {
                    String path = cursor.getString(columnIndex);
                    if (path != null) {
                        imgFile = new File(path);
                    }
                }
            } finally {
                // Closed in finally so the cursor is released even if reading the row throws.
                cursor.close();
            }
        }
        return imgFile;
    }

    private boolean isPermissionGranted(String permission) {
        return androidx.core.content.ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void showUnexpectedError() {
        String string = getString(com.vaimoo.privifen.R.string.component_toast_unexpected_message);
        showToast(string);
    }

    @Override
    public void showRequestSent() {
        String string = getString(com.vaimoo.privifen.R.string.student_membership_success_request_sent_title);
        String string2 = getString(com.vaimoo.privifen.R.string.student_membership_success_request_sent_message);
        // Green info box with the success title and message, captured by the local action below.
        final dk.privifen.mobile.ui.widget.InfoBoxDetails details = new dk.privifen.mobile.ui.widget.InfoBoxDetails(string, string2, dk.privifen.mobile.ui.widget.InfoBoxColor.GREEN);
        // Function0 wrapper so navigateSafely can run the info box display as a callback.
        final class ShowSuccessDialogAction extends kotlin.jvm.internal.Lambda implements Function0 {
            ShowSuccessDialogAction() {
                super(0);
            }

            @Override
            public Object invoke() {
                showSuccessDialog();
                return Unit.INSTANCE;
            }

            public final void showSuccessDialog() {
                getNavigator().showInfoBox(RequestStudentMembershipActivity.this, details, "student_request_submitted");
            }
        }
        // The success box is requested before RESULT_OK is set and the activity finishes, so the
        // starting screen receives RESULT_OK after finish.
        navigateSafely(new ShowSuccessDialogAction());
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void showScanCardMandatoryError() {
        GobikeTextView gobikeTextView = (GobikeTextView)findCachedView(dk.privifen.mobile.ResourceIds.student_membership_scan_card_mandatory);
        // Mask 3 tells the Kotlin default-argument helper to use the declared defaults for both
        // leading arguments, so the visibility comes from that default rather than from the false
        // passed here.
        ViewUtilsKt.setVisible$default(gobikeTextView, false, 0, 3, null);
    }

    @Override
    public void showIdentificationNumberError() {
        // The error text reaches the field through onTagValueChanged.
        String string = getString(com.vaimoo.privifen.R.string.student_membership_error_identification_number);
        ((GobikeEditTextWithDescription)findCachedView(dk.privifen.mobile.ResourceIds.student_membership_identification_number)).onTagValueChanged(string);
    }

    @Override
    public void showPhotoName(String name) {
        // A null or empty name leaves the current photo label untouched.
        if (name == null || name.length() == 0) {
            return;
        }
        GobikeTextView gobikeTextView2 = (GobikeTextView)findCachedView(dk.privifen.mobile.ResourceIds.student_membership_photo_name);
        gobikeTextView2.setText(name);
        GobikeTextView gobikeTextView = (GobikeTextView)findCachedView(dk.privifen.mobile.ResourceIds.student_membership_photo_name);
        // Mask 3 again, so both visibility calls use the helper's defaults rather than the false
        // argument.
        ViewUtilsKt.setVisible$default(gobikeTextView, false, 0, 3, null);
        ImageView imageView = (ImageView)findCachedView(dk.privifen.mobile.ResourceIds.student_membership_remove_photo);
        ViewUtilsKt.setVisible$default(imageView, false, 0, 3, null);
    }

    @Override
    public void clearPhoto() {
        GobikeTextView gobikeTextView3 = (GobikeTextView)findCachedView(dk.privifen.mobile.ResourceIds.student_membership_photo_name);
        // The label text is cleared before it is hidden.
        gobikeTextView3.setText("");
        GobikeTextView gobikeTextView2 = (GobikeTextView)findCachedView(dk.privifen.mobile.ResourceIds.student_membership_photo_name);
        // Mask 2 defaults only the second argument, so false is applied and the label and remove
        // icon are hidden.
        ViewUtilsKt.setVisible$default(gobikeTextView2, false, 0, 2, null);
        ImageView imageView = (ImageView)findCachedView(dk.privifen.mobile.ResourceIds.student_membership_remove_photo);
        ViewUtilsKt.setVisible$default(imageView, false, 0, 2, null);
    }

    @Override
    public void setProgressVisible(boolean visible) {
        FrameLayout frameLayout = (FrameLayout)findCachedView(dk.privifen.mobile.ResourceIds.progress);
        // Mask 2 keeps the passed flag, so true shows the progress overlay and false hides it.
        ViewUtilsKt.setVisible$default(frameLayout, visible, 0, 2, null);
    }

    @Override
    public void showExpirationDateError() {
        // Shown on the date field through onTagValueChanged, in the same way as the ID error.
        String string = getString(com.vaimoo.privifen.R.string.student_membership_error_student_card_expiration);
        ((DateInputView)findCachedView(ResourceIds.student_membership_valid_until)).onTagValueChanged(string);
    }

    @Override
    public String getAnalyticsScreenName() {
        return screenName;
    }

    /**
     * Looks up a view by id once and reuses it afterwards. A null lookup is stored as well, but
     * because get then returns null, the next call searches again.
     */
    public View findCachedView(int idx) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(idx);
        if (view == null) {
            view = findViewById(idx);
            viewCache.put(idx, view);
        }
        return view;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        // Cancelled picks change nothing. 101 is the gallery and 102 the
        // camera; other request codes are ignored.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode != 101) {
                if (requestCode == 102) {
                    if (presenter == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("presenter");
                        throw null;
                    }
                    RequestStudentMembershipPresenter presenter = this.presenter;
                    if (presenter != null) {
                        // For the camera, the image was written to the file made in launchCamera,
                        // so the presenter's stored file is both the attachment and the source of
                        // its media type.
                        presenter.attachPhoto(presenter.getPhotoFile(), resolveMediaType(presenter.getPhotoFile()));
                        return;
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("presenter");
                        throw null;
                    }
                }
            } else {
                Uri selectedImg;
                // A gallery result without data or a URI is ignored.
                if (data != null && (selectedImg = data.getData()) != null) {
                    // May be null if the path cannot be resolved; attachPhoto then does nothing.
                    File imgFile = getFileFromUri(selectedImg);
                    if (presenter != null) {
                        presenter.attachPhoto(imgFile, resolveMediaType(imgFile));
                        return;
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("presenter");
                        throw null;
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before setupClickListeners and findCachedView look up ids.
        setContentView(com.vaimoo.privifen.R.layout.activity_request_student_membership);
        // Injection assigns the presenter; clicks and results after this point rely on it.
        getActivitySubcomponent().inject(this);
        setupClickListeners();
        ((dk.privifen.mobile.ui.widget.DateInputView) findCachedView(dk.privifen.mobile.ResourceIds.student_membership_valid_until)).setMinDate(new Date());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the request started by requestCameraAndStoragePermissions is handled, and an empty
        // result array changes nothing.
        if (requestCode == 1001) {
            if (grantResults.length != 0) {
                // The view is clicked again only when every requested permission is held, so a
                // denial cannot lead to a new request.
                if (hasCameraAndStoragePermissions()) {
                    findCachedView(dk.privifen.mobile.ResourceIds.scan_card).performClick();
                }
            }
        }
    }

    /**
     * Returns the injected presenter, or throws UninitializedPropertyAccessException if injection
     * has not run.
     */
    public final RequestStudentMembershipPresenter getPresenter() {
        RequestStudentMembershipPresenter presenter = this.presenter;
        if (presenter != null) {
            return presenter;
        }
        Intrinsics.throwUninitializedPropertyAccessException("presenter");
        throw null;
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is erased, so the cast is unchecked and the original throwable propagates unchanged;
        // the declared return type only lets callers write throw.
        throw (T) thrown;
    }

    static {
        Companion companion = new Companion(null);
    }
}
