/*
 * Supplies the flatMap step that ChangeAddressViewModel applies to ProfileManager.changeAddress:
 * the emitted User is checked for null, then swapped for a Single holding a new Object.
 */
package dk.privifen.mobile.feature.profile;

import dk.privifen.mobile.model.User;

/**
 * Replaces the updated user with a plain placeholder result.
 */
final class ChangeAddressMapper<T, R> implements io.reactivex.functions.Function {
    /**
     * Stateless shared instance handed to flatMap.
     */
    public static final ChangeAddressMapper INSTANCE = new ChangeAddressMapper();
    
    public final io.reactivex.Single<Object> toSingleResult(User it) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(it, "it");
        return io.reactivex.Single.just(new Object());
    }

    @Override
    public Object apply(Object value) {
        return toSingleResult((User) value);
    }
}
