/*
 * Forwards ping requests to the REST client and returns the backend's ping response as an
 * Observable for the maintenance screen.
 */
package dk.privifen.mobile.feature.maintenance;

import dk.privifen.common.model.rest.response.PingResponse;
import dk.privifen.mobile.rest.BikeRestClient;

import io.reactivex.Observable;

public final class PingService {

  private final BikeRestClient callFactory;

  public PingService(BikeRestClient callFactory) {
    this.callFactory = callFactory;
  }

  public final Observable<PingResponse> ping() {
    return this.callFactory.ping();
  }
}
