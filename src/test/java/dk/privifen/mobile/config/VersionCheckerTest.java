/*
 * Checks VersionChecker.isUpdateRequired against this build's version, which these cases place at
 * 63.39.2: only a strictly higher announced version requires an update.
 */
package dk.privifen.mobile.config;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class VersionCheckerTest {

    @Test
    public void updateIsRequiredOnlyForAVersionAboveThisBuild() {
        assertTrue(VersionChecker.isUpdateRequired("63.39.3"));
        assertTrue(VersionChecker.isUpdateRequired("63.40.0"));
        assertTrue(VersionChecker.isUpdateRequired("64.0.0"));
        // numeric, not text, order: 63.100.0 is above 63.39.2
        assertTrue(VersionChecker.isUpdateRequired("63.100.0"));

        assertFalse(VersionChecker.isUpdateRequired("63.39.2"));
        assertFalse(VersionChecker.isUpdateRequired("63.39.1"));
        // 9.99.99 is below 63.39.2 by its first component, although it would sort above it as
        // text.
        assertFalse(VersionChecker.isUpdateRequired("9.99.99"));
    }

    @Test
    public void noAnnouncedVersionRequiresNoUpdate() {
        // Null and empty both mean no version was announced, and both give false rather than an
        // exception.
        assertFalse(VersionChecker.isUpdateRequired(null));
        assertFalse(VersionChecker.isUpdateRequired(""));
    }
}
