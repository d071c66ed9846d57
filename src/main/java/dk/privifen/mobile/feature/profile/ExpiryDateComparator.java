/*
 * Orders purchased package models by ascending expiry date, comparing their expiry values with
 * compareTo, through one shared instance; a pair with a null on either side counts as equal.
 */
package dk.privifen.mobile.feature.profile;

import dk.privifen.mobile.model.PurchasedPackageAppModel;

import java.util.Comparator;

final class ExpiryDateComparator<T> implements Comparator<PurchasedPackageAppModel> {
    public static final ExpiryDateComparator INSTANCE;

    @Override
    public final int compare(PurchasedPackageAppModel o1, PurchasedPackageAppModel o2) {
        if (o1 != null && o2 != null) {
            return o1.getExpDate().compareTo(o2.getExpDate());
        }
        return 0;
    }

    static {
        INSTANCE = new ExpiryDateComparator<PurchasedPackageAppModel>();
    }
}
