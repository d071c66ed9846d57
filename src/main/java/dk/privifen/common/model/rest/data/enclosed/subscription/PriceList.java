/*
 * Serializable holder for a Product list that rejects a null list at construction.
 */
package dk.privifen.common.model.rest.data.enclosed.subscription;

import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;
import java.util.List;

public final class PriceList implements Serializable {

    private final List<Product> products;

    public PriceList(List<Product> products) {
        Intrinsics.checkParameterIsNotNull(products, "products");
        // Kept by reference, so later changes to the caller's list show through getProducts.
        this.products = products;
    }

    public final List<Product> getProducts() {
        return this.products;
    }

}
