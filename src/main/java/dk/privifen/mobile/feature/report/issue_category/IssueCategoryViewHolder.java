package dk.privifen.mobile.feature.report.issue_category;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vaimoo.privifen.R;

import i.n.c.Intrinsics;

/**
 * Looks up the name view once at creation, so binds do not search the row again. The row layout
 * must hold a TextView with id categoryName.
 */
public final class IssueCategoryViewHolder extends RecyclerView.ViewHolder {
    private final TextView categoryNameView;

    public IssueCategoryViewHolder(View view) {
        super(view);
        Intrinsics.b(view, "view");
        View findViewById = view.findViewById(R.id.categoryName);
        Intrinsics.a((Object) findViewById, "view.findViewById(R.id.categoryName)");
        this.categoryNameView = (TextView) findViewById;
    }

    public final TextView getCategoryNameView() {
        return this.categoryNameView;
    }
}
