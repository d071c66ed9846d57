/*
 * Maps each screen constant to a fixed string key, exposed through three getters, getKey, getValue
 * and getScreenName, all returning the one field. Flows that share a screen shape get separate
 * constants whose keys name the flow, such as the sign-up, change-plan and signed-out variants of
 * plan choice and plan details.
 */
package dk.privifen.mobile.analytics;

public enum ScreenName {
    BOOKINGS("bookings_screen"),
    BOOKING_CONFIRMED("booking_confirmed_screen"),
    BOOKING_CANCELLED("booking_cancelled_screen"),
    DISCOUNT_CODE("discount_code_screen"),
    /**
     * Keys need not echo the constant: MAP gives find_station, BIKE_DETAILS gives your_bike and
     * REPORT_FOUND_BIKE gives found_bike_error_type.
     */
    MAP("find_station"),
    REPORT_FOUND_BIKE("found_bike_error_type"),
    BIKE_DETAILS("your_bike"),
    REDIRECT("redirect"),
    SELECT_ANOTHER_BIKE("select_another_bike_screen"),
    BIKE_UNDOCK("bike_undocking_screen"),
    BIKE_INVALID_POSITION("bike_invalid_position_screen"),
    BIKE_UNLOCK("bike_unlocking_screen"),
    BIKE_LOCK("bike_lock_screen"),
    TRIP("ride_screen"),
    TRIP_END_SUMMARY("end_trip_summary_screen"),
    MAIN_MENU("main_menu_view"),
    PROFILE("profile_screen"),
    CHOOSE_PLAN_SIGN_UP("sign_up_choose_plan"),
    CHOOSE_PLAN_CHANGE_PLAN("changeplan_choose_plan"),
    CHOOSE_PLAN_SIGN_OUT("user_signed_out_choose_plan"),
    PLAN_DETAILS_SIGN_UP("sign_up_plan_details"),
    PLAN_DETAILS_CHANGE_PLAN("changeplan_plan_details"),
    PLAN_DETAILS_SIGN_OUT("user_signed_out_plan_details"),
    CHANGE_PLAN_CONFIRM("changeplan_pay_confirmation"),
    PLAN_DETAILS("plan_details_screen"),
    ATTACH_CARD("attach_card_screen"),
    CHANGE_NAME("change_name_screen"),
    /**
     * This key is one string containing a comma and a space, naming the parent flow and then the
     * step. It is not split into two values here, and the pin-change constants below follow the
     * same form.
     */
    CHANGE_EMAIL_CURRENT_PIN("change_email_screen, enter_current_pin_screen"),
    CHANGE_EMAIL_NEW_EMAIL("change_email_screen, enter_new_email_screen"),
    CHANGE_PHONE("change_phone_screen"),
    CHANGE_PIN_CURRENT_PIN("change_pin_screen, enter_current_pin_screen"),
    CHANGE_PIN_NEW_PIN("change_pin_screen, enter_new_pin_screen"),
    CHANGE_PIN_CONFIRM_PIN("change_pin_screen, enter_confirm_pin_screen"),
    TRIPS("trips_screen"),
    TRIP_DETAILS("trip_details_screen"),
    PAYMENTS("payments_screen"),
    PAYMENT_DETAILS("payment_details_screen"),
    ABOUT("about_screen"),
    FAQ("faq_screen"),
    SIGN_UP_USER_DETAILS("sign_up_personal_details"),
    SIGN_UP_PIN_LEGALS("sign_up_pin_and_legals"),
    NO_INTERNET("offline_screen"),
    SIGN_IN("signin"),
    FORGOT_PIN("forgot_pincode_screen"),
    FORCE_UPDATE("force_update_screen"),
    /**
     * ISSUE_TYPE's issue_category and ISSUE_CATEGORY's issue_category_screen are distinct keys, so
     * the two constants are not interchangeable.
     */
    ISSUE_TYPE("issue_category"),
    REPORT_ISSUE("report_issue_screen"),
    REPORT_BIKE_ISSUE("bike_error_type"),
    REPORT_DOCK_POINT_ISSUE("dockingpoint_error_type"),
    REPORT_APP_ISSUE("mobile_error_type"),
    ISSUE_CATEGORY("issue_category_screen"),
    REPORT_SENT("report_sent_screen"),
    DEEP_LINK("deep_link_screen"),
    LAUNCHER("launcher_screen"),
    MAINTENANCE("maintenance_screen"),
    RESERVE_BIKE("reserve_bike_screen"),
    BIKE_ON_STAND("bike_engage_stand_screen"),
    DOCK_BIKE_TIP("bike_push_into_dock_screen"),
    /**
     * These constants end in _ACTIVITY, but their keys drop that word and follow plain screen
     * naming, for example change_gender_screen.
     */
    CHANGE_GENDER_ACTIVITY("change_gender_screen"),
    CHANGE_ADDRESS_ACTIVITY("change_address_screen"),
    CHANGE_BIRTH_DATE_ACTIVITY("change_birth_date_screen"),
    VALIDATE_PHONE_NUMBER_ACTIVITY("validate_phone_number"),
    REACHABLE_AREA("reachable_area_screen"),
    DELETE_PROFILE("delete_account_screen"),
    DELETE_PROFILE_QUESTIONS("delete_account_questions_screen"),
    REQUEST_STUDENT_MEMBERSHIP("request_student_membership_screen");

    private final String key;

    ScreenName(String key) {
        this.key = key;
    }

    public final String getKey() {
        return key;
    }

    /** The key under the name some callers read it by (.value in Kotlin). */
    public final String getValue() {
        return key;
    }

    /**
     * This is a third alias of the same key, so a caller asking for a screen name gets exactly the
     * string that getKey returns.
     */
    public final String getScreenName() {
        return key;
    }
}
