/*
 * Holds the six text fields of the address form and a validity flag for the change-address screen.
 * Each setter stores its value and recomputes formValid, so observers see the new state after
 * every field update. changeAddress reads all six stored fields at once, sends them to
 * ProfileManager and flattens the reply through ChangeAddressMapper. formValid has no value until
 * the first setter runs, because the constructor fills the fields directly without calling
 * updateFormValid.
 */
package dk.privifen.mobile.feature.profile;

import androidx.lifecycle.MutableLiveData;

import dk.privifen.mobile.ui.GobikeViewModel;

/**
 * This ViewModel class provides the address change query logic using [ProfileManager] and
 * exposes the validation state.
 */
public final class ChangeAddressViewModel extends GobikeViewModel {
    
    private final MutableLiveData<Boolean> formValid = new MutableLiveData<>();
    private final ProfileManager profileManager;
    private String street;
    private String districtName;
    private String postalCode;
    private String city;
    private String country;
    private String streetBuildingIdentifier;
    
    // The form is valid once street, postal code, city and country are filled in
    private final void updateFormValid() {
        // isBlank also rejects whitespace-only text, so a street of "  " keeps the form invalid.
        // District name and building identifier are never checked. setValue must be called on the
        // main thread.
        this.formValid.setValue(!kotlin.text.StringsKt.isBlank((CharSequence)this.street) && !kotlin.text.StringsKt.isBlank((CharSequence)this.postalCode) && !kotlin.text.StringsKt.isBlank((CharSequence)this.city) && !kotlin.text.StringsKt.isBlank((CharSequence)this.country));
    }
    
    public final void setZipCode(String value) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(value, "value");
        this.postalCode = value;
        this.updateFormValid();
    }
    
    public final void setStreet(String value) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(value, "value");
        this.street = value;
        this.updateFormValid();
    }
    
    public final void setDistrictName(String value) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(value, "value");
        // District name is optional, yet this setter still recomputes validity, and the result
        // cannot change here.
        this.districtName = value;
        this.updateFormValid();
    }
    
    public final void setCountry(String value) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(value, "value");
        this.country = value;
        this.updateFormValid();
    }
    
    public final void setStreetBuildingIdentifier(String value) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(value, "value");
        this.streetBuildingIdentifier = value;
        this.updateFormValid();
    }
    
    public final void setCity(String value) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(value, "value");
        this.city = value;
        this.updateFormValid();
    }
    
    /**
     * Passes the fields in ProfileManager's order (country, city, district, postal code, street,
     * building identifier), not in declaration order. ChangeAddressMapper drops the updated
     * user, so subscribers get only a placeholder object.
     */
    public final io.reactivex.Single<Object> changeAddress() {
        // No scheduler is applied here, so the subscriber decides where the request runs and where
        // the placeholder arrives.
        io.reactivex.Single result = this.profileManager.changeAddress(this.country, this.city, this.districtName, this.postalCode, this.street, this.streetBuildingIdentifier).flatMap(ChangeAddressMapper.INSTANCE);
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(result, "profileManager.changeAdd…just(Any())\n            }");
        return result;
    }
    
    public final MutableLiveData<Boolean> getFormValid() {
        return this.formValid;
    }
    
    /**
     * Fields start as empty strings, so isBlank never sees null and any optional field left
     * untouched is sent as an empty string.
     */
    public ChangeAddressViewModel(ProfileManager profileManager) {
        super();
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(profileManager, "profileManager");
        this.profileManager = profileManager;
        this.street = "";
        this.districtName = "";
        this.postalCode = "";
        this.city = "";
        this.country = "";
        this.streetBuildingIdentifier = "";
    }
}
