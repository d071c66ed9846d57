/*
 * Static setter that puts the injected view model into the activity's public field.
 */
package dk.privifen.mobile.feature.bikeselector;

public final class SelectAnotherBikeActivityBinder {
   public static void setViewModel(SelectAnotherBikeActivity activity, SelectAnotherBikeViewModel viewModel) {
      activity.viewModel = viewModel;
   }
}
