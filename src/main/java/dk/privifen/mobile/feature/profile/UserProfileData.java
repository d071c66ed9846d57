/*
 * Immutable holder for a user's profile data: the user, a pincode, credit card response data, a
 * phone number, purchased packages and terms links. Getters hand back the stored references.
 * getLastAddedCreditCard logs whether card data is present and leaves the choice of card to
 * CreditCardSelector.
 */
package dk.privifen.mobile.feature.profile;

import dk.privifen.common.model.rest.data.CreditCardResponseData;
import dk.privifen.common.model.rest.data.enclosed.CreditCard;
import dk.privifen.mobile.config.CreditCardSelector;
import dk.privifen.mobile.h.logging.Logger;
import dk.privifen.mobile.h.logging.LoggerFactory;
import dk.privifen.mobile.model.PurchasedPackageAppModel;
import dk.privifen.mobile.model.TcAndPpLinks;
import dk.privifen.mobile.model.User;

import kotlin.jvm.internal.Intrinsics;

import java.util.Collection;
import java.util.List;

public final class UserProfileData {
    private final Logger logger = LoggerFactory.Companion.getLogger(UserProfileData.class);

    private final String pincode;
    private final User user;
    private final CreditCardResponseData creditCardResponseData;
    private final List<PurchasedPackageAppModel> purchasedPackages;
    private final String phoneNumber;
    private final TcAndPpLinks tcAndPpLinks;

    /**
     * Only pincode, purchasedPackages and tcAndPpLinks are null-checked. The user, the credit card
     * data and the phone number may be null, and their getters then return null.
     */
    public UserProfileData(User user, String pincode, CreditCardResponseData creditCardResponseData, String phoneNumber, List<PurchasedPackageAppModel> purchasedPackages, TcAndPpLinks tcAndPpLinks) {
        Intrinsics.checkParameterIsNotNull(pincode, "pincode");
        Intrinsics.checkParameterIsNotNull(purchasedPackages, "purchasedPackages");
        Intrinsics.checkParameterIsNotNull(tcAndPpLinks, "tcAndPp");
        this.user = user;
        this.pincode = pincode;
        this.creditCardResponseData = creditCardResponseData;
        this.phoneNumber = phoneNumber;
        this.purchasedPackages = purchasedPackages;
        this.tcAndPpLinks = tcAndPpLinks;
    }

    public final CreditCard getLastAddedCreditCard() {
        Logger logger = this.logger;
        StringBuilder append = new StringBuilder().append("getLastAddedCreditCard. creditCardResponseData != null ");
        CreditCardResponseData creditCardResponseData = this.creditCardResponseData;
        boolean hasResponseData = creditCardResponseData != null;
        // Appends whether response data exists, then whether its card list is non-empty. For data
        // with an empty list the message ends "!= null true creditCardsList is not empty = false".
        StringBuilder append2 = append.append(hasResponseData).append(" creditCardsList is not empty = ");
        CreditCardResponseData creditCardResponseData2 = this.creditCardResponseData;
        Collection creditCards;
        // Prints null rather than false when either the response data or its card list is null.
        logger.log(append2.append((creditCardResponseData2 == null || (creditCards = creditCardResponseData2.getCreditCards()) == null) ? null : Boolean.valueOf(!creditCards.isEmpty())).toString(), new Object[0]);
        // The response data passed on may be null; the selector decides the result in that case.
        return CreditCardSelector.INSTANCE.selectLatestCreditCard(this.creditCardResponseData);
    }

    public final String getPincode() {
        return this.pincode;
    }

    /**
     * Returns the stored list reference, not a copy.
     */
    public final List<PurchasedPackageAppModel> getPurchasedPackages() {
        return this.purchasedPackages;
    }

    /**
     * Returns the phoneNumber constructor argument.
     */
    public final String getPlanName() {
        return this.phoneNumber;
    }

    public final TcAndPpLinks getTcAndPpLinks() {
        return this.tcAndPpLinks;
    }

    public final User getUser() {
        return this.user;
    }
}
