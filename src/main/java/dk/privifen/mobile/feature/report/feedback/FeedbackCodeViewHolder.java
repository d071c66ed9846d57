/*
 * Holds one feedback row's text and checkbox, looked up once when the holder is created so every
 * bind can reuse them.
 */
package dk.privifen.mobile.feature.report.feedback;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vaimoo.privifen.R;

public final class FeedbackCodeViewHolder extends RecyclerView.ViewHolder {
    private final TextView codeText;
    private final CheckBox checkBox;

    public FeedbackCodeViewHolder(View view) {
        super(view);
        // Both ids must exist in the inflated row layout, otherwise the getters return null.
        codeText = (TextView) view.findViewById(R.id.feedbackCode);
        checkBox = (CheckBox) view.findViewById(R.id.feedbackCheck);
    }

    public final CheckBox getCheckBox() {
        return checkBox;
    }

    public final TextView getCodeText() {
        return codeText;
    }
}
