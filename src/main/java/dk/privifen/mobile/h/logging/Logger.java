package dk.privifen.mobile.h.logging;

import org.slf4j.helpers.MessageFormatter;

public interface Logger {
    void error(String message);

    void error(String message, Throwable throwable);

    void error(String message, Throwable throwable, Object... params);

    void debug(String message, Object... params);

    void info(String message);

    void warn(String message, Object... params);

    void errorFormatted(String message, Object... params);

    /**
     * Every implementation formats params through MessageFormatter.arrayFormat, so placeholders
     * render the same everywhere.
     */
    final class DefaultImpls {
        public static String format(Logger logger, String format, Object... params) {
            return MessageFormatter.arrayFormat(format, params).getMessage();
        }
    }
}
