package dk.privifen.mobile.feature.signup;

import androidx.lifecycle.MutableLiveData;

import dk.privifen.common.model.rest.data.enclosed.Gender;
import dk.privifen.mobile.feature.profile.ProfileManager;
import dk.privifen.mobile.ui.GobikeViewModel;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

import java.util.List;

/**
 * Holds the first sign-up step's fields. Every setter re-runs updateSubmitState, including gender,
 * district/province and street number, even though those three never change the result.
 */
public final class SignUpStep1ViewModel extends GobikeViewModel {

  private String firstName;
  private String lastName;
  private String email;
  private String username;
  private String street;
  private String city;
  private String nickname;
  private String country;
  private String postalCode;

  private String referralCode;

  private Gender gender;

  private MutableLiveData<Boolean> canSubmit;

  private boolean phoneValid;

  private final ProfileManager profileManager;

  // Either all of these fields are left empty or none of them is blank.
  private boolean isFormComplete() {
    List<String> fields = CollectionsKt.listOf(new String[] {street, city, country, postalCode});

    // The first pass checks only length, so a field such as " " counts as filled here and the
    // second pass then decides.
    boolean allEmpty = true;
    for (String field : fields) {
      if (field.length() != 0) {
        allEmpty = false;
        break;
      }
    }
    // All four address fields empty means the address was skipped, and that counts as complete.
    if (allEmpty) {
      return true;
    }

    for (String field : fields) {
      if (StringsKt.isBlank((CharSequence) field)) {
        return false;
      }
    }
    return true;
  }

  private void updateSubmitState() {
    // Submit needs first name, last name, email, username, a valid phone and a complete address
    // group. Gender, district/province and street number are not checked.
    canSubmit.setValue(!(StringsKt.isBlank((CharSequence) firstName) || StringsKt.isBlank((CharSequence) lastName) || StringsKt.isBlank((CharSequence) email) || StringsKt.isBlank((CharSequence) username) || !phoneValid || !isFormComplete()));
  }

  public String getEmail() {
    return email;
  }

  public String getPostalCode() {
    return postalCode;
  }

  /**
   * Despite the name, this passes the stored username, email and names, together with the given
   * phone, to updateAccount.
   */
  public final Single<Object> validatePhone(String phone, String phoneCountryCode) {
    Single<Object> observable = profileManager
        .updateAccount(username, email, firstName, lastName, phone, phoneCountryCode)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread());
    return observable;
  }

  public void setGender(Gender gender) {
    this.gender = gender;
    updateSubmitState();
  }

  public void setCity(String value) {
    city = value;
    updateSubmitState();
  }

  public void setStreet(String value) {
    street = value;
    updateSubmitState();
  }

  public void setPhoneValid(boolean phoneValid) {
    this.phoneValid = phoneValid;
    updateSubmitState();
  }

  public void setDistrictProvince(String value) {
    nickname = value;
    updateSubmitState();
  }

  public void setUsername(String value) {
    username = value;
    updateSubmitState();
  }

  public void setFirstName(String value) {
    firstName = value;
    updateSubmitState();
  }

  public void setLastName(String value) {
    lastName = value;
    updateSubmitState();
  }

  public void setCountry(String value) {
    country = value;
    updateSubmitState();
  }

  public void setStreetNumber(String value) {
    referralCode = value;
    updateSubmitState();
  }

  public void setEmail(String value) {
    email = value;
    updateSubmitState();
  }

  public void setPostalCode(String value) {
    postalCode = value;
    updateSubmitState();
  }

  public MutableLiveData<Boolean> getCanSubmit() {
    return canSubmit;
  }

  public String getCity() {
    return city;
  }

  public String getStreet() {
    return street;
  }

  public String getDistrictProvince() {
    return nickname;
  }

  public String getUsername() {
    return username;
  }

  public String getFirstName() {
    return firstName;
  }

  public Gender getGender() {
    return gender;
  }

  public String getLastName() {
    return lastName;
  }

  public String getCountry() {
    return country;
  }

  public String getStreetNumber() {
    return referralCode;
  }

  /**
   * Strings start as "" so the checks above never see null. Gender stays null and phoneValid
   * false. canSubmit is only updated by the setters, not here.
   */
  public SignUpStep1ViewModel(ProfileManager profileManager) {
    super();
    this.profileManager = profileManager;
    this.firstName = "";
    this.lastName = "";
    this.email = "";
    this.username = "";
    this.street = "";
    this.city = "";
    this.nickname = "";
    this.postalCode = "";
    this.country = "";
    this.referralCode = "";
    this.canSubmit = new MutableLiveData<Boolean>();
  }

}
