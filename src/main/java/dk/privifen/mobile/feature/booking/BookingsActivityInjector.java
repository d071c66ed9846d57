/*
 * Sets the activity's public presenter field, which onCreate requires.
 */
package dk.privifen.mobile.feature.booking;

public final class BookingsActivityInjector  {

    public static void injectPresenter(BookingsActivity instance, BookingsPresenterContract presenter) {
        instance.presenter = presenter;
    }
}
