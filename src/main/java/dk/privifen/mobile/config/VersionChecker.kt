package dk.privifen.mobile.config

/**
 * The force-update rule of the ping check: an update is required when the Android version the
 * backend announces is above this build's version, the comparison BaseActivity makes through
 * PhoneNumberValidator.
 */
class VersionChecker {
    companion object {
        /**
         * False for a null or empty version.
         */
        @JvmStatic
        fun isUpdateRequired(androidVersion: String?): Boolean =
            PhoneNumberValidator.isNewerVersion(androidVersion)
    }
}
