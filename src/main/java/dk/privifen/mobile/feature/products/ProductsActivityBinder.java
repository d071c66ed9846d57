/*
 * Field injection: sets ProductsActivity.viewModel, which getViewModel requires before any use.
 */
package dk.privifen.mobile.feature.products;

public final class ProductsActivityBinder {

    public static void injectViewModel(ProductsActivity activity, ProductsViewModel viewModel) {
        activity.viewModel = viewModel;
    }
}
