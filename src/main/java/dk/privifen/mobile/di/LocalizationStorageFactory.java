/*
 * Obtains a LocalizationStorage from AppProvidersModule.provideLocalizationPreferences with no
 * other inputs, and rejects a null result.
 */
package dk.privifen.mobile.di;

import dk.privifen.mobile.feature.localization.LocalizationStorage;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Dependency injection factory for the AppProvidersModule, providing the localization storage.
 */
public final class LocalizationStorageFactory implements Factory<LocalizationStorage> {
  private final AppProvidersModule module;

  public LocalizationStorageFactory(AppProvidersModule module) {
    this.module = module;
  }

  public static LocalizationStorageFactory create(AppProvidersModule module) {
    return new LocalizationStorageFactory(module);
  }

  @Override
  public LocalizationStorage get() {
    // The module method takes no arguments, so this factory needs no providers. Every get() call
    // makes a new request to the module.
    LocalizationStorage localizationStorage = module.provideLocalizationPreferences();
    // Throws NullPointerException with this message when the module returns null.
    Preconditions.checkNotNull(localizationStorage, "Cannot return null from a non-@Nullable @Provides method");
    return localizationStorage;
  }
}
