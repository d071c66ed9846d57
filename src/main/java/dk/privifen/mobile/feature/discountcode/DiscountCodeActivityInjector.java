/*
 * Sets the activity's presenter field to the given presenter, replacing any earlier value.
 */
package dk.privifen.mobile.feature.discountcode;

/**
 * Injector class
 */
public final class DiscountCodeActivityInjector {

    public static void injectPresenter(DiscountCodeActivity activity, DiscountCodePresenterContract presenter) {
        activity.presenter = presenter;
    }
}
