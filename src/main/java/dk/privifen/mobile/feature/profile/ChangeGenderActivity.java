/*
 * Lets the user pick a gender from a spinner and send it to the profile service. onCreate builds
 * the spinner labels from a fixed gender list and preselects the session user's current gender.
 * The spinner listener stores the pick in newGender and enables confirm only when it differs from
 * that current gender. The confirm click sends newGender through ProfileManager on an IO thread
 * and handles the outcome on the main thread. Success closes with RESULT_OK, a server status shows
 * form errors and keeps the screen open, and any other failure closes with RESULT_CANCELED.
 */
package dk.privifen.mobile.feature.profile;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Spinner;

import com.vaimoo.privifen.R;

import dk.privifen.common.model.rest.data.enclosed.Gender;
import dk.privifen.mobile.ResourceIds;
import dk.privifen.mobile.rest.ResponseStatusException;
import dk.privifen.mobile.repository.Session;
import dk.privifen.mobile.model.User;
import dk.privifen.mobile.ui.BaseActivity;
import dk.privifen.mobile.ui.FormErrorDisplay;
import dk.privifen.mobile.ui.widget.GobikeButton;
import dk.privifen.mobile.ui.widget.GobikeProgressBar;
import dk.privifen.mobile.config.AppUtils;
import dk.privifen.mobile.analytics.ButtonName;
import dk.privifen.mobile.analytics.ScreenName;
import dk.privifen.mobile.h.logging.Logger;
import dk.privifen.mobile.h.logging.LoggerFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import kotlin.collections.CollectionsKt;

public final class ChangeGenderActivity extends BaseActivity {

    private final Logger log = LoggerFactory.Companion.getLogger(ChangeGenderActivity.class);
    /**
     * Fixed order MALE, FEMALE, OTHER. genderLabels is built in the same order, so a spinner
     * position indexes straight into this list.
     */
    private final List<Gender> genders;
    /**
     * Starts empty and is replaced in onCreate. It must be filled before createGenderAdapter builds the
     * adapter, because the adapter shows whatever list it is given.
     */
    private List<String> genderLabels;
    /**
     * The spinner's latest pick, and the value the confirm click sends. Stays null until
     * onItemSelected runs.
     */
    private Gender newGender;
    /**
     * These three are filled by the injection call in onCreate and are read only after it.
     */
    public ProfileManager profileManager;
    public Session authRepository;
    public FormErrorDisplay responseErrorManager;
    /**
     * Lazily created map from view id to the view found for it; see findCachedView.
     */
    private HashMap viewCache;

    public ChangeGenderActivity() {
        List<Gender> items;
        Gender[] values = new Gender[3];
        values[0] = Gender.MALE;
        values[1] = Gender.FEMALE;
        values[2] = Gender.OTHER;
        items = Arrays.asList(values);
        this.genders = items;
        this.genderLabels = CollectionsKt.emptyList();
    }

    public final FormErrorDisplay getResponseErrorManager() {
        FormErrorDisplay formErrorDisplay = this.responseErrorManager;
        return formErrorDisplay;
    }

    public final ProfileManager getProfileManager() {
        ProfileManager profileManager = this.profileManager;
        return profileManager;
    }

    /**
     * Used for failures that carry no server status. The screen closes with RESULT_CANCELED
     * instead of staying open.
     */
    private final void showUnexpectedError() {
        String string = getString(R.string.component_toast_unexpected_message);
        showToast(string);
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    /**
     * The progress bar is hidden (GONE) before closing with RESULT_OK.
     */
    private final void showGenderChanged() {
        ProgressBar progressBar = (GobikeProgressBar) findCachedView(ResourceIds.change_gender_progress);
        progressBar.setVisibility(View.GONE);
        String string = getString(R.string.component_toast_gender_changed_message);
        showToast(string);
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * The closed spinner shows the label with simple_list_item_1, and the open list uses the
     * spinner dropdown layout.
     */
    private final ArrayAdapter<String> createGenderAdapter() {
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                this.genderLabels);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        return arrayAdapter;
    }

    /**
     * The same key is used for both the back and the confirm button logs.
     */
    @Override
    public String getAnalyticsScreenName() {
        return ScreenName.CHANGE_GENDER_ACTIVITY.getKey();
    }

    /**
     * Checks the map first and falls back to findViewById, storing what it finds. For example, the
     * confirm button id is searched once and later calls return the stored view. A null result is
     * stored too, but a null hit counts as a miss, so that id is searched again on every call.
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
        // Logged before super.onBackPressed, so the click is recorded before the default back
        // handling runs.
        getAnalyticsLogger().logButtonClick(getAnalyticsScreenName(), ButtonName.BACK.getKey());
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.change_gender_activity);
        // Must come before getResponseErrorManager and the authRepository read below, which use
        // injected fields.
        getActivitySubcomponent().inject(this);
        FormErrorDisplay responseErrorManager = getResponseErrorManager();
        Window window = getWindow();
        View findViewById = window.getDecorView().findViewById(android.R.id.content);
        // Bound to the content root here, before any request can fail and call showErrors.
        responseErrorManager.bindLayout((ViewGroup) findViewById);
        Button gobikeButton = (GobikeButton) findCachedView(ResourceIds.change_gender_confirm);
        // Starts disabled, and only the spinner listener can enable it.
        gobikeButton.setEnabled(false);
        // The 10 is only a fallback size for non-collections. Each label comes from AppUtils in
        // list order, so index 1 holds the label for FEMALE.
        ArrayList<String> arrayList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(this.genders, 10));
        for (Gender item : this.genders) {
            arrayList.add(AppUtils.instance.genderLabel(this, item));
        }
        this.genderLabels = arrayList;
        User user = this.authRepository.getUser();
        // Captured by the listener below as the baseline to compare against. It is null when there
        // is no session user or the user has no gender.
        Gender gender = user != null ? user.getGender() : null;
        View findViewById2 = findViewById(R.id.change_gender);
        Spinner spinner = (Spinner) findViewById2;
        ArrayAdapter<String> adapter = createGenderAdapter();
        spinner.setAdapter(adapter);
        if (gender != null) {
            // Finds the current gender's label in the adapter; for example, FEMALE gives position
            // 1. Skipped when there is no current gender.
            spinner.setSelection(adapter.getPosition(AppUtils.instance.genderLabel(this, gender)));
        }
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ChangeGenderActivity activity = ChangeGenderActivity.this;
                // position maps directly into genders because the labels share its order; for
                // example, position 2 gives OTHER. With a null baseline, any pick enables the
                // button.
                access$setNewGender(activity, (Gender) access$getGenders(activity).get(position));
                Button button = (GobikeButton) ChangeGenderActivity.this.findCachedView(ResourceIds.change_gender_confirm);
                // Confirming is only possible when the selection differs from the current gender
                button.setEnabled(access$getNewGender(ChangeGenderActivity.this) != gender);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                Button button = (GobikeButton) ChangeGenderActivity.this.findCachedView(ResourceIds.change_gender_confirm);
                // With nothing selected there is no gender to send.
                button.setEnabled(false);
            }
        });
        ((GobikeButton) findCachedView(ResourceIds.change_gender_confirm)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // newGender is set just before the only place that enables this button, so the
                // request always carries a selection.
                ChangeGenderActivity.this.getAnalyticsLogger().logButtonClick(ChangeGenderActivity.this.getAnalyticsScreenName(), ButtonName.CONFIRM.getKey());
                ProgressBar progressBar = (GobikeProgressBar) ChangeGenderActivity.this.findCachedView(ResourceIds.change_gender_progress);
                // Made VISIBLE while the request runs. Both outcomes hide it again.
                progressBar.setVisibility(View.VISIBLE);
                // The request runs on an IO thread, and the callbacks run on the main thread,
                // where they touch views.
                ChangeGenderActivity.this.getProfileManager().changeGender(access$getNewGender(ChangeGenderActivity.this)).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer<User>() {
                    @Override
                    public final void accept(User it) {
                        access$getLog(ChangeGenderActivity.this).info("Gender is successfully changed", new Object[0]);
                        access$showGenderChanged(ChangeGenderActivity.this);
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public final void accept(Throwable it) {
                        access$getLog(ChangeGenderActivity.this).error("Error when change gender. " + it.getMessage());
                        ProgressBar progressBar = (GobikeProgressBar) ChangeGenderActivity.this.findCachedView(ResourceIds.change_gender_progress);
                        progressBar.setVisibility(View.GONE);
                        // A server status keeps the screen open with its errors shown, so the user
                        // can retry. Anything else closes the screen.
                        if (it instanceof ResponseStatusException) {
                            ChangeGenderActivity.this.getResponseErrorManager().showErrors(((ResponseStatusException) it).getResponseStatus().getErrors());
                        } else {
                            access$showUnexpectedError(ChangeGenderActivity.this);
                        }
                    }
                });
            }
        });
    }

    /**
     * Static accessors that let the anonymous listeners reach the activity's private members.
     */
    public static final List access$getGenders(ChangeGenderActivity activity) {
        return activity.genders;
    }

    public static final void access$setNewGender(ChangeGenderActivity activity, Gender gender) {
        activity.newGender = gender;
    }

    public static final Logger access$getLog(ChangeGenderActivity activity) {
        return activity.log;
    }

    public static final Gender access$getNewGender(ChangeGenderActivity activity) {
        return activity.newGender;
    }

    public static final void access$showGenderChanged(ChangeGenderActivity activity) {
        activity.showGenderChanged();
    }

    public static final void access$showUnexpectedError(ChangeGenderActivity activity) {
        activity.showUnexpectedError();
    }

}
