/*
 * Decides the launcher's next screen from the launch intent and a chain of asynchronous server
 * calls. handleIntent first records a booking id and queues a push message from the intent extras,
 * then fetches the config. Whether the fetch succeeds or fails, it pings the server, and the ping
 * result redirects to another app id, shows maintenance or update-required, or moves on to login
 * and deep-link processing. Each call runs on the io scheduler and delivers its result on the main
 * thread, and results reach the screen through a weak reference to the LauncherView.
 */
package dk.privifen.mobile.feature.launcher;

import android.content.Intent;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;

import dk.privifen.common.model.rest.response.PingResponse;
import dk.privifen.mobile.config.AppConfig;
import dk.privifen.mobile.config.ElementQueue;
import dk.privifen.mobile.config.VersionChecker;
import dk.privifen.mobile.h.logging.Logger;
import dk.privifen.mobile.h.logging.LoggerFactory;
import dk.privifen.mobile.feature.auth.AuthManager;
import dk.privifen.mobile.feature.booking.BookingPreferences;
import dk.privifen.mobile.feature.deeplink.DeepLinkHandler;
import dk.privifen.mobile.feature.maintenance.PingService;
import dk.privifen.mobile.feature.notifications.GenericPushMessage;
import dk.privifen.mobile.feature.notifications.TripEndErrorCode;
import dk.privifen.mobile.rest.ResponseStatusException;

import kotlin.jvm.internal.Intrinsics;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.UnknownHostException;

public final class LauncherPresenter implements LauncherContract {

    /**
     * Holds the config and login subscriptions. It is cleared in onActivityDestroy and whenever
     * the ping reports maintenance or a required update.
     */
    private final io.reactivex.disposables.CompositeDisposable destroyDisposables;
    private final DeepLinkHandler deepLinkProcessor;
    private final ElementQueue messageQueue;
    private final AuthManager authManager;
    private final BookingPreferences bookingStorage;

    private final AppConfig config;
    private final Logger logger;
    private final PingService systemStateManager;
    /**
     * Holds only the ping subscription and is cleared in onActivityStop, so leaving the screen
     * before the ping answers drops that answer.
     */
    private final io.reactivex.disposables.CompositeDisposable stopDisposables;
    private final LauncherView view;
    /**
     * Every callback reads the view through this reference and skips the call when it returns
     * null.
     */
    private WeakReference<LauncherView> viewRef;


    /**
     * All seven arguments must be non-null, and each check throws with the parameter's name.
     */
    public LauncherPresenter(ElementQueue genericMessageQueue, BookingPreferences bookingStorage, PingService systemStateManager, AuthManager authManager, DeepLinkHandler deepLinkProcessor, AppConfig config, LauncherView view) {
        Intrinsics.checkParameterIsNotNull(genericMessageQueue, "genericMessageQueue");
        Intrinsics.checkParameterIsNotNull(bookingStorage, "bookingStorage");
        Intrinsics.checkParameterIsNotNull(systemStateManager, "systemStateManager");
        Intrinsics.checkParameterIsNotNull(authManager, "authManager");
        Intrinsics.checkParameterIsNotNull(deepLinkProcessor, "deepLinkProcessor");
        Intrinsics.checkParameterIsNotNull(config, "config");
        Intrinsics.checkParameterIsNotNull(view, "view");
        this.messageQueue = genericMessageQueue;
        this.bookingStorage = bookingStorage;
        this.systemStateManager = systemStateManager;
        this.authManager = authManager;
        this.deepLinkProcessor = deepLinkProcessor;
        this.config = config;
        this.view = view;
        this.logger = LoggerFactory.Companion.getLogger(LauncherPresenter.class);
        this.viewRef = new WeakReference<>(this.view);
        this.destroyDisposables = new io.reactivex.disposables.CompositeDisposable();
        this.stopDisposables = new io.reactivex.disposables.CompositeDisposable();
    }

    /**
     * Reads the BookingId extra. When it is present and non-empty, this turns on the expiration
     * dialog and stores the id as an int; for example, BookingId "42" sets the flag and stores 42.
     * The string must be a decimal integer, because Integer.parseInt throws on anything else. The
     * -1 default is kept only if the second read of the extra returns null.
     */
    private final void handleBookingId(Intent intent) {
        Bundle extras = intent.getExtras();
        String bookingId = extras != null ? extras.getString("BookingId") : null;
        if (bookingId != null && bookingId.length() != 0) {
            this.bookingStorage.setShowExpirationDialog(true);
            BookingPreferences bookingPreferences = this.bookingStorage;
            int i = -1;
            Bundle extras2;
            String string2;
            if (intent != null && (extras2 = intent.getExtras()) != null
                    && (string2 = extras2.getString("BookingId")) != null) {
                i = Integer.parseInt(string2);
            }
            bookingPreferences.setExpirationId(i);
        }
    }

    /**
     * Queues a GenericPushMessage only when the type, title and body extras are all present; if
     * any one is missing, nothing is queued. The error code is the first TripEndErrorCode whose
     * code equals the type. If none matches, for example type "x", the message is still queued
     * with a null code.
     */
    private final void handleNotification(Intent intent) {
        if (intent.getExtras() != null && intent.hasExtra("notificationType")) {
            TripEndErrorCode errorCode = null;
            String type = intent.hasExtra("notificationType") ? intent.getStringExtra("notificationType") : null;
            String title = intent.hasExtra("notificationTitle") ? intent.getStringExtra("notificationTitle") : null;
            String body = intent.hasExtra("notificationBody") ? intent.getStringExtra("notificationBody") : null;
            if (type != null && title != null && body != null) {
                for (TripEndErrorCode value : TripEndErrorCode.values()) {
                    if (Intrinsics.areEqual((Object) value.getCode(), (Object) type)) {
                        errorCode = value;
                        break;
                    }
                }
                GenericPushMessage genericPushMessage = new GenericPushMessage(title, body, errorCode);
                this.messageQueue.enqueue(genericPushMessage);
            }
        }
    }

    private final void checkMaintenance(final Intent intent) {
        // The trace is stopped in both the success handler and the error handler, so it times the
        // ping round trip.
        final Trace c = FirebasePerformance.getInstance().newTrace("ping_call");
        Intrinsics.checkExpressionValueIsNotNull(c, "FirebasePerformance.getI\u2026e().newTrace(\"ping_call\")");
        c.start();
        io.reactivex.disposables.Disposable disposable = this.systemStateManager.ping().subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer<PingResponse>() {
            @Override
            public final void accept(PingResponse response) {
                String dateAndTime = response.getDateAndTime();
                if (dateAndTime != null) {
                    c.putAttribute("serverTime", dateAndTime);
                }
                c.stop();
                CharSequence targetAndroidAppId = response.getTargetAndroidAppId();
                // A non-empty target app id takes priority over every other field. The view is
                // sent to that id, and the maintenance check, version check and routing are all
                // skipped.
                if (targetAndroidAppId != null && targetAndroidAppId.length() != 0) {
                    LauncherView launcherView = viewRef.get();
                    if (launcherView != null) {
                        launcherView.openAppStore(response.getTargetAndroidAppId());
                    }
                    return;
                }
                // Maintenance is tested before the version, so a response with maintenance on and
                // an outdated version shows maintenance, not the update screen. Routing continues
                // only when both are off.
                boolean updateRequired = VersionChecker.Companion.isUpdateRequired(response.getAndroidVersion());
                if (!response.getMaintenance() && !updateRequired) {
                    routeIntent(intent);
                } else if (response.getMaintenance()) {
                    // Both sets are cleared, so no subscription of this presenter, including this
                    // ping, keeps running once the blocking screen is shown.
                    destroyDisposables.clear();
                    stopDisposables.clear();
                    LauncherView launcherView = viewRef.get();
                    if (launcherView != null) {
                        launcherView.showMaintenance();
                    }
                } else if (updateRequired) {
                    destroyDisposables.clear();
                    stopDisposables.clear();
                    LauncherView launcherView = viewRef.get();
                    if (launcherView != null) {
                        launcherView.showUpdateRequired();
                    }
                }
            }
        }, new io.reactivex.functions.Consumer<Throwable>() {
            @Override
            public final void accept(Throwable throwable) {
                logger.error("maintenance check failed: " + throwable.getMessage());
                c.stop();
                // An UnknownHostException shows nothing and leaves the launcher as it is. Any
                // other failure shows the maintenance screen.
                if (!(throwable instanceof UnknownHostException)) {
                    LauncherView launcherView = viewRef.get();
                    if (launcherView != null) {
                        launcherView.showMaintenance();
                    }
                }
            }
        });
        this.stopDisposables.add(disposable);
    }

    /**
     * The ping runs whether or not the config fetch succeeds; a failure is only logged.
     */
    private final void fetchConfig2(final Intent intent) {
        io.reactivex.disposables.CompositeDisposable aVar = this.destroyDisposables;
        io.reactivex.disposables.Disposable a = this.config.fetchConfig().subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer<Object>() {
            @Override
            public final void accept(Object result) {
                logger.debug("fetchConfig() config fetched, proceeding", new Object[0]);
                checkMaintenance(intent);
            }
        }, new io.reactivex.functions.Consumer<Throwable>() {
            @Override
            public final void accept(Throwable exception) {
                Logger configLogger = logger;
                Intrinsics.checkExpressionValueIsNotNull(exception, "exception");
                configLogger.error("fetchConfig() failed to fetch config", exception);
                checkMaintenance(intent);
            }
        });
        aVar.add(a);
    }

    /**
     * With stored credentials, the deep link is processed only after the login attempt; without
     * them, it is processed at once.
     */
    private final void routeIntent(Intent intent) {
        if (this.authManager.hasStoredCredentials()) {
            loginWithStoredCredentials(intent);
        } else {
            processDeepLink(intent);
        }
    }

    /**
     * Error and ignored proceed to the app. A handled link has opened its own screen on a cleared
     * task, which ends the launcher too, so the map is not put on top of it.
     */
    private final void processDeepLink(Intent intent) {
        this.deepLinkProcessor.processIntent(intent, new DeepLinkHandler.Callback() {
            @Override
            public void onComplete() {
            }

            @Override
            public void onFailure(Exception e) {
                Intrinsics.checkParameterIsNotNull(e, "e");
                LauncherView launcherView = viewRef.get();
                if (launcherView != null) {
                    launcherView.proceedToApp();
                }
            }

            @Override
            public void onNoLink() {
                LauncherView launcherView = viewRef.get();
                if (launcherView != null) {
                    launcherView.proceedToApp();
                }
            }
        });
    }

    private final void loginWithStoredCredentials(final Intent intent) {
        this.logger.debug("tryLoginWithStoredCredentials", new Object[0]);
        io.reactivex.disposables.CompositeDisposable aVar = this.destroyDisposables;
        io.reactivex.disposables.Disposable a = this.authManager.loginWithStoredCredentials().subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer<Object>() {
            @Override
            public final void accept(Object result) {
                processDeepLink(intent);
            }
        }, new io.reactivex.functions.Consumer<Throwable>() {
            @Override
            public final void accept(Throwable throwable) {
                logger.error("Launcher.tryLoginWithStoredCredentials.Failed to login with stored credentials "
                        + throwable.getMessage());
                // Error codes 800 and 810 from the server clear the stored user data before the
                // flow goes on.
                if (throwable instanceof ResponseStatusException) {
                    ResponseStatusException exception = (ResponseStatusException) throwable;
                    if (exception.getResponseStatus().getErrorCode() == 800 || exception.getResponseStatus().getErrorCode() == 810) {
                        authManager.clearUserData();
                    }
                }
                // An IOException ends the flow here, with no deep-link processing and no further
                // view call. Any other failure still processes the link.
                if (!(throwable instanceof IOException)) {
                    processDeepLink(intent);
                }
            }
        });
        aVar.add(a);
    }

    /**
     * The booking and notification extras are handled synchronously before any network call
     * starts. Everything after fetchConfig2 happens later on the main thread.
     */
    @Override
    public void handleIntent(Intent intent) {
        Intrinsics.checkParameterIsNotNull(intent, "intent");
        handleBookingId(intent);
        handleNotification(intent);
        fetchConfig2(intent);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public final void onActivityDestroy() {
        // Reached through the lifecycle adapter on ON_DESTROY. clear disposes the current
        // subscriptions but keeps the set usable for later adds.
        this.destroyDisposables.clear();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public final void onActivityStop() {
        // Reached through the lifecycle adapter on ON_STOP; cancels a ping that has not yet
        // answered.
        this.stopDisposables.clear();
    }
}
