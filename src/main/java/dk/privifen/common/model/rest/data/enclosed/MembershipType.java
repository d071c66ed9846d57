/*
 * Two membership kinds whose Gson names, set with @SerializedName, match the strings getType
 * returns, such as "Student".
 */
package dk.privifen.common.model.rest.data.enclosed;

import com.google.gson.annotations.SerializedName;

public enum MembershipType {
    @SerializedName("Discount")
    DISCOUNT("Discount"),
    @SerializedName("Student")
    STUDENT("Student");

    private final String type;

    private MembershipType(String type) {
        this.type = type;
    }

    public final String getType() {
        return this.type;
    }

}
