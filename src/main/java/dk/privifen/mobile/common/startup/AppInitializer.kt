package dk.privifen.mobile.common.startup

import android.app.Application
import com.google.firebase.FirebaseApp
import dk.privifen.mobile.h.logging.FileLogger

/**
 * The set-up GobikeApp runs first in onCreate, before the app component and its loggers are
 * built: the Crashlytics logger takes its FirebaseCrashlytics instance when its class loads, so
 * Firebase must be initialised before any logger is used.
 */
object AppInitializer {

    fun initialize(application: Application) {
        FirebaseApp.initializeApp(application)
        FileLogger.instance.init(application)
    }
}
