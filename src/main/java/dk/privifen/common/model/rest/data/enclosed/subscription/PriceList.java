package dk.privifen.common.model.rest.data.enclosed.subscription;

import i.n.c.i_2;

import java.io.Serializable;
import java.util.List;

public final class PriceList implements Serializable {

    private final List<Product> products;

    /**
     * The list is kept by reference, so getProducts returns the very list the caller passed in.
     */
    public PriceList(List<Product> products) {
        i_2.b(products, "products");
        this.products = products;
    }

    public final List<Product> getProducts() {
        return this.products;
    }

}
