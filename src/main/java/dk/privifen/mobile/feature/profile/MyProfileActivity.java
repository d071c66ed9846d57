/*
 * Shows the user's profile and sends each edit to a separate screen or to the view model. onCreate
 * inflates the layout, registers this activity as the click listener and gets the view model
 * through injection. It then observes the view model's live data: profile updates go through
 * bindProfile, the loading flag drives the progress layout and updateFieldStates, and the card
 * URL, feature flag and validation-code flag trigger navigation or visibility changes. Only after
 * that does it call loadUserProfile. onClick maps the tapped view's id to a navigator call with a
 * request code, or to a view-model action. Any RESULT_OK coming back clears the screen and reloads
 * the profile, and every view lookup goes through the id-keyed cache in findViewCached.
 */
package dk.privifen.mobile.feature.profile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.vaimoo.privifen.R;

import dk.privifen.common.model.rest.data.enclosed.CreditCard;
import dk.privifen.common.model.rest.data.enclosed.Gender;
import dk.privifen.mobile.ResourceIds;
import dk.privifen.mobile.config.AppUtils;
import dk.privifen.mobile.analytics.ButtonName;
import dk.privifen.mobile.analytics.RowItem;
import dk.privifen.mobile.analytics.ScreenName;
import dk.privifen.mobile.h.logging.Logger;
import dk.privifen.mobile.h.logging.LoggerFactory;
import dk.privifen.mobile.model.PurchasedPackageAppModel;
import dk.privifen.mobile.model.TcAndPpLinks;
import dk.privifen.mobile.model.User;
import dk.privifen.mobile.ui.BaseActivity;
import dk.privifen.mobile.ui.DialogButtonListener;
import dk.privifen.mobile.ui.InfoDialog;
import dk.privifen.mobile.ui.Navigator;
import dk.privifen.mobile.ui.ViewUtilsKt;
import dk.privifen.mobile.ui.widget.GobikeButton;
import dk.privifen.mobile.ui.widget.GobikeTextView;
import dk.privifen.mobile.ui.widget.GobikeTextViewWithClickSign;
import dk.privifen.mobile.ui.widget.PurchasedPackageView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

import java.util.HashMap;
import java.util.List;

/**
 * One instance receives the clicks of every view registered in bindClickListeners, and onClick
 * tells them apart by view id. The dialog button callbacks only forward to the interface defaults.
 */
public final class MyProfileActivity extends BaseActivity implements View.OnClickListener, DialogButtonListener {
   /**
    * Written only in bindProfile, when the phone is unvalidated and phone validation is enabled,
    * and read only by the verify-button branch of onClick. True makes the tap ask the view model
    * for a code, and false opens the validation screen directly. It stays false until the first
    * such bind.
    */
   private boolean canRequestPhoneValidation;
   /**
    * Assigned by the inject call in onCreate. Every read here checks for null and throws the
    * uninitialized-property exception, so no method that uses it may run before injection.
    */
   public MyProfileViewModel viewModel;
   /**
    * Raw map from boxed layout id to View, created lazily on the first findViewCached call and
    * kept for the life of the activity.
    */
   private HashMap viewCache;
   private final Logger logger = LoggerFactory.Companion.getLogger(MyProfileActivity.class);

   static {
      new MyProfileActivity.Companion((DefaultConstructorMarker)null);
   }

   /**
    * Read from the app config on each call rather than cached, so every bindProfile sees the
    * current setting.
    */
   private final boolean isEmailValidationEnabled() {
      return this.getAppConfig().isEmailValidationEnabled();
   }

   /**
    * Read from the app config on each call, like the email flag, and checked together with the
    * user's validated state in bindProfile.
    */
   private final boolean isPhoneValidationEnabled() {
      return this.getAppConfig().isPhoneValidationEnabled();
   }

   /**
    * Registers this activity as the click listener for thirteen views. It must run after
    * setContentView, because findViewCached looks the views up in the inflated layout. The
    * username view is not registered here, so the username branch of onClick is not reached from
    * these listeners.
    */
   private final void bindClickListeners() {
      ((GobikeTextViewWithClickSign)this.findViewCached(ResourceIds.my_profile_email)).setOnClickListener(this);
      ((GobikeTextViewWithClickSign)this.findViewCached(ResourceIds.my_profile_phone)).setOnClickListener(this);
      ((GobikeTextViewWithClickSign)this.findViewCached(ResourceIds.my_profile_pincode)).setOnClickListener(this);
      ((GobikeTextViewWithClickSign)this.findViewCached(ResourceIds.my_profile_card_number)).setOnClickListener(this);
      ((GobikeTextViewWithClickSign)this.findViewCached(ResourceIds.my_profile_name)).setOnClickListener(this);
      ((LinearLayout)this.findViewCached(ResourceIds.my_profile_change_plan)).setOnClickListener(this);
      ((GobikeTextViewWithClickSign)this.findViewCached(ResourceIds.my_profile_gender)).setOnClickListener(this);
      ((GobikeTextViewWithClickSign)this.findViewCached(ResourceIds.my_profile_birth_date)).setOnClickListener(this);
      ((GobikeTextViewWithClickSign)this.findViewCached(ResourceIds.my_profile_address)).setOnClickListener(this);
      ((GobikeTextView)this.findViewCached(ResourceIds.my_profile_email_validation_button)).setOnClickListener(this);
      ((GobikeTextView)this.findViewCached(ResourceIds.my_profile_phone_validation_verify_button)).setOnClickListener(this);
      ((GobikeButton)this.findViewCached(ResourceIds.my_profile_delete)).setOnClickListener(this);
      ((GobikeTextView)this.findViewCached(ResourceIds.my_profile_request_student_membership)).setOnClickListener(this);
   }

   /**
    * Builds a warning dialog with a title, a message and one OK button, and shows it with a null
    * fragment tag. onClick reaches it when a plan change or a student-membership request is tapped
    * while the view model reports a bike.
    */
   private final void showTripRestrictionPopup() {
      InfoDialog.Builder dialogBuilder = new InfoDialog.Builder();
      dialogBuilder.setIconId(R.drawable.ic_warning);
      dialogBuilder.setTitleId(R.string.view_profile_popup_not_available_during_trip_title);
      dialogBuilder.setMessageId(R.string.view_profile_popup_not_available_during_trip_message);
      dialogBuilder.setRecommendedButtonTitleId(R.string.component_popup_button_ok);
      dialogBuilder.build().show(this.getSupportFragmentManager(), (String)null);
   }

   /**
    * Shows the whole string textId in outputView and makes the first case-sensitive occurrence of
    * the string linkLabel open url. For example, with content "Read the terms here" and link text
    * "terms", indexOf returns 9 and the span covers characters 9 to 14.
    */
   private final void setLinkText(int textId, int linkLabel, String url, TextView outputView) {
      String linkString = this.getString(linkLabel);
      Intrinsics.checkExpressionValueIsNotNull(linkString, "getString(linkLabel)");
      String content = this.getString(textId);
      Intrinsics.checkExpressionValueIsNotNull(content, "getString(text)");
      SpannableString formattedText = new SpannableString(content);
      // If the link text does not occur in the content, the text is still shown but nothing is
      // clickable. Flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so text inserted at either edge
      // does not join the link.
      if (StringsKt.indexOf(content, linkString, 0, false) != -1) {
         formattedText.setSpan(new URLSpan(url), StringsKt.indexOf(content, linkString, 0, false),
                 StringsKt.indexOf(content, linkString, 0, false) + linkString.length(), 33);
      }

      outputView.setLinksClickable(true);
      outputView.setText(formattedText);
      // Without LinkMovementMethod a URLSpan is drawn but taps on it do nothing; it routes touches
      // on the span to its click action.
      outputView.setMovementMethod(LinkMovementMethod.getInstance());
   }

   /**
    * Copies the profile into the views. A null profile, which handleDefaultResult passes, sets
    * every text field to null or to a reformatted empty date and sets both switches to off. It
    * leaves the purchased packages, the validation banners and the terms section as they were,
    * because those blocks run only for a non-null profile. It also re-attaches both switch
    * listeners on every call.
    */
   private final void bindProfile(UserProfileData profile) {
      TextView planView = (GobikeTextView)this.findViewCached(ResourceIds.my_profile_plan);
      Intrinsics.checkExpressionValueIsNotNull(planView, "my_profile_plan");
      // Stays null unless a user with an address is found further down; birthDate instead starts
      // as "" because it is passed to reformatDate.
      String address = null;
      planView.setText(profile != null ? profile.getPlanName() : null);
      ((GobikeTextView)this.findViewCached(ResourceIds.my_profile_plan)).requestLayout();
      if (profile != null) {
         // Called only for a non-null profile, so clearing the screen keeps the previously added
         // package views.
         this.showPurchasedPackages(profile.getPurchasedPackages());
      }

      TextView nameView = (GobikeTextViewWithClickSign)this.findViewCached(ResourceIds.my_profile_name);
      Intrinsics.checkExpressionValueIsNotNull(nameView, "my_profile_name");
      User user;
      String userFullName;
      // Each field re-reads profile.getUser() through the shared local; a missing profile or user
      // gives null text, which the TextView shows as empty.
      if (profile != null && (user = profile.getUser()) != null) {
         userFullName = user.getUserFullName();
      } else {
         userFullName = null;
      }
      nameView.setText(userFullName);

      TextView usernameView = (GobikeTextView)this.findViewCached(ResourceIds.my_profile_username);
      Intrinsics.checkExpressionValueIsNotNull(usernameView, "my_profile_username");
      String userName;
      if (profile != null && (user = profile.getUser()) != null) {
         userName = user.getUserName();
      } else {
         userName = null;
      }
      usernameView.setText(userName);

      TextView emailView = (GobikeTextViewWithClickSign)this.findViewCached(ResourceIds.my_profile_email);
      Intrinsics.checkExpressionValueIsNotNull(emailView, "my_profile_email");
      String email;
      if (profile != null && (user = profile.getUser()) != null) {
         email = user.getEmail();
      } else {
         email = null;
      }
      emailView.setText(email);

      TextView phoneView = (GobikeTextViewWithClickSign)this.findViewCached(ResourceIds.my_profile_phone);
      Intrinsics.checkExpressionValueIsNotNull(phoneView, "my_profile_phone");
      String phoneWithCode;
      if (profile != null && (user = profile.getUser()) != null) {
         phoneWithCode = user.getPhoneWithCode();
      } else {
         phoneWithCode = null;
      }
      phoneView.setText(phoneWithCode);

      TextView pincodeView = (GobikeTextViewWithClickSign)this.findViewCached(ResourceIds.my_profile_pincode);
      Intrinsics.checkExpressionValueIsNotNull(pincodeView, "my_profile_pincode");
      // The pincode is taken from the profile itself, not from the user, and is shown as returned.
      pincodeView.setText(profile != null ? profile.getPincode() : null);

      TextView expDateView = (GobikeTextView)this.findViewCached(ResourceIds.my_profile_card_exp_date);
      Intrinsics.checkExpressionValueIsNotNull(expDateView, "my_profile_card_exp_date");
      AppUtils appUtils = AppUtils.instance;
      String birthDate = "";
      CreditCard card;
      String expirationDate;
      // Falls back to "" when the profile, its last added card or that card's expiry is missing,
      // so reformatDate always receives a non-null string.
      if (profile == null || (card = profile.getLastAddedCreditCard()) == null || (expirationDate = card.getExpirationDate()) == null) {
         expirationDate = "";
      }
      // The expiry goes through AppUtils.reformatDate with the "MM/yyyy" pattern; the birth date
      // below uses "dd/MM/yyyy".
      expDateView.setText(appUtils.reformatDate(expirationDate, "MM/yyyy"));

      TextView cardNumberView = (GobikeTextViewWithClickSign)this.findViewCached(ResourceIds.my_profile_card_number);
      Intrinsics.checkExpressionValueIsNotNull(cardNumberView, "my_profile_card_number");
      String maskedCreditCard;
      // Uses the same last-added card as the expiry line, so the number and the expiry always come
      // from one card.
      if (profile != null && (card = profile.getLastAddedCreditCard()) != null) {
         maskedCreditCard = card.getMaskedCreditCard();
      } else {
         maskedCreditCard = null;
      }
      cardNumberView.setText(maskedCreditCard);

      TextView genderView = (GobikeTextViewWithClickSign)this.findViewCached(ResourceIds.my_profile_gender);
      Intrinsics.checkExpressionValueIsNotNull(genderView, "my_profile_gender");
      Gender gender;
      if (profile != null && (user = profile.getUser()) != null) {
         gender = user.getGender();
      } else {
         gender = null;
      }
      // The gender may be null here, when there is no profile or user; genderLabel receives it and
      // chooses the text.
      genderView.setText(appUtils.genderLabel(this, gender));

      TextView birthDateView = (GobikeTextViewWithClickSign)this.findViewCached(ResourceIds.my_profile_birth_date);
      Intrinsics.checkExpressionValueIsNotNull(birthDateView, "my_profile_birth_date");
      // Keeps birthDate at "" unless the profile, its user and the birth date are all present.
      if (profile != null) {
         User profileUser = profile.getUser();
         if (profileUser != null) {
            String userBirthDate = profileUser.getBirthDate();
            if (userBirthDate != null) {
               birthDate = userBirthDate;
            }
         }
      }
      birthDateView.setText(appUtils.reformatDate(birthDate, "dd/MM/yyyy"));

      TextView addressView = (GobikeTextViewWithClickSign)this.findViewCached(ResourceIds.my_profile_address);
      Intrinsics.checkExpressionValueIsNotNull(addressView, "my_profile_address");
      if (profile != null) {
         User profileUser = profile.getUser();
         if (profileUser != null) {
            address = profileUser.getAddress();
         }
      }
      addressView.setText(address);

      // Validation banners change only when both the profile and its user exist; otherwise they
      // keep their last visibility.
      if (profile != null) {
         User it = profile.getUser();
         if (it != null) {
            // The email banner is shown only when the email is unvalidated and the feature is on.
            // Inside it, canUserRequestEmailValidation picks between the "not validated" text with
            // a visible send button and the "email sent" text with the button hidden.
            if (!it.isEmailValidated() && this.isEmailValidationEnabled()) {
               LinearLayout emailValidationLayout = (LinearLayout)this.findViewCached(ResourceIds.my_profile_email_validation);
               Intrinsics.checkExpressionValueIsNotNull(emailValidationLayout, "my_profile_email_validation");
               emailValidationLayout.setVisibility(View.VISIBLE);
               if (it.canUserRequestEmailValidation()) {
                  TextView messageView = (TextView)this.findViewCached(ResourceIds.my_profile_email_validation_message);
                  Intrinsics.checkExpressionValueIsNotNull(messageView, "my_profile_email_validation_message");
                  messageView.setText(this.getString(R.string.view_profile_verification_email_not_validated_message));
                  TextView buttonView = (GobikeTextView)this.findViewCached(ResourceIds.my_profile_email_validation_button);
                  Intrinsics.checkExpressionValueIsNotNull(buttonView, "my_profile_email_validation_button");
                  buttonView.setVisibility(View.VISIBLE);
               } else {
                  TextView messageView = (TextView)this.findViewCached(ResourceIds.my_profile_email_validation_message);
                  Intrinsics.checkExpressionValueIsNotNull(messageView, "my_profile_email_validation_message");
                  messageView.setText(this.getString(R.string.view_profile_verification_validation_email_sent_message));
                  TextView buttonView = (GobikeTextView)this.findViewCached(ResourceIds.my_profile_email_validation_button);
                  Intrinsics.checkExpressionValueIsNotNull(buttonView, "my_profile_email_validation_button");
                  buttonView.setVisibility(View.GONE);
               }
            } else {
               LinearLayout emailValidationLayout = (LinearLayout)this.findViewCached(ResourceIds.my_profile_email_validation);
               Intrinsics.checkExpressionValueIsNotNull(emailValidationLayout, "my_profile_email_validation");
               emailValidationLayout.setVisibility(View.GONE);
            }

            // Same gate as the email banner, but here the verify button stays visible in both
            // sub-cases; only the message differs.
            if (!it.isPhoneValidated() && this.isPhoneValidationEnabled()) {
               LinearLayout phoneValidationLayout = (LinearLayout)this.findViewCached(ResourceIds.my_profile_phone_validation);
               Intrinsics.checkExpressionValueIsNotNull(phoneValidationLayout, "my_profile_phone_validation");
               phoneValidationLayout.setVisibility(View.VISIBLE);
               TextView verifyButton = (GobikeTextView)this.findViewCached(ResourceIds.my_profile_phone_validation_verify_button);
               Intrinsics.checkExpressionValueIsNotNull(verifyButton, "my_profile_phone_validation_verify_button");
               verifyButton.setVisibility(View.VISIBLE);
               // Stored so that onClick can choose later between sending a new code and opening
               // the validation screen. For example, false shows the "sent" text, and a tap then
               // goes straight to the validation screen with request code 10.
               this.canRequestPhoneValidation = it.canUserRequestPhoneValidation();
               TextView messageView = (TextView)this.findViewCached(ResourceIds.my_profile_phone_validation_message);
               Intrinsics.checkExpressionValueIsNotNull(messageView, "my_profile_phone_validation_message");
               messageView.setText(this.getString(this.canRequestPhoneValidation
                       ? R.string.view_profile_verification_phone_not_validated_message
                       : R.string.view_profile_verification_validation_phone_sent_message));
            } else {
               // A validated phone or a disabled feature hides both the banner and the verify
               // button.
               LinearLayout phoneValidationLayout = (LinearLayout)this.findViewCached(ResourceIds.my_profile_phone_validation);
               Intrinsics.checkExpressionValueIsNotNull(phoneValidationLayout, "my_profile_phone_validation");
               phoneValidationLayout.setVisibility(View.GONE);
               TextView verifyButton = (GobikeTextView)this.findViewCached(ResourceIds.my_profile_phone_validation_verify_button);
               Intrinsics.checkExpressionValueIsNotNull(verifyButton, "my_profile_phone_validation_verify_button");
               verifyButton.setVisibility(View.GONE);
            }
         }
      }

      Switch warningSwitch = (Switch)this.findViewCached(ResourceIds.my_profile_notification_warning);
      Intrinsics.checkExpressionValueIsNotNull(warningSwitch, "my_profile_notification_warning");
      boolean warningNotificationEnabled;
      // A missing profile or user turns the switch off.
      if (profile != null && (user = profile.getUser()) != null) {
         warningNotificationEnabled = user.getWarningNotificationEnabled();
      } else {
         warningNotificationEnabled = false;
      }
      // Every bind attaches a new listener after setting the value (the old one is detached first,
      // so binding sends nothing). A toggle sends the new value through the view model and shows a
      // toast only when the update callback runs.
      warningSwitch.setOnCheckedChangeListener(null);
      warningSwitch.setChecked(warningNotificationEnabled);
      ((Switch)this.findViewCached(ResourceIds.my_profile_notification_warning)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
         @Override
         public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
            MyProfileActivity.this.logger.debug("MyProfileEdit.ChangeNotificationWarning");
            MyProfileActivity.this.logger.info("NotificationWarningValue: " + isChecked, new Object[0]);
            // Local Kotlin-style zero-argument function, so the view model can call it as a
            // Function0 once the update is done; invoke shows the toast and returns Unit.
            final class WarningUpdatedCallback extends Lambda<Unit> implements Function0<Unit> {
               WarningUpdatedCallback() {
                  super(0);
               }

               @Override
               public Unit invoke() {
                  this.showUpdatedToast();
                  return Unit.INSTANCE;
               }

               public final void showUpdatedToast() {
                  MyProfileActivity activity = MyProfileActivity.this;
                  String content = activity.getString(R.string.view_profile_toast_system_notification_updated);
                  Intrinsics.checkExpressionValueIsNotNull(content, "getString(R.string.view_\u2026tem_notification_updated)");
                  activity.showToast(content);
               }
            }
            // The view model receives the new checked value and a new callback instance on each
            // toggle.
            MyProfileActivity.this.getViewModel().updateWarningNotification(isChecked, new WarningUpdatedCallback());
         }
      });

      Switch errorSwitch = (Switch)this.findViewCached(ResourceIds.my_profile_notification_error);
      Intrinsics.checkExpressionValueIsNotNull(errorSwitch, "my_profile_notification_error");
      boolean errorNotificationEnabled;
      // The error switch follows the same detach, set and re-attach order as the warning switch
      // above.
      if (profile != null && (user = profile.getUser()) != null) {
         errorNotificationEnabled = user.getErrorNotificationEnabled();
      } else {
         errorNotificationEnabled = false;
      }
      errorSwitch.setOnCheckedChangeListener(null);
      errorSwitch.setChecked(errorNotificationEnabled);
      ((Switch)this.findViewCached(ResourceIds.my_profile_notification_error)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
         @Override
         public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
            MyProfileActivity.this.logger.debug("MyProfileEdit.ChangeNotificationError");
            MyProfileActivity.this.logger.info("NotificationErrorValue: " + isChecked, new Object[0]);
            // Same shape as the warning callback, with the same toast text; only the view-model
            // method it is passed to differs.
            final class ErrorUpdatedCallback extends Lambda<Unit> implements Function0<Unit> {
               ErrorUpdatedCallback() {
                  super(0);
               }

               @Override
               public Unit invoke() {
                  this.showUpdatedToast();
                  return Unit.INSTANCE;
               }

               public final void showUpdatedToast() {
                  MyProfileActivity activity = MyProfileActivity.this;
                  String content = activity.getString(R.string.view_profile_toast_system_notification_updated);
                  Intrinsics.checkExpressionValueIsNotNull(content, "getString(R.string.view_\u2026tem_notification_updated)");
                  activity.showToast(content);
               }
            }
            // Passes the new state and the callback; the toast depends only on the view model
            // calling invoke.
            MyProfileActivity.this.getViewModel().updateErrorNotification(isChecked, new ErrorUpdatedCallback());
         }
      });

      // Only when the profile and its links exist. Both links null hides the whole table.
      // Otherwise the table is shown and each row is shown only if its own URL is non-null.
      if (profile != null) {
         TcAndPpLinks it = profile.getTcAndPpLinks();
         if (it != null) {
            if (it.getTc() == null && it.getPp() == null) {
               TableLayout privacyAndTerms = (TableLayout)this.findViewCached(ResourceIds.my_profile_privacy_and_terms);
               Intrinsics.checkExpressionValueIsNotNull(privacyAndTerms, "my_profile_privacy_and_terms");
               privacyAndTerms.setVisibility(View.GONE);
            } else {
               TableLayout privacyAndTerms = (TableLayout)this.findViewCached(ResourceIds.my_profile_privacy_and_terms);
               Intrinsics.checkExpressionValueIsNotNull(privacyAndTerms, "my_profile_privacy_and_terms");
               privacyAndTerms.setVisibility(View.VISIBLE);
               if (it.getTc() != null) {
                  TableRow termsRow = (TableRow)this.findViewCached(ResourceIds.my_profile_terms_conditions_row);
                  Intrinsics.checkExpressionValueIsNotNull(termsRow, "my_profile_terms_conditions_row");
                  termsRow.setVisibility(View.VISIBLE);
                  int linkId;
                  int labelId;
                  // With both links present the generic terms strings are used. With only the
                  // terms link, the alternative terms strings are used instead. For example, tc
                  // set and pp null gives view_profile_privifen_terms_label as the full text and
                  // its _link string as the clickable part.
                  if (it.getPp() != null) {
                     linkId = R.string.view_profile_terms_link;
                     labelId = R.string.view_profile_terms_label;
                  } else {
                     linkId = R.string.view_profile_privifen_terms_link;
                     labelId = R.string.view_profile_privifen_terms_label;
                  }

                  String tc = it.getTc();
                  GobikeTextView termsView = (GobikeTextView)this.findViewCached(ResourceIds.my_profile_terms_conditions_tv);
                  Intrinsics.checkExpressionValueIsNotNull(termsView, "my_profile_terms_conditions_tv");
                  // In setLinkText the label resource is the whole sentence and the link resource
                  // is the substring inside it that becomes clickable, so labelId comes first.
                  this.setLinkText(labelId, linkId, tc, termsView);
               } else {
                  TableRow termsRow = (TableRow)this.findViewCached(ResourceIds.my_profile_terms_conditions_row);
                  Intrinsics.checkExpressionValueIsNotNull(termsRow, "my_profile_terms_conditions_row");
                  termsRow.setVisibility(View.GONE);
               }

               if (it.getPp() != null) {
                  TableRow privacyRow = (TableRow)this.findViewCached(ResourceIds.my_profile_privacy_policy_row);
                  Intrinsics.checkExpressionValueIsNotNull(privacyRow, "my_profile_privacy_policy_row");
                  privacyRow.setVisibility(View.VISIBLE);
                  String pp = it.getPp();
                  GobikeTextView privacyView = (GobikeTextView)this.findViewCached(ResourceIds.my_profile_privacy_policy_tv);
                  Intrinsics.checkExpressionValueIsNotNull(privacyView, "my_profile_privacy_policy_tv");
                  // The privacy row uses fixed strings whatever the terms link is; the url is pp,
                  // checked non-null just above.
                  this.setLinkText(R.string.view_profile_privacy_policy_label, R.string.view_profile_privacy_policy_link, pp, privacyView);
               } else {
                  TableRow privacyRow = (TableRow)this.findViewCached(ResourceIds.my_profile_privacy_policy_row);
                  Intrinsics.checkExpressionValueIsNotNull(privacyRow, "my_profile_privacy_policy_row");
                  privacyRow.setVisibility(View.GONE);
               }
            }
         }
      }
   }

   /**
    * Removes the old children first, so rebinding never duplicates package views; one
    * PurchasedPackageView is added per model in list order. An empty list leaves the container
    * empty. packages must be non-null, because the for-each throws on null.
    */
   private final void showPurchasedPackages(List<PurchasedPackageAppModel> packages) {
      ((LinearLayout)this.findViewCached(ResourceIds.my_profile_purchased_package_container)).removeAllViews();
      for (PurchasedPackageAppModel model : packages) {
         PurchasedPackageView pp = new PurchasedPackageView(this, model);
         ((LinearLayout)this.findViewCached(ResourceIds.my_profile_purchased_package_container)).addView(pp);
      }
   }

   /**
    * Enables each editable row and the delete button only when enabled is true and the view model
    * reports no bike. For example, loading gives enabled false and disables everything, and a
    * loaded profile with a bike still disables them. It does not touch the change-plan layout or
    * the notification switches. It also sets the visibility of the student-membership link and of
    * the config-driven rows.
    */
   private final void updateFieldStates(boolean enabled) {
      MyProfileViewModel model = this.viewModel;
      if (model == null) {
         Intrinsics.throwUninitializedPropertyAccessException("viewModel");
         throw null;
      }
      boolean hasBike = model.getHasBike();
      GobikeTextView studentMembershipView = (GobikeTextView)this.findViewCached(ResourceIds.my_profile_request_student_membership);
      Intrinsics.checkExpressionValueIsNotNull(studentMembershipView, "my_profile_request_student_membership");
      MyProfileViewModel model1 = this.viewModel;
      if (model1 == null) {
         Intrinsics.throwUninitializedPropertyAccessException("viewModel");
         throw null;
      }
      boolean canRequestStudentMembership = model1.hasNoActiveStudentMembership();
      // The student-membership link follows only hasNoActiveStudentMembership, not the enabled
      // flag or the bike state; a tap while a bike is in use is stopped in onClick instead.
      ViewUtilsKt.setVisible$default(studentMembershipView, canRequestStudentMembership, 0, 2, null);
      GobikeTextViewWithClickSign cardNumberView = (GobikeTextViewWithClickSign)this.findViewCached(ResourceIds.my_profile_card_number);
      Intrinsics.checkExpressionValueIsNotNull(cardNumberView, "my_profile_card_number");
      // The same expression, !hasBike && enabled, gates every editable row, so a change to the
      // rule must be made for each of them and for the delete button.
      cardNumberView.setEnabled(!hasBike && enabled);
      GobikeTextViewWithClickSign nameView = (GobikeTextViewWithClickSign)this.findViewCached(ResourceIds.my_profile_name);
      Intrinsics.checkExpressionValueIsNotNull(nameView, "my_profile_name");
      nameView.setEnabled(!hasBike && enabled);
      GobikeTextViewWithClickSign emailView = (GobikeTextViewWithClickSign)this.findViewCached(ResourceIds.my_profile_email);
      Intrinsics.checkExpressionValueIsNotNull(emailView, "my_profile_email");
      emailView.setEnabled(!hasBike && enabled);
      GobikeTextViewWithClickSign phoneView = (GobikeTextViewWithClickSign)this.findViewCached(ResourceIds.my_profile_phone);
      Intrinsics.checkExpressionValueIsNotNull(phoneView, "my_profile_phone");
      phoneView.setEnabled(!hasBike && enabled);
      GobikeTextViewWithClickSign pincodeView = (GobikeTextViewWithClickSign)this.findViewCached(ResourceIds.my_profile_pincode);
      Intrinsics.checkExpressionValueIsNotNull(pincodeView, "my_profile_pincode");
      pincodeView.setEnabled(!hasBike && enabled);
      GobikeTextViewWithClickSign genderView = (GobikeTextViewWithClickSign)this.findViewCached(ResourceIds.my_profile_gender);
      Intrinsics.checkExpressionValueIsNotNull(genderView, "my_profile_gender");
      genderView.setEnabled(!hasBike && enabled);
      GobikeTextViewWithClickSign birthDateView = (GobikeTextViewWithClickSign)this.findViewCached(ResourceIds.my_profile_birth_date);
      Intrinsics.checkExpressionValueIsNotNull(birthDateView, "my_profile_birth_date");
      birthDateView.setEnabled(!hasBike && enabled);
      GobikeTextViewWithClickSign addressView = (GobikeTextViewWithClickSign)this.findViewCached(ResourceIds.my_profile_address);
      Intrinsics.checkExpressionValueIsNotNull(addressView, "my_profile_address");
      addressView.setEnabled(!hasBike && enabled);
      // Gender, birth date and address rows are shown or removed together according to one config
      // flag; their enabled state is set separately above.
      boolean personalDataVisible = this.getAppConfig().isPersonalDataVisible();
      TableRow genderRow = (TableRow)this.findViewCached(ResourceIds.my_profile_row_gender);
      Intrinsics.checkExpressionValueIsNotNull(genderRow, "my_profile_row_gender");
      genderRow.setVisibility(personalDataVisible ? View.VISIBLE : View.GONE);
      TableRow birthDataRow = (TableRow)this.findViewCached(ResourceIds.my_profile_row_birth_data);
      Intrinsics.checkExpressionValueIsNotNull(birthDataRow, "my_profile_row_birth_data");
      birthDataRow.setVisibility(personalDataVisible ? View.VISIBLE : View.GONE);
      TableRow addressRow = (TableRow)this.findViewCached(ResourceIds.my_profile_row_address);
      Intrinsics.checkExpressionValueIsNotNull(addressRow, "my_profile_row_address");
      addressRow.setVisibility(personalDataVisible ? View.VISIBLE : View.GONE);
      // The notification table's visibility comes only from config, so the switches may be bound
      // while hidden.
      boolean notificationSettingsVisible = this.getAppConfig().isNotificationSettingsVisible();
      TableLayout notificationSettings = (TableLayout)this.findViewCached(ResourceIds.my_profile_notification_settings);
      Intrinsics.checkExpressionValueIsNotNull(notificationSettings, "my_profile_notification_settings");
      notificationSettings.setVisibility(notificationSettingsVisible ? View.VISIBLE : View.GONE);
      Button deleteButton = (GobikeButton)this.findViewCached(ResourceIds.my_profile_delete);
      Intrinsics.checkExpressionValueIsNotNull(deleteButton, "my_profile_delete");
      deleteButton.setEnabled(!hasBike && enabled);
   }

   /**
    * Any code other than RESULT_OK, cancel included, changes nothing.
    */
   private final void handleDefaultResult(int resultCode) {
      this.logger.debug("MyProfileActivity.processDefaultResult. resultCode = " + resultCode);
      // Disables the fields, clears them through bindProfile(null) and then asks for a reload. The
      // profile observer in onCreate refills the views when new data arrives, and the loading
      // observer re-enables the fields when loading turns false.
      if (resultCode == Activity.RESULT_OK) {
         this.updateFieldStates(false);
         this.bindProfile((UserProfileData)null);
         MyProfileViewModel model = this.viewModel;
         if (model == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            throw null;
         }
         model.loadUserProfile();
      }
   }

   @Override
   public void onDialogCancelled(int dialogId) {
      // No dialog id is handled here; all four callbacks forward to the interface's default
      // behaviour.
      DialogButtonListener.ChoiceDialogListenerDefaults.defaultDialogCancelled(this, dialogId);
   }

   @Override
   public void onPositiveButtonClicked(int dialogId) {
      DialogButtonListener.ChoiceDialogListenerDefaults.defaultPositiveButtonClicked(this, dialogId);
   }

   @Override
   public void onNegativeButtonClicked(int dialogId) {
      DialogButtonListener.ChoiceDialogListenerDefaults.defaultNegativeButtonClicked(this, dialogId);
   }

   @Override
   public void onDialogDismissed(int dialogId) {
      DialogButtonListener.ChoiceDialogListenerDefaults.defaultDialogDismissed(this, dialogId);
   }

   @Override
   public String getAnalyticsScreenName() {
      // Used as the first argument of every analytics event logged from this screen.
      return ScreenName.PROFILE.getKey();
   }

   /**
    * Returns the view for resId, calling findViewById only when the map has no non-null entry. For
    * example, the first call for my_profile_email searches the layout and stores the view, and
    * later calls return the stored one. A null result is stored but still reads as missing, so the
    * next call searches again.
    */
   public View findViewCached(int resId) {
      if (this.viewCache == null) {
         this.viewCache = new HashMap();
      }

      View view = (View)this.viewCache.get(resId);
      if (view == null) {
         view = this.findViewById(resId);
         this.viewCache.put(resId, view);
      }

      return view;
   }

   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      this.logger.debug("MyProfileActivity.onActivityResult. resultCode = " + resultCode);
      // The request code is not examined, so RESULT_OK from any screen opened here triggers a full
      // reload. Those codes are 1 to 11, plus the attach-card flow.
      this.handleDefaultResult(resultCode);
   }

   @Override
   public void onBackPressed() {
      // Logs the back button before super, which may finish the activity.
      this.getAnalyticsLogger().logEvent(this.getAnalyticsScreenName(), ButtonName.BACK.getKey());
      super.onBackPressed();
   }

   @Override
   public void onClick(View v) {
      // Compares the id with each known view in turn. Edits with a result open a screen with a
      // fixed request code: email 1, pin 2, name 4, products 5, phone 6, gender 7, birth date 8,
      // address 9, phone validation 10, student membership 11. The card edit goes through the view
      // model first, and delete opens a screen without a result.
      Intrinsics.checkParameterIsNotNull(v, "v");
      int id = v.getId();
      TextView emailView = (GobikeTextViewWithClickSign)this.findViewCached(ResourceIds.my_profile_email);
      Intrinsics.checkExpressionValueIsNotNull(emailView, "my_profile_email");
      if (id == emailView.getId()) {
         this.logger.debug("MyProfileEdit.ChangeEmail");
         this.getAnalyticsLogger().logEvent(this.getAnalyticsScreenName(), RowItem.PROFILE_EMAIL.getKey());
         this.getNavigator().openChangeEmailForResult(this, 1);
      } else {
         TextView usernameView = (GobikeTextView)this.findViewCached(ResourceIds.my_profile_username);
         Intrinsics.checkExpressionValueIsNotNull(usernameView, "my_profile_username");
         if (id == usernameView.getId()) {
            // The username row only logs the analytics event and opens nothing.
            this.getAnalyticsLogger().logEvent(this.getAnalyticsScreenName(), RowItem.PROFILE_USERNAME.getKey());
         } else {
            TextView phoneView = (GobikeTextViewWithClickSign)this.findViewCached(ResourceIds.my_profile_phone);
            Intrinsics.checkExpressionValueIsNotNull(phoneView, "my_profile_phone");
            int phoneViewId = phoneView.getId();
            User user = null;
            if (id == phoneViewId) {
               this.logger.debug("MyProfileEdit.ChangePhone");
               this.getAnalyticsLogger().logEvent(this.getAnalyticsScreenName(), RowItem.PROFILE_PHONE.getKey());
               MyProfileViewModel model = this.viewModel;
               if (model == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                  throw null;
               }
               // The phone screen is seeded from the current live-data value. A missing profile,
               // user, phone or country code each becomes "". For example, a user with no country
               // code opens the screen with their phone and "".
               UserProfileData profile = (UserProfileData)model.getUserProfileLiveData().getValue();
               if (profile != null) {
                  user = profile.getUser();
               }
               Navigator navigator = this.getNavigator();
               String countryCode = "";
               String phone;
               if (user == null || (phone = user.getPhone()) == null) {
                  phone = "";
               }
               if (user != null) {
                  String phoneCountryCode = user.getPhoneCountryCode();
                  if (phoneCountryCode != null) {
                     countryCode = phoneCountryCode;
                  }
               }
               navigator.openChangePhoneForResult(this, 6, phone, countryCode);
            } else {
               TextView pincodeView = (GobikeTextViewWithClickSign)this.findViewCached(ResourceIds.my_profile_pincode);
               Intrinsics.checkExpressionValueIsNotNull(pincodeView, "my_profile_pincode");
               if (id == pincodeView.getId()) {
                  this.logger.debug("MyProfileEdit.ChangePin");
                  this.getAnalyticsLogger().logEvent(this.getAnalyticsScreenName(), RowItem.PROFILE_PIN.getKey());
                  this.getNavigator().openChangePincodeForResult(this, 2);
               } else {
                  TextView cardNumberView = (GobikeTextViewWithClickSign)this.findViewCached(ResourceIds.my_profile_card_number);
                  Intrinsics.checkExpressionValueIsNotNull(cardNumberView, "my_profile_card_number");
                  if (id == cardNumberView.getId()) {
                     this.logger.debug("MyProfileEdit.ChangeCreditCard");
                     this.getAnalyticsLogger().logEvent(this.getAnalyticsScreenName(), RowItem.PROFILE_CARD_NUMBER.getKey());
                     MyProfileViewModel model = this.viewModel;
                     if (model == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                        throw null;
                     }
                     // Two steps: the view model fetches a URL, and the card-URL observer in
                     // onCreate then opens the attach-card screen with request code 3.
                     model.loadCreditCardUrl();
                  } else {
                     TextView nameView = (GobikeTextViewWithClickSign)this.findViewCached(ResourceIds.my_profile_name);
                     Intrinsics.checkExpressionValueIsNotNull(nameView, "my_profile_name");
                     if (id == nameView.getId()) {
                        this.logger.debug("MyProfileEdit.ChangeName");
                        this.getAnalyticsLogger().logEvent(this.getAnalyticsScreenName(), RowItem.PROFILE_NAME.getKey());
                        this.getNavigator().openChangeNameForResult(this, 4);
                     } else {
                        LinearLayout changePlanLayout = (LinearLayout)this.findViewCached(ResourceIds.my_profile_change_plan);
                        Intrinsics.checkExpressionValueIsNotNull(changePlanLayout, "my_profile_change_plan");
                        if (id == changePlanLayout.getId()) {
                           MyProfileViewModel model = this.viewModel;
                           if (model == null) {
                              Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                              throw null;
                           }
                           // A bike makes this skip the product screen, and control reaches the
                           // trip-restriction popup at the end of the branch.
                           if (!model.getHasBike()) {
                              this.logger.debug("MyProfileEdit.ChangeProduct");
                              this.getAnalyticsLogger().logEvent(this.getAnalyticsScreenName(), ButtonName.CHANGE_PLAN.getKey());
                              Navigator.openProductsForResult$default(this.getNavigator(), this, 5, false, 4, null);
                              return;
                           }
                        } else {
                           TextView studentMembershipView = (GobikeTextView)this.findViewCached(ResourceIds.my_profile_request_student_membership);
                           Intrinsics.checkExpressionValueIsNotNull(studentMembershipView, "my_profile_request_student_membership");
                           // Every id other than the student-membership link is handled inside
                           // this block and returns. Only the membership link falls past it, to
                           // its own handling and possibly to the popup.
                           if (id != studentMembershipView.getId()) {
                              Button deleteButton = (GobikeButton)this.findViewCached(ResourceIds.my_profile_delete);
                              Intrinsics.checkExpressionValueIsNotNull(deleteButton, "my_profile_delete");
                              if (id == deleteButton.getId()) {
                                 this.getAnalyticsLogger().logEvent(this.getAnalyticsScreenName(), ButtonName.DELETE_ACCOUNT.getKey());
                                 this.getNavigator().openDeleteProfile(this);
                                 return;
                              }
                              TextView genderView = (GobikeTextViewWithClickSign)this.findViewCached(ResourceIds.my_profile_gender);
                              Intrinsics.checkExpressionValueIsNotNull(genderView, "my_profile_gender");
                              if (id == genderView.getId()) {
                                 this.logger.debug("MyProfileEdit.ChangeGender");
                                 this.getNavigator().openChangeGenderForResult(this, 7);
                                 return;
                              }
                              TextView birthDateView = (GobikeTextViewWithClickSign)this.findViewCached(ResourceIds.my_profile_birth_date);
                              Intrinsics.checkExpressionValueIsNotNull(birthDateView, "my_profile_birth_date");
                              if (id == birthDateView.getId()) {
                                 this.logger.debug("MyProfileEdit.ChangeBirthDate");
                                 this.getNavigator().openChangeBirthDateForResult(this, 8);
                                 return;
                              }
                              TextView addressView = (GobikeTextViewWithClickSign)this.findViewCached(ResourceIds.my_profile_address);
                              Intrinsics.checkExpressionValueIsNotNull(addressView, "my_profile_address");
                              if (id == addressView.getId()) {
                                 this.logger.debug("MyProfileEdit.ChangeAddress");
                                 this.getNavigator().openChangeAddressForResult(this, 9);
                                 return;
                              }
                              TextView emailValidationButton = (GobikeTextView)this.findViewCached(ResourceIds.my_profile_email_validation_button);
                              Intrinsics.checkExpressionValueIsNotNull(emailValidationButton, "my_profile_email_validation_button");
                              if (id == emailValidationButton.getId()) {
                                 this.logger.debug("MyProfileEdit.SendEmailNotification");
                                 MyProfileViewModel model = this.viewModel;
                                 if (model == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                                    throw null;
                                 }
                                 model.sendValidationEmail();
                                 return;
                              }
                              TextView phoneVerifyButton = (GobikeTextView)this.findViewCached(ResourceIds.my_profile_phone_validation_verify_button);
                              Intrinsics.checkExpressionValueIsNotNull(phoneVerifyButton, "my_profile_phone_validation_verify_button");
                              if (id == phoneVerifyButton.getId()) {
                                 this.logger.debug("MyProfileEdit.ValidatedPhone");
                                 // The flag set in bindProfile decides the path. True asks the
                                 // view model to send a code, and the validation-code observer
                                 // opens the validation screen once sent is true. False opens that
                                 // screen directly with request code 10.
                                 if (this.canRequestPhoneValidation) {
                                    MyProfileViewModel model = this.viewModel;
                                    if (model == null) {
                                       Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                                       throw null;
                                    }
                                    model.sendValidationCode();
                                    return;
                                 }
                                 this.getNavigator().openValidatePhoneForResult(this, 10);
                              }
                              // Stops ids matched by none of the branches from reaching the
                              // trip-restriction popup.
                              return;
                           }
                           this.logger.debug("MyProfileEdit.StidentMembership");
                           this.getAnalyticsLogger().logEvent(this.getAnalyticsScreenName(), RowItem.REQUEST_STUDENT_MEMBERSHIP.getKey());
                           MyProfileViewModel model = this.viewModel;
                           if (model == null) {
                              Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                              throw null;
                           }
                           // Like the plan change, a bike blocks the request and the popup is
                           // shown instead.
                           if (!model.getHasBike()) {
                              this.getNavigator().openRequestStudentMembershipForResult(this, 11);
                              return;
                           }
                        }
                        // Editing the plan or requesting a student membership is blocked during a trip
                        this.showTripRestrictionPopup();
                     }
                  }
               }
            }
         }
      }
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // The layout must be set before bindClickListeners, which looks up views in it. Injection
      // must come before the first viewModel read, or the null check throws.
      this.setContentView(R.layout.my_profile_activity);
      this.bindClickListeners();
      this.getActivitySubcomponent().inject(this);
      MyProfileViewModel model = this.viewModel;
      if (model == null) {
         Intrinsics.throwUninitializedPropertyAccessException("viewModel");
         throw null;
      }
      // Observers are registered with this activity as lifecycle owner before loadUserProfile is
      // called, so the first results reach them.
      model.getUserProfileLiveData().observe(this, new Observer<UserProfileData>() {
         @Override
         public final void onChanged(UserProfileData profile) {
            // A null value is ignored; the fields are cleared only through handleDefaultResult.
            if (profile != null) {
               MyProfileActivity.this.bindProfile(profile);
            }
         }
      });
      MyProfileViewModel model1 = this.viewModel;
      if (model1 == null) {
         Intrinsics.throwUninitializedPropertyAccessException("viewModel");
         throw null;
      }
      model1.getLoadingLiveData().observe(this, new Observer<Boolean>() {
         @Override
         public final void onChanged(Boolean value) {
            if (value != null) {
               boolean isLoading = value;
               LinearLayout progressLayout = (LinearLayout)MyProfileActivity.this.findViewCached(ResourceIds.my_profile_progress);
               Intrinsics.checkExpressionValueIsNotNull(progressLayout, "my_profile_progress");
               // The progress layout and the field enablement switch together, so the fields are
               // never editable while the progress is showing.
               progressLayout.setVisibility(isLoading ? View.VISIBLE : View.GONE);
               MyProfileActivity.this.updateFieldStates(!isLoading);
            }
         }
      });
      MyProfileViewModel model2 = this.viewModel;
      if (model2 == null) {
         Intrinsics.throwUninitializedPropertyAccessException("viewModel");
         throw null;
      }
      model2.getCardUrlLiveData().observe(this, new Observer<String>() {
         @Override
         public final void onChanged(String url) {
            if (url != null) {
               // Opens the attach-card screen with the fetched URL and request code 3; a RESULT_OK
               // from it reloads the profile.
               MyProfileActivity.this.getNavigator().openAttachCreditCardForResult(MyProfileActivity.this, url, 3);
            }
         }
      });
      MyProfileViewModel model3 = this.viewModel;
      if (model3 == null) {
         Intrinsics.throwUninitializedPropertyAccessException("viewModel");
         throw null;
      }
      model3.getFeatureEnabledLiveData().observe(this, new Observer<Boolean>() {
         @Override
         public final void onChanged(Boolean value) {
            if (value != null) {
               boolean isEnabled = value;
               Button deleteButton = (GobikeButton)MyProfileActivity.this.findViewCached(ResourceIds.my_profile_delete);
               Intrinsics.checkExpressionValueIsNotNull(deleteButton, "my_profile_delete");
               // This flag controls only whether the delete button is visible; whether it is
               // enabled is set in updateFieldStates.
               deleteButton.setVisibility(isEnabled ? View.VISIBLE : View.GONE);
            }
         }
      });
      MyProfileViewModel model4 = this.viewModel;
      if (model4 == null) {
         Intrinsics.throwUninitializedPropertyAccessException("viewModel");
         throw null;
      }
      model4.getValidationCodeSentLiveData().observe(this, new Observer<Boolean>() {
         @Override
         public final void onChanged(Boolean value) {
            // Only a non-null true navigates; false or null leaves the screen as it is.
            if (value != null && value) {
               MyProfileActivity.this.getNavigator().openValidatePhoneForResult(MyProfileActivity.this, 10);
            }
         }
      });
      MyProfileViewModel model5 = this.viewModel;
      if (model5 == null) {
         Intrinsics.throwUninitializedPropertyAccessException("viewModel");
         throw null;
      }
      // The first profile load runs last, after all observers are attached.
      model5.loadUserProfile();
   }

   /**
    * Used by the switch listeners; throws the uninitialized-property exception if called before
    * injection.
    */
   public final MyProfileViewModel getViewModel() {
      MyProfileViewModel model = this.viewModel;
      if (model == null) {
         Intrinsics.throwUninitializedPropertyAccessException("viewModel");
         throw null;
      }
      return model;
   }

   public static final class Companion {
      private Companion() {
      }

      public Companion(DefaultConstructorMarker constructorMarker) {
         this();
      }
   }
}
