/*
 * Supplies ProfileManager by handing a BikeRestClient and an AuthManager to
 * ServiceModule.provideProfileManager; both are read from providers when get() runs. The
 * constructor and create() only store references, so the two providers are not touched until the
 * first request. A null result from the module raises NullPointerException.
 */
package dk.privifen.mobile.di;

import dagger.internal.Factory;
import dk.privifen.mobile.feature.auth.AuthManager;
import dk.privifen.mobile.feature.profile.ProfileManager;
import dk.privifen.mobile.rest.BikeRestClient;

import javax.inject.Provider;

public final class ProfileFactory implements Factory<ProfileManager> {
  private final ServiceModule serviceModule;

  private final Provider<BikeRestClient> bikeRestClientProvider;

  private final Provider<AuthManager> authManagerProvider;

  public ProfileFactory(ServiceModule serviceModule,
      Provider<BikeRestClient> bikeRestClientProvider, Provider<AuthManager> authManagerProvider) {
    this.serviceModule = serviceModule;
    this.bikeRestClientProvider = bikeRestClientProvider;
    this.authManagerProvider = authManagerProvider;
  }

  public static ProfileFactory create(ServiceModule serviceModule,
      Provider<BikeRestClient> bikeRestClientProvider, Provider<AuthManager> authManagerProvider) {
    return new ProfileFactory(serviceModule, bikeRestClientProvider, authManagerProvider);
  }

  @Override
  public ProfileManager get() {
    // Nothing here caches the result, so every get() calls the module again with freshly resolved
    // arguments.
    ProfileManager provideLocalizationRepository = serviceModule.provideProfileManager(bikeRestClientProvider.get(), authManagerProvider.get());
    if (provideLocalizationRepository == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provideLocalizationRepository;
  }
}
