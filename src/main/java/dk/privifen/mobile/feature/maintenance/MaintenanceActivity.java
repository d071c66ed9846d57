/*
 * Shows the maintenance screen and polls the backend's ping endpoint until a response reports that
 * maintenance is over, then opens the launcher on top. Each onStart starts a new polling
 * subscription, timed by the configured ping interval. The subscription is added to the
 * maintenance disposables from the base activity. The screen reports its own maintenance check as
 * disabled.
 */
package dk.privifen.mobile.feature.maintenance;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.vaimoo.privifen.R;

import dk.privifen.common.model.rest.response.PingResponse;
import dk.privifen.mobile.analytics.ScreenName;
import dk.privifen.mobile.h.logging.Logger;
import dk.privifen.mobile.h.logging.LoggerFactory;
import dk.privifen.mobile.ui.BaseActivity;

import java.util.concurrent.TimeUnit;

public final class MaintenanceActivity extends BaseActivity {

  private final Logger log = LoggerFactory.Companion.getLogger(MaintenanceActivity.class);

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Injection has to run before onStart, which uses the injected config, ping service and
    // navigator.
    getActivitySubcomponent().inject(this);
    setContentView(R.layout.activity_maintenance);
    androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      // Hides the up arrow, so the screen offers no up navigation.
      actionBar.setDisplayHomeAsUpEnabled(false);
    }
  }

  @Override
  protected void onStart() {
    log.debug("onStart", new Object[0]);
    super.onStart();
    // A new subscription is made on every start, not once per activity.
    checkSystemState();
  }

  // Pings the backend periodically and leaves for the launcher once maintenance is over.
  private final void checkSystemState() {
    Logger logger = this.log;
    logger.debug("checkSystemState", new Object[0]);

    // The first tick fires at once and the next ones follow the configured period; with 5000 ms,
    // pings go out at 0 s, 5 s, 10 s and so on. Because flatMap is used, a slow ping can overlap
    // the next one.
    io.reactivex.disposables.Disposable subscribe = io.reactivex.Observable.interval(0L, getConfig().getPingIntervalMillis(), TimeUnit.MILLISECONDS)
                              .flatMap(new io.reactivex.functions.Function<Long, io.reactivex.Observable<PingResponse>>() {
                                @Override
                                public io.reactivex.Observable<PingResponse> apply(Long it) {
                                  // The incoming value is unused; each one only starts a fresh
                                  // ping request. A failed ping is logged and skipped, so the
                                  // polling goes on.
                                  return getPingService().ping().onErrorResumeNext(new io.reactivex.functions.Function<Throwable, io.reactivex.Observable<PingResponse>>() {
                                    @Override
                                    public io.reactivex.Observable<PingResponse> apply(Throwable e) {
                                      log.error("checkSystemState. error = " + e.getMessage());
                                      // Returning an empty stream in place of the error keeps the
                                      // outer interval running; a raw error would end all polling.
                                      return io.reactivex.Observable.empty();
                                    }
                                  });
                                }
                              })
                              .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                              .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                              .subscribe(new io.reactivex.functions.Consumer<PingResponse>() {
                                @Override
                                public void accept(PingResponse response) {
                                  // A response that still reports maintenance does nothing, and
                                  // the next tick pings again.
                                  if (!response.getMaintenance()) {
                                    Log.d("Navigator", "maintenance. to Launcher");
                                    getNavigator().openLauncherOnTop((Context) MaintenanceActivity.this);
                                  }
                                }
                              }, new io.reactivex.functions.Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable e) {
                                  // Ping failures are already handled above, so only other errors
                                  // reach here, and they end the stream.
                                  log.error("checkSystemState. error = " + e.getMessage());
                                }
                              });

    getMaintenanceDisposables().add(subscribe);
  }

  @Override
  public boolean isMaintenanceCheckEnabled() {
    // Returns false for this screen's maintenance check.
    return false;
  }

  @Override
  public String getAnalyticsScreenName() {
    String screenName = ScreenName.MAINTENANCE.getScreenName();
    return screenName;
  }
}
