/*
 * Supplies the ImageUploader returned by ApiConfigModule.provideTokenInvalidator. The module is
 * called on every get, and a null result is rejected with a NullPointerException carrying the
 * provider message; create is the static constructor used during wiring.
 */
package dk.privifen.mobile.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import dk.privifen.mobile.rest.ImageUploader;

public final class ProvidesApiFactory implements Factory<ImageUploader> {
    private final ApiConfigModule module;

    public ProvidesApiFactory(ApiConfigModule module) {
        this.module = module;
    }

    @Override
    public ImageUploader get() {
        ImageUploader provideTokenInvalidator = this.module.provideTokenInvalidator();
        Preconditions.checkNotNull(provideTokenInvalidator, "Cannot return null from a non-@Nullable @Provides method");
        return provideTokenInvalidator;
    }

    public static ProvidesApiFactory create(ApiConfigModule module) {
        return new ProvidesApiFactory(module);
    }
}
