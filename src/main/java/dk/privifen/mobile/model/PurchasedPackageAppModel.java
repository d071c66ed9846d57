/*
 * Display model of a purchased package: the quantity left, the product name, and the expiry date
 * kept both as the server string and as a parsed Date. The companion's from converts a
 * PurchasedPackage, and every reference field must be non-null.
 */
package dk.privifen.mobile.model;

import dk.privifen.common.model.rest.data.enclosed.PurchasedPackage;
import dk.privifen.mobile.config.AppUtils;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.Date;

public final class PurchasedPackageAppModel {
    private final Date expDate;
    private final String expiredDate;
    private final String productName;
    /**
     * A double, so fractional quantities pass through unchanged.
     */
    private final double qtyLeft;

    public static final Companion Companion = new Companion(null);


    public PurchasedPackageAppModel(double qtyLeft, String expiredDate, Date expDate, String productName) {
        Intrinsics.checkParameterIsNotNull(expiredDate, "expiredDate");
        Intrinsics.checkParameterIsNotNull(expDate, "expDate");
        Intrinsics.checkParameterIsNotNull(productName, "productName");

        this.qtyLeft = qtyLeft;
        this.expiredDate = expiredDate;
        this.expDate = expDate;
        this.productName = productName;
    }

    public final Date getExpDate() {
        return expDate;
    }

    public final String getExpiredDate() {
        return expiredDate;
    }

    public final String getProductName() {
        return productName;
    }

    public final double getQtyLeft() {
        return qtyLeft;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final PurchasedPackageAppModel from(PurchasedPackage responseModel) {

            Intrinsics.checkParameterIsNotNull(responseModel, "responseModel");

            // The expiry string is read twice, once stored raw and once parsed with
            // AppUtils.parseServerDate; if that parse yields null, the expDate check throws, and a
            // null product throws NullPointerException at getName.
            return new PurchasedPackageAppModel(responseModel.getQtyLeft(), responseModel.getExpiredDate(),
                    AppUtils.instance.parseServerDate(responseModel.getExpiredDate()), responseModel.getProduct().getName());
        }
    }

}
