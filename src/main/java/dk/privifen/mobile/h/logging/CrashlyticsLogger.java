/*
 * Sends app log lines to Firebase Crashlytics through one shared instance. Error and warn calls
 * add a level-tagged line to the Crashlytics log, and the two throwable variants also record the
 * exception as a non-fatal report. Debug and info calls drop their input, and placeholder messages
 * are filled in by the shared formatter first.
 */
package dk.privifen.mobile.h.logging;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public final class CrashlyticsLogger implements Logger {
    public static final CrashlyticsLogger instance = new CrashlyticsLogger();

    /**
     * Taken once from FirebaseCrashlytics.getInstance() in the static block, so every call writes
     * to the same Crashlytics client.
     */
    private static final FirebaseCrashlytics crashlytics;

    private CrashlyticsLogger() {
    }

    @Override
    public void error(String msg) {
        // Crashlytics keeps these lines as breadcrumbs attached to a later report rather than
        // sending them as reports of their own.
        crashlytics.log("E/TAG: " + msg);
    }

    @Override
    public void error(String msg, Throwable throwable) {
        crashlytics.log("E/TAG: " + msg);

        // The throwable itself is recorded, together with its cause chain and its own stack.
        Throwable effectiveThrowable = throwable;
        crashlytics.recordException(effectiveThrowable == null ? new Throwable(throwable.getStackTrace()[0].toString()) : effectiveThrowable);
    }

    @Override
    public void error(String msg, Throwable throwable, Object ... params) {
        crashlytics.log("E/TAG: " + format(msg, params));

        Throwable effectiveThrowable = throwable;

        if (effectiveThrowable == null) {
            effectiveThrowable = new Throwable(throwable.getStackTrace()[0].toString());
        }

        crashlytics.recordException(effectiveThrowable);
    }

    @Override
    public void debug(String message, Object ...params) {
    }

    @Override
    public void info(String message) {
    }

    @Override
    public void warn(String msg, Object... args) {
        crashlytics.log("W/TAG: " + format(msg, args));
    }

    @Override
    public void errorFormatted(String message, Object ... params) {
        crashlytics.log("E/TAG: " + format(message, params));
    }

    public String format(String format, Object ...params) {
        return DefaultImpls.format(this, format, params);
    }

    static {
        FirebaseCrashlytics crl = FirebaseCrashlytics.getInstance();
        crashlytics = crl;
    }
}
