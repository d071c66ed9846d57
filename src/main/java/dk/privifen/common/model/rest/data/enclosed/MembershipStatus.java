/*
 * Membership confirmation states; Gson's @SerializedName makes JSON "Rejected" parse to REJECTED,
 * and getStatus returns that same text.
 */
package dk.privifen.common.model.rest.data.enclosed;

import com.google.gson.annotations.SerializedName;

public enum MembershipStatus {
    @SerializedName("Confirmed")
    CONFIRMED("Confirmed"),
    @SerializedName("Rejected")
    REJECTED("Rejected"),
    @SerializedName("Unconfirmed")
    UNCONFIRMED("Unconfirmed");

    private final String status;

    private MembershipStatus(String status) {
        this.status = status;
    }

    public final String getStatus() {
        return this.status;
    }

}
