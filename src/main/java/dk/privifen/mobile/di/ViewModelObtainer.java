/*
 * Looks up or creates activity-scoped ViewModels through the AndroidX ViewModelProviders API. Each
 * of the fourteen methods checks that its activity and factory are non-null, asks
 * ViewModelProviders.of(activity, factory) for one ViewModel class, checks that the result is
 * non-null, and casts it to that class. The activity's ViewModel store keys instances by class, so
 * repeated calls with the same activity return the same object, and the factory is used only to
 * create it the first time. A different activity gets its own instance, and the class holds no
 * state, so the methods may be called in any order.
 */
package dk.privifen.mobile.di;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProviders;

import dk.privifen.mobile.di.ViewModelFactoryModule.ViewModelFactory;
import dk.privifen.mobile.feature.bikeselector.SelectAnotherBikeViewModel;
import dk.privifen.mobile.feature.login.LoginViewModel;
import dk.privifen.mobile.feature.map.MapFirestoreViewModel;
import dk.privifen.mobile.feature.payment.PaymentsListViewModel;
import dk.privifen.mobile.feature.products.ProductDetailsViewModel;
import dk.privifen.mobile.feature.products.ProductsViewModel;
import dk.privifen.mobile.feature.profile.ChangeAddressViewModel;
import dk.privifen.mobile.feature.profile.ChangeNameViewModel;
import dk.privifen.mobile.feature.profile.MyProfileViewModel;
import dk.privifen.mobile.feature.reservebike.ReserveBikeViewModel;
import dk.privifen.mobile.feature.signup.SignUpStep1ViewModel;
import dk.privifen.mobile.feature.signup.SignUpStep2ViewModel;
import dk.privifen.mobile.feature.trip.TripViewModel;
import dk.privifen.mobile.feature.tripssummary.TripsListViewModel;
import dk.privifen.mobile.ui.BaseActivity;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

/**
 * Has no fields, so one instance can serve any number of activities. ChangeAddressViewModelFactory
 * calls into it for the change-address ViewModel.
 */
public final class ViewModelObtainer {
  @NotNull
  public final LoginViewModel obtainLoginViewModel(@NotNull BaseActivity activity, @NotNull ViewModelFactory factory) {
    // Fails fast, with an exception naming the parameter, when a Java caller passes null; this
    // happens before any store lookup.
    Intrinsics.checkParameterIsNotNull(activity, "activity");
    Intrinsics.checkParameterIsNotNull(factory, "factory");
    // The ViewModel class is the lookup key, so different ViewModel types obtained with the same
    // activity exist side by side without replacing one another.
    ViewModel viewModel = ViewModelProviders.of(activity, factory).get(LoginViewModel.class);
    // Throws if the lookup returned null; the string is only the message text used in that
    // exception.
    Intrinsics.checkExpressionValueIsNotNull(viewModel, "ViewModelProviders.of(ac…ginViewModel::class.java)");
    // get(LoginViewModel.class) returns an object of that class, so the cast matches what was
    // requested.
    return (LoginViewModel) viewModel;
  }

  @NotNull
  public final ProductsViewModel obtainProductsViewModel(@NotNull BaseActivity activity, @NotNull ViewModelFactory factory) {
    Intrinsics.checkParameterIsNotNull(activity, "activity");
    Intrinsics.checkParameterIsNotNull(factory, "factory");
    ViewModel viewModel = ViewModelProviders.of(activity, factory).get(ProductsViewModel.class);
    Intrinsics.checkExpressionValueIsNotNull(viewModel, "ViewModelProviders.of(ac…ctsViewModel::class.java)");
    return (ProductsViewModel) viewModel;
  }

  @NotNull
  public final MyProfileViewModel obtainMyProfileViewModel(@NotNull BaseActivity activity, @NotNull ViewModelFactory factory) {
    Intrinsics.checkParameterIsNotNull(activity, "activity");
    Intrinsics.checkParameterIsNotNull(factory, "factory");
    ViewModel viewModel = ViewModelProviders.of(activity, factory).get(MyProfileViewModel.class);
    Intrinsics.checkExpressionValueIsNotNull(viewModel, "ViewModelProviders.of(ac…ileViewModel::class.java)");
    return (MyProfileViewModel) viewModel;
  }

  @NotNull
  public final PaymentsListViewModel obtainPaymentsListViewModel(@NotNull BaseActivity activity, @NotNull ViewModelFactory factory) {
    Intrinsics.checkParameterIsNotNull(activity, "activity");
    Intrinsics.checkParameterIsNotNull(factory, "factory");
    ViewModel viewModel = ViewModelProviders.of(activity, factory).get(PaymentsListViewModel.class);
    Intrinsics.checkExpressionValueIsNotNull(viewModel, "ViewModelProviders.of(ac…istViewModel::class.java)");
    return (PaymentsListViewModel) viewModel;
  }

  @NotNull
  public final TripViewModel obtainTripViewModel(@NotNull BaseActivity activity, @NotNull ViewModelFactory factory) {
    Intrinsics.checkParameterIsNotNull(activity, "activity");
    Intrinsics.checkParameterIsNotNull(factory, "factory");
    ViewModel viewModel = ViewModelProviders.of(activity, factory).get(TripViewModel.class);
    Intrinsics.checkExpressionValueIsNotNull(viewModel, "ViewModelProviders.of(ac…ripViewModel::class.java)");
    return (TripViewModel) viewModel;
  }

  @NotNull
  public final TripsListViewModel obtainTripsListViewModel(@NotNull BaseActivity activity, @NotNull ViewModelFactory factory) {
    Intrinsics.checkParameterIsNotNull(activity, "activity");
    Intrinsics.checkParameterIsNotNull(factory, "factory");
    ViewModel viewModel = ViewModelProviders.of(activity, factory).get(TripsListViewModel.class);
    Intrinsics.checkExpressionValueIsNotNull(viewModel, "ViewModelProviders.of(ac…istViewModel::class.java)");
    return (TripsListViewModel) viewModel;
  }

  @NotNull
  public final ChangeAddressViewModel obtainChangeAddressViewModel(@NotNull BaseActivity activity, @NotNull ViewModelFactory factory) {
    Intrinsics.checkParameterIsNotNull(activity, "activity");
    Intrinsics.checkParameterIsNotNull(factory, "factory");
    ViewModel viewModel = ViewModelProviders.of(activity, factory).get(ChangeAddressViewModel.class);
    Intrinsics.checkExpressionValueIsNotNull(viewModel, "ViewModelProviders.of(ac…essViewModel::class.java)");
    return (ChangeAddressViewModel) viewModel;
  }

  @NotNull
  public final ChangeNameViewModel obtainChangeNameViewModel(@NotNull BaseActivity activity, @NotNull ViewModelFactory factory) {
    Intrinsics.checkParameterIsNotNull(activity, "activity");
    Intrinsics.checkParameterIsNotNull(factory, "factory");
    ViewModel viewModel = ViewModelProviders.of(activity, factory).get(ChangeNameViewModel.class);
    Intrinsics.checkExpressionValueIsNotNull(viewModel, "ViewModelProviders.of(ac…ameViewModel::class.java)");
    return (ChangeNameViewModel) viewModel;
  }

  @NotNull
  public final ReserveBikeViewModel obtainReserveBikeViewModel(@NotNull BaseActivity activity, @NotNull ViewModelFactory factory) {
    Intrinsics.checkParameterIsNotNull(activity, "activity");
    Intrinsics.checkParameterIsNotNull(factory, "factory");
    ViewModel viewModel = ViewModelProviders.of(activity, factory).get(ReserveBikeViewModel.class);
    Intrinsics.checkExpressionValueIsNotNull(viewModel, "ViewModelProviders.of(ac…ikeViewModel::class.java)");
    return (ReserveBikeViewModel) viewModel;
  }

  @NotNull
  public final SignUpStep1ViewModel obtainSignUpStep1ViewModel(@NotNull BaseActivity activity, @NotNull ViewModelFactory factory) {
    Intrinsics.checkParameterIsNotNull(activity, "activity");
    Intrinsics.checkParameterIsNotNull(factory, "factory");
    ViewModel viewModel = ViewModelProviders.of(activity, factory).get(SignUpStep1ViewModel.class);
    Intrinsics.checkExpressionValueIsNotNull(viewModel, "ViewModelProviders.of(ac…ep1ViewModel::class.java)");
    return (SignUpStep1ViewModel) viewModel;
  }

  @NotNull
  public final SignUpStep2ViewModel obtainSignUpStep2ViewModel(@NotNull BaseActivity activity, @NotNull ViewModelFactory factory) {
    Intrinsics.checkParameterIsNotNull(activity, "activity");
    Intrinsics.checkParameterIsNotNull(factory, "factory");
    ViewModel viewModel = ViewModelProviders.of(activity, factory).get(SignUpStep2ViewModel.class);
    Intrinsics.checkExpressionValueIsNotNull(viewModel, "ViewModelProviders.of(ac…ep2ViewModel::class.java)");
    return (SignUpStep2ViewModel) viewModel;
  }

  @NotNull
  public final ProductDetailsViewModel obtainProductDetailsViewModel(@NotNull BaseActivity activity, @NotNull ViewModelFactory factory) {
    Intrinsics.checkParameterIsNotNull(activity, "activity");
    Intrinsics.checkParameterIsNotNull(factory, "factory");
    ViewModel viewModel = ViewModelProviders.of(activity, factory).get(ProductDetailsViewModel.class);
    Intrinsics.checkExpressionValueIsNotNull(viewModel, "ViewModelProviders.of(ac…ilsViewModel::class.java)");
    return (ProductDetailsViewModel) viewModel;
  }

  @NotNull
  public final SelectAnotherBikeViewModel obtainSelectAnotherBikeViewModel(@NotNull BaseActivity activity, @NotNull ViewModelFactory factory) {
    Intrinsics.checkParameterIsNotNull(activity, "activity");
    Intrinsics.checkParameterIsNotNull(factory, "factory");
    ViewModel viewModel = ViewModelProviders.of(activity, factory).get(SelectAnotherBikeViewModel.class);
    Intrinsics.checkExpressionValueIsNotNull(viewModel, "ViewModelProviders.of(ac…ikeViewModel::class.java)");
    return (SelectAnotherBikeViewModel) viewModel;
  }

  @NotNull
  public final MapFirestoreViewModel obtainMapFirestoreViewModel(@NotNull BaseActivity activity, @NotNull ViewModelFactory factory) {
    Intrinsics.checkParameterIsNotNull(activity, "activity");
    Intrinsics.checkParameterIsNotNull(factory, "factory");
    ViewModel viewModel = ViewModelProviders.of(activity, factory).get(MapFirestoreViewModel.class);
    Intrinsics.checkExpressionValueIsNotNull(viewModel, "ViewModelProviders.of(ac…oreViewModel::class.java)");
    return (MapFirestoreViewModel) viewModel;
  }
}
