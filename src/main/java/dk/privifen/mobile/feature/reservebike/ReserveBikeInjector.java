/*
 * Setters used by dependency injection to fill the activity's public authManager and viewModel
 * fields, which onCreate and reserveBike require.
 */
package dk.privifen.mobile.feature.reservebike;

import dk.privifen.mobile.feature.auth.AuthManager;

public final class ReserveBikeInjector {
    public static void setAuthManager(ReserveBikeActivity reserveBikeActivity, AuthManager authManager) {
        reserveBikeActivity.authManager = authManager;
    }

    public static void setViewModel(ReserveBikeActivity reserveBikeActivity, ReserveBikeViewModel viewModel) {
        reserveBikeActivity.viewModel = viewModel;
    }
}
