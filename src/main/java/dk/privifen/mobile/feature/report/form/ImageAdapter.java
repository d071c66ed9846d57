/*
 * Shows report attachments as RecyclerView rows, each with the file name, a progress bar and a
 * delete button. The adapter keeps its own list, which callers grow with addImage, shrink with
 * removeImage and mark finished with setItemUploaded. Each change notifies only the row it
 * affects. Taps on a row's name or delete button go to the ImageActionListener with the holder's
 * current adapter position.
 */
package dk.privifen.mobile.feature.report.form;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.vaimoo.privifen.R;

import dk.privifen.mobile.feature.report.ReportAttachment;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class ImageAdapter extends RecyclerView.Adapter<ImageViewHolder> {
  private List<ReportAttachment> images;
  private final ImageActionListener listener;

  @Override
  public int getItemCount() {
    return this.images.size();
  }

  @Override
  public void onBindViewHolder(final ImageViewHolder holder, int position) {
    Intrinsics.checkParameterIsNotNull(holder, "holder");
    // The flag marks a finished upload: true shows the delete button, false shows the progress bar
    // in its place.
    boolean isDeleteAllowed = this.images.get(holder.getAdapterPosition()).isFlagged();
    File image = this.images.get(holder.getAdapterPosition()).getFile();
    holder.getImageName().setText((CharSequence)image.getName());
    holder.getDeleteButton().setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View view) {
        // The position is read at click time, not captured at bind time, so it stays correct after
        // earlier rows are removed.
        ImageAdapter.this.listener.onDeleteClick(holder.getAdapterPosition());
      }
    });
    holder.getImageName().setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View view) {
        ImageAdapter.this.listener.onImageClick(holder.getAdapterPosition());
      }
    });
    // INVISIBLE keeps the space, so the two views swap without shifting the row layout.
    holder.getProgressBar().setVisibility(isDeleteAllowed ? View.INVISIBLE : View.VISIBLE);
    holder.getDeleteButton().setVisibility(isDeleteAllowed ? View.VISIBLE : View.INVISIBLE);
  }

  @Override
  public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    Intrinsics.checkParameterIsNotNull(parent, "parent");
    View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.li_image, parent, false);
    Intrinsics.checkExpressionValueIsNotNull(itemView, "LayoutInflater.from(pare….li_image, parent, false)");
    return new ImageViewHolder(itemView);
  }

  /**
   * The caller must pass a valid index, and the removed index must be the one notified so the
   * RecyclerView drops the right row.
   */
  public final void removeImage(int position) {
    this.images.remove(position);
    notifyItemRemoved(position);
  }

  public final void setItemUploaded(int position, boolean uploaded) {
    this.images.get(position).setFlagged(uploaded);
    notifyItemChanged(position);
  }

  public final void addImage(ReportAttachment image) {
    Intrinsics.checkParameterIsNotNull(image, "data");
    this.images.add(image);
    // The new item is appended, so its position is the last index: with 3 items it is position 2.
    notifyItemInserted(this.images.size() - 1);
  }

  public ImageAdapter(ImageActionListener listener) {
    super();
    Intrinsics.checkParameterIsNotNull(listener, "listener");
    this.listener = listener;
    this.images = (List)(new ArrayList());
  }

  public static final /* synthetic */ ImageActionListener getListener$p(ImageAdapter $this) {
    return $this.listener;
  }
}
