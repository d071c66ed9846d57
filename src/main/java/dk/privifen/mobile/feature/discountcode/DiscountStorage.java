/*
 * Contract for keeping a ValidateDiscountCodeResponseData between uses, with save, load, a
 * presence check and clear.
 */
package dk.privifen.mobile.feature.discountcode;

import dk.privifen.common.model.rest.data.ValidateDiscountCodeResponseData;

/**
 * Interface for storing discount information
 */
public interface DiscountStorage {
    public void clear();
    public void save(ValidateDiscountCodeResponseData data);
    public ValidateDiscountCodeResponseData load();
    public boolean hasData();

}
