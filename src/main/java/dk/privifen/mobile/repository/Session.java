/*
 * Holds the in-memory login state: token, user and a logged-in flag, with the token falling back
 * to CredentialStore when missing. clear resets all three fields but leaves the stored credential
 * untouched, so a later getToken can reload it.
 */
package dk.privifen.mobile.repository;

import dk.privifen.mobile.feature.auth.CredentialStore;
import dk.privifen.mobile.model.User;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class Session {

    @Nullable
    private String token;
    /**
     * Changed only through setLoggedIn and clear; it is not derived from token or user.
     */
    private boolean loggedIn;

    @Nullable
    private User user;

    @NotNull
    private final CredentialStore authStorage;

    public final void clear() {
        token = null;
        user = null;
        loggedIn = false;
    }


    public Session(@NotNull CredentialStore authStorage) {
        Intrinsics.checkParameterIsNotNull(authStorage, "authStorage");
        this.authStorage = authStorage;
    }


    public final void setUser(@Nullable User user) {
        this.user = user;
    }


    public final void onTokenRefreshed(@Nullable String token) {}


    public final void setLoggedIn(boolean b) {
        this.loggedIn = b;
    }


    public final void onTokenRevoked(@Nullable String token) {}


    public final boolean isLoggedIn() {
        return loggedIn;
    }


    /**
     * Falls back to the stored token when none is held in memory.
     */
    @Nullable
    public final String getToken() {
        // An empty string also counts as missing. The loaded value is cached, so the store is read
        // again only while the token stays null or empty.
        if (token == null || token.length() == 0) {
            token = authStorage.getToken();
        }
        return token;
    }


    public final void setToken(@Nullable String token) {
        this.token = token;
    }


    @Nullable
    public final User getUser() {
        return user;
    }
}
