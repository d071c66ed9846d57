/*
 * Turns navigation requests from activities into Intents, mostly explicit ones naming a fixed
 * activity class, attaches the extras each target reads, and starts the screen either plainly or
 * for a result. Results come back to the sender's onActivityResult under the caller's requestCode.
 * Entry screens such as launcher, map, trip, maintenance and force update use CLEAR_TASK with
 * NEW_TASK, so they replace the whole back stack, while SINGLE_TOP, CLEAR_TOP and NO_HISTORY
 * variants control reuse of existing instances. The only state is the config, read for the support
 * number, and a logger that most methods write to before navigating. Two static helpers fill in
 * omitted arguments from a bit mask before delegating, and openMessageDialog shows a dialog
 * fragment over the sender instead of starting an activity.
 */
package dk.privifen.mobile.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.nfc.Tag;

import androidx.fragment.app.FragmentActivity;

import com.vaimoo.privifen.R;

import dk.privifen.mobile.config.AppConfig;
import dk.privifen.mobile.h.logging.Logger;
import dk.privifen.mobile.h.logging.LoggerFactory;
import dk.privifen.mobile.feature.SuccessActivity;
import dk.privifen.mobile.feature.about.AboutActivity;
import dk.privifen.mobile.feature.bikedetails.BikeDetailsActivity;
import dk.privifen.mobile.feature.bikedetails.BikeDetailsReachableArea;
import dk.privifen.mobile.feature.bikeselector.SelectAnotherBikeActivity;
import dk.privifen.mobile.feature.booking.BookingsActivity;
import dk.privifen.mobile.feature.discountcode.DiscountCodeActivity;
import dk.privifen.mobile.feature.faq.FaqActivity;
import dk.privifen.mobile.feature.force_update.ForceUpdateActivity;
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
import dk.privifen.mobile.feature.products.ProductDetailsState;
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
import dk.privifen.mobile.feature.profile.delete.DeleteProfileActivity;
import dk.privifen.mobile.feature.redirect.RedirectActivity;
import dk.privifen.mobile.feature.report.GalleryActivity;
import dk.privifen.mobile.feature.report.ReportFeedbackActivity;
import dk.privifen.mobile.feature.report.ReportIssueActivity;
import dk.privifen.mobile.feature.reservebike.ReserveBikeActivity;
import dk.privifen.mobile.feature.signup.SignUpStep1Activity;
import dk.privifen.mobile.feature.signup.SignUpStep2Activity;
import dk.privifen.mobile.feature.student_id.RequestStudentMembershipActivity;
import dk.privifen.mobile.feature.trip.BikeOnStandTipActivity;
import dk.privifen.mobile.feature.trip.DockBikeTipActivity;
import dk.privifen.mobile.feature.trip.EndTripActivity;
import dk.privifen.mobile.feature.trip.LockBikeTipActivity;
import dk.privifen.mobile.feature.trip.TripActivity;
import dk.privifen.mobile.feature.tripssummary.TripDetailsActivity;
import dk.privifen.mobile.feature.tripssummary.TripsListActivity;
import dk.privifen.mobile.feature.undock.UndockBikeActivity;
import dk.privifen.mobile.model.UserAdditionalInfo;
import dk.privifen.mobile.ui.widget.InfoBoxDetails;

/**
 * Central place for starting screens. Each method builds an explicit Intent to one activity class,
 * so the extra keys written here must match the keys the target reads.
 */
public final class Navigator {

    /**
     * Only callSupport reads this, for the support phone URI.
     */
    private final AppConfig config;
    /**
     * Per-class logger set in the constructor; most methods log the sender's toString at debug
     * level, so the log shows which activity started each screen.
     */
    private final Logger logger;

    /**
     * Stores config without checking it; a null config would only fail later, when callSupport
     * calls getPhoneNumberSupportUri on it.
     */
    public Navigator(AppConfig config) {
        this.config = config;
        logger = LoggerFactory.Companion.getLogger(Navigator.class);
    }

    /**
     * Shared by showBookingCancelledInfo, showBookingConfirmedInfo and showInfoBox. The
     * screen_type string is how SuccessActivity tells the cases apart, while details carries the
     * content to display; InfoBoxDetails has to be a type putExtra accepts, Parcelable or
     * Serializable, for this to compile.
     */
    private final void showSuccessScreen(Activity sender, InfoBoxDetails details, String screenType) {
        logger.debug("toSuccessScreen. sender " + sender);
        Intent intent = new Intent(sender, SuccessActivity.class);
        intent.putExtra("details", details);
        intent.putExtra("screen_type", screenType);
        sender.startActivity(intent);
    }

    public final void openAbout(Activity sender) {
        logger.debug("toAboutCycleCo. sender " + sender);
        sender.startActivity(new Intent(sender, AboutActivity.class));
    }

    /**
     * Passes no extras, so the selector starts from its own defaults; the chosen bike returns to
     * the sender's onActivityResult under requestCode.
     */
    public final void openBikeSelectorForResult(Activity sender, int requestCode) {
        logger.debug("toBikeSelectorForResult. sender " + sender);
        sender.startActivityForResult(new Intent(sender, SelectAnotherBikeActivity.class), requestCode);
    }

    /**
     * The subscrId, subscrPackageId and recharge keys are passed on again by openNextSignUpStep. Keep
     * the names identical in both methods.
     */
    public final void openSignUp(Activity sender, int subscrId, int subscrPackageId, boolean recharge) {
        logger.debug("toSignUpStep1. sender " + sender);
        Intent intent = new Intent(sender, SignUpStep1Activity.class);
        intent.putExtra("subscrId", subscrId);
        intent.putExtra("subscrPackageId", subscrPackageId);
        intent.putExtra("recharge", recharge);
        sender.startActivity(intent);
    }

    /**
     * The details key is the same one SuccessActivity reads, but here it holds a
     * ProductDetailsState; each target reads its own type under that key. readOnly is the same key
     * openProductList sets on ProductsActivity.
     */
    public final void openProductDetailsForResult(Activity sender, int requestCode, ProductDetailsState productDetails, boolean readOnly) {
        logger.debug("toProductDetailsForResult. sender " + sender + " readOnly " + readOnly);
        Intent intent = new Intent(sender, ProductDetailsActivity.class);
        intent.putExtra("details", productDetails);
        intent.putExtra("readOnly", readOnly);
        sender.startActivityForResult(intent, requestCode);
    }

    /**
     * The reservation screen becomes the only activity in a fresh task, so Back from it leaves the
     * app instead of returning to the sender. time is passed on as a string, unparsed.
     */
    public final void openReserveBike(Activity sender, int stationId, String time) {
        logger.debug("toReserveBike. sender " + sender);
        Intent intent = new Intent(sender, ReserveBikeActivity.class);
        // CLEAR_TASK only takes effect together with NEW_TASK; dropping either flag keeps the old
        // back stack under the new screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("extra_station_id", stationId);
        intent.putExtra("extra_time", time);
        sender.startActivity(intent);
    }

    /**
     * The keys phone and country_code are the same ones openNextSignUpStep writes for
     * SignUpStep2Activity.
     */
    public final void openChangePhoneForResult(Activity sender, int requestCode, String phoneNumber, String countryCode) {
        logger.debug("toChangePhoneForResult. sender " + sender);
        Intent intent = new Intent(sender, ChangePhoneActivity.class);
        intent.putExtra("phone", phoneNumber);
        intent.putExtra("country_code", countryCode);
        sender.startActivityForResult(intent, requestCode);
    }

    /**
     * Without doNotFinishOnSuccess the products screen keeps its own default (true, reload the
     * list after a change).
     */
    public final void openProductsForResult(Activity sender, int requestCode) {
        openProductsForResult(sender, requestCode, true);
    }

    /**
     * Form of the call that leaves doNotFinishOnSuccess out: bit 4 of mask selects the default.
     */
    public static void openProductsForResult$default(Navigator navigator, Activity sender, int requestCode, boolean doNotFinishOnSuccess, int mask, Object marker) {
        // Example: mask 4 with doNotFinishOnSuccess false still passes true; mask 0 passes the
        // given false. marker is not read.
        navigator.openProductsForResult(sender, requestCode, (mask & 4) != 0 ? true : doNotFinishOnSuccess);
    }

    /**
     * ProductsActivity is opened from three methods that differ only in extras: this one sets
     * doNotFinishOnSuccess, openProductList sets readOnly true, openCreateAccount sets none, so
     * the activity must supply defaults for whichever key is missing.
     */
    public final void openProductsForResult(Activity sender, int requestCode, boolean doNotFinishOnSuccess) {
        logger.debug("toSelectProductForResult. sender " + sender);
        Intent intent = new Intent(sender, ProductsActivity.class);
        intent.putExtra("doNotFinishOnSuccess", doNotFinishOnSuccess);
        sender.startActivityForResult(intent, requestCode);
    }

    /**
     * payment_order_id is written as a long, so the target has to read it with getLongExtra;
     * reading it as an int returns the default instead of the id.
     */
    public final void openPaymentDetails(Activity sender, long paymentOrderId) {
        logger.debug("toPaymentDetails. sender " + sender);
        Intent intent = new Intent(sender, PaymentDetailsActivity.class);
        intent.putExtra("payment_order_id", paymentOrderId);
        sender.startActivity(intent);
    }

    /**
     * Uses the platform's NfcAdapter.EXTRA_TAG key string, so BikeDetailsActivity can read the tag
     * the same way it would from an NFC dispatch intent.
     */
    public final void openBikeDetailsWithTag(Activity sender, Tag nfcTag) {
        logger.debug("toBikeDetails. sender " + sender);
        Intent intent = new Intent(sender, BikeDetailsActivity.class);
        intent.putExtra("android.nfc.extra.TAG", nfcTag);
        sender.startActivity(intent);
    }

    /**
     * Fixed screen type booking_cancelled; showBookingConfirmedInfo passes booking_confirmed to
     * the same screen.
     */
    public final void showBookingCancelledInfo(Activity sender, InfoBoxDetails infoBoxDetails) {
        showSuccessScreen(sender, infoBoxDetails, "booking_cancelled");
    }

    /**
     * The caller's screenType reaches SuccessActivity unchanged, so it must be a value the target
     * recognizes.
     */
    public final void showInfoBox(Activity sender, InfoBoxDetails infoBoxDetails, String screenType) {
        showSuccessScreen(sender, infoBoxDetails, screenType);
    }

    public final void openAttachCreditCard(Activity sender, String urlToAttachCard) {
        logger.debug("toAttachCreditCard. sender " + sender);
        Intent intent = new Intent(sender, AttachCreditCardActivity.class);
        intent.putExtra("URL", urlToAttachCard);
        sender.startActivity(intent);
    }

    /**
     * Same key and target as openAttachCreditCard; the two differ only in whether a result returns
     * to the sender under requestCode.
     */
    public final void openAttachCreditCardForResult(Activity sender, String urlToAttachCard, int requestCode) {
        logger.debug("toAttachCreditCardForResult. sender " + sender);
        Intent intent = new Intent(sender, AttachCreditCardActivity.class);
        intent.putExtra("URL", urlToAttachCard);
        sender.startActivityForResult(intent, requestCode);
    }

    /**
     * pincode goes under user_pincode and newPincode under new_user_pincode, so the confirmation
     * screen receives both values at once; its outcome returns under requestCode.
     */
    public final void startConfirmNewPincodeForResult(Activity sender, String pincode, String newPincode, int requestCode) {
        logger.debug("toConfirmAndSubmitNewPinForResult. sender " + sender);
        Intent intent = new Intent(sender, ConfirmNewPincodeActivity.class);
        intent.putExtra("user_pincode", pincode);
        intent.putExtra("new_user_pincode", newPincode);
        sender.startActivityForResult(intent, requestCode);
    }

    /**
     * Carries every value collected in step 1 plus the subscription values openSignUp received, so
     * step 2 holds all of them in its own intent. The order of the putExtra calls does not matter,
     * since extras are a keyed map.
     */
    public final void openNextSignUpStep(Activity sender, String firstName, String lastName, String username, String email, String phone, String phoneCountryCode, int subscrId, int subscrPackageId, boolean recharge, UserAdditionalInfo info) {
        logger.debug("toSignUpStep2. sender " + sender);
        Intent intent = new Intent(sender, SignUpStep2Activity.class);
        intent.putExtra("signup_other_data", info);
        intent.putExtra("signup_name", firstName);
        intent.putExtra("signup_surname", lastName);
        intent.putExtra("signup_username", username);
        intent.putExtra("signup_email", email);
        // These two keys lack the signup_ prefix and match the ones openChangePhoneForResult uses.
        intent.putExtra("phone", phone);
        intent.putExtra("country_code", phoneCountryCode);
        intent.putExtra("subscrId", subscrId);
        intent.putExtra("subscrPackageId", subscrPackageId);
        intent.putExtra("recharge", recharge);
        sender.startActivity(intent);
    }

    /**
     * Report without the lost-bike flag, as the trip screen opens it for its own bike.
     */
    public final void openReportIssue(Activity sender, String bikeVisualId) {
        openReportIssue(sender, bikeVisualId, false);
    }

    /**
     * Menu entry form: bit 2 of mask leaves bikeVisualId out (""), bit 4 leaves reportLostBike
     * out (false).
     */
    public static void openReport$default(Navigator navigator, Activity sender, String bikeVisualId, boolean reportLostBike, int mask, Object marker) {
        // Example: mask 6 sends bike_visual_id "" and report_lost_bike false whatever the other
        // arguments hold; mask 2 alone keeps the passed reportLostBike. marker is not read.
        navigator.openReportIssue(sender, (mask & 2) != 0 ? "" : bikeVisualId, (mask & 4) != 0 ? false : reportLostBike);
    }

    /**
     * SINGLE_TOP reuses the report screen when it is already on top and delivers this intent to
     * its onNewIntent, so the new extras reach that instance only through that callback. Unlike
     * most methods here it writes no log line.
     */
    public final void openReportIssue(Activity sender, String bikeVisualId, boolean reportLostBike) {
        Intent intent = new Intent(sender, ReportIssueActivity.class);
        intent.putExtra("bike_visual_id", bikeVisualId);
        intent.putExtra("report_lost_bike", reportLostBike);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        sender.startActivity(intent);
    }

    /**
     * Takes a Context rather than an Activity so it can be called from non-activity code; starting
     * an activity from a non-activity context needs NEW_TASK, which is set here.
     */
    public final void openLauncherOnTop(Context context) {
        logger.debug("toLauncherOnTop");
        Intent intent = new Intent(context, LauncherActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Example: dialogMsg -1 produces the same intent as openMapOnTop; any other value is stored as
     * an int under dialogMsg for the map screen.
     */
    public final void openMapWithDialog(Context context, int dialogMsg) {
        logger.debug("toMapOnTop");
        Intent intent = new Intent(context, MapFirestoreActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // -1 means there is no dialog message to show
        if (dialogMsg != -1) {
            intent.putExtra("dialogMsg", dialogMsg);
        }
        context.startActivity(intent);
    }

    /**
     * Same target as openBikeDetailsWithTag but without the NFC tag extra, so BikeDetailsActivity
     * has to cope with no tag being present.
     */
    public final void openGrabBike(Activity sender) {
        logger.debug("toBikeDetails. sender " + sender);
        sender.startActivity(new Intent(sender, BikeDetailsActivity.class));
    }

    public final void openBookingsForResult(Activity sender, int requestCode) {
        logger.debug("toBookings. sender " + sender);
        sender.startActivityForResult(new Intent(sender, BookingsActivity.class), requestCode);
    }

    /**
     * Unlike openValidatePhoneForResult this sets skip_enabled and SINGLE_TOP; the other entry
     * point sends neither, so the screen falls back on its own default for skipping.
     */
    public final void navigateForResult(Activity sender, int requestCode, boolean enableSkip) {
        logger.debug("toValidatePhoneForResult. sender " + sender + " . enableSkip " + enableSkip);
        Intent intent = new Intent(sender, ValidatePhoneNumberActivity.class);
        intent.putExtra("skip_enabled", enableSkip);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        sender.startActivityForResult(intent, requestCode);
    }

    /**
     * trip_id is a long extra and must be read with getLongExtra.
     */
    public final void openTripDetails(Activity sender, long tripId) {
        logger.debug("toTripDetails. sender " + sender);
        Intent intent = new Intent(sender, TripDetailsActivity.class);
        intent.putExtra("trip_id", tripId);
        sender.startActivity(intent);
    }

    public final void showBookingConfirmedInfo(Activity sender, InfoBoxDetails infoBoxDetails) {
        showSuccessScreen(sender, infoBoxDetails, "booking_confirmed");
    }

    /**
     * image_path is a plain path string, not a URI; SINGLE_TOP avoids stacking a second preview
     * while one is on top. No log line is written.
     */
    public final void openImagePreview(Activity sender, String imagePath) {
        Intent intent = new Intent(sender, GalleryActivity.class);
        intent.putExtra("image_path", imagePath);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        sender.startActivity(intent);
    }

    /**
     * summaryInfo is a ready-made string under product_info; the purchase outcome returns to the
     * sender under requestCode.
     */
    public final void openPurchaseConfirmation(Activity sender, String summaryInfo, int requestCode) {
        logger.debug("toConfirmProductForResult. sender " + sender);
        Intent intent = new Intent(sender, ProductConfirmationActivity.class);
        intent.putExtra("product_info", summaryInfo);
        sender.startActivityForResult(intent, requestCode);
    }

    /**
     * Shows a server or view-model message in an InfoDialog over the sender. requestCode comes back
     * as the dialog code, to the sender when it implements DialogButtonListener.
     */
    public final void openMessageDialog(FragmentActivity sender, String message, int requestCode) {
        logger.debug("toMessageDialog. sender " + sender);
        // The dialog is a fragment, so it needs a FragmentActivity for the support
        // FragmentManager. Title, icon and button label come from resources; only the message and
        // code vary per call.
        InfoDialog.Builder builder = new InfoDialog.Builder();
        builder.setTitleId(R.string.app_name);
        builder.setMessage(message);
        builder.setIconId(R.drawable.ic_info);
        builder.setRecommendedButtonTitleId(R.string.component_popup_button_ok);
        builder.setCode(requestCode);
        // The fixed tag "dialog" lets a caller look the fragment up with findFragmentByTag.
        builder.build().show(sender.getSupportFragmentManager(), "dialog");
    }

    /**
     * Usable from any Context, like openLauncherOnTop; the map becomes the only activity in the
     * task.
     */
    public final void openMapOnTop(Context context) {
        logger.debug("toMapOnTop");
        Intent intent = new Intent(context, MapFirestoreActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * dock_station_id_to_select is an int extra for the map to act on after the task is cleared.
     */
    public final void openMapOnTopWithDockStation(Context context, int dockStationId) {
        logger.debug("toMapOnTopWithDockStation");
        Intent intent = new Intent(context, MapFirestoreActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("dock_station_id_to_select", dockStationId);
        context.startActivity(intent);
    }

    public final void openBikeDetailsReachableArea(Activity sender) {
        logger.debug("toBikeDetailsReachableArea. sender " + sender);
        sender.startActivity(new Intent(sender, BikeDetailsReachableArea.class));
    }

    public final void openChangeAddressForResult(Activity sender, int requestCode) {
        logger.debug("toChangeAddressForResult. sender " + sender);
        sender.startActivityForResult(new Intent(sender, ChangeAddressActivity.class), requestCode);
    }

    /**
     * Clears the task before showing the redirect screen, which receives appId as a string under
     * app_id.
     */
    public final void openRedirect(Activity sender, String appId) {
        logger.debug("toRedirect. sender = " + sender);
        Intent intent = new Intent(sender, RedirectActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("app_id", appId);
        sender.startActivity(intent);
    }

    /**
     * Shares the bike_visual_id key with openReportIssue, so both report screens read the bike
     * under the same key; it writes no log line.
     */
    public final void openReportFeedbackForResult(Activity sender, String bikeVisualId, int requestCode) {
        Intent intent = new Intent(sender, ReportFeedbackActivity.class);
        intent.putExtra("bike_visual_id", bikeVisualId);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        sender.startActivityForResult(intent, requestCode);
    }

    /**
     * Replaces the whole task, so Back from the no-connection screen cannot return to an earlier
     * screen.
     */
    public final void openNoConnection(Context context) {
        logger.debug("toNoConnection");
        Intent intent = new Intent(context, NoInternetActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public final void openBikeLockTip(Activity sender) {
        logger.debug("toBikeLock. sender " + sender);
        Intent intent = new Intent(sender, LockBikeTipActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        sender.startActivity(intent);
    }

    public final void openChangeBirthDateForResult(Activity sender, int requestCode) {
        logger.debug("toChangeBirthDateForResult. sender " + sender);
        sender.startActivityForResult(new Intent(sender, ChangeBirthDateActivity.class), requestCode);
    }

    /**
     * Takes a Context and clears the task, so the end-of-trip screen is the only activity and Back
     * leaves the app rather than returning to the trip.
     */
    public final void openTripEnded(Context sender) {
        logger.debug("toTripEnded. sender " + sender);
        Intent intent = new Intent(sender, EndTripActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        sender.startActivity(intent);
    }

    /**
     * Same screen as openBikeLockTip. The extra shouldReturnToExistingTrip set to true is the only
     * difference the target can see between the two entry points.
     */
    public final void openBikeLockToEndTrip(Activity sender) {
        logger.debug("toBikeLockToEndTrip. sender " + sender);
        Intent intent = new Intent(sender, LockBikeTipActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("shouldReturnToExistingTrip", true);
        sender.startActivity(intent);
    }

    public final void openChangeEmailForResult(Activity sender, int requestCode) {
        logger.debug("toChangeEmailForResult. sender " + sender);
        sender.startActivityForResult(new Intent(sender, ChangeEmailActivity.class), requestCode);
    }

    public final void openBikeStandTip(Activity sender) {
        logger.debug("toBikeStand. sender " + sender);
        Intent intent = new Intent(sender, BikeOnStandTipActivity.class);
        // NO_HISTORY drops the tip screen from the back stack once the user leaves it, so Back
        // never returns to it; SINGLE_TOP prevents a duplicate when it is reopened while on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        sender.startActivity(intent);
    }

    public final void openChangeGenderForResult(Activity sender, int requestCode) {
        logger.debug("toChangeGenderForResult. sender " + sender);
        sender.startActivityForResult(new Intent(sender, ChangeGenderActivity.class), requestCode);
    }

    /**
     * Plain counterpart of openBookingsForResult; nothing returns to the sender.
     */
    public final void openBookings(Activity sender) {
        logger.debug("toBookings. sender " + sender);
        sender.startActivity(new Intent(sender, BookingsActivity.class));
    }

    public final void openChangeNameForResult(Activity sender, int requestCode) {
        logger.debug("toChangeNameForResult. sender " + sender);
        sender.startActivityForResult(new Intent(sender, ChangeNameActivity.class), requestCode);
    }

    public final void callSupport(Activity sender) {
        // Implicit ACTION_DIAL intent: the dialer opens with the number filled in but places no
        // call, so no call permission is needed. If no installed app handles dialing,
        // startActivity throws ActivityNotFoundException.
        Intent intent = new Intent("android.intent.action.DIAL");
        intent.setData(Uri.parse(this.config.getPhoneNumberSupportUri()));
        sender.startActivity(intent);
    }

    public final void openChangePincodeForResult(Activity sender, int requestCode) {
        logger.debug("toChangePinForResult. sender " + sender);
        sender.startActivityForResult(new Intent(sender, ChangePincodeActivity.class), requestCode);
    }

    /**
     * Opens ProductsActivity with no extras at all, unlike the other product entry points.
     */
    public final void openCreateAccount(Activity sender) {
        logger.debug("toCreateUser (start with selectProduct). sender " + sender);
        sender.startActivity(new Intent(sender, ProductsActivity.class));
    }

    public final void startEnterPincodeForResult(Activity sender, int requestCode) {
        logger.debug("toEnterCurrentPinForResult. sender " + sender);
        Intent intent = new Intent(sender, EnterCurrentPincodeActivity.class);
        // requestCode is sent both as an extra and as the result code, so the PIN screen can see
        // which request started it.
        intent.putExtra("request_code", requestCode);
        sender.startActivityForResult(intent, requestCode);
    }

    public final void openDeleteProfile(Activity sender) {
        sender.startActivity(new Intent(sender, DeleteProfileActivity.class));
    }

    public final void openLoginForResult(Activity sender, int requestCode) {
        logger.debug("toLoginForResult. sender " + sender);
        sender.startActivityForResult(new Intent(sender, LoginActivity.class), requestCode);
    }

    public final void openRedeemCode(Activity sender) {
        logger.debug("toDiscountCode. sender " + sender);
        sender.startActivity(new Intent(sender, DiscountCodeActivity.class));
    }

    public final void openRequestStudentMembershipForResult(Activity sender, int requestCode) {
        Intent intent = new Intent(sender, RequestStudentMembershipActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        sender.startActivityForResult(intent, requestCode);
    }

    public final void openReturnGuide(Activity sender) {
        logger.debug("toDockBikeTip. sender " + sender);
        sender.startActivity(new Intent(sender, DockBikeTipActivity.class));
    }

    /**
     * Sends no skip_enabled extra and no flags; navigateForResult is the variant that sets them.
     */
    public final void openValidatePhoneForResult(Activity sender, int requestCode) {
        logger.debug("toValidatePhoneForResult. sender " + sender);
        sender.startActivityForResult(new Intent(sender, ValidatePhoneNumberActivity.class), requestCode);
    }

    /**
     * CLEAR_TOP finishes every activity above an existing TripActivity in this task and brings it
     * forward, while anything below it stays; in standard launch mode the existing instance is
     * itself recreated. openTrip instead empties the whole task.
     */
    public final void openExistingTrip(Activity sender) {
        logger.debug("toExistingTrip. sender " + sender);
        Intent intent = new Intent(sender, TripActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        sender.startActivity(intent);
    }

    public final void openFaq(Activity sender) {
        logger.debug("toFAQ. sender " + sender);
        sender.startActivity(new Intent(sender, FaqActivity.class));
    }

    /**
     * Clears the task so Back cannot lead from the force-update screen into the app's normal
     * screens.
     */
    public final void openForceUpdate(Activity sender) {
        logger.debug("toForceUpdate. sender = " + sender);
        Intent intent = new Intent(sender, ForceUpdateActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        sender.startActivity(intent);
    }

    public final void openLogin(Activity sender) {
        logger.debug("toLogin. sender " + sender);
        sender.startActivity(new Intent(sender, LoginActivity.class));
    }

    /**
     * Same task-clearing pair as openForceUpdate, so the maintenance screen is the only activity
     * left.
     */
    public final void openMaintenance(Activity sender) {
        logger.debug("toMaintenance. sender = " + sender);
        Intent intent = new Intent(sender, MaintenanceActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        sender.startActivity(intent);
    }

    /**
     * Unlike openMapOnTop this keeps the sender on the stack, so Back returns to it.
     */
    public final void openMap(Activity sender) {
        logger.debug("toMap. sender " + sender);
        sender.startActivity(new Intent(sender, MapFirestoreActivity.class));
    }

    public final void openProfile(Activity sender) {
        logger.debug("toMyProfile. sender " + sender);
        sender.startActivity(new Intent(sender, MyProfileActivity.class));
    }

    public final void openPayments(Activity sender) {
        logger.debug("toPayments. sender " + sender);
        sender.startActivity(new Intent(sender, PaymentsListActivity.class));
    }

    /**
     * readOnly true is the only extra; doNotFinishOnSuccess is not sent, unlike
     * openProductsForResult.
     */
    public final void openProductList(Activity sender) {
        logger.debug("toProductList. sender " + sender);
        Intent intent = new Intent(sender, ProductsActivity.class);
        intent.putExtra("readOnly", true);
        sender.startActivity(intent);
    }

    public final void openForgotPin(Activity sender) {
        logger.debug("toRecoverPincode. sender " + sender);
        sender.startActivity(new Intent(sender, RecoverPincodeActivity.class));
    }

    /**
     * Clears the task so the trip screen becomes the root; openExistingTrip reaches the same
     * screen while keeping the lower stack.
     */
    public final void openTrip(Activity sender) {
        logger.debug("toTrip. sender " + sender);
        Intent intent = new Intent(sender, TripActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        sender.startActivity(intent);
    }

    public final void openTrips(Activity sender) {
        logger.debug("toTrips. sender " + sender);
        sender.startActivity(new Intent(sender, TripsListActivity.class));
    }

    /**
     * NEW_TASK without CLEAR_TASK starts the undock screen in the task matching its affinity; with
     * the default affinity that is the current task, so the sender stays below it.
     */
    public final void openNextScreen(Activity sender) {
        logger.debug("toUndockBike. sender " + sender);
        Intent intent = new Intent(sender, UndockBikeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        sender.startActivity(intent);
    }
}
