/*
 * Loads and cancels the user's booking through BookingRepository on the IO scheduler and delivers
 * every result on the main thread to a BookingsView. The view is held weakly, and each callback
 * re-reads the reference and skips the view once it is gone. ON_START triggers refreshBooking and
 * ON_STOP clears all pending subscriptions, so results arriving after stop are dropped. The cancel
 * flow runs from requestCancelConfirmation through the view's dialog to cancelBooking, which ends
 * in a canceled popup, or in an error followed by a fresh reload.
 */
package dk.privifen.mobile.feature.booking;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import com.vaimoo.privifen.R;

import dk.privifen.mobile.model.Booking;
import dk.privifen.mobile.repository.BookingRepository;
import dk.privifen.mobile.rest.ResponseStatusException;
import dk.privifen.mobile.config.Optional;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.lang.ref.WeakReference;

public final class BookingsPresenter implements BookingsPresenterContract {

  private final BookingRepository bookingRepository;
  /**
   * Weak, so the presenter does not keep the view reachable; every use re-reads it and checks it
   * for null.
   */
  private WeakReference<BookingsView> viewRef;
  private final CompositeDisposable disposables;

  static {
    new Companion(null);
  }

  @Override
  public void cancelBooking(final int bookingId) {
    // The spinner goes on before subscribing, and both the success path and the error path turn it
    // off again.
    BookingsView view = (BookingsView) viewRef.get();
    if (view != null) {
      view.setLoading(true);
    }
    disposables.add(
        bookingRepository.cancelBooking(bookingId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<Object>() {
              @Override
              public final void accept(Object result) {
                BookingsView view = (BookingsView) viewRef.get();
                if (view != null) {
                  view.setLoading(false);
                }
                view = (BookingsView) viewRef.get();
                if (view != null) {
                  view.showCanceledPopup();
                }
              }
            }, new Consumer<Throwable>() {
              @Override
              public final void accept(Throwable t) {
                BookingsView view = (BookingsView) viewRef.get();
                if (view != null) {
                  view.setLoading(false);
                }
                // Every ResponseStatusException, whatever its error code, gets the cancel error
                // message; any other throwable gets the generic unexpected message.
                if (t instanceof ResponseStatusException) {
                  switch (((ResponseStatusException) t).getResponseStatus().getErrorCode()) {
                    case 1405:
                    default:
                      view = (BookingsView) viewRef.get();
                      if (view != null) {
                        view.showError(R.string.component_popup_booking_cancel_error_message);
                      }
                      break;
                  }
                } else {
                  view = (BookingsView) viewRef.get();
                  if (view != null) {
                    view.showError(R.string.component_toast_unexpected_message);
                  }
                }

                // Reloads after any failure, so the screen shows whatever the server now reports
                // for the booking.
                refreshBooking();
              }
            }));
  }

  @Override
  public void requestCancelConfirmation(int bookingId) {
    BookingsView view = (BookingsView) viewRef.get();
    if (view != null) {
      view.showCancelConfirmation(bookingId);
    }
  }

  /**
   * Runs on every ON_START through the lifecycle adapter and again after a failed cancel; each
   * call adds one more subscription to disposables.
   */
  @OnLifecycleEvent(Lifecycle.Event.ON_START)
  public final void refreshBooking() {
    BookingsView view = viewRef.get();
    if (view != null) {
      view.setLoading(true);
    }
    disposables.add(this.bookingRepository.fetchBookings().subscribeOn(Schedulers.io()).observeOn(
        AndroidSchedulers.mainThread()).subscribe(new Consumer<Optional<Booking>>() {
        @Override
        public final void accept(Optional<Booking> bookingOptional) {
            BookingsView view = viewRef.get();
          if (view != null) {
            view.setLoading(false);
          }
          // An empty Optional means there is no booking, not a failure; only the error consumer
          // calls showFetchError.
          if (bookingOptional.isPresent()) {
              view = viewRef.get();
            if (view != null) {
              view.showBooking(bookingOptional.get());
            }
          } else {
            view = viewRef.get();
            if (view != null) {
              view.showNoBooking();
            }

          }
        }

      }, new Consumer<Throwable>() {
        @Override
        public final void accept(Throwable throwable) {
            BookingsView view = viewRef.get();
          if (view != null) {
            view.setLoading(false);
          }
            view = viewRef.get();
          if (view != null) {
            view.showFetchError();
          }
        }
      }));
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
  public final void stopRefreshing() {
    // clear() disposes pending requests but leaves the composite usable, so the next ON_START can
    // add new subscriptions.
    disposables.clear();
  }

  public static final WeakReference access$getViewRef$p(BookingsPresenter $this) {
    return $this.viewRef;
  }

  /**
   * Both arguments must be non-null; the view is wrapped in a weak reference right away.
   */
  public BookingsPresenter(BookingRepository bookingRepository, BookingsView view) {
    Intrinsics.checkParameterIsNotNull(bookingRepository, "bookingRepository");
    Intrinsics.checkParameterIsNotNull(view, "view");

    this.bookingRepository = bookingRepository;
    this.viewRef = new WeakReference<>(view);
    this.disposables = new CompositeDisposable();

  }

  public static final class Companion {
    private Companion() {
    }

    public Companion(DefaultConstructorMarker marker) {
      this();
    }
  }
}
