/*
 * Hands out the app's logger. Every lookup, whether through the static methods, the Companion
 * object or the instance fields, ends in getLogger, which returns the shared CrashlyticsLogger.
 * Loading this class also initializes FileLogger.
 */
package dk.privifen.mobile.h.logging;

public final class LoggerFactory {
    public static final LoggerFactory instance = new LoggerFactory();

    /** The same factory, under the names callers reach it by. */
    public static final LoggerFactory INSTANCE = instance;

    public static final Companion Companion = new Companion();

    private final static CrashlyticsLogger logger;

    private LoggerFactory() {
    }

    /**
     * The class argument does not affect the result: every caller shares one logger, so no
     * per-class name or level is kept.
     */
    public static Logger getLogger(Class<? extends Object> clazz) {
        return logger;
    }

    public static Logger create(Class<? extends Object> clazz) {
        return getLogger(clazz);
    }

    public static Logger get(Class<? extends Object> clazz) {
        return getLogger(clazz);
    }

    /**
     * LoggerFactory.Companion.getLogger / create / createLogger: each hands out getLogger(clazz).
     */
    public static final class Companion {
        private Companion() {
        }

        public final Logger getLogger(Class<? extends Object> clazz) {
            return LoggerFactory.getLogger(clazz);
        }

        public final Logger create(Class<? extends Object> clazz) {
            return LoggerFactory.getLogger(clazz);
        }

        public final Logger createLogger(Class<? extends Object> clazz) {
            return LoggerFactory.getLogger(clazz);
        }
    }

    static {
        // Runs once when the class is first used, and the JVM completes it before any static
        // method here can hand out the logger.
        logger = CrashlyticsLogger.instance;
        // touches FileLogger so that its class gets initialized
        FileLogger fileLogger = FileLogger.instance;
    }
}
