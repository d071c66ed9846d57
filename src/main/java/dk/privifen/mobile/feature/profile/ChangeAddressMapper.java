package dk.privifen.mobile.feature.profile;

import dk.privifen.mobile.model.User;

/**
 * Replaces the updated user with a plain placeholder result.
 */
final class ChangeAddressMapper<T, R> implements g.c.t.d_2 {
    public static final ChangeAddressMapper INSTANCE = new ChangeAddressMapper();
    
    /**
     * Discards the updated user and emits a new plain Object, so no user fields reach callers.
     */
    public final g.c.l_2<Object> toSingleResult(User it) {
        i.n.c.i_2.b(it, "it");
        return g.c.l_2.b(new Object());
    }

    @Override
    public Object a(Object value) {
        return toSingleResult((User) value);
    }
}
