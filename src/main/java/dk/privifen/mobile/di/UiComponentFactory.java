/*
 * Returns the FormErrorDisplay produced by PresenterModule.provideNavigator, after a null check.
 */
package dk.privifen.mobile.di;

import dk.privifen.mobile.ui.FormErrorDisplay;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Dependency injection factory for the PresenterModule, providing the form error display.
 */
public final class UiComponentFactory implements Factory<FormErrorDisplay> {
  private final PresenterModule module;

  public UiComponentFactory(PresenterModule module) {
    this.module = module;
  }

  public static UiComponentFactory create(PresenterModule module) {
    return new UiComponentFactory(module);
  }

  @Override
  public FormErrorDisplay get() {
    // The module method takes no arguments and is called again on every get().
    FormErrorDisplay navigator = module.provideNavigator();
    // A null display from the module raises NullPointerException with this message.
    Preconditions.checkNotNull(navigator, "Cannot return null from a non-@Nullable @Provides method");
    return navigator;
  }
}
