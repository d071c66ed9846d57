package dk.privifen.common.model.rest.data.enclosed;

import d.a.f.x.c_2;

public enum MembershipStatus {
    /**
     * getStatus returns the capitalised text, not the constant name; annotation and value match.
     */
    @c_2("Confirmed")
    CONFIRMED("Confirmed"),
    @c_2("Rejected")
    REJECTED("Rejected"),
    @c_2("Unconfirmed")
    UNCONFIRMED("Unconfirmed");

    private final String status;

    private MembershipStatus(String status) {
        this.status = status;
    }

    public final String getStatus() {
        return this.status;
    }

}
