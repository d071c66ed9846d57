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
     * The general-purpose line most callers write; it goes out at debug level, formatted like
     * debug.
     */
    default void log(String message, Object... params) {
        debug(message, params);
    }

    default void logError(String message) {
        error(message);
    }

    /**
     * info with placeholders: the params are filled in before the line goes to info(String).
     */
    default void info(String message, Object... params) {
        info(DefaultImpls.format(this, message, params));
    }

    /**
     * error with placeholders and no throwable, the same as errorFormatted.
     */
    default void error(String message, Object... params) {
        errorFormatted(message, params);
    }

    /**
     * Logger.Factory.create(clazz) hands out the same logger as LoggerFactory.getLogger(clazz).
     */
    final class Factory {
        private Factory() {
        }

        public static Logger create(Class<? extends Object> clazz) {
            return LoggerFactory.getLogger(clazz);
        }
    }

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
