/*
 * Lets the user edit their first and last name and submit them. onCreate prefills both fields from
 * the session user. Each field's text watcher pushes both current values into ChangeNameViewModel,
 * and its nameValid LiveData drives whether the confirm button is enabled. Confirm calls
 * changeName on an IO thread and handles the result on the main thread. Success closes with
 * RESULT_OK, a server status shows form errors and keeps the screen open, and any other failure
 * closes with RESULT_CANCELED.
 */
package dk.privifen.mobile.feature.profile;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import androidx.lifecycle.Observer;

import com.vaimoo.privifen.R;

import dk.privifen.mobile.ResourceIds;
import dk.privifen.mobile.rest.ResponseStatusException;
import dk.privifen.mobile.repository.Session;
import dk.privifen.mobile.model.User;
import dk.privifen.mobile.ui.BaseActivity;
import dk.privifen.mobile.ui.FormErrorDisplay;
import dk.privifen.mobile.ui.SimpleTextWatcher;
import dk.privifen.mobile.ui.ViewUtils;
import dk.privifen.mobile.ui.widget.GobikeButton;
import dk.privifen.mobile.ui.widget.GobikeEditTextWithDescription;
import dk.privifen.mobile.analytics.ButtonName;
import dk.privifen.mobile.analytics.ScreenName;
import dk.privifen.mobile.h.logging.LoggerFactory;

import java.util.HashMap;

public final class ChangeNameActivity extends BaseActivity {

    /**
     * Injected in onCreate. It holds the names being edited and whether they are valid.
     */
    public ChangeNameViewModel viewModel;
    public Session authRepository;
    public FormErrorDisplay responseErrorManager;
    /**
     * Map from view id to view, filled lazily by findCachedView.
     */
    private HashMap viewCache;

    public ChangeNameActivity() {
        LoggerFactory.Companion.getLogger(ChangeNameActivity.class);
    }

    public final FormErrorDisplay getResponseErrorManager() {
        FormErrorDisplay formErrorDisplay = this.responseErrorManager;
        return formErrorDisplay;
    }

    public final ChangeNameViewModel getViewModel() {
        ChangeNameViewModel changeNameViewModel = this.viewModel;
        return changeNameViewModel;
    }

    /**
     * Used when a failure has no server status. It closes the screen with RESULT_CANCELED instead
     * of leaving the form open.
     */
    private final void showUnexpectedError() {
        String string = getString(R.string.component_toast_unexpected_message);
        showToast(string);
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @Override
    public String getAnalyticsScreenName() {
        return ScreenName.CHANGE_NAME.getKey();
    }

    /**
     * Returns the stored view for the id, or else calls findViewById and stores the result. A
     * stored null still counts as a miss on the next call.
     */
    public View findCachedView(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View r0 = (View) this.viewCache.get(Integer.valueOf(i));
        if (r0 != null) {
            return r0;
        }
        r0 = findViewById(i);
        this.viewCache.put(Integer.valueOf(i), r0);
        return r0;
    }

    @Override
    public void onBackPressed() {
        // Logged before the default back handling finishes the screen.
        getAnalyticsLogger().logButtonClick(getAnalyticsScreenName(), ButtonName.BACK.getKey());
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.change_name_activity);
        // Must run before the injected fields are read below.
        getActivitySubcomponent().inject(this);
        FormErrorDisplay responseErrorManager = getResponseErrorManager();
        Window window = getWindow();
        View findViewById = window.getDecorView().findViewById(android.R.id.content);
        responseErrorManager.bindLayout((ViewGroup) findViewById);
        // nameValid has no value until a view model setter runs, so this observer first fires
        // after the first edit. A null value counts as invalid.
        getViewModel().getNameValid().observe(this, new Observer<Boolean>() {
            @Override
            public final void onChanged(Boolean isValid) {
                Button button = (GobikeButton) ChangeNameActivity.this.findCachedView(ResourceIds.change_name_confirm);
                button.setEnabled(isValid != null ? isValid.booleanValue() : false);
            }
        });
        GobikeEditTextWithDescription firstNameInput = (GobikeEditTextWithDescription) findCachedView(ResourceIds.change_name_first_name);
        User user = this.authRepository.getUser();
        // Set before the watcher is attached. The view model learns the names only through the
        // watchers.
        firstNameInput.setText(user != null ? user.getFirstName() : null);
        ((GobikeEditTextWithDescription) findCachedView(ResourceIds.change_name_first_name)).setTextWatcher(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                ChangeNameActivity.this.getViewModel().setFirstName(String.valueOf(editable));
                ChangeNameActivity.this.getViewModel()
                        .setLastName(((GobikeEditTextWithDescription) ChangeNameActivity.this.findCachedView(ResourceIds.change_name_last_name))
                        .getUserInput());
            }
        });
        GobikeEditTextWithDescription lastNameInput = (GobikeEditTextWithDescription) findCachedView(ResourceIds.change_name_last_name);
        User user1 = this.authRepository.getUser();
        lastNameInput.setText(user1 != null ? user1.getLastName() : null);
        ((GobikeEditTextWithDescription) findCachedView(ResourceIds.change_name_last_name)).setTextWatcher(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // Works like the first-name watcher: the prefilled first name is read from its
                // field so it reaches the view model too.
                ChangeNameActivity.this.getViewModel().setLastName(String.valueOf(editable));
                ChangeNameActivity.this.getViewModel()
                        .setFirstName(((GobikeEditTextWithDescription) ChangeNameActivity.this.findCachedView(ResourceIds.change_name_first_name))
                        .getUserInput());
            }
        });
        ((GobikeButton) findCachedView(ResourceIds.change_name_confirm)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ChangeNameActivity.this.getAnalyticsLogger().logButtonClick(ChangeNameActivity.this.getAnalyticsScreenName(), ButtonName.CONFIRM.getKey());
                // changeName emits a placeholder instead of the user, so the success path needs
                // only the signal. The call runs on IO and is handled on the main thread.
                ChangeNameActivity.this.getViewModel().changeName().subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer<Object>() {
                    @Override
                    public final void accept(Object it) {
                        ChangeNameActivity activity = ChangeNameActivity.this;
                        String string = activity.getString(R.string.component_toast_name_changed_message);
                        activity.showToast(string);
                        ChangeNameActivity.this.setResult(Activity.RESULT_OK);
                        ChangeNameActivity.this.finish();
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public final void accept(Throwable error) {
                        // A server status keeps the form open with its errors shown. Anything else
                        // closes the screen.
                        if (error instanceof ResponseStatusException) {
                            ChangeNameActivity.this.getResponseErrorManager().showErrors(((ResponseStatusException) error).getResponseStatus().getErrors());
                        } else {
                            access$showUnexpectedError(ChangeNameActivity.this);
                        }
                    }
                });
            }
        });
        ((GobikeEditTextWithDescription) findCachedView(ResourceIds.change_name_first_name)).getInput().requestFocus();
        ViewUtils.INSTANCE.showKeyboardDelayed(((GobikeEditTextWithDescription) findCachedView(ResourceIds.change_name_first_name)).getInput());
    }

    /**
     * Static accessor that lets the anonymous error handler call the private showUnexpectedError.
     */
    public static final void access$showUnexpectedError(ChangeNameActivity activity) {
        activity.showUnexpectedError();
    }

}
