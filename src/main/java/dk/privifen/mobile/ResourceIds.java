/*
 * Declares a flat table of named int constants and nothing else: there are no methods and no
 * instance fields, and every field is static and final, so no mutable state is shared. Each field
 * is set from an int literal, which makes it a Java constant variable, so javac copies the number
 * into every class that reads it. A changed value therefore reaches those classes only when they
 * are recompiled as well. Declaration order does not follow numeric order: a first run of fields
 * skips values that a second run further down fills in, and a last run holds the uppercase names.
 * The class is final and declares no constructor, so Java supplies a public no-argument one, but
 * an instance carries no data.
 */
package dk.privifen.mobile;

/** Application resource identifiers. */
public final class ResourceIds {

  /**
   * 2131296264 is one above about_activity_powered_by (2131296263) and two above
   * about_activity_privifen_label (2131296262), which is declared far below. Position in the
   * source says nothing about value, so stepping to the next or previous declaration does not give
   * the next or previous number.
   */
  public static final int about_activity_version = 2131296264;

  /**
   * Values follow the names' case-sensitive ASCII order. "about_activity_powered_by" sorts before
   * "about_activity_version" at the 16th character, 'p' before 'v', which matches 2131296263
   * before 2131296264.
   */
  public static final int about_activity_powered_by = 2131296263;

  /**
   * Between about_activity_version (2131296264) and this 2131296298 lie 33 values, 2131296265
   * through 2131296297. They belong to accessibility_action_clickable_span and the 32
   * accessibility_custom_action fields declared later.
   */
  public static final int actionProgress = 2131296298;

  /**
   * One above actionProgress, whose name is a prefix of this one. Both sit below action_bar
   * (2131296300) because at the seventh character 'P' (0x50) precedes '_' (0x5F) in ASCII.
   */
  public static final int actionProgressMessage = 2131296299;

  /**
   * 2131296318 leaves an 18-value gap after actionProgressMessage (2131296299). The values
   * 2131296300 to 2131296317 belong to the action_bar through actions fields in the second run.
   */
  public static final int activity_about_about_info = 2131296318;

  public static final int activity_about_about_link = 2131296319;

  /**
   * The next value, 2131296321, is activity_about_bottom_part, declared in the second run. The
   * activity_about names are therefore split across two places in this class.
   */
  public static final int activity_about_about_title = 2131296320;

  public static final int activity_bike_details_bike_battery = 2131296322;

  public static final int activity_bike_details_bike_bg = 2131296323;

  public static final int activity_bike_details_bike_number = 2131296324;

  public static final int activity_bike_details_change_bike = 2131296325;

  public static final int activity_bike_details_continue = 2131296326;

  public static final int activity_bike_details_progress_bar = 2131296327;

  /**
   * Three above activity_bike_details_progress_bar (2131296327). The values between, 2131296328
   * and 2131296329, are activity_bike_details_reachable_area_map and its _container, because "map"
   * sorts before "root".
   */
  public static final int activity_bike_details_reachable_area_root = 2131296330;

  public static final int activity_bike_details_starting_trip = 2131296331;

  public static final int activity_bike_details_starting_trip_title = 2131296332;

  public static final int activity_bike_details_unlock = 2131296333;

  /**
   * Opens six activity_bookings_booking_box fields that run from 2131296334 to 2131296339, one
   * apart in declaration order.
   */
  public static final int activity_bookings_booking_box = 2131296334;

  public static final int activity_bookings_booking_box_cancel_button = 2131296335;

  public static final int activity_bookings_booking_box_station_address_label = 2131296336;

  public static final int activity_bookings_booking_box_station_name_label = 2131296337;

  public static final int activity_bookings_booking_box_time_label = 2131296338;

  public static final int activity_bookings_booking_box_to_map_button = 2131296339;

  public static final int activity_bookings_no_booking_info = 2131296340;

  public static final int activity_bookings_progress_view = 2131296341;

  /**
   * Jumps 13 past activity_bookings_progress_view (2131296341). The twelve values 2131296342 to
   * 2131296353 are activity_change, activity_chooser, activity_confirm and activity_discount
   * fields declared later. This value is one below activity_enter_current_pincode_anchor1 because
   * after the shared "pin", '_' (0x5F) precedes 'c' (0x63).
   */
  public static final int activity_enter_current_pin_progress = 2131296354;

  /**
   * Five values separate this from the field above. 2131296355 to 2131296359 hold
   * activity_enter_current_pincode_anchor1, activity_enter_current_pincode_pincode,
   * activity_enter_email_anchor1, activity_enter_new_pincode_anchor1 and
   * activity_enter_new_pincode_input.
   */
  public static final int activity_enter_new_pincode_progress = 2131296360;

  public static final int activity_faq_progress = 2131296361;

  public static final int activity_faq_web_view = 2131296362;

  /**
   * Opens eight activity_login fields, 2131296363 to 2131296370, which are consecutive both in
   * value and in declaration order.
   */
  public static final int activity_login_button_forgot_pincode = 2131296363;

  public static final int activity_login_button_login = 2131296364;

  public static final int activity_login_button_signup = 2131296365;

  public static final int activity_login_content = 2131296366;

  public static final int activity_login_field_identity = 2131296367;

  public static final int activity_login_field_password = 2131296368;

  public static final int activity_login_progress_bar = 2131296369;

  public static final int activity_login_root = 2131296370;

  /**
   * activity_map_map, declared later, is 2131296371, one below this 2131296372. A name that is a
   * prefix of another gets the lower value.
   */
  public static final int activity_map_map_button_my_location = 2131296372;

  /**
   * Two above the my-location field because activity_map_map_container (2131296373) sorts between
   * them: "container" follows "button" at 'c' against 'b'.
   */
  public static final int activity_map_progress_bar = 2131296374;

  public static final int activity_map_root = 2131296375;

  public static final int activity_map_station_details = 2131296376;

  public static final int activity_payment_progress_bar = 2131296377;

  public static final int activity_payment_root = 2131296378;

  public static final int activity_payment_scan_cc = 2131296379;

  public static final int activity_payment_web_view = 2131296380;

  /**
   * Follows activity_payment_web_view (2131296380). At the 17th character the singular name has
   * '_' (0x5F) where this one has 's' (0x73).
   */
  public static final int activity_payments_container = 2131296381;

  public static final int activity_payments_list = 2131296382;

  public static final int activity_payments_list_load_more = 2131296383;

  public static final int activity_payments_list_loading = 2131296384;

  public static final int activity_payments_list_no_item_label = 2131296385;

  /**
   * Skips 2131296386, which is activity_product_details_button_container from the second run. Its
   * "b" sorts before this field's "c".
   */
  public static final int activity_product_details_change_plan = 2131296387;

  public static final int activity_product_details_description = 2131296388;

  public static final int activity_product_details_loader = 2131296389;

  public static final int activity_product_details_name = 2131296390;

  public static final int activity_product_details_price_container = 2131296391;

  public static final int activity_product_details_purchase_package = 2131296392;

  public static final int activity_product_details_scroll_container = 2131296393;

  public static final int activity_products_list = 2131296394;

  public static final int activity_products_progress = 2131296395;

  /**
   * Two values above activity_products_progress (2131296395). Those two, 2131296396 and
   * 2131296397, are activity_recovery_email_anchor1 and anchor2, and "anchor" sorts before
   * "input".
   */
  public static final int activity_recovery_email_input = 2131296398;

  public static final int activity_recovery_email_next = 2131296399;

  public static final int activity_recovery_email_progress = 2131296400;

  public static final int activity_reserve_bike_content = 2131296401;

  public static final int activity_reserve_bike_label = 2131296402;

  public static final int activity_reserve_bike_progress_bar = 2131296403;

  public static final int activity_reserve_bike_root = 2131296404;

  public static final int activity_trip_button_cockpit = 2131296405;

  public static final int activity_trip_cockpit_details = 2131296406;

  /**
   * 2131296407, one below, is activity_trip_map. Being a prefix of activity_trip_map_container
   * (2131296409), it sorts ahead of both that field and this one.
   */
  public static final int activity_trip_map_button_my_location = 2131296408;

  public static final int activity_trip_map_container = 2131296409;

  public static final int activity_trip_root = 2131296410;

  public static final int activity_trip_trip_details = 2131296411;

  public static final int activity_trips_container = 2131296412;

  public static final int activity_trips_list = 2131296413;

  public static final int activity_trips_list_load_more = 2131296414;

  public static final int activity_trips_list_loading = 2131296415;

  public static final int activity_trips_list_no_item_label = 2131296416;

  /**
   * 2131296417 sits between activity_trips_list_no_item_label and this field, and belongs to
   * activity_validate_phone_number_anchor1.
   */
  public static final int activity_validate_phone_number_input = 2131296418;

  public static final int activity_validate_phone_number_progress = 2131296419;

  /**
   * One above add (2131296420): "add" is a prefix of this name, so it takes the lower value.
   */
  public static final int additional_feedbacks = 2131296421;

  /**
   * Seven values separate this from additional_feedbacks (2131296421). 2131296422 to 2131296428
   * run from address_box to amu_text in the second run.
   */
  public static final int anchor1 = 2131296429;

  public static final int anchor2 = 2131296430;

  /**
   * Sorts before banner_end_icon (2131296434) because 'M' (0x4D) precedes '_' (0x5F). The
   * camel-case and underscore forms of "banner" are therefore not grouped together by value.
   */
  public static final int bannerMessage = 2131296433;

  public static final int banner_end_icon = 2131296434;

  public static final int banner_start_icon = 2131296435;

  public static final int banner_subtitle = 2131296436;

  public static final int banner_title = 2131296437;

  /**
   * 2131296441 sorts below bike_details_inner_anchor1 (2131296442), because 'I' (0x49) precedes
   * '_'. The values 2131296438 to 2131296440 before it are barrier, beginning and big.
   */
  public static final int bikeIssue = 2131296441;

  public static final int bike_details_inner_anchor1 = 2131296442;

  public static final int bike_list_item_battery = 2131296444;

  public static final int bike_list_item_bike_name = 2131296445;

  public static final int bikestand_activity_progress_bar = 2131296446;

  /**
   * 2131296450 follows blocking (2131296449), bikestand_inner_anchor (2131296447) and black
   * (2131296448). At the second character 'l' precedes 'o'.
   */
  public static final int bookingConfirmedInfoBox = 2131296450;

  public static final int btn_try_again = 2131296452;

  /**
   * buttonPanel (2131296453) comes before this 2131296454 because 'P' precedes '_'. btn_try_again
   * (2131296452) is lower still because 't' precedes 'u'.
   */
  public static final int button_text = 2131296454;

  /**
   * The values below this 2131296461 run 2131296455 camera, 2131296456 categoryName,
   * 2131296457–2131296459 center variants and 2131296460 chains.
   */
  public static final int change_address_confirm = 2131296461;

  public static final int change_address_progress = 2131296462;

  public static final int change_address_residence_address_street = 2131296463;

  public static final int change_address_residence_address_street_number = 2131296464;

  public static final int change_address_residence_city = 2131296465;

  public static final int change_address_residence_country = 2131296466;

  public static final int change_address_residence_district_province = 2131296467;

  public static final int change_address_residence_zipcode = 2131296468;

  public static final int change_birth_date_confirm = 2131296469;

  public static final int change_birth_date_input = 2131296470;

  public static final int change_birth_date_progress = 2131296471;

  public static final int change_email_confirm = 2131296472;

  public static final int change_email_email_input = 2131296473;

  public static final int change_email_progress = 2131296474;

  /**
   * change_gender (2131296475), a prefix of this name, sits one below. change_gender_progress
   * follows at 2131296477.
   */
  public static final int change_gender_confirm = 2131296476;

  public static final int change_gender_progress = 2131296477;

  public static final int change_name_confirm = 2131296478;

  public static final int change_name_first_name = 2131296479;

  public static final int change_name_last_name = 2131296480;

  /**
   * Five values after change_name_last_name (2131296480). 2131296481 to 2131296485 are
   * change_name_progress, checkbox, chronometer and the two clip fields.
   */
  public static final int close = 2131296486;

  public static final int cockpit_assist_level = 2131296487;

  public static final int cockpit_battery_autonomy = 2131296488;

  public static final int cockpit_current_credit = 2131296489;

  public static final int cockpit_distance = 2131296490;

  public static final int cockpit_session_cost = 2131296491;

  public static final int cockpit_speed_avg = 2131296492;

  public static final int comment = 2131296494;

  public static final int confirm = 2131296495;

  public static final int confirm_new_pincode = 2131296496;

  public static final int confirm_new_pincode_loader = 2131296497;

  /**
   * The next field in source order, discount_code_code, is 24 values higher. The 23 values
   * 2131296499 through 2131296521, from content to discount_code, are all declared in the second
   * run.
   */
  public static final int container = 2131296498;

  public static final int discount_code_code = 2131296522;

  /**
   * Two above discount_code_code. discount_code_description (2131296523) sits between them because
   * 'd' precedes 's'.
   */
  public static final int discount_code_submit = 2131296524;

  public static final int dismiss = 2131296525;

  public static final int dismissFeedbackReport = 2131296526;

  public static final int dockingPointIssue = 2131296527;

  public static final int drawer_layout = 2131296529;

  public static final int end_trip_back_to_map = 2131296532;

  public static final int end_trip_guider = 2131296533;

  public static final int end_trip_info_box = 2131296534;

  public static final int end_trip_info_screen = 2131296535;

  public static final int end_trip_map = 2131296536;

  public static final int end_trip_trip_details = 2131296537;

  public static final int end_trip_trip_details_container = 2131296538;

  /**
   * enterAlways (2131296539) and enterAlwaysCollapsed (2131296540) come before this 2131296541,
   * since 'A' (0x41) precedes '_' (0x5F) at the sixth character.
   */
  public static final int enter_current_pincode_confirm = 2131296541;

  public static final int enter_new_pincode_continue = 2131296542;

  public static final int extraViewContainer = 2131296546;

  public static final int feedbackDescription = 2131296550;

  /**
   * 2131296555 lies just above the fill group: fill_vertical (2131296553) is below filled
   * (2131296554), because '_' (0x5F) precedes 'e' (0x65).
   */
  public static final int firstAlternativeButton = 2131296555;

  public static final int get_it_on_play = 2131296558;

  /**
   * icon is a prefix of icon_group (2131296573) and icon_only (2131296574). Those two follow it
   * directly and are declared later.
   */
  public static final int icon = 2131296572;

  public static final int image = 2131296576;

  public static final int info_box_info = 2131296580;

  public static final int info_box_title = 2131296581;

  public static final int issueAddPhoto = 2131296588;

  public static final int issueBikeId = 2131296589;

  public static final int issueBikeIdDescription = 2131296590;

  public static final int issueCategories = 2131296591;

  public static final int issueCategory = 2131296592;

  public static final int issueDescription = 2131296593;

  public static final int issueLocation = 2131296594;

  /**
   * 23 values sit between issueLocation (2131296594) and this 2131296618. 2131296595 to
   * 2131296617, italic through list_item, are all declared in the second run.
   */
  public static final int main_content_container = 2131296618;

  public static final int map_banner = 2131296620;

  /**
   * The menu_ fields are not contiguous. menu_button_container (2131296624) falls between
   * menu_bookings and menu_create_account, and menu_reachable_area (2131296634) between
   * menu_price_plans and menu_report.
   */
  public static final int menu_about = 2131296622;

  public static final int menu_bookings = 2131296623;

  public static final int menu_create_account = 2131296625;

  public static final int menu_discount_code = 2131296626;

  public static final int menu_faq = 2131296627;

  public static final int menu_my_profile = 2131296628;

  public static final int menu_my_profile_info = 2131296629;

  public static final int menu_my_profile_name_circle = 2131296630;

  public static final int menu_my_profile_username = 2131296631;

  public static final int menu_payments = 2131296632;

  public static final int menu_price_plans = 2131296633;

  /**
   * One above menu_reachable_area (2131296634) and one below menu_report_lost_bike (2131296636),
   * which it prefixes.
   */
  public static final int menu_report = 2131296635;

  public static final int menu_report_lost_bike = 2131296636;

  public static final int menu_sign_in_sign_out = 2131296637;

  public static final int menu_support = 2131296638;

  public static final int menu_trips = 2131296639;

  public static final int menu_welcome_signed_in = 2131296640;

  public static final int menu_welcome_signed_out = 2131296641;

  public static final int message = 2131296642;

  public static final int mobileAppIssue = 2131296645;

  /**
   * Opens 33 my_profile_ fields that run unbroken from 2131296649 to 2131296681 in declaration
   * order. A field inserted among them in the source would not shift their values.
   */
  public static final int my_profile_address = 2131296649;

  public static final int my_profile_birth_date = 2131296650;

  public static final int my_profile_card_exp_date = 2131296651;

  public static final int my_profile_card_number = 2131296652;

  public static final int my_profile_change_plan = 2131296653;

  public static final int my_profile_delete = 2131296654;

  public static final int my_profile_email = 2131296655;

  public static final int my_profile_email_validation = 2131296656;

  public static final int my_profile_email_validation_button = 2131296657;

  public static final int my_profile_email_validation_message = 2131296658;

  public static final int my_profile_gender = 2131296659;

  public static final int my_profile_name = 2131296660;

  public static final int my_profile_notification_error = 2131296661;

  public static final int my_profile_notification_settings = 2131296662;

  public static final int my_profile_notification_warning = 2131296663;

  public static final int my_profile_phone = 2131296664;

  public static final int my_profile_phone_validation = 2131296665;

  public static final int my_profile_phone_validation_message = 2131296666;

  public static final int my_profile_phone_validation_verify_button = 2131296667;

  public static final int my_profile_pincode = 2131296668;

  public static final int my_profile_plan = 2131296669;

  public static final int my_profile_privacy_and_terms = 2131296670;

  public static final int my_profile_privacy_policy_row = 2131296671;

  public static final int my_profile_privacy_policy_tv = 2131296672;

  public static final int my_profile_progress = 2131296673;

  public static final int my_profile_purchased_package_container = 2131296674;

  public static final int my_profile_request_student_membership = 2131296675;

  public static final int my_profile_row_address = 2131296676;

  public static final int my_profile_row_birth_data = 2131296677;

  public static final int my_profile_row_gender = 2131296678;

  public static final int my_profile_terms_conditions_row = 2131296679;

  public static final int my_profile_terms_conditions_tv = 2131296680;

  public static final int my_profile_username = 2131296681;

  /**
   * Ten values after my_profile_username (2131296681). 2131296682 to 2131296691 run from
   * navigation_header_container to number.
   */
  public static final int optionalArea = 2131296692;

  public static final int payment_details_container = 2131296701;

  public static final int payment_details_created_date = 2131296702;

  public static final int payment_details_invoice_header = 2131296703;

  public static final int payment_details_invoices = 2131296704;

  public static final int payment_details_load_pdf = 2131296705;

  public static final int payment_details_loader = 2131296706;

  public static final int payment_details_order_no = 2131296707;

  public static final int payment_details_payment_status = 2131296708;

  public static final int payment_details_price = 2131296709;

  /**
   * Directly follows payment_details_price (2131296709). The next value, 2131296711, is percent,
   * and 2131296712 to 2131296717 are the phone_ fields below phone_input_title.
   */
  public static final int pdf_web_view = 2131296710;

  public static final int phone_input_title = 2131296718;

  public static final int pincode = 2131296720;

  public static final int price_confirm_pay_btn = 2131296722;

  public static final int price_confirm_price = 2131296723;

  /**
   * progress (2131296724) and progressBar (2131296725) come before progress_circular (2131296726)
   * and progress_horizontal (2131296727), which are declared later, because 'B' precedes '_'.
   */
  public static final int progress = 2131296724;

  public static final int progressBar = 2131296725;

  public static final int purchased_package_min_left = 2131296728;

  public static final int purchased_package_name = 2131296729;

  public static final int ratingBar = 2131296731;

  public static final int recommendedButton = 2131296732;

  public static final int report_message_sent = 2131296734;

  /**
   * 2131296742, seven above report_message_sent (2131296734). The values between are right,
   * right_icon, right_side, satellite and the three save_ fields. scan_card_chevron follows at
   * 2131296743.
   */
  public static final int scan_card = 2131296742;

  /**
   * 17 values above scan_card (2131296742). 2131296743 through 2131296759 cover scan_card_chevron,
   * the screen and scroll fields, and every search_ field.
   */
  public static final int secondAlternativeButton = 2131296760;

  public static final int select_another_bike_loader = 2131296764;

  public static final int select_another_bike_no_bikes_label = 2131296765;

  public static final int select_bike_category_picker = 2131296766;

  public static final int select_bike_list = 2131296767;

  /**
   * Two above select_bike_list (2131296767): select_dialog_listview (2131296768) and selected
   * (2131296769) sort between them, 'd' after 'b' and 'e' after '_'.
   */
  public static final int selectedImages = 2131296770;

  public static final int send = 2131296771;

  public static final int sendFeedbackReport = 2131296772;

  public static final int sendReasons = 2131296773;

  /**
   * Four values, shortcut to showTitle (2131296774 to 2131296777), sit between sendReasons
   * (2131296773) and this 2131296778.
   */
  public static final int signup1_additional_data_container = 2131296778;

  public static final int signup1_birth_date = 2131296779;

  public static final int signup1_button_proceed = 2131296780;

  public static final int signup1_email = 2131296781;

  public static final int signup1_first_name = 2131296782;

  public static final int signup1_gender = 2131296783;

  public static final int signup1_last_name = 2131296784;

  public static final int signup1_main_content = 2131296785;

  public static final int signup1_phone = 2131296786;

  public static final int signup1_progress_bar = 2131296787;

  public static final int signup1_residence_address_street = 2131296788;

  public static final int signup1_residence_address_street_number = 2131296789;

  public static final int signup1_residence_city = 2131296790;

  public static final int signup1_residence_country = 2131296791;

  public static final int signup1_residence_district_province = 2131296792;

  public static final int signup1_residence_zipcode = 2131296793;

  public static final int signup1_username = 2131296794;

  public static final int signup2_button_create_account = 2131296795;

  public static final int signup2_main_content = 2131296796;

  public static final int signup2_news_cb = 2131296797;

  public static final int signup2_pincode = 2131296798;

  public static final int signup2_privacy_policy_cb = 2131296799;

  public static final int signup2_progress_bar = 2131296800;

  public static final int signup2_repeat_pincode = 2131296801;

  public static final int signup2_terms_condit_cb = 2131296802;

  public static final int signup2_user_letter = 2131296803;

  /**
   * 15 values after signup2_user_letter (2131296803). 2131296804 to 2131296818 run from small to
   * start in the second run.
   */
  public static final int station_details_bikes_count = 2131296819;

  public static final int station_details_book_bike = 2131296820;

  public static final int station_details_cancel_booking = 2131296821;

  public static final int station_details_counter_label = 2131296822;

  public static final int station_details_find_nearest_station = 2131296823;

  public static final int station_details_grab_bike = 2131296824;

  public static final int station_details_info_button = 2131296825;

  public static final int station_details_station_address = 2131296826;

  public static final int station_details_station_base = 2131296827;

  public static final int station_details_station_details = 2131296828;

  public static final int station_details_station_info = 2131296829;

  public static final int station_details_station_name = 2131296830;

  /**
   * student_membership_message (2131296833) sits between this and student_membership_photo_name
   * (2131296834) and is declared later. The student_membership_ fields therefore do not form one
   * block in the source.
   */
  public static final int student_membership_identification_number = 2131296832;

  public static final int student_membership_photo_name = 2131296834;

  public static final int student_membership_remove_photo = 2131296835;

  public static final int student_membership_scan_card_mandatory = 2131296837;

  public static final int student_membership_university_name = 2131296838;

  public static final int student_membership_valid_until = 2131296839;

  public static final int submit = 2131296841;

  /**
   * suggestion (2131296844) follows this 2131296843 because "suggeste" precedes "suggesti" at 'e'
   * against 'i'.
   */
  public static final int suggestedReasons = 2131296843;

  /**
   * 26 values sit between suggestedReasons (2131296843) and this 2131296871. In that span text
   * (2131296856), text2 (2131296857), textStart (2131296860), text_email (2131296861) and
   * textinput_counter (2131296865) show '2' < 'S' < '_' < 'i'.
   */
  public static final int title = 2131296871;

  public static final int trip_details_battery_indicator = 2131296885;

  public static final int trip_details_call_support = 2131296886;

  public static final int trip_details_chronometer = 2131296887;

  public static final int trip_details_collapsible_area = 2131296888;

  public static final int trip_details_details = 2131296889;

  public static final int trip_details_distance = 2131296890;

  public static final int trip_details_end = 2131296891;

  public static final int trip_details_end_trip = 2131296892;

  public static final int trip_details_from = 2131296893;

  public static final int trip_details_loader = 2131296894;

  public static final int trip_details_lock_bike = 2131296895;

  /**
   * trip_details_lock_bike_label (2131296897), declared later, falls between this 2131296896 and
   * trip_details_map (2131296898).
   */
  public static final int trip_details_lock_bike_group = 2131296896;

  public static final int trip_details_map = 2131296898;

  public static final int trip_details_price = 2131296899;

  public static final int trip_details_price_details = 2131296900;

  public static final int trip_details_report_an_issue = 2131296901;

  /**
   * trip_details_root (2131296902) sits between trip_details_report_an_issue (2131296901) and this
   * 2131296903, since "ro" sorts after "re".
   */
  public static final int trip_details_start = 2131296903;

  public static final int trip_details_station_base = 2131296904;

  public static final int trip_details_to = 2131296906;

  public static final int trip_details_unlock_bike = 2131296907;

  public static final int trip_details_unlock_bike_group = 2131296908;

  /**
   * 2131296909, between trip_details_unlock_bike_group and this 2131296910, is
   * trip_details_unlock_bike_label.
   */
  public static final int underline = 2131296910;

  public static final int updateApp = 2131296914;

  public static final int username_error_label = 2131296917;

  public static final int vaimoo_guider_icon = 2131296918;

  public static final int vaimoo_guider_subtitle = 2131296919;

  public static final int vaimoo_guider_title = 2131296920;

  public static final int validation_phone_button_confirm = 2131296921;

  public static final int validation_phone_button_skip = 2131296922;

  /**
   * Last field of the first run. The next number, 2131296924, is view_offset_helper near the end
   * of the second run.
   */
  public static final int validation_phone_skip_section = 2131296923;

  /**
   * Opens the second run, which rises from here (2131296262) to wrap_content (2131296931) and
   * fills the gaps the first run leaves.
   */
  public static final int about_activity_privifen_label = 2131296262;

  public static final int accessibility_action_clickable_span = 2131296265;

  /**
   * The custom_action numbers follow string order, not numeric order: _1 is 2131296267, _10 to _19
   * take 2131296268 to 2131296277, and _2 is 2131296278. Computing accessibility_custom_action_0 +
   * 2 gives 2131296268, which is accessibility_custom_action_10, not _2.
   */
  public static final int accessibility_custom_action_0 = 2131296266;

  public static final int accessibility_custom_action_1 = 2131296267;

  public static final int accessibility_custom_action_10 = 2131296268;

  public static final int accessibility_custom_action_11 = 2131296269;

  public static final int accessibility_custom_action_12 = 2131296270;

  public static final int accessibility_custom_action_13 = 2131296271;

  public static final int accessibility_custom_action_14 = 2131296272;

  public static final int accessibility_custom_action_15 = 2131296273;

  public static final int accessibility_custom_action_16 = 2131296274;

  public static final int accessibility_custom_action_17 = 2131296275;

  public static final int accessibility_custom_action_18 = 2131296276;

  public static final int accessibility_custom_action_19 = 2131296277;

  public static final int accessibility_custom_action_2 = 2131296278;

  public static final int accessibility_custom_action_20 = 2131296279;

  public static final int accessibility_custom_action_21 = 2131296280;

  public static final int accessibility_custom_action_22 = 2131296281;

  public static final int accessibility_custom_action_23 = 2131296282;

  public static final int accessibility_custom_action_24 = 2131296283;

  public static final int accessibility_custom_action_25 = 2131296284;

  public static final int accessibility_custom_action_26 = 2131296285;

  public static final int accessibility_custom_action_27 = 2131296286;

  public static final int accessibility_custom_action_28 = 2131296287;

  public static final int accessibility_custom_action_29 = 2131296288;

  public static final int accessibility_custom_action_3 = 2131296289;

  public static final int accessibility_custom_action_30 = 2131296290;

  public static final int accessibility_custom_action_31 = 2131296291;

  public static final int accessibility_custom_action_4 = 2131296292;

  public static final int accessibility_custom_action_5 = 2131296293;

  public static final int accessibility_custom_action_6 = 2131296294;

  public static final int accessibility_custom_action_7 = 2131296295;

  public static final int accessibility_custom_action_8 = 2131296296;

  /**
   * At 2131296297 this is the highest of the 32 accessibility_custom_action values, because "9"
   * sorts after every other suffix.
   */
  public static final int accessibility_custom_action_9 = 2131296297;

  /**
   * Starts the 18 action_ names from 2131296300 to 2131296317. They lie above
   * actionProgressMessage (2131296299) because lowercase-underscore names sort after the
   * camel-case ones.
   */
  public static final int action_bar = 2131296300;

  public static final int action_bar_activity_content = 2131296301;

  public static final int action_bar_container = 2131296302;

  public static final int action_bar_root = 2131296303;

  public static final int action_bar_spinner = 2131296304;

  public static final int action_bar_subtitle = 2131296305;

  public static final int action_bar_title = 2131296306;

  public static final int action_container = 2131296307;

  public static final int action_context_bar = 2131296308;

  public static final int action_divider = 2131296309;

  public static final int action_image = 2131296310;

  public static final int action_menu_divider = 2131296311;

  public static final int action_menu_presenter = 2131296312;

  public static final int action_mode_bar = 2131296313;

  public static final int action_mode_bar_stub = 2131296314;

  public static final int action_mode_close_button = 2131296315;

  public static final int action_text = 2131296316;

  public static final int actions = 2131296317;

  public static final int activity_about_bottom_part = 2131296321;

  /**
   * Fills 2131296328, one of the two values the first run skips between
   * activity_bike_details_progress_bar and activity_bike_details_reachable_area_root.
   */
  public static final int activity_bike_details_reachable_area_map = 2131296328;

  public static final int activity_bike_details_reachable_area_map_container = 2131296329;

  public static final int activity_change_address_anchor1 = 2131296342;

  public static final int activity_change_birth_date_anchor1 = 2131296343;

  public static final int activity_change_gender_anchor1 = 2131296344;

  public static final int activity_change_name_anchor1 = 2131296345;

  public static final int activity_change_phone_anchor = 2131296346;

  public static final int activity_change_phone_confirm = 2131296347;

  public static final int activity_change_phone_phone = 2131296348;

  public static final int activity_change_phone_progress = 2131296349;

  public static final int activity_chooser_view_content = 2131296350;

  public static final int activity_confirm_new_pincode_anchor1 = 2131296351;

  public static final int activity_confirm_new_pincode_pincode = 2131296352;

  public static final int activity_discount_code_progress_view = 2131296353;

  public static final int activity_enter_current_pincode_anchor1 = 2131296355;

  public static final int activity_enter_current_pincode_pincode = 2131296356;

  public static final int activity_enter_email_anchor1 = 2131296357;

  public static final int activity_enter_new_pincode_anchor1 = 2131296358;

  public static final int activity_enter_new_pincode_input = 2131296359;

  /**
   * The lowest of the three activity_map_map names at 2131296371, because it is a prefix of the
   * other two.
   */
  public static final int activity_map_map = 2131296371;

  public static final int activity_map_map_container = 2131296373;

  public static final int activity_product_details_button_container = 2131296386;

  public static final int activity_recovery_email_anchor1 = 2131296396;

  public static final int activity_recovery_email_anchor2 = 2131296397;

  public static final int activity_trip_map = 2131296407;

  public static final int activity_validate_phone_number_anchor1 = 2131296417;

  public static final int add = 2131296420;

  public static final int address_box = 2131296422;

  public static final int adjust_height = 2131296423;

  public static final int adjust_width = 2131296424;

  public static final int alertTitle = 2131296425;

  public static final int all = 2131296426;

  public static final int always = 2131296427;

  public static final int amu_text = 2131296428;

  public static final int async = 2131296431;

  public static final int auto = 2131296432;

  public static final int barrier = 2131296438;

  public static final int beginning = 2131296439;

  public static final int big = 2131296440;

  public static final int bike_details_inner_anchor2 = 2131296443;

  public static final int bikestand_inner_anchor = 2131296447;

  public static final int black = 2131296448;

  public static final int blocking = 2131296449;

  public static final int bottom = 2131296451;

  public static final int buttonPanel = 2131296453;

  public static final int camera = 2131296455;

  public static final int categoryName = 2131296456;

  public static final int center = 2131296457;

  public static final int center_horizontal = 2131296458;

  public static final int center_vertical = 2131296459;

  public static final int chains = 2131296460;

  public static final int change_gender = 2131296475;

  public static final int change_name_progress = 2131296481;

  public static final int checkbox = 2131296482;

  public static final int chronometer = 2131296483;

  public static final int clip_horizontal = 2131296484;

  public static final int clip_vertical = 2131296485;

  public static final int collapseActionView = 2131296493;

  /**
   * content (2131296499), contentPanel (2131296500) and content_frame (2131296501) are in
   * prefix-then-ASCII order, with 'P' (0x50) before '_' (0x5F).
   */
  public static final int content = 2131296499;

  public static final int contentPanel = 2131296500;

  public static final int content_frame = 2131296501;

  public static final int coordinator = 2131296502;

  public static final int country_image = 2131296503;

  public static final int custom = 2131296504;

  public static final int customPanel = 2131296505;

  public static final int dark = 2131296506;

  public static final int date = 2131296507;

  public static final int date_input = 2131296508;

  public static final int decor_content_parent = 2131296509;

  public static final int default_activity_button = 2131296510;

  public static final int delete = 2131296511;

  public static final int design_bottom_sheet = 2131296512;

  public static final int design_menu_item_action_area = 2131296513;

  public static final int design_menu_item_action_area_stub = 2131296514;

  public static final int design_menu_item_text = 2131296515;

  public static final int design_navigation_view = 2131296516;

  public static final int dialog_button = 2131296517;

  public static final int dimensions = 2131296518;

  public static final int direct = 2131296519;

  public static final int disableHome = 2131296520;

  public static final int discount_code = 2131296521;

  public static final int discount_code_description = 2131296523;

  public static final int done = 2131296528;

  public static final int edit_query = 2131296530;

  public static final int end = 2131296531;

  public static final int enterAlways = 2131296539;

  public static final int enterAlwaysCollapsed = 2131296540;

  public static final int exitUntilCollapsed = 2131296543;

  public static final int expand_activities_button = 2131296544;

  public static final int expanded_menu = 2131296545;

  public static final int extra_small = 2131296547;

  public static final int feedbackCheck = 2131296548;

  public static final int feedbackCode = 2131296549;

  public static final int fill = 2131296551;

  public static final int fill_horizontal = 2131296552;

  public static final int fill_vertical = 2131296553;

  public static final int filled = 2131296554;

  public static final int fixed = 2131296556;

  public static final int forever = 2131296557;

  public static final int ghost_view = 2131296559;

  public static final int gone = 2131296560;

  public static final int green = 2131296561;

  public static final int group_divider = 2131296562;

  public static final int groups = 2131296563;

  public static final int guideline_end = 2131296564;

  public static final int guideline_fourth_button = 2131296565;

  public static final int guideline_second_button = 2131296566;

  public static final int guideline_start = 2131296567;

  public static final int guideline_third_button = 2131296568;

  public static final int home = 2131296569;

  public static final int homeAsUp = 2131296570;

  public static final int hybrid = 2131296571;

  public static final int icon_group = 2131296573;

  public static final int icon_only = 2131296574;

  public static final int ifRoom = 2131296575;

  public static final int imageName = 2131296577;

  public static final int image_view_flag = 2131296578;

  public static final int info = 2131296579;

  public static final int input_field = 2131296582;

  public static final int invisible = 2131296583;

  public static final int invoice_product_date = 2131296584;

  public static final int invoice_product_price = 2131296585;

  public static final int invoice_product_product = 2131296586;

  public static final int invoice_product_qty = 2131296587;

  public static final int italic = 2131296595;

  public static final int item_touch_helper_previous_elevation = 2131296596;

  public static final int labeled = 2131296597;

  public static final int largeLabel = 2131296598;

  public static final int left = 2131296599;

  public static final int left_menu_fragment = 2131296600;

  public static final int li_payment_date = 2131296601;

  public static final int li_payment_index = 2131296602;

  public static final int li_payment_price = 2131296603;

  public static final int li_product_additional_info = 2131296604;

  public static final int li_product_description = 2131296605;

  public static final int li_product_price = 2131296606;

  public static final int li_product_root = 2131296607;

  public static final int li_product_title = 2131296608;

  public static final int li_trip_date = 2131296609;

  public static final int li_trip_from = 2131296610;

  public static final int li_trip_index = 2131296611;

  public static final int li_trip_root = 2131296612;

  public static final int light = 2131296613;

  public static final int line1 = 2131296614;

  public static final int line3 = 2131296615;

  public static final int listMode = 2131296616;

  public static final int list_item = 2131296617;

  public static final int map = 2131296619;

  public static final int masked = 2131296621;

  /**
   * 2131296624 places this between menu_bookings (2131296623) and menu_create_account (2131296625)
   * from the first run.
   */
  public static final int menu_button_container = 2131296624;

  public static final int menu_reachable_area = 2131296634;

  public static final int middle = 2131296643;

  public static final int mini = 2131296644;

  public static final int mtrl_child_content_container = 2131296646;

  public static final int mtrl_internal_children_alpha_tag = 2131296647;

  public static final int multiply = 2131296648;

  public static final int navigation_header_container = 2131296682;

  public static final int never = 2131296683;

  public static final int next = 2131296684;

  public static final int no_internet_progressbar = 2131296685;

  public static final int none = 2131296686;

  public static final int normal = 2131296687;

  public static final int notification_background = 2131296688;

  public static final int notification_main_column = 2131296689;

  public static final int notification_main_column_container = 2131296690;

  public static final int number = 2131296691;

  public static final int outline = 2131296693;

  public static final int package_item_check_mark = 2131296694;

  public static final int package_item_name = 2131296695;

  public static final int packed = 2131296696;

  public static final int parallax = 2131296697;

  public static final int parent = 2131296698;

  public static final int parentPanel = 2131296699;

  public static final int parent_matrix = 2131296700;

  public static final int percent = 2131296711;

  public static final int phone_country_dialcode = 2131296712;

  public static final int phone_input_country_dialcode = 2131296713;

  public static final int phone_input_country_image = 2131296714;

  public static final int phone_input_country_name = 2131296715;

  public static final int phone_input_country_spinner = 2131296716;

  public static final int phone_input_phone = 2131296717;

  public static final int pin = 2131296719;

  public static final int price_confirm_anchor1 = 2131296721;

  public static final int progress_circular = 2131296726;

  public static final int progress_horizontal = 2131296727;

  public static final int radio = 2131296730;

  public static final int red = 2131296733;

  public static final int right = 2131296735;

  public static final int right_icon = 2131296736;

  public static final int right_side = 2131296737;

  public static final int satellite = 2131296738;

  public static final int save_image_matrix = 2131296739;

  public static final int save_non_transition_alpha = 2131296740;

  public static final int save_scale_type = 2131296741;

  public static final int scan_card_chevron = 2131296743;

  public static final int screen = 2131296744;

  public static final int scroll = 2131296745;

  public static final int scrollIndicatorDown = 2131296746;

  public static final int scrollIndicatorUp = 2131296747;

  public static final int scrollView = 2131296748;

  public static final int scrollable = 2131296749;

  public static final int search_badge = 2131296750;

  public static final int search_bar = 2131296751;

  public static final int search_button = 2131296752;

  public static final int search_close_btn = 2131296753;

  public static final int search_edit_frame = 2131296754;

  public static final int search_go_btn = 2131296755;

  public static final int search_mag_icon = 2131296756;

  public static final int search_plate = 2131296757;

  public static final int search_src_text = 2131296758;

  public static final int search_voice_btn = 2131296759;

  public static final int select_another_bike_anchor1 = 2131296761;

  public static final int select_another_bike_anchor2 = 2131296762;

  public static final int select_another_bike_anchor3 = 2131296763;

  public static final int select_dialog_listview = 2131296768;

  /**
   * selected (2131296769) is one above select_dialog_listview and one below selectedImages
   * (2131296770), which it prefixes.
   */
  public static final int selected = 2131296769;

  public static final int shortcut = 2131296774;

  public static final int showCustom = 2131296775;

  public static final int showHome = 2131296776;

  public static final int showTitle = 2131296777;

  public static final int small = 2131296804;

  public static final int smallLabel = 2131296805;

  public static final int snackbar_action = 2131296806;

  public static final int snackbar_text = 2131296807;

  public static final int snap = 2131296808;

  public static final int snapMargins = 2131296809;

  public static final int spacer = 2131296810;

  public static final int split_action_bar = 2131296811;

  public static final int spread = 2131296812;

  public static final int spread_inside = 2131296813;

  public static final int src_atop = 2131296814;

  public static final int src_in = 2131296815;

  public static final int src_over = 2131296816;

  public static final int standard = 2131296817;

  public static final int start = 2131296818;

  public static final int stretch = 2131296831;

  public static final int student_membership_message = 2131296833;

  public static final int student_membership_scan_card_label = 2131296836;

  public static final int submenuarrow = 2131296840;

  public static final int submit_area = 2131296842;

  public static final int suggestion = 2131296844;

  public static final int tabMode = 2131296845;

  public static final int tag_accessibility_actions = 2131296846;

  public static final int tag_accessibility_clickable_spans = 2131296847;

  public static final int tag_accessibility_heading = 2131296848;

  public static final int tag_accessibility_pane_title = 2131296849;

  public static final int tag_item = 2131296850;

  public static final int tag_screen_reader_focusable = 2131296851;

  public static final int tag_transition_group = 2131296852;

  public static final int tag_unhandled_key_event_manager = 2131296853;

  public static final int tag_unhandled_key_listeners = 2131296854;

  public static final int terrain = 2131296855;

  public static final int text = 2131296856;

  public static final int text2 = 2131296857;

  public static final int textSpacerNoButtons = 2131296858;

  public static final int textSpacerNoTitle = 2131296859;

  public static final int textStart = 2131296860;

  public static final int text_email = 2131296861;

  public static final int text_input_password_toggle = 2131296862;

  public static final int text_name = 2131296863;

  public static final int text_view_name = 2131296864;

  public static final int textinput_counter = 2131296865;

  public static final int textinput_error = 2131296866;

  public static final int textinput_helper_text = 2131296867;

  public static final int time = 2131296868;

  public static final int tip_activity_info_box = 2131296869;

  public static final int tip_activity_info_box2 = 2131296870;

  public static final int titleDividerNoCustom = 2131296872;

  public static final int title_error_field = 2131296873;

  public static final int title_template = 2131296874;

  public static final int toast_text = 2131296875;

  public static final int toolbar = 2131296876;

  public static final int top = 2131296877;

  public static final int topPanel = 2131296878;

  public static final int touch_outside = 2131296879;

  public static final int transition_current_scene = 2131296880;

  public static final int transition_layout_save = 2131296881;

  public static final int transition_position = 2131296882;

  public static final int transition_scene_layoutid_cache = 2131296883;

  public static final int transition_transform = 2131296884;

  public static final int trip_details_lock_bike_label = 2131296897;

  public static final int trip_details_root = 2131296902;

  public static final int trip_details_swipe_view = 2131296905;

  public static final int trip_details_unlock_bike_label = 2131296909;

  public static final int uniform = 2131296911;

  public static final int unlabeled = 2131296912;

  public static final int up = 2131296913;

  public static final int uploadingProgressBar = 2131296915;

  public static final int useLogo = 2131296916;

  /**
   * 2131296924 is the first value after validation_phone_skip_section (2131296923), where the
   * first run stops.
   */
  public static final int view_offset_helper = 2131296924;

  public static final int visible = 2131296925;

  public static final int webview = 2131296926;

  public static final int wide = 2131296927;

  public static final int window = 2131296928;

  public static final int withText = 2131296929;

  public static final int wrap = 2131296930;

  /**
   * The highest value in the class, 2131296931. Integer.MAX_VALUE (2147483647) is only 16186716
   * above it, so adding a larger offset to any of these ints wraps to a negative number.
   */
  public static final int wrap_content = 2131296931;

  /**
   * Opens the uppercase run, which is not in numeric order: SYM is 2131296261, yet FUNCTION below
   * it is 2131296258. All six uppercase values fall below every lowercase one because uppercase
   * ASCII letters precede lowercase.
   */
  public static final int SYM = 2131296261;

  /**
   * As constant variables these fields can be switch case labels. Two labels in one switch that
   * resolve to the same number are a compile error, so two fields sharing a value cannot both
   * label cases of one switch.
   */
  public static final int FUNCTION = 2131296258;

  public static final int SHIFT = 2131296260;

  /**
   * 2131296259 sits between FUNCTION (2131296258) and SHIFT (2131296260), matching 'F' < 'M' <
   * 'S'.
   */
  public static final int META = 2131296259;

  /**
   * The lowest value in the class, 2131296256. CTRL follows at 2131296257.
   */
  public static final int ALT = 2131296256;

  /**
   * One above ALT, because 'A' precedes 'C'. FUNCTION, META, SHIFT and SYM continue from
   * 2131296258 to 2131296261, just below about_activity_privifen_label.
   */
  public static final int CTRL = 2131296257;
}
