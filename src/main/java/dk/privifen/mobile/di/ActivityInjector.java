/*
 * There is one void inject overload per screen class the component can fill, grouped by feature
 * package, with the trip base class and the two shared base activities near the end.
 * BikeDetailsReachableArea is the only type taken here whose name does not end in Activity. Java
 * fixes the overload at the call site from the argument's declared type. A call made through a
 * base-class reference therefore fills only the members that base overload covers, whatever the
 * object's runtime class.
 */
package dk.privifen.mobile.di;

import dk.privifen.mobile.feature.about.AboutActivity;
import dk.privifen.mobile.feature.bikedetails.BikeDetailsActivity;
import dk.privifen.mobile.feature.bikedetails.BikeDetailsReachableArea;
import dk.privifen.mobile.feature.bikedetails.nfc.BikeDetailsNfcActivity;
import dk.privifen.mobile.feature.bikeselector.SelectAnotherBikeActivity;
import dk.privifen.mobile.feature.booking.BookingsActivity;
import dk.privifen.mobile.feature.deeplink.DeepLinkActivity;
import dk.privifen.mobile.feature.discountcode.DiscountCodeActivity;
import dk.privifen.mobile.feature.faq.FaqActivity;
import dk.privifen.mobile.feature.helpscreen.NoInternetActivity;
import dk.privifen.mobile.feature.launcher.LauncherActivity;
import dk.privifen.mobile.feature.login.LoginActivity;
import dk.privifen.mobile.feature.maintenance.MaintenanceActivity;
import dk.privifen.mobile.feature.map.MapFirestoreActivity;
import dk.privifen.mobile.feature.payment.AttachCreditCardActivity;
import dk.privifen.mobile.feature.payment.PaymentDetailsActivity;
import dk.privifen.mobile.feature.payment.PaymentsListActivity;
import dk.privifen.mobile.feature.products.ProductConfirmationActivity;
import dk.privifen.mobile.feature.products.ProductDetailsActivity;
import dk.privifen.mobile.feature.products.ProductsActivity;
import dk.privifen.mobile.feature.profile.ChangeAddressActivity;
import dk.privifen.mobile.feature.profile.ChangeBirthDateActivity;
import dk.privifen.mobile.feature.profile.ChangeEmailActivity;
import dk.privifen.mobile.feature.profile.ChangeGenderActivity;
import dk.privifen.mobile.feature.profile.ChangeNameActivity;
import dk.privifen.mobile.feature.profile.ChangePhoneActivity;
import dk.privifen.mobile.feature.profile.ChangePincodeActivity;
import dk.privifen.mobile.feature.profile.ConfirmNewPincodeActivity;
import dk.privifen.mobile.feature.profile.EnterCurrentPincodeActivity;
import dk.privifen.mobile.feature.profile.MyProfileActivity;
import dk.privifen.mobile.feature.profile.RecoverPincodeActivity;
import dk.privifen.mobile.feature.profile.ValidatePhoneNumberActivity;
import dk.privifen.mobile.feature.redirect.RedirectActivity;
import dk.privifen.mobile.feature.report.ReportFeedbackActivity;
import dk.privifen.mobile.feature.report.issue_category.IssueCategoryActivity;
import dk.privifen.mobile.feature.reservebike.ReserveBikeActivity;
import dk.privifen.mobile.feature.signup.SignUpStep1Activity;
import dk.privifen.mobile.feature.signup.SignUpStep2Activity;
import dk.privifen.mobile.feature.student_id.RequestStudentMembershipActivity;
import dk.privifen.mobile.feature.trip.BaseTripActivity;
import dk.privifen.mobile.feature.trip.EndTripActivity;
import dk.privifen.mobile.feature.trip.TripActivity;
import dk.privifen.mobile.feature.tripssummary.TripDetailsActivity;
import dk.privifen.mobile.feature.tripssummary.TripsListActivity;
import dk.privifen.mobile.feature.undock.UndockBikeActivity;
import dk.privifen.mobile.ui.BaseActivity;
import dk.privifen.mobile.ui.BaseDrawerActivity;

/**
 * Injects an activity through the PresenterModule it was built with. Overloads are chosen by the
 * argument's static type: a screen without its own overload gets the members of the nearest
 * supertype listed here, at least the common BaseActivity members.
 */
public interface ActivityInjector {

    /**
     * Each overload only fills fields and returns nothing; a new screen needs its own overload
     * here to receive its own members.
     */
    void inject(AboutActivity aboutActivity);

    void inject(BikeDetailsActivity bikeDetailsActivity);

    void inject(BikeDetailsReachableArea bikeDetailsMap);

    void inject(BikeDetailsNfcActivity bikeDetailsNfcActivity);

    void inject(SelectAnotherBikeActivity selectAnotherBikeActivity);

    void inject(BookingsActivity bookingsActivity);

    void inject(DeepLinkActivity deepLinkActivity);

    void inject(DiscountCodeActivity discountCodeActivity);

    void inject(FaqActivity faqActivity);

    void inject(NoInternetActivity noInternetActivity);

    void inject(LauncherActivity launcherActivity);

    void inject(LoginActivity loginActivity);

    void inject(MaintenanceActivity maintenanceActivity);

    void inject(MapFirestoreActivity mapFirestoreActivity);

    void inject(AttachCreditCardActivity attachCreditCardActivity);

    void inject(PaymentDetailsActivity paymentDetailsActivity);

    void inject(PaymentsListActivity paymentsListActivity);

    void inject(ProductConfirmationActivity productsActivity);

    void inject(ProductDetailsActivity productDetailsActivity);

    void inject(ProductsActivity productsActivity);

    void inject(ChangeAddressActivity changeAddressActivity);

    void inject(ChangeBirthDateActivity changeBirthDateActivity);

    void inject(ChangeEmailActivity changeEmailActivity);

    void inject(ChangeGenderActivity changeGenderActivity);

    void inject(ChangeNameActivity changeNameActivity);

    void inject(ChangePhoneActivity changePhoneActivity);

    void inject(ChangePincodeActivity changePincodeActivity);

    void inject(ConfirmNewPincodeActivity confirmNewPincodeActivity);

    void inject(EnterCurrentPincodeActivity enterCurrentPincodeActivity);

    void inject(MyProfileActivity myProfileActivity);

    void inject(RecoverPincodeActivity recoverPincodeActivity);

    void inject(ValidatePhoneNumberActivity validatePhoneNumberActivity);

    void inject(RedirectActivity redirectActivity);

    void inject(ReportFeedbackActivity reportFeedbackActivity);

    void inject(IssueCategoryActivity reportIssueActivity);

    void inject(ReserveBikeActivity reserveBikeActivity);

    /**
     * Each sign-up step has its own overload, so each step's activity receives its own members
     * rather than only the shared ones.
     */
    void inject(SignUpStep1Activity signUpStep1Activity);

    void inject(SignUpStep2Activity signUpStep2Activity);

    void inject(RequestStudentMembershipActivity requestStudentMembershipActivity);

    /**
     * EndTripActivity, TripActivity and BaseTripActivity each have an overload. The one chosen
     * follows the declared type of the argument, so code holding the screen as BaseTripActivity
     * lands on the base overload.
     */
    void inject(EndTripActivity endTripActivity);

    void inject(TripActivity tripActivity);

    /**
     * A call whose argument is typed BaseTripActivity resolves here even when the object at run
     * time is a class with a closer overload of its own.
     */
    void inject(BaseTripActivity baseTripActivity);

    void inject(TripDetailsActivity tripDetailsActivity);

    void inject(TripsListActivity tripsListActivity);

    void inject(UndockBikeActivity undockActivity);

    /**
     * Fallback for screens with no overload of their own. An argument typed BaseActivity, or a
     * subclass with no closer match listed, resolves here and gets only the shared members.
     */
    void inject(BaseActivity baseActivity);

    /**
     * If BaseDrawerActivity extends BaseActivity, a drawer screen with no overload of its own
     * resolves here rather than to the BaseActivity one. Java picks the most specific applicable
     * overload.
     */
    void inject(BaseDrawerActivity baseActivity);
}
