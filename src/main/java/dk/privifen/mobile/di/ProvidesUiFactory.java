/*
 * Returns the BaseActivity supplied by PresenterModule.provideActivity on every get, failing with
 * a NullPointerException on null. create builds the factory for a given module.
 */
package dk.privifen.mobile.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import dk.privifen.mobile.ui.BaseActivity;

public final class ProvidesUiFactory implements Factory<BaseActivity> {
    private final PresenterModule module;

    public ProvidesUiFactory(PresenterModule module) {
        this.module = module;
    }

    @Override
    public BaseActivity get() {
        BaseActivity activity = this.module.provideActivity();
        Preconditions.checkNotNull(activity, "Cannot return null from a non-@Nullable @Provides method");
        return activity;
    }

    public static ProvidesUiFactory create(PresenterModule module) {
        return new ProvidesUiFactory(module);
    }
}
