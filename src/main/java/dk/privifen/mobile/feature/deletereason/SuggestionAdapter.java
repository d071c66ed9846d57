/*
 * Shows one row per suggested answer with a checkmark that toggles on tap, and reports each toggle
 * to a listener. Selected answers are kept in a set apart from the rows. When a recycled row is
 * bound again, its checkmark comes from that set rather than from whatever answer the row showed
 * before. Each row's tap handler reads the row's current adapter position when clicked. It uses
 * the checkmark's visibility to decide whether the tap is a select or a deselect.
 */
package dk.privifen.mobile.feature.deletereason;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.vaimoo.privifen.R;

import dk.privifen.common.model.rest.data.Answer;
import dk.privifen.mobile.ui.widget.GobikeTextView;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class SuggestionAdapter extends RecyclerView.Adapter<SuggestionAdapter.SuggestionHolder> {
    private final List<Answer> suggestions;
    private final SuggestionListener clickListener;
    /**
     * Survives row recycling; lookups depend on Answer's equals and hashCode.
     */
    private final Set<Answer> selectedAnswers = new HashSet<>();

    public SuggestionAdapter(List<Answer> suggestions, SuggestionListener clickListener) {
        Intrinsics.checkParameterIsNotNull(suggestions, "suggestions");
        Intrinsics.checkParameterIsNotNull(clickListener, "clickListener");
        this.suggestions = suggestions;
        this.clickListener = clickListener;
    }

    @Override
    public SuggestionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.li_delete_suggestion, parent, false);
        Intrinsics.checkExpressionValueIsNotNull(view, "view");
        return new SuggestionHolder(view);
    }

    @Override
    public int getItemCount() {
        return SuggestionAdapter.this.suggestions.size();
    }

    @Override
    public void onBindViewHolder(final SuggestionHolder holder, int position) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        // Uses the holder's current position rather than the position argument.
        final Answer answer = SuggestionAdapter.this.suggestions.get(holder.getAdapterPosition());
        holder.getSuggestionText().setText(answer.getText());
        // Restores the checkmark from the set, since the holder may have shown another answer
        // before.
        holder.getSelectedIcon().setVisibility(selectedAnswers.contains(answer) ? View.VISIBLE : View.INVISIBLE);
        holder.getParentLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Toggles the checkmark and reports the new selection state
                if (holder.getSelectedIcon().getVisibility() == View.VISIBLE) {
                    holder.getSelectedIcon().setVisibility(View.INVISIBLE);
                    // The icon, the set and the listener are updated together, so rebinding shows
                    // the same state the presenter was told about.
                    selectedAnswers.remove(SuggestionAdapter.this.suggestions.get(holder.getAdapterPosition()));
                    SuggestionAdapter.this.clickListener.onSuggestionDeselected((Answer) SuggestionAdapter.this.suggestions.get(holder.getAdapterPosition()));
                } else {
                    holder.getSelectedIcon().setVisibility(View.VISIBLE);
                    selectedAnswers.add(SuggestionAdapter.this.suggestions.get(holder.getAdapterPosition()));
                    SuggestionAdapter.this.clickListener.onSuggestionSelected((Answer) SuggestionAdapter.this.suggestions.get(holder.getAdapterPosition()));
                }
            }
        });
    }

    /**
     * Finds the row's container, text and checkmark once, so binding does no lookups. Construction
     * fails if the layout lacks any of the three ids.
     */
    public final class SuggestionHolder extends RecyclerView.ViewHolder {
        private final RelativeLayout parentLayout;
        private final ImageView selectedIcon;
        private final GobikeTextView suggestionText;

        public SuggestionHolder(View itemView) {
            super(itemView);
            Intrinsics.checkParameterIsNotNull(itemView, "itemView");
            View findViewById = itemView.findViewById(R.id.parent);
            Intrinsics.checkExpressionValueIsNotNull(findViewById, "itemView.findViewById(R.id.parent)");
            this.parentLayout = (RelativeLayout) findViewById;
            View findViewById2 = itemView.findViewById(R.id.suggestion);
            Intrinsics.checkExpressionValueIsNotNull(findViewById2, "itemView.findViewById(R.id.suggestion)");
            this.suggestionText = (GobikeTextView) findViewById2;
            View findViewById3 = itemView.findViewById(R.id.selected);
            Intrinsics.checkExpressionValueIsNotNull(findViewById3, "itemView.findViewById(R.id.selected)");
            this.selectedIcon = (ImageView) findViewById3;
        }

        public final RelativeLayout getParentLayout() {
            return this.parentLayout;
        }

        public final ImageView getSelectedIcon() {
            return this.selectedIcon;
        }

        public final GobikeTextView getSuggestionText() {
            return this.suggestionText;
        }
    }
}
