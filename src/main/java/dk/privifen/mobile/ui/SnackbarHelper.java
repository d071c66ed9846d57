/*
 * Shows error text as a long-duration Material Snackbar attached to the view given at
 * construction. Snackbar.make searches upward from that view for a suitable parent to host it.
 */
package dk.privifen.mobile.ui;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;

public final class SnackbarHelper {
    private final View anchorView;

    public SnackbarHelper(View view) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(view, "rootContainer");
        this.anchorView = view;
    }

    public final void showError(String str) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(str, "message");
        Snackbar.make(this.anchorView, str, Snackbar.LENGTH_LONG).show();
    }
}
