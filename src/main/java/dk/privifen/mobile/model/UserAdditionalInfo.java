/*
 * User profile details beyond the basics, namely gender, birth date and a postal address, passed
 * between Android components as a Parcelable. writeToParcel writes the gender as its ordinal, or
 * -1 for none, and then seven strings. The Parcel constructor reads them back in the same order
 * through readGender and ParcelUtils.readString. isAddressValid tells whether the required address
 * parts are filled in.
 */
package dk.privifen.mobile.model;

import android.os.Parcel;
import android.os.Parcelable;

import dk.privifen.common.model.rest.data.enclosed.Gender;
import dk.privifen.mobile.h.prefs.ParcelUtils;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class UserAdditionalInfo implements Parcelable {
    /**
     * Android finds the creator through a static field named CREATOR; this one hands the parcel to
     * the Parcel constructor.
     */
    public static final CREATOR CREATOR = new CREATOR(null);
    private final String birthDate;
    private final String city;
    private final String country;
    private final String districtName;
    private final Gender gender;
    private final String street;
    private final String streetBuildingIdentifier;
    private final String zipCode;

    /**
     * Java evaluates the arguments left to right, so the gender is read first and the strings
     * follow in the order writeToParcel wrote them: birthDate, country, city, districtName,
     * zipCode, street, streetBuildingIdentifier.
     */
    public UserAdditionalInfo(Parcel parcel) {
        this(readGender(parcel), ParcelUtils.readString(parcel), ParcelUtils.readString(parcel),
                ParcelUtils.readString(parcel), ParcelUtils.readString(parcel), ParcelUtils
                .readString(parcel), ParcelUtils.readString(parcel), ParcelUtils.readString(parcel));
    }

    public UserAdditionalInfo(Gender gender, String birthDate, String country, String city, String districtName,
                              String zipCode, String street, String streetBuildingIdentifier) {
        // Only gender may be null; each string must be non-null, though it may be empty or blank.
        Intrinsics.checkParameterIsNotNull(birthDate, "birthDate");
        Intrinsics.checkParameterIsNotNull(country, "country");
        Intrinsics.checkParameterIsNotNull(city, "city");
        Intrinsics.checkParameterIsNotNull(districtName, "districtName");
        Intrinsics.checkParameterIsNotNull(zipCode, "zipCode");
        Intrinsics.checkParameterIsNotNull(street, "street");
        Intrinsics.checkParameterIsNotNull(streetBuildingIdentifier, "streetBuildingIdentifier");

        this.gender = gender;
        this.birthDate = birthDate;
        this.country = country;
        this.city = city;
        this.districtName = districtName;
        this.zipCode = zipCode;
        this.street = street;
        this.streetBuildingIdentifier = streetBuildingIdentifier;
    }

    // Gender is written as its ordinal, -1 meaning none.
    private static Gender readGender(Parcel parcel) {

        Gender gender;
        Intrinsics.checkParameterIsNotNull(parcel, "parcel");

        int readInt = parcel.readInt();
        if (-1 == readInt) {
            gender = null;
        } else {
            // The stored int indexes Gender.values(), so reordering the Gender constants changes
            // what existing parcels decode to, and any value other than -1 outside 0 to length - 1
            // throws ArrayIndexOutOfBoundsException.
            gender = Gender.values()[readInt];
        }
        return gender;
    }


    public int describeContents() {
        return 0;
    }

    public final String getBirthDate() {
        return this.birthDate;
    }

    public final String getCity() {
        return this.city;
    }

    public final String getCountry() {
        return this.country;
    }

    public final String getDistrictName() {
        return this.districtName;
    }

    public final Gender getGender() {
        return this.gender;
    }

    public final String getStreet() {
        return this.street;
    }

    public final String getStreetBuildingIdentifier() {
        return this.streetBuildingIdentifier;
    }

    public final String getZipCode() {
        return this.zipCode;
    }

    public final boolean isAddressValid() {
        // XOR with true negates isBlank, so country, city, zipCode and street must each hold a
        // non-whitespace character, while districtName and streetBuildingIdentifier are not
        // required. A city of "  " gives false.
        return (StringsKt.isBlank(this.country) ^ true) && (StringsKt.isBlank(this.city) ^ true) && (StringsKt.isBlank(this.zipCode) ^ true) && (StringsKt.isBlank(this.street) ^ true);
    }

    public void writeToParcel(Parcel parcel, int flags) {
        // A null parcel is ignored and nothing is written.
        if (parcel != null) {
            Gender gender = this.gender;
            // The ordinal is written rather than the name; -1 stands for no gender and is turned
            // back into null by readGender.
            parcel.writeInt(gender != null ? gender.ordinal() : -1);
            parcel.writeString(this.birthDate);
            parcel.writeString(this.country);
            parcel.writeString(this.city);
            parcel.writeString(this.districtName);
            parcel.writeString(this.zipCode);
            parcel.writeString(this.street);
            parcel.writeString(this.streetBuildingIdentifier);
        }
    }

    public static final class CREATOR implements Parcelable.Creator<UserAdditionalInfo> {
        private CREATOR() {
        }

        public CREATOR(DefaultConstructorMarker marker) {
            this();
        }

        public UserAdditionalInfo createFromParcel(Parcel parcel) {
            Intrinsics.checkParameterIsNotNull(parcel, "parcel");

            return new UserAdditionalInfo(parcel);
        }

        public UserAdditionalInfo[] newArray(int size) {
            return new UserAdditionalInfo[size];
        }
    }
}
