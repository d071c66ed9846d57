package dk.privifen.mobile.repository;

import dk.privifen.common.model.rest.data.TripDetailsResponseData;
import dk.privifen.mobile.model.TripDetails;

import io.reactivex.Single;
import io.reactivex.functions.Function;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

/**
 * A stateless RxJava function used with flatMap to turn a trip-details response into a Single of
 * TripDetails. One shared INSTANCE serves every call.
 */
final class TripDetailsMapper<T, R> implements Function {

    public static final TripDetailsMapper INSTANCE = new TripDetailsMapper<>();


    @NotNull
    public final Single<TripDetails> map(@NotNull TripDetailsResponseData it) {
        Intrinsics.checkParameterIsNotNull(it, "it");
        return Single.just(TripDetails.Companion.from(it));
    }


    /**
     * This is the entry point RxJava calls. The cast throws ClassCastException for anything other
     * than a TripDetailsResponseData.
     */
    @Override
    public Object apply(Object o) {
        return map((TripDetailsResponseData) o);
    }
}
