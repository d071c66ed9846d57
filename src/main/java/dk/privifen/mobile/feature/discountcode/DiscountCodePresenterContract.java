/*
 * Actions the discount code screen sends to its presenter, which can also observe an Android
 * Lifecycle.
 */
package dk.privifen.mobile.feature.discountcode;

import androidx.lifecycle.LifecycleObserver;

public interface DiscountCodePresenterContract extends LifecycleObserver {
    void submitCode(String code);
    void onCodeChanged(String code);
}
