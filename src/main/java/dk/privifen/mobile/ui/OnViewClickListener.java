/*
 * Single-method callback that hands its implementer a View through onExtraViewChange.
 */
package dk.privifen.mobile.ui;

import android.view.View;

public interface OnViewClickListener {
    void onExtraViewChange(View view);
}
