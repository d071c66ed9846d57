package dk.privifen.mobile.ui;

import android.view.View;
import android.widget.TextView;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Switches between a content view and a progress view.
 */
public final class ContentProgressSwitcher {
    private final View contentContainer;
    private final View progressContainer;

    public ContentProgressSwitcher(View contentContainer, View progressContainer, TextView textView) {
        Intrinsics.checkParameterIsNotNull(contentContainer, "contentContainer");
        Intrinsics.checkParameterIsNotNull(progressContainer, "progressContainer");
        this.contentContainer = contentContainer;
        this.progressContainer = progressContainer;
    }

    // Applies the default argument: the text view falls back to null.
    public ContentProgressSwitcher(View contentContainer, View progressContainer, TextView textView, int mask, DefaultConstructorMarker marker) {
        this(contentContainer, progressContainer, (mask & 4) != 0 ? null : textView);
    }

    /**
     * The name the reserve screen uses for setLoading.
     */
    public final void showProgress(boolean loading) {
        setLoading(loading);
    }

    public final void setLoading(boolean loading) {
        if (loading) {
            // The content becomes INVISIBLE and keeps its layout space, so nothing shifts
            // while the progress view shows.
            this.contentContainer.setVisibility(View.INVISIBLE);
            this.progressContainer.setVisibility(View.VISIBLE);
        } else {
            // The progress view becomes GONE and takes no space once the content is back.
            this.progressContainer.setVisibility(View.GONE);
            this.contentContainer.setVisibility(View.VISIBLE);
        }
    }
}
