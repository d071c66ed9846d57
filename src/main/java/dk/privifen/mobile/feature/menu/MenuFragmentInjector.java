package dk.privifen.mobile.feature.menu;

import dk.privifen.mobile.config.AppConfig;
import dk.privifen.mobile.feature.auth.AuthManager;
import dk.privifen.mobile.repository.BikeRepository;
import dk.privifen.mobile.repository.Session;

/**
 * Each setter only assigns the matching public field. All four must be set before the fragment's
 * onResume runs.
 */
public final class MenuFragmentInjector {

	public static void setSessionStore(MenuFragment instance, Session authRepository) {
		instance.authRepository = authRepository;
	}

	public static void setBikeRepository(MenuFragment instance, BikeRepository bikeRepository) {
		instance.bikeRepository = bikeRepository;
	}

	public static void setAuthManager(MenuFragment instance, AuthManager authManager) {
		instance.authManager = authManager;
	}

	public static void setConfig(MenuFragment instance, AppConfig config) {
		instance.config = config;
	}
}
