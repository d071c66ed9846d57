/*
 * Creates the student membership request presenter by fetching a BikeRestClient and an
 * ImageUploader from their providers and passing them to
 * PresenterModule.provideRequestStudentMembershipPresenter. No presenter is kept. Each get() call
 * repeats the lookups and the module call, then rejects a null result.
 */
package dk.privifen.mobile.di;

import dk.privifen.mobile.feature.student_id.RequestStudentMembershipPresenter;
import dk.privifen.mobile.rest.BikeRestClient;
import dk.privifen.mobile.rest.ImageUploader;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Dependency injection factory for the PresenterModule, providing the request student membership
 * presenter.
 */
public final class RequestStudentMembershipPresenterFactory implements Factory<RequestStudentMembershipPresenter> {
  private final PresenterModule module;
  private final Provider<BikeRestClient> callFactoryProvider;
  private final Provider<ImageUploader> imageUploaderProvider;

  public RequestStudentMembershipPresenterFactory(PresenterModule module, Provider<BikeRestClient> callFactoryProvider, Provider<ImageUploader> imageUploaderProvider) {
    this.module = module;
    this.callFactoryProvider = callFactoryProvider;
    this.imageUploaderProvider = imageUploaderProvider;
  }

  /**
   * Static entry point equivalent to the constructor, taking the module and both providers in the
   * same order.
   */
  public static RequestStudentMembershipPresenterFactory create(PresenterModule module, Provider<BikeRestClient> callFactoryProvider, Provider<ImageUploader> imageUploaderProvider) {
    return new RequestStudentMembershipPresenterFactory(module, callFactoryProvider, imageUploaderProvider);
  }

  @Override
  public RequestStudentMembershipPresenter get() {
    // The client is read before the uploader. Both are handed to the module unchanged, and any
    // exception from a provider stops the call before the module runs.
    RequestStudentMembershipPresenter requestStudentMembershipPresenter = module.provideRequestStudentMembershipPresenter(callFactoryProvider.get(), imageUploaderProvider.get());
    // A null presenter from the module raises NullPointerException with this message.
    Preconditions.checkNotNull(requestStudentMembershipPresenter, "Cannot return null from a non-@Nullable @Provides method");
    return requestStudentMembershipPresenter;
  }
}
