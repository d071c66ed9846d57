/*
 * Single injection point that fills the dependencies of PushReceiverService.
 */
package dk.privifen.mobile.di;

import dk.privifen.mobile.feature.notifications.PushReceiverService;

public interface PushReceiverInjector {
    void inject(PushReceiverService pushReceiverService);
}
