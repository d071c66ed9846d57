/*
 * Holds a terms-and-conditions link as tc and a privacy-policy link as pp; neither is checked for
 * null.
 */
package dk.privifen.mobile.model;

public final class  TcAndPpLinks {
    private final String tc;
    private final String pp;

    public TcAndPpLinks(String termsAndConditionsLink, String privacyPolicyLink) {
        this.tc = termsAndConditionsLink;
        this.pp = privacyPolicyLink;
    }


    public final String getPp() {
        return this.pp;
    }


    public final String getTc() {
        return this.tc;
    }
}
