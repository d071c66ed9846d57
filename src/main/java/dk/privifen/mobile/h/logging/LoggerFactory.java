package dk.privifen.mobile.h.logging;

public final class LoggerFactory {
    public static final LoggerFactory instance = new LoggerFactory();

    private final static CrashlyticsLogger logger;

    private LoggerFactory() {
    }

    /**
     * Every class gets the same Crashlytics logger; clazz is ignored.
     */
    public final Logger getLogger(Class<? extends Object> clazz) {
        return logger;
    }

    static {
        logger = CrashlyticsLogger.instance;
        // touches FileLogger so that its class gets initialized
        FileLogger fileLogger = FileLogger.instance;
    }
}
