/*
 * Fetches route directions from the maps directions API and exposes each request as an RxJava
 * Observable. The constructor builds a Retrofit GoogleDirectionsService over an OkHttp client with
 * 20-second timeouts. getDirections wraps one enqueue of that service in Observable.create, and
 * DirectionsCallback turns the Retrofit callback into either a single onNext followed by
 * onComplete, or a single onError. Every transport failure also makes the shared
 * ConnectivityMonitor recheck connectivity.
 */
package dk.privifen.mobile.rest;

import dk.privifen.common.model.google.response.GoogleMapDirectionResponse;

import dk.privifen.mobile.h.logging.Logger;
import dk.privifen.mobile.h.logging.LoggerFactory;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class MapsDirectionsClient {

    private final ConnectivityMonitor connectivityManager;

    private final String googleApiKey;

    private final String baseUrl;

    private final GoogleDirectionsService service;

    public MapsDirectionsClient(ConnectivityMonitor connectivityStateManager, String googleApiKey) {
        this.connectivityManager = connectivityStateManager;
        this.googleApiKey = googleApiKey;
        // The base URL can be overridden with the privifen.directions.url system property, and
        // Retrofit requires it to end in a slash. Because the service path starts with a slash,
        // any path part of the override is dropped.
        this.baseUrl = System.getProperty("privifen.directions.url", "https://maps.googleapis.com/");

        HttpLoggingInterceptor.Level logLevel = HttpLoggingInterceptor.Level.NONE;
        OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
        // Connect, write and read each time out after 20 seconds, which surfaces as onFailure in
        // DirectionsCallback.
        httpClientBuilder.connectTimeout(20L, TimeUnit.SECONDS);
        httpClientBuilder.writeTimeout(20L, TimeUnit.SECONDS);
        httpClientBuilder.readTimeout(20L, TimeUnit.SECONDS);
        if (logLevel != HttpLoggingInterceptor.Level.NONE) {
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
            loggingInterceptor.setLevel(logLevel);
            httpClientBuilder.addInterceptor(loggingInterceptor);
        }

        service = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClientBuilder.build())
                .build()
                .create(GoogleDirectionsService.class);
    }

    /**
     * Uses the "walking" mode when bit 4 of the mask is set.
     */
    public static Observable getDirections$default(MapsDirectionsClient client, String originLocation, String destinationLocation, String mode, int mask, Object handler) {
        // Bits follow parameter position: origin is 1, destination is 2 and mode is 4, and handler
        // is ignored. With mode driving, mask 4 sends walking and mask 0 sends driving.
        return client.getDirections(originLocation, destinationLocation, (mask & 4) != 0 ? "walking" : mode);
    }

    public final Observable<GoogleMapDirectionResponse> getDirections(final String originLocation, final String destinationLocation, final String mode) {
        // Nothing is requested until subscription, and each subscriber enqueues its own call, so
        // two subscribers make two requests.
        return Observable.create((ObservableEmitter<GoogleMapDirectionResponse> emitter) ->

            service.getDirections(originLocation, destinationLocation, googleApiKey, mode).enqueue(new DirectionsCallback<>(emitter, connectivityManager, "direction"))
        );
    }

    /**
     * Bridges a Retrofit callback to an emitter so that one response or one failure ends the
     * stream, and label tags each log line.
     */
    public static final class DirectionsCallback<R> implements Callback<R> {

        private final ObservableEmitter<R> emitter;
        private final ConnectivityMonitor connectivityManager;
        private final String label;

        private final Logger logger = LoggerFactory.instance.getLogger(DirectionsCallback.class);

        public DirectionsCallback(ObservableEmitter<R> emitter, ConnectivityMonitor connectivityManager, String label) {
            this.emitter = emitter;
            this.connectivityManager = connectivityManager;
            this.label = label;
        }

        @Override
        public void onFailure(Call<R> call, Throwable t) {
            // Runs before the emitter checks, so connectivity is rechecked even when the
            // subscriber has already gone.
            connectivityManager.checkConnectivity();

            if (null != t) {
                logger.error("{} - failure", t, new Object[]{label});
                // Emitting to a disposed emitter is skipped, so a failure after unsubscribe is
                // only logged.
                if (emitter.isDisposed()) return;
                emitter.onError(t);
                return;
            }

            logger.warn("{} - failure", label);
            if (emitter.isDisposed()) return;
            emitter.onError(new RuntimeException("Unexpected failure"));
        }

        @Override
        public void onResponse(Call<R> call, Response<R> response) {
            R body = response.body();
            // Retrofit gives a null body for non-2xx responses, so an HTTP 403, for example, ends
            // here with the code in the error message. Status fields inside a non-null body are
            // not inspected.
            if (body == null) {
                logger.warn("{} - empty response, HTTP {}", label, response.code());
                if (!emitter.isDisposed()) {
                    emitter.onError(new RuntimeException("Empty response, HTTP " + response.code()));
                }
                return;
            }

            if (!emitter.isDisposed()) {
                // Emits exactly one item and then completes, so subscribers see a single-value
                // stream.
                emitter.onNext(body);
                emitter.onComplete();
            }
        }
    }
}
