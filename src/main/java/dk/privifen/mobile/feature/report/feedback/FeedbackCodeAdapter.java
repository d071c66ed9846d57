/*
 * Shows each feedback code as a checkbox row and reports ticks and unticks to a
 * FeedbackCodeListener. Checked state lives in the adapter's own set of code contents, so it
 * survives row recycling: each bind restores the checkbox from that set before attaching a fresh
 * listener.
 */
package dk.privifen.mobile.feature.report.feedback;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import com.vaimoo.privifen.R;

import dk.privifen.common.model.rest.data.enclosed.UserFeedbackCode;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class FeedbackCodeAdapter extends RecyclerView.Adapter<FeedbackCodeViewHolder> {
    private final List<UserFeedbackCode> codes;
    private final FeedbackCodeListener listener;
    /**
     * Keyed by code content, not position, so two codes with equal content share one checked
     * state.
     */
    private final Set<String> selected = new HashSet<>();

    public FeedbackCodeAdapter(List<UserFeedbackCode> codes, FeedbackCodeListener listener) {
        this.codes = codes;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(FeedbackCodeViewHolder holder, int position) {
        final UserFeedbackCode code = codes.get(holder.getAdapterPosition());

        holder.getCodeText().setText(code.getContent());
        // Detaches the listener left by an earlier bind of this recycled row; otherwise setChecked
        // below would fire it, add or remove the old row's code and notify the listener.
        holder.getCheckBox().setOnCheckedChangeListener(null);
        holder.getCheckBox().setChecked(selected.contains(code.getContent()));
        holder.getCheckBox().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
                if (isChecked) {
                    selected.add(code.getContent());
                    listener.onCodeSelected(code.getContent());
                } else {
                    selected.remove(code.getContent());
                    listener.onCodeUnselected(code.getContent());
                }
            }
        });
    }

    @Override
    public FeedbackCodeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.li_user_feedbacks, parent, false);
        return new FeedbackCodeViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return codes.size();
    }
}
