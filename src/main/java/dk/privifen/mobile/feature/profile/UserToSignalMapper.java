/*
 * Ignores the User it receives and returns a Single of a new Object, so a flatMap over a user
 * result becomes a bare success signal.
 */
package dk.privifen.mobile.feature.profile;

import dk.privifen.mobile.model.User;

final class UserToSignalMapper<T, R> implements io.reactivex.functions.Function {
    public static final UserToSignalMapper INSTANCE = new UserToSignalMapper<>();

    UserToSignalMapper() {
    }

    public final io.reactivex.Single<Object> toSignal(User it) {
        return io.reactivex.Single.just(new Object());
    }

    @Override
    public Object apply(Object o) {
        return toSignal((User) o);
    }
}
