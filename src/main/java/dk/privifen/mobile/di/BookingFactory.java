/*
 * Supplies the bookings presenter by passing the booking repository from its provider to
 * PresenterModule.provideBookingsPresenter on every get(). A null result is rejected with
 * NullPointerException.
 */
package dk.privifen.mobile.di;

import dagger.internal.Factory;
import dk.privifen.mobile.feature.booking.BookingsPresenterContract;
import dk.privifen.mobile.repository.BookingRepository;

import javax.inject.Provider;

public final class BookingFactory implements Factory<BookingsPresenterContract> {
  private final PresenterModule presenterModule;

  private final Provider<BookingRepository> bookingRepositoryProvider;

  public BookingFactory(PresenterModule presenterModule,
      Provider<BookingRepository> bookingRepositoryProvider) {
    this.presenterModule = presenterModule;
    this.bookingRepositoryProvider = bookingRepositoryProvider;
  }

  public static BookingFactory create(PresenterModule presenterModule,
      Provider<BookingRepository> bookingRepositoryProvider) {
    return new BookingFactory(presenterModule, bookingRepositoryProvider);
  }

  @Override
  public BookingsPresenterContract get() {
    // The repository is fetched when get() runs, not at construction, so the factory can be built
    // before the repository is available.
    BookingsPresenterContract provideBookingsPresenter = presenterModule.provideBookingsPresenter(bookingRepositoryProvider.get());
    if (provideBookingsPresenter == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provideBookingsPresenter;
  }
}
