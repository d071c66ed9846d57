/*
 * Layout that shows one purchased package. On construction it inflates purchased_package_view into
 * itself, then fills two text views: one with the product name and expiry date, one with the
 * remaining quantity. Child views are fetched through findCachedView, which keeps each found view
 * in a map keyed by its id.
 */
package dk.privifen.mobile.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vaimoo.privifen.R;

import dk.privifen.mobile.ResourceIds;
import dk.privifen.mobile.config.AppUtils;
import dk.privifen.mobile.model.PurchasedPackageAppModel;

import java.util.HashMap;

public final class PurchasedPackageView extends LinearLayout {

    private final PurchasedPackageAppModel purchasedPackage;
    private HashMap viewCache;

    public PurchasedPackageView(final Context context, final PurchasedPackageAppModel purchasedPackage) {
        super(context);
        this.purchasedPackage = purchasedPackage;

        // With attachToRoot set to true, the inflated views become children of this LinearLayout,
        // and the findViewById lookups below depend on that.
        LayoutInflater.from(context).inflate(R.layout.purchased_package_view, this, true);
        this.bindPackageDetails();
    }

    private void bindPackageDetails() {
        // The expiry date is formatted as dd/MM/yyyy and then placed in the string resource
        // together with the product name.
        final String packageNameWithExpirationDate = this.getContext()
                .getString(R.string.view_profile_plan_package_expiration_date,
                        this.purchasedPackage.getProductName(),
                        AppUtils.Companion
                                .converDateToStringInTimeZone(this.purchasedPackage.getExpiredDate(), "dd/MM/yyyy"));

        final TextView nameView = (TextView) this.findCachedView(ResourceIds.purchased_package_name);
        nameView.setText((CharSequence) packageNameWithExpirationDate);
        final TextView minutesLeftView = (TextView) this.findCachedView(ResourceIds.purchased_package_min_left);
        // The remaining quantity is cast to int before it is formatted into the string.
        minutesLeftView.setText((CharSequence) this.getContext()
                .getString(R.string.view_profile_plan_package_minutes_left, (int) this.purchasedPackage.getQtyLeft()));
    }

    // Looks up a child view by id once and caches it
    public View findCachedView(final int id) {
        // The map is created lazily, on the first lookup.
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(id);
        // A view that is not found is stored as null, so it is looked up again on every later
        // call, because get returns null for it.
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }
        return view;
    }


}
