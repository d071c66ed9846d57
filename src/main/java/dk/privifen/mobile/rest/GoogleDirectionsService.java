/*
 * Declares one Retrofit GET to the directions JSON endpoint, sending origin, destination, API key
 * and travel mode as query parameters.
 */
package dk.privifen.mobile.rest;

import dk.privifen.common.model.google.response.GoogleMapDirectionResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface GoogleDirectionsService {

    @GET("/maps/api/directions/json")
    Call<GoogleMapDirectionResponse> getDirections(@Query("origin") String originLocation, @Query("destination") String destinationLocation, @Query("key") String googleApiKey, @Query("mode") String mode);
}
