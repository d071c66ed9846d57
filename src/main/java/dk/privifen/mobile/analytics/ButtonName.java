/*
 * Maps each button constant to a fixed string key; every key starts with btn_ and no two are
 * alike, so a key identifies exactly one constant. getKey and getValue return the same field, and
 * the second serves callers that read the key as a value property.
 */
package dk.privifen.mobile.analytics;

public enum ButtonName {
    ASK_FOR_SUPPORT("btn_askForSupport"),
    BOOK_BIKE("btn_bookBike"),
    /**
     * Keys mix snake_case, as here, with camelCase elsewhere, and are used exactly as written, so
     * changing the spelling changes the resulting string.
     */
    CANCEL_BOOKING("btn_cancel_booking"),
    CHANGE_PLAN("btn_changePlan"),
    DELETE_ACCOUNT("btn_deleteAccount"),
    CHECK_LATER("btn_checkLater"),
    CHECK_NOW("btn_checkNow"),
    KEEP("btn_keep"),
    MAIN_MENU("btn_mainMenu"),
    PURCHASE_PACKAGE("btn_purchasePackage"),
    REACHABLE_AREA("btn_reachableArea"),
    SUBMIT_CODE("btn_submitCode"),
    ATTACH_OR_RENEW("btn_attachOrRenew"),
    SIGN_OUT("btn_signOut"),
    SIGN_IN("btn_signIn"),
    CREATE_ACCOUNT("btn_createAccount"),
    PUSH_TO_UNLOCK("btn_pushToUnlock"),
    SELECT_ANOTHER_BIKE("btn_selectAnotherBike"),
    CANCEL("btn_cancel"),
    OK("btn_ok"),
    /**
     * The key btn_bikeGroupTab does not echo the constant name, so searching keys by constant name
     * will not find it.
     */
    SELECT_ANOTHER_BIKE_TAB("btn_bikeGroupTab"),
    END_TRIP("btn_endTrip"),
    LOCK_BIKE("btn_lockBike"),
    UNLOCK_BIKE("btn_unlockBike"),
    CALL_SUPPORT("btn_callSupport"),
    CONTINUE_TRIP("btn_continueTrip"),
    END_WITH_FEE("btn_endWithFee"),
    DOCK_BIKE("btn_dockBike"),
    BACK_TO_MAP("btn_backToMap"),
    FIND_NEAREST_STATION("btn_findNearestDockStation"),
    GRAB_BIKE("btn_grabBike"),
    FIND_MY_LOCATION("btn_findMyLocation"),
    CONTINUE("btn_continue"),
    BACK_TO_TRIP("btn_backToTrip"),
    BACK("btn_back"),
    NEXT("btn_next"),
    SCAN_CARD("btn_scanCard"),
    SUBMIT("btn_submit"),
    CONFIRM("btn_confirm"),
    LOAD_MORE_TRIPS("btn_loadMoreTrips"),
    LOAD_MORE("btn_loadMore"),
    DOWNLOAD("btn_download"),
    TRY_AGAIN("btn_tryAgain"),
    FORGOT_PIN("btn_forgotPincode"),
    PAY("btn_pay"),
    UPDATE("btn_update"),
    GET_IT_ON_PLAY("btn_getItOnPlay"),
    BIKE("btn_bike"),
    DOCKING_POINT("btn_dockingPoint"),
    /**
     * The key is btn_appIssue, not btn_app.
     */
    APP("btn_appIssue"),
    ADD_PHOTO("btn_addPhoto"),
    CAMERA("btn_camera"),
    GALLERY("btn_gallery"),
    SEND("btn_send"),
    DISMISS("btn_dismiss"),
    RETRY("btn_retry"),
    SEE_ON_MAP("btn_see_on_map"),
    SKIP("btn_skip"),
    /**
     * The key btn_add_credit_card differs from ATTACH_OR_RENEW's btn_attachOrRenew.
     */
    ATTACH_CARD("btn_add_credit_card"),
    CHECK_BOOKING("btn_check_booking");

    private final String key;

    ButtonName(String key) {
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
