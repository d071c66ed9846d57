package dk.privifen.mobile.ui.widget;

/**
 * One method per event; nothing here enforces an order between the calls.
 */
public interface LifecycleListener {

    void onStart();

    void onStop();

    void onPause();

    void onResume();

    void onDestroy();
}
