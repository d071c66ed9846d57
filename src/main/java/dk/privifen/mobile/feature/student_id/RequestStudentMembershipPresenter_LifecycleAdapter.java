package dk.privifen.mobile.feature.student_id;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

/**
 * Dispatches lifecycle events to the presenter. Only ON_DESTROY maps to a call, onDestroy; ON_ANY passes
 * are ignored. The logger's approveCall stops onDestroy running twice for one event.
 */
public class RequestStudentMembershipPresenter_LifecycleAdapter implements GeneratedAdapter {

    final RequestStudentMembershipPresenter mReceiver;

    RequestStudentMembershipPresenter_LifecycleAdapter(RequestStudentMembershipPresenter receiver) {
        this.mReceiver = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_DESTROY) {
            if (!hasLogger || logger.approveCall("onDestroy", 1)) {
                mReceiver.onDestroy();
            }
            return;
        }
    }
}
