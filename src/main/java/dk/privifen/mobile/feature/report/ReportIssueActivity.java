/*
 * Runs the issue report flow in one fragment container. The extras choose the start: a lost-bike
 * report opens the form directly, and any other report shows a type picker first, after which
 * onIssueTypeSelected shows the form for the chosen type. Back presses go through an upload check.
 * While the form's presenter reports an upload in progress, a warning dialog appears instead, and
 * dismissing it leaves through the same back path. The photo permission result and the success
 * fragment are also handled here.
 */
package dk.privifen.mobile.feature.report;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import com.vaimoo.privifen.R;

import dk.privifen.mobile.analytics.ButtonName;
import dk.privifen.mobile.analytics.ScreenName;
import dk.privifen.mobile.h.logging.Logger;
import dk.privifen.mobile.h.logging.LoggerFactory;
import dk.privifen.mobile.feature.report.form.ReportIssueFragment;
import dk.privifen.mobile.feature.report.form.ReportPresenter;
import dk.privifen.mobile.feature.report.issue_type.IssueType;
import dk.privifen.mobile.feature.report.issue_type.SelectIssueTypeFragment;
import dk.privifen.mobile.ui.BaseActivity2;
import dk.privifen.mobile.ui.DialogButtonListener;
import dk.privifen.mobile.ui.InfoDialog;

import java.util.HashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ReportIssueActivity extends BaseActivity2 {
    private final int layoutId;
    private String bikeVisualId;
    private boolean reportLostBike;

    private final void readExtras() {
        Intent intent = this.getIntent();
        if (intent != null) {
            String visualId = intent.getStringExtra("bike_visual_id");
            // The bike id extra is required: when it is missing, getStringExtra returns null and
            // the check throws. The lost-bike flag defaults to false.
            Intrinsics.checkExpressionValueIsNotNull(visualId, "it.getStringExtra(EXTRA_BIKE_VISUAL_ID)");
            this.bikeVisualId = visualId;
            this.reportLostBike = intent.getBooleanExtra("report_lost_bike", false);
        }
    }

    private final androidx.fragment.app.Fragment createIssueFragment() {
        androidx.fragment.app.Fragment fragment;
        if (this.reportLostBike) {
            // The type picker and this form are both shown under the tag "reportIssue", so lookups
            // by that tag must check the fragment's type.
            fragment = ReportIssueFragment.factory.newInstance(IssueType.LOST_BIKE, this.bikeVisualId);
        } else {
            fragment = new SelectIssueTypeFragment();
        }

        return fragment;
    }

    private final void handleBack() {
        ScreenName screenToClose;
        // The analytics name for the back touch depends on the flow; lost-bike reports log under
        // REPORT_FOUND_BIKE.
        if (this.reportLostBike) {
            screenToClose = ScreenName.REPORT_FOUND_BIKE;
        } else {
            screenToClose = ScreenName.REPORT_ISSUE;
        }

        this.getAnalyticsLogger().trackTouch(screenToClose.getKey(), ButtonName.BACK.getKey());
        // Calls the base back handling directly. Calling this class's onBackPressed would run the
        // upload check again and could reopen the dialog.
        super.onBackPressed();
    }

    private final void showUploadDialog() {
        // Type 10 tags this dialog, and onDialogDismissed reacts only to that type.
        InfoDialog.Builder builder = (new InfoDialog.Builder()).setTitle(this.getString(R.string.issue_report_info_dialog_upload_title)).setMessage(this.getString(R.string.issue_report_info_dialog_upload_message)).setPositiveButtonLabel(R.string.component_button_continue_label).setNegativeButtonLabel(R.string.issue_report_info_dialog_upload_abort).setIcon(R.drawable.ic_warning).setType(10);
        InfoDialog dialog = builder.build();
        dialog.setListener(this.dialogListener);
        dialog.show(this.getSupportFragmentManager(), "dialog");
    }

    public final void showReportSuccess() {
        this.showFragment(new ReportSentFragment(), "reportSuccess", false);
    }

    public final void onIssueTypeSelected(IssueType issueType) {
        Intrinsics.checkParameterIsNotNull(issueType, "issueType");
        // The form gets the bike id read in readExtras, which stays "" if the intent was null.
        this.showFragment(ReportIssueFragment.factory.newInstance(issueType, this.bikeVisualId), "reportIssue", true);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Intrinsics.checkParameterIsNotNull(permissions, "permissions");
        Intrinsics.checkParameterIsNotNull(grantResults, "grantResults");
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request 103 is handled, and only when the first result is granted. An empty
        // result array, as from a cancelled request, is ignored. On a grant, the photo action is
        // retried on the form.
        if ((requestCode == 103 && (grantResults.length != 0) && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
            // The lookup by tag may return the type picker instead of the form; the instanceof
            // check skips it.
            androidx.fragment.app.Fragment it = this.getSupportFragmentManager().findFragmentByTag("reportIssue");
            if (it instanceof ReportIssueFragment) {
                ((ReportIssueFragment) it).triggerAddPhotoClick();
            }
        }

    }

    @Override
    public int getLayoutResId() {
        return this.layoutId;
    }

    @Override
    public String getAnalyticsScreenName() {
        return this.screenName;
    }

    @Override
    public View findCachedView(int id) {
        if (viewCache == null) viewCache = new HashMap();

        View result = (View) viewCache.get(id);
        if (result == null) {
            result = findViewById(id);
            viewCache.put(id, result);
        }

        return result;
    }

    // While images are still uploading, ask before leaving the report
    @Override
    public void onBackPressed() {
        // Only the form in the container can block leaving. Any other fragment, or none, lets the
        // back press through.
        androidx.fragment.app.Fragment it = this.getSupportFragmentManager().findFragmentById(R.id.container);
        boolean canLeave = true;
        if (it != null && it instanceof ReportIssueFragment) {
            logger.debug("is issue report", new Object[0]);
            ReportPresenter presenter = ((ReportIssueFragment) it).getPresenter();
            if (presenter == null) {
                // The form must have a presenter at this point; a null one throws.
                Intrinsics.throwNpe();
                throw null;
            }

            boolean isUploading = presenter.isUploading();
            logger.debug("is uploading: " + isUploading, new Object[0]);
            canLeave = !isUploading;
        }

        if (canLeave) {
            this.handleBack();
        } else {
            // Leaving is deferred to the dialog listener.
            this.showUploadDialog();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        androidx.appcompat.app.ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Extras must be read before createIssueFragment runs, because it branches on
        // reportLostBike.
        this.readExtras();
        this.showFragment(this.createIssueFragment(), "reportIssue", false);
    }

    public ReportIssueActivity() {
        this.layoutId = R.layout.activity_fragment_holder;
        this.bikeVisualId = "";
        this.logger = LoggerFactory.Companion.getLogger(ReportIssueActivity.class);
        // The listener is built in the constructor, so it exists before showUploadDialog attaches
        // it.
        this.dialogListener = new DialogButtonListener() {
            @Override
            public void onPositiveButtonClicked(int dialogType) {
            }

            @Override
            public void onNegativeButtonClicked(int type) {
                DialogButtonListener.ChoiceDialogListenerDefaults.onNegativeButtonClicked(this, type);
            }

            @Override
            public void onDialogDismissed(int dialogType) {
                // Example: dismissing the upload dialog (type 10) runs handleBack, which logs the
                // back touch and calls the base back handling. Other types are ignored.
                if (dialogType == 10) {
                    ReportIssueActivity.exitAfterUpload(ReportIssueActivity.this);
                }

            }

            @Override
            public void onDialogCancelled(int type) {
                DialogButtonListener.ChoiceDialogListenerDefaults.onDialogCancelled(this, type);
            }
        };
    }

    private String screenName;
    private final Logger logger;
    private final DialogButtonListener dialogListener;
    private HashMap viewCache;

    /**
     * Runs handleBack for the dialog listener, taking the same tracked exit as an unblocked back
     * press.
     */
    public static final void exitAfterUpload(ReportIssueActivity activity) {
        activity.handleBack();
    }

    public static final class ReportIssueActivityCompanion {
        private ReportIssueActivityCompanion() {
        }

        public ReportIssueActivityCompanion(DefaultConstructorMarker defaultParam) {
            this();
        }
    }

    static {
        new ReportIssueActivityCompanion((DefaultConstructorMarker) null);
    }
}
