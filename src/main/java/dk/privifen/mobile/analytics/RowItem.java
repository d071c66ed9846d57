/*
 * Maps each list-row constant to a fixed string key, returned identically by getKey and getValue;
 * most keys start with row_item_, but not all.
 */
package dk.privifen.mobile.analytics;

public enum RowItem {
    BOOKINGS("row_item_bookings"),
    /**
     * This key starts with row_ but not row_item_, so a match on the row_item_ prefix misses it,
     * as it also misses ISSUE_CATEGORY's item_row_category.
     */
    REQUEST_STUDENT_MEMBERSHIP("row_request_student_membership"),
    DISCOUNT_CODE("row_item_discountCode"),
    /**
     * The key row_item_bike does not repeat the constant name; CHANGE_PLAN and PROFILE_CARD_NUMBER
     * likewise use row_item_plan and row_item_creditCard.
     */
    SELECT_ANOTHER_BIKE("row_item_bike"),
    PROFILE("row_item_profile"),
    RIDE("row_item_rideABike"),
    TRIPS("row_item_trips"),
    PAYMENTS("row_item_payments"),
    PRICE_PLANS("row_item_pricePlans"),
    FAQ("row_item_faq"),
    ABOUT("row_item_about"),
    PROFILE_CARD_NUMBER("row_item_creditCard"),
    PROFILE_NAME("row_item_editName"),
    PROFILE_USERNAME("row_item_editUserName"),
    PROFILE_EMAIL("row_item_editEmail"),
    PROFILE_PHONE("row_item_editPhone"),
    PROFILE_PIN("row_item_editPincode"),
    CHANGE_PLAN("row_item_plan"),
    TRIP_DETAILS("row_item_tripDetails"),
    PAYMENT_DETAILS("row_item_paymentDetails"),
    REPORT_ISSUE("row_item_reportIssue"),
    REPORT_FOUND_BIKE("row_item_reportFoundBike"),
    ISSUE_CATEGORY("item_row_category");

    private final String key;

    RowItem(String key) {
        this.key = key;
    }

    public final String getKey() {
        return key;
    }

    /** The key under the name some callers read it by (.value in Kotlin). */
    public final String getValue() {
        return key;
    }
}
