/*
 * Three gender constants; @SerializedName maps each one to the same capitalised string that
 * getValue returns, so FEMALE pairs with "Female".
 */
package dk.privifen.common.model.rest.data.enclosed;

import com.google.gson.annotations.SerializedName;

public enum Gender {
    @SerializedName("Male")
    MALE("Male"),
    @SerializedName("Female")
    FEMALE("Female"),
    @SerializedName("Other")
    OTHER("Other");

    private final String value;

    private Gender(String value) {
        this.value = value;
    }

    public final String getValue() {
        return this.value;
    }
}
