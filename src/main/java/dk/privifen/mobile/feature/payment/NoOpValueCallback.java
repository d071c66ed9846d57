/*
 * A single shared callback that ignores whatever value evaluateJavascript returns.
 */
package dk.privifen.mobile.feature.payment;

import android.webkit.ValueCallback;

final class NoOpValueCallback<T> implements ValueCallback<String> {
    public static final NoOpValueCallback INSTANCE = new NoOpValueCallback<>();

    NoOpValueCallback() {
    }

    @Override
    public final void onReceiveValue(String str) {
    }
}
