/*
 * Assigns an AuthManager to a BaseDrawerActivity's public authManager field, without any null
 * check.
 */
package dk.privifen.mobile.ui;

import dk.privifen.mobile.feature.auth.AuthManager;

public final class AuthManagerInjector {
    public static void setAuthManager(BaseDrawerActivity baseDrawerActivity, AuthManager authManager) {
        baseDrawerActivity.authManager = authManager;
    }
}
