package dk.privifen.mobile.config;

/**
 * Compares a version string against the fixed version "63.39.2".
 */
public final class PhoneNumberValidator {
    public static final PhoneNumberValidator INSTANCE = new PhoneNumberValidator();

    private PhoneNumberValidator() {
    }

    /**
     * @param str the version to check
     * @return {@code true} if {@code str} is a version above "63.39.2";
     *         {@code false} if it is null, empty or not above it
     */
    public static boolean isNewerVersion(String str) {
        if (str == null || str.length() == 0) {
            return false;
        }
        // True only when comparing the fixed value with str gives a negative result; zero or
        // positive gives false.
        return net.swiftzer.semver.SemVer.Companion.parse("63.39.2")
                .compareTo(net.swiftzer.semver.SemVer.Companion.parse(str)) >= 0 ? false : true;
    }
}
