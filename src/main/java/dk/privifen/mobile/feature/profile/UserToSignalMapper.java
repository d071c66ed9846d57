package dk.privifen.mobile.feature.profile;

import dk.privifen.mobile.model.User;

/**
 * Turns a changed user into a bare completion value.
 */
final class UserToSignalMapper<T, R> implements g.c.t.d_2 {
    public static final UserToSignalMapper INSTANCE = new UserToSignalMapper<>();

    UserToSignalMapper() {
    }

    public final g.c.l_2<Object> toSignal(User it) {
        // The User argument is never read; only a new Object is wrapped.
        return g.c.l_2.b(new Object());
    }

    @Override
    public Object a(Object o) {
        // Any argument that is not a User throws ClassCastException here.
        return toSignal((User) o);
    }
}
