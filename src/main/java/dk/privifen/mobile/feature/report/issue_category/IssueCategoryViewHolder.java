/*
 * Holds one category row and its name TextView. The view is looked up once, when the holder is
 * created, so binding never searches the view tree.
 */
package dk.privifen.mobile.feature.report.issue_category;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vaimoo.privifen.R;

import kotlin.jvm.internal.Intrinsics;

public final class IssueCategoryViewHolder extends RecyclerView.ViewHolder {
    private final TextView categoryNameView;

    public IssueCategoryViewHolder(View view) {
        super(view);
        Intrinsics.checkParameterIsNotNull(view, "view");
        // The row layout must contain a categoryName view. If it is missing, the null check below
        // throws.
        View findViewById = view.findViewById(R.id.categoryName);
        Intrinsics.checkExpressionValueIsNotNull((Object) findViewById, "view.findViewById(R.id.categoryName)");
        this.categoryNameView = (TextView) findViewById;
    }

    public final TextView getCategoryNameView() {
        return this.categoryNameView;
    }
}
