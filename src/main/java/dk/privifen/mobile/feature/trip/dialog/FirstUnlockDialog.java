/*
 * Shows a title-less dialog from the dialog_first_unlock layout, which the user can leave only
 * through its close button. Views are looked up through a lazily built id cache, and onDestroyView
 * empties it so a recreated view is searched afresh.
 */
package dk.privifen.mobile.feature.trip.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;

import com.vaimoo.privifen.R;

import dk.privifen.mobile.ResourceIds;
import dk.privifen.mobile.ui.widget.GobikeButton;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public final class FirstUnlockDialog extends DialogFragment {
    private HashMap viewCache;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.clearViewCache();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(inflater, "inflater");
        Dialog dialog = this.getDialog();
        if (dialog != null) {
            // It has to be requested before content is set.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }

        // With cancelable false, neither back nor an outside touch dismisses the dialog.
        super.setCancelable(false);
        return inflater.inflate(R.layout.dialog_first_unlock, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        super.onViewCreated(view, savedInstanceState);
        ((GobikeButton)this.findViewCached(ResourceIds.close)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                FirstUnlockDialog.this.dismiss();
            }
        });
    }

    // Looks up a view in the fragment's root view and caches it by id.
    public View findViewCached(int id) {
        if(this.viewCache==null) {
            this.viewCache = new HashMap();
        }
        View view = (View)this.viewCache.get(Integer.valueOf(id));
        // A null entry counts as a miss, so an id that was not found is searched again on every
        // call.
        if(view == null) {
            view=getView();
            // Before the view exists or after it is gone there is no root, so null is returned and
            // nothing is cached.
            if(view == null) {
                return null;
            }
            view=view.findViewById(id);
            this.viewCache.put(id,view);
        }
        return view;
    }

    public void clearViewCache() {
        HashMap cache = this.viewCache;
        if(this.viewCache!=null) {
            cache.clear();
        }
    }
}
