/*
 * Field injection: assigns the given view model to ProductDetailsActivity's viewModel field.
 */
package dk.privifen.mobile.feature.products;

public final class ProductDetailsBinder {

    public static void injectViewModel(ProductDetailsActivity activity, ProductDetailsViewModel viewModel) {
        activity.viewModel = viewModel;
    }
}
