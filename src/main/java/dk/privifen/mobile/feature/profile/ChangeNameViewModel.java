/*
 * Holds the first and last name being edited and publishes whether both are filled in. changeName
 * sends the names through ProfileManager and reduces the returned user to a bare completion
 * signal.
 */
package dk.privifen.mobile.feature.profile;

import androidx.lifecycle.MutableLiveData;

import dk.privifen.mobile.ui.GobikeViewModel;

import kotlin.text.StringsKt;

public final class ChangeNameViewModel extends GobikeViewModel {

    private final MutableLiveData<Boolean> nameValid;
    private String firstName;
    private String lastName;
    private final ProfileManager profileManager;

    public ChangeNameViewModel(ProfileManager profileManager) {
        super();
        this.profileManager = profileManager;
        this.nameValid = new MutableLiveData<>();
        this.firstName = "";
        this.lastName = "";
    }

    private final void updateNameValidity() {
        // True only when neither name is blank. For example, "Ann" and "  " gives false, while
        // "Ann" and "Lee" gives true.
        this.nameValid.setValue(Boolean.valueOf(!StringsKt.isBlank(this.firstName) && !StringsKt.isBlank(this.lastName)));
    }

    public final io.reactivex.Single<Object> changeName() {
        // UserToSignalMapper swaps the returned user for a plain Object, so callers only learn
        // that the call succeeded.
        io.reactivex.Single result = this.profileManager.changeName(this.firstName, this.lastName).flatMap(UserToSignalMapper.INSTANCE);
        return result;
    }

    public final MutableLiveData<Boolean> getNameValid() {
        return this.nameValid;
    }

    public final void setFirstName(String value) {
        this.firstName = value;
        updateNameValidity();
    }

    public final void setLastName(String value) {
        this.lastName = value;
        updateNameValidity();
    }
}
