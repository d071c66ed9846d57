/*
 * Shows the app's side menu and sets each entry's visibility from three things: login state (a
 * push token is present), AppConfig feature flags and whether a trip is active. Every click is
 * forwarded to the host activity, but only if that activity implements MenuItemClickListener.
 * Views are found through a per-fragment id cache that is cleared when the view is destroyed.
 * onViewCreated injects the dependencies and wires the clicks. onResume redraws the menu and
 * registers auth and trip listeners that redraw it on the UI thread, and onPause removes those
 * listeners.
 */
package dk.privifen.mobile.feature.menu;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.vaimoo.privifen.R;

import dk.privifen.mobile.ResourceIds;
import dk.privifen.mobile.config.AppConfig;
import dk.privifen.mobile.h.logging.Logger;
import dk.privifen.mobile.h.logging.LoggerFactory;
import dk.privifen.mobile.feature.auth.AuthManager;
import dk.privifen.mobile.model.User;
import dk.privifen.mobile.repository.BikeRepository;
import dk.privifen.mobile.repository.Session;
import dk.privifen.mobile.repository.Resettable;
import dk.privifen.mobile.ui.BaseFragment;
import dk.privifen.mobile.ui.widget.GobikeButton;
import dk.privifen.mobile.ui.widget.GobikeRoundImageAndTextView;
import dk.privifen.mobile.ui.widget.GobikeTextView;
import dk.privifen.mobile.ui.widget.GobikeTextViewWithWarningIcon;

import java.util.HashMap;

public final class MenuFragment extends BaseFragment implements View.OnClickListener {


    private final Logger logger = LoggerFactory.Companion.getLogger(MenuFragment.class);

    /**
     * Supplies the user whose full name and profile letter fill the profile row.
     */
    public Session authRepository;

    public BikeRepository bikeRepository;

    public AuthManager authManager;

    public AppConfig config;

    /**
     * Keys are boxed Integer view ids. A null stored after a failed search is searched again on
     * the next lookup, because a null value counts as a miss.
     */
    private HashMap viewCache;

    /**
     * Stays null when the host activity does not implement the interface, and clicks are then
     * dropped.
     */
    private MenuItemClickListener onClickCallback;
    private final int layoutId = R.layout.menu_fragment_layout;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing after super.onDestroyView() makes later lookups search the views again instead of returning
        // cached instances.
        initViews();
    }

    // Clears the cached view lookups.
    @Override
    public void initViews() {
        if (viewCache != null)
            viewCache.clear();
    }

    // Finds a view in the fragment's root view and caches it by id.
    public View getViewById(int id) {
        // Created on first use, so the cache exists even if initViews ran first.
        if (viewCache == null)
            viewCache = new HashMap();
        View v = (View) viewCache.get(id);
        if (v == null) {
            View root = getView();
            // No root exists before the view is created or after it is destroyed, so null is
            // returned without caching anything.
            if (root == null)
                return null;
            v = root.findViewById(id);
            viewCache.put(id, v);
        }
        return v;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Only hosts that implement the interface receive clicks, and no other path sets the
        // callback.
        if (activity instanceof MenuItemClickListener)
            this.onClickCallback = (MenuItemClickListener) activity;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Must run before onResume, because onResume and updateMenuVisibility dereference the injected fields.
        // Every id below must exist with the cast type, or the call fails on null or with a
        // ClassCastException.
        getFragmentSubcomponent().inject(this);
        ((RelativeLayout) getViewById(ResourceIds.menu_my_profile)).setOnClickListener(this);
        ((GobikeTextViewWithWarningIcon) getViewById(ResourceIds.menu_discount_code)).setOnClickListener(this);
        ((GobikeTextViewWithWarningIcon) getViewById(ResourceIds.menu_bookings)).setOnClickListener(this);
        ((GobikeTextView) getViewById(ResourceIds.menu_trips)).setOnClickListener(this);
        ((GobikeTextView) getViewById(ResourceIds.menu_about)).setOnClickListener(this);
        ((GobikeTextView) getViewById(ResourceIds.menu_payments)).setOnClickListener(this);
        ((GobikeTextView) getViewById(ResourceIds.menu_price_plans)).setOnClickListener(this);
        ((GobikeButton) getViewById(ResourceIds.menu_create_account)).setOnClickListener(this);
        ((GobikeRoundImageAndTextView) getViewById(ResourceIds.menu_sign_in_sign_out)).setOnClickListener(this);
        ((GobikeRoundImageAndTextView) getViewById(ResourceIds.menu_support)).setOnClickListener(this);
        ((GobikeTextView) getViewById(ResourceIds.menu_faq)).setOnClickListener(this);
        ((GobikeTextView) getViewById(ResourceIds.menu_report)).setOnClickListener(this);
        ((GobikeTextView) getViewById(ResourceIds.menu_report_lost_bike)).setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return layoutId;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redrawn on every resume so that login, trip and config changes made while paused show
        // up.
        updateMenuVisibility();

        // Each callback posts the redraw with runOnUiThread because views may only be changed on
        // the UI thread, whatever thread fires the listener.
        authManager.setListener(new dk.privifen.mobile.feature.auth.Resettable() {
            @Override
            public void reset() {
                logger.log("onAuthStateChanged. userIsLoggedIn " + authManager.hasPushToken(), new Object[0]);
                // getActivity returns null once the fragment is detached, and the redraw is then
                // skipped.
                Activity activity = getActivity();
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateMenuVisibility();
                        }
                    });
                }
            }
        });
        bikeRepository.setTripListener(new Resettable() {
            @Override
            public void reset() {
                // A trip counts as active whenever getTripId is non-null.
                logger.log("onTripStateChanged. userIsOnTrip " + (bikeRepository.getTripId() != null), new Object[0]);
                Activity activity = getActivity();
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateMenuVisibility();
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onPause() {
        // Cleared before super.onPause() so no listener refreshes views after this point.
        authManager.setListener(null);
        bikeRepository.setTripListener(null);
        super.onPause();
    }

    /**
     * Recomputes every menu entry from scratch and needs both the injected fields and the
     * fragment's view. Some entries are the reverse of login state: price plans, and create
     * account when its flag is on, show only while signed out.
     */
    private void updateMenuVisibility() {
        // Determine whether the user is logged in.
        boolean userIsLoggedIn = authManager.hasPushToken();

        // Set the visibility of the welcome views.
        ((LinearLayout) getViewById(ResourceIds.menu_welcome_signed_out)).setVisibility(userIsLoggedIn ? View.GONE : View.VISIBLE);
        ((GobikeTextView) getViewById(ResourceIds.menu_welcome_signed_in)).setVisibility(userIsLoggedIn ? View.VISIBLE : View.GONE);

        // Set the visibility of relevant textviews/buttons.
        ((RelativeLayout) getViewById(ResourceIds.menu_my_profile)).setVisibility(userIsLoggedIn && config.isMenuMyProfileItemEnabled() ? View.VISIBLE : View.GONE);

        // Name and letter are set only while the profile row is visible. A null user gives null
        // text.
        if (userIsLoggedIn && config.isMenuMyProfileItemEnabled()) {
            User user = authRepository.getUser();
            ((GobikeTextView) getViewById(ResourceIds.menu_my_profile_username)).setText(user == null
                    ? null
                    : user.getUserFullName());
            // The user is read a second time rather than reusing the value from above.
            User profileUser = authRepository.getUser();
            ((GobikeTextView) getViewById(ResourceIds.menu_my_profile_name_circle)).setText(profileUser == null
                    ? null
                    : profileUser.getUserProfileLetter());
        }
        ((GobikeTextViewWithWarningIcon) getViewById(ResourceIds.menu_discount_code)).setVisibility(userIsLoggedIn ? View.VISIBLE : View.GONE);
        ((GobikeTextViewWithWarningIcon) getViewById(ResourceIds.menu_bookings)).setVisibility(config.isBookingEnabled() && userIsLoggedIn ? View.VISIBLE : View.GONE);
        ((GobikeTextView) getViewById(ResourceIds.menu_trips)).setVisibility(userIsLoggedIn && config.isMenuTripActivityItemEnabled() ? View.VISIBLE : View.GONE);
        ((GobikeTextView) getViewById(ResourceIds.menu_about)).setVisibility(config.isMenuAboutItemEnabled() ? View.VISIBLE : View.GONE);
        ((GobikeTextView) getViewById(ResourceIds.menu_payments)).setVisibility(userIsLoggedIn ? View.VISIBLE : View.GONE);
        ((GobikeTextView) getViewById(ResourceIds.menu_price_plans)).setVisibility(userIsLoggedIn ? View.GONE : View.VISIBLE);
        ((GobikeTextView) getViewById(ResourceIds.menu_faq)).setVisibility(config.isMenuFaqInfoItemEnabled() ? View.VISIBLE : View.GONE);
        ((GobikeButton) getViewById(ResourceIds.menu_create_account)).setVisibility(!userIsLoggedIn && config.isMenuCreateAccountButtonEnabled() ? View.VISIBLE : View.GONE);
        ((GobikeTextView) getViewById(ResourceIds.menu_report)).setVisibility(userIsLoggedIn ? View.VISIBLE : View.GONE);
        ((GobikeTextView) getViewById(ResourceIds.menu_report_lost_bike)).setVisibility(userIsLoggedIn ? View.VISIBLE : View.GONE);

        ((GobikeRoundImageAndTextView) getViewById(ResourceIds.menu_sign_in_sign_out)).setText(
                getString(userIsLoggedIn
                        ? R.string.component_button_circular_sign_out_label
                        : R.string.component_button_circular_sign_in_label
                )
        );
        // Sign-out is disabled while a trip id is set, so a user on a trip cannot sign out. While
        // signed out, the enabled state is left as it was.
        if (userIsLoggedIn) {
            ((GobikeRoundImageAndTextView) getViewById(ResourceIds.menu_sign_in_sign_out)).setEnabled(bikeRepository.getTripId() == null);
        }


        // The warning icon is updated only while signed in. While signed out it keeps its last
        // state.
        if (userIsLoggedIn) {
            // Only the validations that are enabled must pass. For example, with only email
            // validation enabled, a validated email is enough to clear the warning.
            boolean userHasValidated =
                    (!config.isValidationEmailEnabled() || authManager.isEmailValidated()) &&
                            (!config.isValidationPhoneEnabled() || authManager.isPhoneValidated());

            // Example: with both validations turned off, userHasValidated is true and this is
            // false, so the else branch clears the icon.
            boolean validationRequired = config.isValidationEmailEnabled() ||
                    config.isValidationPhoneEnabled();

            logger.log("logoutButton is enabled = " + ((GobikeRoundImageAndTextView) getViewById(ResourceIds.menu_sign_in_sign_out)).isEnabled(), new Object[0]);
            if (!userHasValidated && validationRequired) {
                ((GobikeTextViewWithWarningIcon) getViewById(ResourceIds.menu_my_profile_info)).setWarningIcon(R.drawable.ic_warning_triangle);
            } else {
                ((GobikeTextViewWithWarningIcon) getViewById(ResourceIds.menu_my_profile_info)).clearWarningIcon();
            }
        }
    }


    @Override
    public void onClick(View v) {
        // A host that is not a listener receives nothing, and the click has no effect.
        if (onClickCallback != null) {
            onClickCallback.onMenuItemClick(v);
        }
    }

    /**
     * Expose the injected instances, which are null until injection has run.
     */
    public final AuthManager getAuthManager() {
        return authManager;
    }

    public final BikeRepository getBikeRepository() {
        return bikeRepository;
    }
}
