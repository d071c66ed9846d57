/*
 * Shows one bike's number, battery level and picture, and turns presenter results into dialogs,
 * toasts and navigation. In onCreate the activity injects its two presenters, registers
 * bikeDetailsPresenter as a lifecycle observer and wires three buttons; onStart asks that
 * presenter to load the bike, onStop stops it and onDestroy clears the selected bike. Most results
 * come back through the view callbacks, which show an InfoDialog tagged with an integer code. The
 * dialog callbacks at the bottom switch on that same code to choose the next step, so the codes
 * set in the show methods and the cases handled there must stay in step.
 */
package dk.privifen.mobile.feature.bikedetails;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.lifecycle.Lifecycle;

import com.vaimoo.privifen.R;

import dk.privifen.mobile.ResourceIds;
import dk.privifen.mobile.analytics.ButtonName;
import dk.privifen.mobile.analytics.PopupName;
import dk.privifen.mobile.analytics.ScreenName;
import dk.privifen.mobile.h.logging.Logger;
import dk.privifen.mobile.h.logging.LoggerFactory;
import dk.privifen.mobile.feature.location.LocationProvider;
import dk.privifen.mobile.feature.payment.PaymentCallback;
import dk.privifen.mobile.feature.payment.PaymentView;
import dk.privifen.mobile.model.Bike;
import dk.privifen.mobile.ui.BaseActivity;
import dk.privifen.mobile.ui.DialogButtonListener;
import dk.privifen.mobile.ui.InfoDialog;
import dk.privifen.mobile.ui.Navigator;
import dk.privifen.mobile.ui.ViewUtilsKt;
import dk.privifen.mobile.ui.widget.BatteryView;
import dk.privifen.mobile.ui.widget.GobikeButton;
import dk.privifen.mobile.ui.widget.GobikeTextView;
import dk.privifen.mobile.ui.widget.UnderlineTextButton;

import io.reactivex.functions.Consumer;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.util.HashMap;

/**
 * Both presenter fields must be filled before any callback reads them; every read that finds one
 * null throws an uninitialized-property exception naming the field, rather than skipping the call.
 */
public final class BikeDetailsActivity extends BaseActivity implements BikeDetailsView,
        DialogButtonListener, PaymentView {

	/**
	 * Expected to be filled by the inject call in onCreate; it receives the tablet IMEI through
	 * onError and is told about the card dialog's positive button through onDismissed.
	 */
	public PaymentCallback paymentCheckingPresenter;
	/**
	 * Expected to be filled by the inject call in onCreate, and also added there as a lifecycle
	 * observer, so it sees the activity's lifecycle events as well as the explicit calls in
	 * onStart, onStop and onDestroy.
	 */
	public BikeDetailsPresenterContract bikeDetailsPresenter;

	static {
		new Companion(null);
	}

	/**
	 * Used only by showBike, to record a null bike before the activity finishes.
	 */
	private final Logger logger = LoggerFactory.Companion.getLogger(BaseActivity.class);

	/**
	 * Created on first use by findCachedView and keyed by view id; it lives as long as the
	 * activity and is never cleared.
	 */
	private HashMap viewCache;

	/**
	 * Click listeners and the location consumer call this getter instead of reading the field,
	 * because they run later; the getter throws if injection never set the field.
	 */
	public final BikeDetailsPresenterContract getBikeDetailsPresenter() {
		BikeDetailsPresenterContract a = bikeDetailsPresenter;
		if (a != null) {
			return a;
		} else {
			Intrinsics.throwUninitializedPropertyAccessException("bikeDetailsPresenter");
			throw null;
		}
	}

	public final PaymentCallback getPaymentCheckingPresenter() {
		PaymentCallback a = paymentCheckingPresenter;
		if (a != null) {
			return a;
		} else {
			Intrinsics.throwUninitializedPropertyAccessException("paymentCheckingPresenter");
			throw null;
		}
	}

	/**
	 * Hands the terms message and its link text back to the presenter instead of building a dialog
	 * here; what the presenter does with them is its own concern.
	 */
	@Override
	public void showErrorCode2907() {
		Lifecycle lifecycle = getLifecycle();
		Intrinsics.checkExpressionValueIsNotNull((Object) lifecycle, "lifecycle");
		// When the activity is not resumed, the popup is dropped, not queued, so it is never shown
		// after the activity may have saved its state.
		if (lifecycle.getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
			BikeDetailsPresenterContract presenter = bikeDetailsPresenter;
			if (presenter != null) {
				String string = getString(R.string.view_your_bike_popup_terms_message);
				Intrinsics.checkExpressionValueIsNotNull((Object) string, "getString(R.string.view_…bike_popup_terms_message)");
				String string2 = getString(R.string.view_your_bike_popup_terms_message_link);
				Intrinsics.checkExpressionValueIsNotNull((Object) string2, "getString(R.string.view_…popup_terms_message_link)");
				presenter.showLinkedMessage(string, string2);
			} else {
				Intrinsics.throwUninitializedPropertyAccessException("bikeDetailsPresenter");
				throw null;
			}
		}
	}

	/**
	 * Code 51 matches no case in onPositiveButtonClicked or onDialogDismissed, so its single
	 * button leads nowhere further; a cancel falls through to the presenter's subscribeToBike.
	 */
	@Override
	public void showErrorCode1017() {
		Lifecycle lifecycle = getLifecycle();
		Intrinsics.checkExpressionValueIsNotNull((Object) lifecycle, "lifecycle");
		if (lifecycle.getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
			InfoDialog.Builder builder = new InfoDialog.Builder();
			builder.setTitleId(R.string.view_your_bike_popup_bike_booked_title);
			builder.setMessageId(R.string.view_your_bike_popup_bike_booked_message);
			builder.setRecommendedButtonTitleId(R.string.component_popup_button_dismiss);
			builder.setIconId(R.drawable.ic_warning);
			builder.setCode(51);
			builder.setCancelable(false);
			builder.build().show(getSupportFragmentManager(), "dialog");
		}
	}

	/**
	 * Code 50: the positive button opens the products screen for result with request code 99 and
	 * the flag false.
	 */
	@Override
	public void showErrorCode2915() {
		Lifecycle lifecycle = getLifecycle();
		Intrinsics.checkExpressionValueIsNotNull((Object) lifecycle, "lifecycle");
		if (lifecycle.getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
			InfoDialog.Builder builder = new InfoDialog.Builder();
			builder.setTitleId(R.string.view_your_bike_popup_no_minutes_title);
			builder.setMessageId(R.string.view_your_bike_popup_no_minutes_message);
			builder.setRecommendedButtonTitleId(R.string.view_your_bike_popup_no_minutes_button_positive);
			builder.setAlternative1ButtonTitleId(R.string.component_popup_button_dismiss);
			builder.setIconId(R.drawable.ic_credit_card);
			builder.setCode(50);
			builder.setCancelable(false);
			builder.build().show(getSupportFragmentManager(), "dialog");
		}
	}

	/**
	 * Shows the unexpected-error toast when z is true or the url is empty; only z false with a
	 * non-empty url opens card attachment. For example, z=false and url "x" pass through: if the
	 * launching intent carries the NFC tag extra, the screen opens for a result with request code
	 * 102; otherwise it opens without one.
	 */
	@Override
	public void setButtonEnabled(String str, boolean z) {
		Intrinsics.checkParameterIsNotNull(str, "url");
		// The doubled negation reduces to str.length() == 0, so this reads "z or empty url".
		if (z || !(!(str.length() == 0))) {
			showToast(getString(R.string.component_error_unexpected));
		} else if (getIntent().hasExtra("android.nfc.extra.TAG")) {
			getNavigator().openAttachCreditCardForResult(this, str, 102);
		} else {
			getNavigator().openAttachCreditCard(this, str);
		}
	}

	@Override
	public void setLoading(boolean z) {
		// The progress overlay is removed from layout (GONE) rather than hidden, so it takes no
		// space while idle.
		FrameLayout frameLayout = (FrameLayout) findCachedView(ResourceIds.activity_bike_details_progress_bar);
		Intrinsics.checkExpressionValueIsNotNull((Object) frameLayout, "activity_bike_details_progress_bar");
		frameLayout.setVisibility(z ? View.VISIBLE : View.GONE);
	}

	/**
	 * Shows the change-bike link only when the presenter reports more than one bike to choose
	 * from.
	 */
	@Override
	public void setMultipleBikesAvailable(boolean z) {
		UnderlineTextButton underlineTextButton = (UnderlineTextButton) findCachedView(
				ResourceIds.activity_bike_details_change_bike);
		Intrinsics.checkExpressionValueIsNotNull((Object) underlineTextButton, "activity_bike_details_change_bike");
		// Kotlin default-argument bridge: the hidden state parameter keeps its default value
		ViewUtilsKt.setVisible$default(underlineTextButton, z, 0, 2, null);
	}

	/**
	 * Code 29 is shared with the dialog callbacks: positive logs and asks for another bike,
	 * dismiss logs and finishes, cancel opens the map and finishes.
	 */
	@Override
	public void setRentEnabled(boolean z) {
		Lifecycle lifecycle = getLifecycle();
		Intrinsics.checkExpressionValueIsNotNull((Object) lifecycle, "lifecycle");
		if (lifecycle.getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
			// When z is false the recommended button gets -1 instead of a string resource id, so
			// how the dialog treats that button depends on InfoDialog.
			int i = z ? R.string.view_your_bike_popup_button_select_another_bike : -1;
			InfoDialog.Builder builder = new InfoDialog.Builder();
			builder.setTitleId(R.string.view_your_bike_popup_bike_title);
			builder.setMessageId(R.string.view_your_bike_popup_bike_message);
			builder.setRecommendedButtonTitleId(i);
			builder.setAlternative1ButtonTitleId(R.string.component_popup_button_dismiss);
			builder.setIconId(R.drawable.ic_warning_red);
			builder.setCode(29);
			builder.setCancelable(false);
			builder.build().show(getSupportFragmentManager(), "dialog");
		}
	}

	/**
	 * Only a refusal is reported; true needs no feedback here.
	 */
	@Override
	public void setTermsAccepted(boolean z) {
		if (!z) {
			showToastRes(R.string.component_toast_unexpected_message);
		}
	}

	@Override
	public void showBike(Bike bike) {
		// finish() does not return from this method, so the null check below is what stops the
		// views from being filled.
		if (bike == null) {
			logger.log("fillUI. bike is NULL!!!");
			finish();
		}
		if (bike != null) {
			GobikeTextView gobikeTextView = (GobikeTextView) findCachedView(
					ResourceIds.activity_bike_details_bike_number);
			Intrinsics.checkExpressionValueIsNotNull((Object) gobikeTextView, "activity_bike_details_bike_number");
			gobikeTextView.setText(bike.getBikeVisualId());
			((BatteryView) findCachedView(ResourceIds.activity_bike_details_bike_battery))
					.setBatteryLevel(bike.getBatteryPercentage());
			BikeDetailsPresenterContract presenter = bikeDetailsPresenter;
			if (presenter != null) {
				// Logged-in users see the unlock button; anyone else sees the continue button,
				// which leads to login. Exactly one of the two is visible after this.
				if (presenter.isLoggedIn()) {
					GobikeButton gobikeButton = (GobikeButton) findCachedView(
							ResourceIds.activity_bike_details_continue);
					Intrinsics.checkExpressionValueIsNotNull((Object) gobikeButton, "activity_bike_details_continue");
					gobikeButton.setVisibility(View.GONE);
					GobikeButton gobikeButton2 = (GobikeButton) findCachedView(
							ResourceIds.activity_bike_details_unlock);
					Intrinsics.checkExpressionValueIsNotNull((Object) gobikeButton2, "activity_bike_details_unlock");
					gobikeButton2.setVisibility(View.VISIBLE);
				} else {
					GobikeButton gobikeButton3 = (GobikeButton) findCachedView(
							ResourceIds.activity_bike_details_continue);
					Intrinsics.checkExpressionValueIsNotNull((Object) gobikeButton3, "activity_bike_details_continue");
					gobikeButton3.setVisibility(View.VISIBLE);
					GobikeButton gobikeButton4 = (GobikeButton) findCachedView(
							ResourceIds.activity_bike_details_unlock);
					Intrinsics.checkExpressionValueIsNotNull((Object) gobikeButton4, "activity_bike_details_unlock");
					gobikeButton4.setVisibility(View.GONE);
				}
				RelativeLayout relativeLayout;
				int i;
				// The tablet feature picks both the tip text and the background picture, so the
				// text and the image always match.
				if (bike.hasFeature(Bike.Feature.HAS_TABLET)) {
					GobikeTextView gobikeTextView2 = (GobikeTextView) findCachedView(
							ResourceIds.bike_details_inner_anchor1);
					Intrinsics.checkExpressionValueIsNotNull((Object) gobikeTextView2, "bike_details_inner_anchor1");
					gobikeTextView2.setText(getString(R.string.view_your_bike_label_tip_bike_with_tablet));
					relativeLayout = (RelativeLayout) findCachedView(ResourceIds.activity_bike_details_bike_bg);
					i = R.drawable.ic_img_bike;
				} else {
					GobikeTextView gobikeTextView3 = (GobikeTextView) findCachedView(
							ResourceIds.bike_details_inner_anchor1);
					Intrinsics.checkExpressionValueIsNotNull((Object) gobikeTextView3, "bike_details_inner_anchor1");
					gobikeTextView3.setText(getString(R.string.view_your_bike_label_tip_bike_without_tablet));
					relativeLayout = (RelativeLayout) findCachedView(ResourceIds.activity_bike_details_bike_bg);
					i = R.drawable.ic_img_bike_alternative;
				}
				relativeLayout.setBackgroundResource(i);
				BatteryView batteryView = (BatteryView) findCachedView(ResourceIds.activity_bike_details_bike_battery);
				Intrinsics.checkExpressionValueIsNotNull((Object) batteryView, "activity_bike_details_bike_battery");
				// The battery view is made visible only once every other field has been filled.
				batteryView.setVisibility(View.VISIBLE);
				return;
			}
			Intrinsics.throwUninitializedPropertyAccessException("bikeDetailsPresenter");
			throw null;
		}
	}

	/**
	 * With no tablet IMEI the screen goes back to the map; with one, the IMEI is passed to the
	 * payment presenter's onError.
	 */
	@Override
	public void showBikeAvailable() {
		BikeDetailsPresenterContract presenter = bikeDetailsPresenter;
		if (presenter != null) {
			String tabletImei = presenter.getTabletImei();
			if (tabletImei == null || tabletImei.length() == 0) {
				// A zero-argument function object that navigateSafely runs; it opens the map on
				// top of this activity.
				final class ContinueAction extends Lambda<Unit> implements Function0<Unit> {
					ContinueAction() {
						super(0);
					}

					@Override
					public Unit invoke() {
						BikeDetailsActivity.this.getNavigator().openMapOnTop((Context) BikeDetailsActivity.this);
						return Unit.INSTANCE;
					}
				}
				navigateSafely(new ContinueAction());
			} else {
				PaymentCallback paymentCallback = paymentCheckingPresenter;
				if (paymentCallback != null) {
					paymentCallback.onError(tabletImei);
				} else {
					Intrinsics.throwUninitializedPropertyAccessException("paymentCheckingPresenter");
					throw null;
				}
			}
		} else {
			Intrinsics.throwUninitializedPropertyAccessException("bikeDetailsPresenter");
			throw null;
		}
	}

	@Override
	public void showBikeSelectionDialog() {
		// Request code 100 marks the bike selector's result when it returns to this activity.
		getNavigator().openBikeSelectorForResult(this, 100);
	}

	/**
	 * Code 49: the positive button opens products for result with request code 99, using the
	 * navigator's default for its boolean flag.
	 */
	@Override
	public void showErrorCode1515() {
		Lifecycle lifecycle = getLifecycle();
		Intrinsics.checkExpressionValueIsNotNull((Object) lifecycle, "lifecycle");
		if (lifecycle.getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
			InfoDialog.Builder builder = new InfoDialog.Builder();
			builder.setTitleId(R.string.component_popup_expired_subscription_title);
			builder.setMessageId(R.string.component_popup_expired_subscription_message);
			builder.setRecommendedButtonTitleId(R.string.component_popup_expired_subscription_button_positive);
			builder.setAlternative1ButtonTitleId(R.string.component_popup_button_dismiss);
			builder.setIconId(R.drawable.ic_warning);
			builder.setCode(49);
			builder.setCancelable(false);
			builder.build().show(getSupportFragmentManager(), "dialog");
		}
	}

	/**
	 * Null or empty messages show no toast, because showMessageIfNotBlank filters them.
	 */
	@Override
	public void showErrorCode1116(String message) {
		showMessageIfNotBlank(message);
	}

	@Override
	public void showErrorMessage(int i) {
		String string = getString(i);
		Intrinsics.checkExpressionValueIsNotNull((Object) string, "getString(messageId)");
		showToast(string);
	}

	@Override
	public void showMessage(String str) {
		showMessageIfNotBlank(str);
	}

	/**
	 * Requests a location and, for each location emitted, passes the tablet IMEI to the payment
	 * presenter's onError; the location value itself is not read. Adding the subscription to
	 * getDisposables ties it to the activity's other subscriptions.
	 */
	@Override
	public void showPaymentDetails(final String str, LocationProvider locationProvider) {
		Intrinsics.checkParameterIsNotNull(str, "tabletImei");
		Intrinsics.checkParameterIsNotNull(locationProvider, "locationManager");
		getDisposables().add(locationProvider.requestLocation(this).subscribe(new Consumer<Location>() {
			@Override
			public final void accept(Location location) {
				BikeDetailsActivity.this.getPaymentCheckingPresenter().onError(str);
			}
		}));
	}

	/**
	 * Code 28 is shared with showErrorCode1507: positive logs and calls the payment presenter's
	 * onDismissed; dismiss only logs, and the activity stays open.
	 */
	@Override
	public void showErrorCode1403() {
		Lifecycle lifecycle = getLifecycle();
		Intrinsics.checkExpressionValueIsNotNull((Object) lifecycle, "lifecycle");
		if (lifecycle.getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
			InfoDialog.Builder builder = new InfoDialog.Builder();
			builder.setTitleId(R.string.component_popup_card_title);
			builder.setMessageId(R.string.component_popup_card_error_message);
			builder.setRecommendedButtonTitleId(R.string.component_popup_card_button_positive);
			builder.setAlternative1ButtonTitleId(R.string.component_popup_button_cancel);
			builder.setIconId(R.drawable.ic_credit_card);
			builder.setCode(28);
			builder.setCancelable(false);
			builder.build().show(getSupportFragmentManager(), "dialog");
		}
	}

	/**
	 * Same code 28 and positive action as showErrorCode1403; only the message and the dismiss
	 * button's label differ.
	 */
	@Override
	public void showErrorCode1507() {
		Lifecycle lifecycle = getLifecycle();
		Intrinsics.checkExpressionValueIsNotNull((Object) lifecycle, "lifecycle");
		if (lifecycle.getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
			InfoDialog.Builder builder = new InfoDialog.Builder();
			builder.setTitleId(R.string.component_popup_card_title);
			builder.setMessageId(R.string.component_popup_card_error_unpaid_invoices_message);
			builder.setRecommendedButtonTitleId(R.string.component_popup_card_button_positive);
			builder.setAlternative1ButtonTitleId(R.string.component_popup_button_dismiss);
			builder.setIconId(R.drawable.ic_credit_card);
			builder.setCode(28);
			builder.setCancelable(false);
			builder.build().show(getSupportFragmentManager(), "dialog");
		}
	}

	/**
	 * The bike event is logged before stop(), then navigation to the next screen runs through
	 * navigateSafely.
	 */
	@Override
	public void showRetry() {
		BikeDetailsPresenterContract presenter = bikeDetailsPresenter;
		if (presenter != null) {
			presenter.logBikeEvent();
			BikeDetailsPresenterContract presenter2 = bikeDetailsPresenter;
			if (presenter2 != null) {
				presenter2.stop();
				final class DetachAction extends Lambda<Unit> implements Function0<Unit> {
					DetachAction() {
						super(0);
					}

					@Override
					public Unit invoke() {
						BikeDetailsActivity.this.getNavigator().openNextScreen(BikeDetailsActivity.this);
						return Unit.INSTANCE;
					}
				}
				navigateSafely(new DetachAction());
				return;
			}
			Intrinsics.throwUninitializedPropertyAccessException("bikeDetailsPresenter");
			throw null;
		}
		Intrinsics.throwUninitializedPropertyAccessException("bikeDetailsPresenter");
		throw null;
	}

	/**
	 * Code 45: the positive button calls acceptTerms. Unlike the error popups, this shows without
	 * checking the lifecycle state.
	 */
	@Override
	public void showSpannedMessage(SpannableString spannableString) {
		Intrinsics.checkParameterIsNotNull(spannableString, "termsMessage");
		InfoDialog.Builder builder = new InfoDialog.Builder();
		builder.setTitleId(R.string.view_your_bike_popup_terms_title);
		builder.setSpannableMessage(spannableString);
		builder.setRecommendedButtonTitleId(R.string.view_your_bike_popup_terms_button_positive);
		builder.setAlternative1ButtonTitleId(R.string.view_your_bike_popup_terms_button_negative);
		builder.setIconId(R.drawable.ic_warning);
		builder.setCode(45);
		builder.setCancelable(false);
		builder.build().show(getSupportFragmentManager(), "dialog");
	}

	/**
	 * Opens the map on top through navigateSafely, the same way showBikeAvailable does when there
	 * is no tablet IMEI.
	 */
	@Override
	public void showStationUnavailable() {
		final class RetryAction extends Lambda<Unit> implements Function0<Unit> {
			RetryAction() {
				super(0);
			}

			@Override
			public Unit invoke() {
				BikeDetailsActivity.this.getNavigator().openMapOnTop((Context) BikeDetailsActivity.this);
				return Unit.INSTANCE;
			}
		}
		navigateSafely(new RetryAction());
	}

	@Override
	public void onBackPressed() {
		// The event is logged before super, because the default back handling may finish the
		// activity.
		getAnalyticsLogger().logEvent(getAnalyticsScreenName(), ButtonName.BACK.getKey());
		super.onBackPressed();
	}

	/**
	 * Looks up each id with findViewById only once. The first call for an id such as the progress
	 * bar stores the result, and later calls return the stored View. A null result is also stored,
	 * but get returns null for it, so that id is looked up again on every call.
	 */
	public View findCachedView(int i) {
		if (this.viewCache == null) {
			this.viewCache = new HashMap();
		}
		View view = (View) this.viewCache.get(Integer.valueOf(i));
		if (view == null) {
			view = findViewById(i);
			this.viewCache.put(Integer.valueOf(i), view);
		}
		return view;
	}

	@Override
	public String getAnalyticsScreenName() {
		return ScreenName.BIKE_DETAILS.getKey();
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// The layout must be set before any findCachedView call, or the lookups return null and
		// the null is cached.
		setContentView((int) R.layout.activity_bike_details);
		// Injection must come before the presenter field is read just below; otherwise the else
		// branch throws.
		getActivitySubcomponent().inject(this);

		Lifecycle b = getLifecycle();
		BikeDetailsPresenterContract bikeDetailsPresenterContract = bikeDetailsPresenter;
		if (bikeDetailsPresenterContract != null) {
			// Registers the presenter for lifecycle events before the click listeners are
			// attached, so it observes the rest of the activity's lifecycle.
			b.addObserver(bikeDetailsPresenterContract);

			((GobikeButton) findCachedView(ResourceIds.activity_bike_details_unlock)).setOnClickListener(new View.OnClickListener() {
				@Override
				public final void onClick(View view) {
					// With no tablet IMEI the tap returns to the map without logging; otherwise
					// the tap is logged and the presenter refreshes the bike state.
					CharSequence tabletImei = getBikeDetailsPresenter().getTabletImei();
					if (tabletImei == null || tabletImei.length() == 0) {
						final class UnlockAction extends Lambda<Unit> implements Function0<Unit> {
							UnlockAction() {
								super(0);
							}

							@Override
							public Unit invoke() {
								BikeDetailsActivity.this.getNavigator().openMapOnTop((Context) BikeDetailsActivity.this);
								return Unit.INSTANCE;
							}
						}
						navigateSafely(new UnlockAction());
						return;
					}
					getAnalyticsLogger().logEvent(BikeDetailsActivity.this.getAnalyticsScreenName(), ButtonName.PUSH_TO_UNLOCK.getKey());
					getBikeDetailsPresenter().refreshBikeState();
				}
			});
			((GobikeButton) findCachedView(ResourceIds.activity_bike_details_continue)).setOnClickListener(new View.OnClickListener() {
				@Override
				public final void onClick(View view) {
					// Request code 11 marks the login result for this button; the login opened by
					// dialog code 30 uses 101 instead.
					getAnalyticsLogger().logEvent(BikeDetailsActivity.this.getAnalyticsScreenName(), ButtonName.CONTINUE.getKey());
					getNavigator().openLoginForResult(BikeDetailsActivity.this, 11);
				}
			});
			((UnderlineTextButton) findCachedView(ResourceIds.activity_bike_details_change_bike)).setOnClickListener(new View.OnClickListener() {
				@Override
				public final void onClick(View view) {
					getAnalyticsLogger().logEvent(BikeDetailsActivity.this.getAnalyticsScreenName(), ButtonName.SELECT_ANOTHER_BIKE.getKey());
					// Passes false, while the positive button of dialog 29 passes true for the
					// same request.
					getBikeDetailsPresenter().onRentRequested(false);
				}
			});
		} else {
			Intrinsics.throwUninitializedPropertyAccessException("bikeDetailsPresenter");
			throw null;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// When the reachable-area setting is off, returning false means no options menu is shown.
		if (getConfig().isReachableAreaEnabled()) {
			getMenuInflater().inflate(R.menu.menu_bike_details, menu);
			return true;
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		// Clears the presenter's selected bike after the activity itself is destroyed.
		super.onDestroy();
		BikeDetailsPresenterContract presenter = bikeDetailsPresenter;
		if (presenter == null) {
			Intrinsics.throwUninitializedPropertyAccessException("bikeDetailsPresenter");
			throw null;
		} else {
			presenter.clearSelectedBike();
			return;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		Intrinsics.checkParameterIsNotNull(menuItem, "item");
		// Any other item goes to the default handling; only the reachable-area item is logged and
		// opens its screen.
		if (menuItem.getItemId() != R.id.menu_reachable_area) {
			return super.onOptionsItemSelected(menuItem);
		}
		getAnalyticsLogger().logEvent(getAnalyticsScreenName(), ButtonName.REACHABLE_AREA.getKey());
		getNavigator().openBikeDetailsReachableArea(this);
		return true;
	}

	@Override
	protected void onStart() {
		super.onStart();
		BikeDetailsPresenterContract presenter = bikeDetailsPresenter;
		if (presenter != null) {
			// Runs on every start, so returning to this screen from login, products or the bike
			// selector reloads the bike.
			presenter.loadBikeDetails();
		} else {
			Intrinsics.throwUninitializedPropertyAccessException("bikeDetailsPresenter");
			throw null;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		BikeDetailsPresenterContract presenter = bikeDetailsPresenter;
		if (presenter != null) {
			// Stops the presenter each time the activity leaves the screen; onStart loads the bike
			// again.
			presenter.stop();
		} else {
			Intrinsics.throwUninitializedPropertyAccessException("bikeDetailsPresenter");
			throw null;
		}
	}

	@Override
	public void onDialogCancelled(int i) {
		// The interface's default handling runs first, then this activity's own routing.
		DialogButtonListener.DefaultImpls.onDialogCancelled(this, i);
		// Codes 29, 30 and 47 leave this screen for the map; any other cancelled code resubscribes
		// to the bike.
		if (i == 29 || i == 30 || i == 47) {
			getNavigator().openMapOnTop((Context) this);
			finish();
			return;
		}
		BikeDetailsPresenterContract presenter = bikeDetailsPresenter;
		if (presenter != null) {
			presenter.subscribeToBike();
		} else {
			Intrinsics.throwUninitializedPropertyAccessException("bikeDetailsPresenter");
			throw null;
		}
	}

	@Override
	public void onDialogDismissed(int i) {
		// Code 28 only logs and stays; 29 logs, then finishes; 30 opens the map, then finishes.
		// Any other code returns without finishing.
		if (i != 28) {
			if (i == 29) {
				getAnalyticsLogger().logEvent(PopupName.BIKE_UNAVAILABLE.getKey(), ButtonName.CANCEL.getKey());
			} else if (i == 30) {
				getNavigator().openMapOnTop((Context) this);
			} else {
				return;
			}
		} else {
			getAnalyticsLogger().logEvent(PopupName.CARD_ERROR.getKey(), ButtonName.CANCEL.getKey());
			return;
		}
		finish();
	}

	@Override
	public void onNegativeButtonClicked(int i) {
		DialogButtonListener.DefaultImpls.onNegativeButtonClicked(this, i);
	}

	@Override
	public void onPositiveButtonClicked(int i) {
		// Routes by dialog code: 45 accepts terms, 48 opens the trip, 49 and 50 open products with
		// request code 99, 47 opens the map, 28 logs and hands off to the payment presenter, 29
		// logs and asks for another bike, and 30 opens login with request code 101. Any other code
		// does nothing.
		if (i == 45) {
			BikeDetailsPresenterContract presenter = bikeDetailsPresenter;
			if (presenter != null) {
				presenter.acceptTerms();
			} else {
				Intrinsics.throwUninitializedPropertyAccessException("bikeDetailsPresenter");
				throw null;
			}
		} else if (i == 48) {
			getNavigator().openTrip(this);
		} else if (i != 49) {
			if (i == 50) {
				getNavigator().openProductsForResult(this, 99, false);
			} else if (i == 47) {
				getNavigator().openMapOnTop((Context) this);
			} else if (i != 28) {
				if (i == 29) {
					getAnalyticsLogger().logEvent(PopupName.BIKE_UNAVAILABLE.getKey(), ButtonName.SELECT_ANOTHER_BIKE.getKey());
					BikeDetailsPresenterContract presenter2 = bikeDetailsPresenter;
					if (presenter2 != null) {
						presenter2.onRentRequested(true);
					} else {
						Intrinsics.throwUninitializedPropertyAccessException("bikeDetailsPresenter");
						throw null;
					}
				} else if (i == 30) {
					getNavigator().openLoginForResult(this, 101);
				}
			} else {
				getAnalyticsLogger().logEvent(PopupName.CARD_ERROR.getKey(), ButtonName.ATTACH_OR_RENEW.getKey());
				PaymentCallback paymentCallback = paymentCheckingPresenter;
				if (paymentCallback != null) {
					paymentCallback.onDismissed();
				} else {
					Intrinsics.throwUninitializedPropertyAccessException("paymentCheckingPresenter");
					throw null;
				}
			}
		} else {
			// Kotlin default-argument bridge: the boolean flag keeps its default value
			Navigator.openProductsForResult$default(getNavigator(), this, 99, false, 4, null);
		}
	}

	public void showToastRes(int i) {
		// Resolves the resource first, so an empty string resource shows no toast.
		showMessageIfNotBlank(getString(i));
	}

	/**
	 * Null or empty text is ignored, so callers can pass optional messages without checking them
	 * first.
	 */
	public void showMessageIfNotBlank(String message) {
		if (message == null || message.length() == 0) {
			return;
		}

		showToast(message);
	}

	/**
	 * Has no members; the constructor taking DefaultConstructorMarker only forwards to the private
	 * one.
	 */
	public static final class Companion {
		private Companion() {
		}

		public Companion(DefaultConstructorMarker defaultConstructorMarker) {
			this();
		}
	}
}
