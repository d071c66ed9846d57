/*
 * Holds the three child views of one attachment row. They are looked up once, when the row is
 * created, so binding never searches the layout again.
 */
package dk.privifen.mobile.feature.report.form;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vaimoo.privifen.R;

import kotlin.jvm.internal.Intrinsics;

public final class ImageViewHolder extends RecyclerView.ViewHolder {
  private final TextView imageName;
  private final ImageView deleteButton;
  private final ProgressBar progressBar;

  public final TextView getImageName() {
    return this.imageName;
  }

  public final ImageView getDeleteButton() {
    return this.deleteButton;
  }

  public final ProgressBar getProgressBar() {
    return this.progressBar;
  }

  public ImageViewHolder(View view) {
    super(view);
    Intrinsics.checkParameterIsNotNull(view, "view");
    // Each lookup is checked for null, so a layout that lacks one of these ids fails here, with
    // the lookup named in the exception, rather than later at bind time.
    View child = view.findViewById(R.id.imageName);
    Intrinsics.checkExpressionValueIsNotNull(child, "view.findViewById(R.id.imageName)");
    this.imageName = (TextView)child;
    child = view.findViewById(R.id.delete);
    Intrinsics.checkExpressionValueIsNotNull(child, "view.findViewById(R.id.delete)");
    this.deleteButton = (ImageView)child;
    child = view.findViewById(R.id.uploadingProgressBar);
    Intrinsics.checkExpressionValueIsNotNull(child, "view.findViewById(R.id.uploadingProgressBar)");
    this.progressBar = (ProgressBar)child;
  }
}
