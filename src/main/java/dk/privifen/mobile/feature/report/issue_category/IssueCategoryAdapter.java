/*
 * Shows issue categories in a RecyclerView, one inflated row per category, and each row's name
 * view reports a tap to the listener with that row's category. The adapter keeps the caller's list
 * by reference and reads it on every count and bind, so the rows change only when that list
 * changes and the adapter is notified.
 */
package dk.privifen.mobile.feature.report.issue_category;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.vaimoo.privifen.R;

import dk.privifen.mobile.model.IssueCategory;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class IssueCategoryAdapter extends RecyclerView.Adapter<IssueCategoryViewHolder> {
    private final List<IssueCategory> categories;
    private final IssueCategoryClickListener listener;

    public IssueCategoryAdapter(List<IssueCategory> categories, IssueCategoryClickListener listener) {
        Intrinsics.checkParameterIsNotNull(categories, "categories");
        Intrinsics.checkParameterIsNotNull(listener, "listener");
        this.categories = categories;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return this.categories.size();
    }

    @Override
    public void onBindViewHolder(IssueCategoryViewHolder holder, int position) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        // Reads the category at the holder's adapter position rather than at the position
        // argument. The click handler captures this category object, so a tap reports the item
        // that was bound at bind time.
        final IssueCategory category = this.categories.get(holder.getAdapterPosition());
        holder.getCategoryNameView().setText(category.getName());
        holder.getCategoryNameView().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                IssueCategoryAdapter.this.listener.onCategoryClicked(category);
            }
        });
    }

    @Override
    public IssueCategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        // Passing false inflates the row with the parent's layout parameters but does not attach
        // it, because the RecyclerView adds the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.li_issue_category, parent, false);
        Intrinsics.checkExpressionValueIsNotNull((Object) view, "LayoutInflater.from(pare…_category, parent, false)");
        return new IssueCategoryViewHolder(view);
    }
}
