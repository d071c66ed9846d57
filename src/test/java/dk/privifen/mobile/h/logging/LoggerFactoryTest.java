/*
 * Checks that the logger factory returns one shared logger for a class through each of the five
 * routes used here. It also checks that warn and error fill their {} placeholders in order, from
 * separate arguments or from an Object array, and that the formatted lines appear in Robolectric's
 * ShadowLog under the FirebaseCrashlytics tag.
 */
package dk.privifen.mobile.h.logging;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoggerFactoryTest {

    /**
     * Looks for an exact message match among that tag's records, so a line with extra text around
     * it does not count.
     */
    private static boolean crashlyticsLogged(String line) {
        List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag("FirebaseCrashlytics");
        for (ShadowLog.LogItem item : items) {
            if (item.msg.equals(line)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void loggerFromTheFactoryFormatsItsArgumentsIntoCrashlytics() {
        Logger logger = LoggerFactory.Companion.getLogger(LoggerFactoryTest.class);
        // Every name callers reach the factory by hands out the same logger.
        assertSame(logger, LoggerFactory.getLogger(LoggerFactoryTest.class));
        assertSame(logger, LoggerFactory.create(LoggerFactoryTest.class));
        assertSame(logger, LoggerFactory.INSTANCE.getLogger(LoggerFactoryTest.class));
        assertSame(logger, LoggerFactory.Companion.createLogger(LoggerFactoryTest.class));

        // "B12" fills the first placeholder and 80 the second, giving "bike B12 is at 80%".
        logger.warn("bike {} is at {}%", "B12", 80);
        // The array is spread over the placeholders in order: 7 goes to the dock and "B12" to the
        // bike.
        logger.error("dock {} refused bike {}", new Object[] {7, "B12"});

        assertTrue(crashlyticsLogged("W/TAG: bike B12 is at 80%"));
        assertTrue(crashlyticsLogged("E/TAG: dock 7 refused bike B12"));
    }
}
