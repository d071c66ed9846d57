/*
 * Supplies a PingService by passing a BikeRestClient from its provider to
 * ServiceModule.provideMaintenanceService on each get call, and throws if the module returns null.
 */
package dk.privifen.mobile.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dk.privifen.mobile.feature.maintenance.PingService;
import dk.privifen.mobile.rest.BikeRestClient;
import javax.inject.Provider;

public final class MaintenanceFactory implements Factory<PingService> {
    /**
     * Asked once per get call, right before the module method runs.
     */
    private final Provider<BikeRestClient> apiProvider;
    private final ServiceModule module;

    public MaintenanceFactory(ServiceModule module, Provider<BikeRestClient> apiProvider) {
        this.module = module;
        this.apiProvider = apiProvider;
    }

    public static MaintenanceFactory create(ServiceModule module, Provider<BikeRestClient> apiProvider) {
        return new MaintenanceFactory(module, apiProvider);
    }

    @Override
    public PingService get() {
        PingService provideMaintenanceService = this.module.provideMaintenanceService(this.apiProvider.get());
        // Turns a null from the module into a NullPointerException with this message.
        Preconditions.checkNotNull(provideMaintenanceService, "Cannot return null from a non-@Nullable @Provides method");
        return (PingService) provideMaintenanceService;
    }
}
