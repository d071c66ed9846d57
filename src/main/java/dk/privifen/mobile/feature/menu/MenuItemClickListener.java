/*
 * Receives the clicked menu view forwarded from MenuFragment to its host activity.
 */
package dk.privifen.mobile.feature.menu;

import android.view.View;

public interface MenuItemClickListener {

    void onMenuItemClick(View view);

}
