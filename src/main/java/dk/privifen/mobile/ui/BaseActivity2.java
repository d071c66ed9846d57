/*
 * Abstract activity base that inflates the subclass's layout in onCreate, swaps fragments into a
 * container view and sets the action bar title. View lookups go through findCachedView, which
 * keeps found views in a map created on first use. showFragment reads its container from that
 * cache, so the layout must already be set by onCreate before it is called.
 */
package dk.privifen.mobile.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.ActionBar;

import dk.privifen.mobile.ResourceIds;

import java.util.HashMap;

public abstract class BaseActivity2 extends BaseActivity {
    private HashMap viewCache;

    /**
     * Layout resource passed to setContentView in onCreate. It must contain the view with
     * ResourceIds.container, which showFragment looks up.
     */
    public abstract int getLayoutResId();

    /**
     * Replaces any fragment in the container with the given one under tag. When z is true the
     * transaction goes on the back stack with no name, so Back pops it. The call throws if
     * fragment, tag or the container view is null.
     */
    public final void showFragment(androidx.fragment.app.Fragment fragment, String tag, boolean z) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(fragment, "fragment");
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(tag, "tag");
        androidx.fragment.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        FrameLayout container = (FrameLayout) findCachedView(ResourceIds.container);
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(container, "container");
        transaction.replace(container.getId(), fragment, tag);
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull((Object) transaction, "supportFragmentManager\n \u2026tainer.id, fragment, tag)");
        if (z) {
            transaction.addToBackStack((String) null);
        }
        transaction.commit();
    }

    public final void setActionBarTitle(String title) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(title, "title");
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());
    }

    /**
     * Calls findViewById only on a cache miss, keyed by the boxed id. A stored null reads as a
     * miss, so a view that is absent is searched for again on every call.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view != null) {
            return view;
        }
        View findViewById = findViewById(id);
        this.viewCache.put(Integer.valueOf(id), findViewById);
        return findViewById;
    }
}
