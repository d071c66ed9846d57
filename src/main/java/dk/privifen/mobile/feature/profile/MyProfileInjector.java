/*
 * A static setter that writes a MyProfileViewModel into a MyProfileActivity's public field.
 */
package dk.privifen.mobile.feature.profile;

public final class MyProfileInjector {
    public static void injectViewModel(MyProfileActivity myProfileActivity, MyProfileViewModel myProfileViewModel) {
        myProfileActivity.viewModel = myProfileViewModel;
    }
}
