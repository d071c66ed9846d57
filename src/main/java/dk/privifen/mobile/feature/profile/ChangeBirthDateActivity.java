/*
 * Lets the user pick a new birth date and sends it to ProfileManager. onCreate injects the
 * dependencies, binds the error display to the content root, pre-fills the date input from the
 * session user and caps the input at the current time. The input's validity LiveData drives the
 * confirm button and copies the chosen date into newBirthDate, which the confirm click submits
 * through changeBirthDate. Success finishes with RESULT_OK, a ResponseStatusException shows its
 * field errors and keeps the screen open, and any other error finishes with RESULT_CANCELED. Views
 * are fetched through a lazily built id-to-view cache.
 */
package dk.privifen.mobile.feature.profile;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.lifecycle.Observer;

import com.vaimoo.privifen.R;

import dk.privifen.mobile.ResourceIds;
import dk.privifen.mobile.model.User;
import dk.privifen.mobile.repository.Session;
import dk.privifen.mobile.rest.ResponseStatusException;
import dk.privifen.mobile.ui.BaseActivity;
import dk.privifen.mobile.ui.FormErrorDisplay;
import dk.privifen.mobile.ui.widget.DateInputView;
import dk.privifen.mobile.ui.widget.GobikeButton;
import dk.privifen.mobile.ui.widget.GobikeProgressBar;
import dk.privifen.mobile.analytics.ButtonName;
import dk.privifen.mobile.analytics.ScreenName;
import dk.privifen.mobile.h.logging.Logger;
import dk.privifen.mobile.h.logging.LoggerFactory;

import java.util.Date;
import java.util.HashMap;

/**
 * Activity that lets the user change the birth date stored in their profile.
 */
public final class ChangeBirthDateActivity extends BaseActivity {
    
    private final Logger logger = LoggerFactory.Companion.getLogger(ChangeBirthDateActivity.class);
    /**
     * Filled only by the validity observer. While it is empty the confirm click does nothing,
     * which also covers clicks made before any date is chosen.
     */
    private String newBirthDate = new String();
    /**
     * These public fields are set by inject() in onCreate. Until then they are null, and the
     * getters throw UninitializedPropertyAccessException.
     */
    public FormErrorDisplay responseErrorManager;
    public Session authRepository;
    public ProfileManager profileManager;
    /**
     * Id-to-view cache, created on the first findViewByIdCached call.
     */
    private HashMap viewCache;
    
    /**
     * Success path: hides the progress bar, shows the changed toast and finishes
     * with RESULT_OK.
     */
    private final void onBirthDateChanged() {
        GobikeProgressBar progressBar = (GobikeProgressBar)this.findViewByIdCached(ResourceIds.change_birth_date_progress);
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(progressBar, "change_birth_date_progress");
        progressBar.setVisibility(View.GONE);
        String message = this.getString(R.string.component_toast_birth_date_changed_message);
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(message, "getString(R.string.compo…rth_date_changed_message)");
        this.showToast(message);
        // setResult comes before finish so that the caller receives RESULT_OK.
        this.setResult(Activity.RESULT_OK);
        this.finish();
    }
    
    /**
     * Reached only for errors that are not ResponseStatusException; finishes with
     * RESULT_CANCELED, so the caller sees a cancel.
     */
    private final void onChangeFailed() {
        String message = this.getString(R.string.component_toast_unexpected_message);
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(message, "getString(R.string.compo…toast_unexpected_message)");
        this.showToast(message);
        // The error consumer has already hidden the progress bar before this runs.
        this.setResult(Activity.RESULT_CANCELED);
        this.finish();
    }
    
    /**
     * Only returns the injected error display.
     */
    public final FormErrorDisplay getResponseErrorManager() {
        FormErrorDisplay errorManager = this.responseErrorManager;

        if (errorManager == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("responseErrorManager");
        }

        return errorManager;
    }

    @Override
    public String getAnalyticsScreenName() {
        // Key attached to the back and confirm click events that this screen logs.
        return ScreenName.CHANGE_BIRTH_DATE_ACTIVITY.getKey();
    }
    
    /**
     * Looks up a view once and reuses it. The int id is boxed to serve as the map key. When
     * findViewById returns null, that null is stored, but get() then returns null again, so the
     * lookup is retried on the next call.
     */
    public View findViewByIdCached(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View)this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    @Override
    public void onBackPressed() {
        // Logs the click before default back handling, which finishes without a setResult call, so
        // the caller sees RESULT_CANCELED.
        this.getAnalyticsLogger().logButtonClick(this.getAnalyticsScreenName(), ButtonName.BACK.getKey());
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.change_birth_date_activity);
        // Injection must come before the responseErrorManager read below, which throws if the
        // field is still null.
        this.getActivitySubcomponent().inject(this);
        FormErrorDisplay errorManager = this.responseErrorManager;
        if (errorManager == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("responseErrorManager");
        }

        View content = this.getWindow().getDecorView().findViewById(android.R.id.content);
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(content, "window.decorView.findVie…yId(android.R.id.content)");
        // Field errors from a ResponseStatusException are later drawn inside this content root.
        errorManager.bindLayout((ViewGroup)content);
        Button confirmButton = (Button)((GobikeButton)this.findViewByIdCached(ResourceIds.change_birth_date_confirm));
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(confirmButton, "change_birth_date_confirm");
        // Stays disabled until the input's validity LiveData reports true.
        confirmButton.setEnabled(false);
        DateInputView dateInput = (DateInputView)this.findViewByIdCached(ResourceIds.change_birth_date_input);
        Session session = this.authRepository;
        if (session == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("authRepository");
        }

        User user = session.getUser();
        // When the session holds no user, setDate receives null. The next two statements cap the
        // input at the time onCreate runs and observe its validity with this activity as lifecycle
        // owner, so updates arrive only while it is active.
        dateInput.setDate(user != null ? user.getBirthDate() : null);
        ((DateInputView)this.findViewByIdCached(ResourceIds.change_birth_date_input)).setMaxDate(new Date());
        ((DateInputView)this.findViewByIdCached(ResourceIds.change_birth_date_input)).getUserInputIsValid().observe(this, new Observer<Boolean>() {
            @Override
            public final void onChanged(Boolean isValid) {
                Button button = (Button)((GobikeButton)ChangeBirthDateActivity.this.findViewByIdCached(ResourceIds.change_birth_date_confirm));
                kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(button, "change_birth_date_confirm");
                // A null validity value counts as invalid.
                button.setEnabled(isValid != null ? isValid.booleanValue() : false);
                // The selected date is copied on every change, valid or not. The disabled button
                // is what stops an invalid date from being sent.
                ChangeBirthDateActivity.this.newBirthDate = ((DateInputView)ChangeBirthDateActivity.this.findViewByIdCached(ResourceIds.change_birth_date_input)).getSelectedDate();
            }
        });
        ((GobikeButton)this.findViewByIdCached(ResourceIds.change_birth_date_confirm)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                ChangeBirthDateActivity.this.getAnalyticsLogger().logButtonClick(ChangeBirthDateActivity.this.getAnalyticsScreenName(), ButtonName.CONFIRM.getKey());
                if (!kotlin.text.StringsKt.isBlank((CharSequence)ChangeBirthDateActivity.this.newBirthDate)) {
                    GobikeProgressBar progressBar = (GobikeProgressBar)ChangeBirthDateActivity.this.findViewByIdCached(ResourceIds.change_birth_date_progress);
                    kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(progressBar, "change_birth_date_progress");
                    progressBar.setVisibility(View.VISIBLE);
                    ProfileManager manager = ChangeBirthDateActivity.this.getProfileManager();
                    final String birthDate = ChangeBirthDateActivity.this.newBirthDate;

                    // The request runs on the io scheduler and both consumers run on the main
                    // thread, where they can touch views. The Disposable goes into the container
                    // returned by getDisposables().
                    ChangeBirthDateActivity.this.getDisposables().add(manager.changeBirthDate(birthDate).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer<User>() {
                        @Override
                        public final void accept(User it) {
                            ChangeBirthDateActivity.this.logger.debug("BirthDate is successfully changed", new Object[0]);
                            ChangeBirthDateActivity.this.onBirthDateChanged();
                        }
                    }, new io.reactivex.functions.Consumer<Throwable>() {
                        @Override
                        public final void accept(Throwable it) {
                            ChangeBirthDateActivity.this.logger.error("Error when change birth date. " + it.getMessage());
                            GobikeProgressBar progressBar = (GobikeProgressBar)ChangeBirthDateActivity.this.findViewByIdCached(ResourceIds.change_birth_date_progress);
                            kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(progressBar, "change_birth_date_progress");
                            progressBar.setVisibility(View.GONE);
                            // Server-reported errors are shown on the form and the screen stays
                            // open for another try. Any other error closes the screen through
                            // onChangeFailed.
                            if (it instanceof ResponseStatusException) {
                                FormErrorDisplay errorDisplay = ChangeBirthDateActivity.this.getResponseErrorManager();
                                errorDisplay.showErrors(((ResponseStatusException)it).getResponseStatus().getErrors());
                            } else {
                                ChangeBirthDateActivity.this.onChangeFailed();
                            }

                        }
                    }));
                }

            }
        });
    }
    
    /**
     * Only returns the injected ProfileManager.
     */
    public final ProfileManager getProfileManager() {
        ProfileManager manager = this.profileManager;
        if (manager == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("profileManager");
        }

        return manager;
    }
}
