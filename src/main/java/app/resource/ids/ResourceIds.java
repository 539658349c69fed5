/*
 * Gives each of 725 names its own int value as a static final field of one class that has no
 * methods and no instance state. In declaration order the values climb by one, from 0x7f0b0000 for
 * ALT to 0x7f0b02d4 for zoom. Declaration order is the character-code order of the names, so
 * uppercase names come before lowercase ones and a suffix "_10" sorts before "_2". Most fields
 * carry their value in the declaration, which makes them compile-time constants that the compiler
 * copies into every class that uses them. The other 25 fields are blank finals. The trailing
 * static initializer assigns each of them exactly once, so callers read those values from the
 * field at runtime, after the class has been initialized.
 */
package app.resource.ids;

/**
 * Every member is static, so callers use the class through its name and never need an instance.
 * Apart from the field declarations, the only code is the static initializer at the end. The JVM
 * runs it once, on the first active use of the class, and it must finish before any blank-final
 * field here can be read. Because the class is final, no subclass can declare a field that hides
 * one of these names.
 */
public final class ResourceIds{
    
    /**
     * The six uppercase names come first and take 0x7f0b0000 through 0x7f0b0005, because uppercase
     * letters have lower character codes than lowercase ones. SYM closes that run, and
     * aboutBtnClearCache follows at 0x7f0b0006. In decimal ALT is 2131427328. That is a positive
     * int, since the literal is below 0x80000000, so every value in the table compares and sorts
     * as a positive number.
     */
    public final static int ALT = 0x7f0b0000;
    
    /**
     * A field with an initializer like this one is a compile-time constant. The compiler writes
     * the number itself into each class that uses CTRL, so such a class keeps 0x7f0b0001 until it
     * is rebuilt, even if this declaration is edited. Reading the field from another class also
     * does not cause ResourceIds to be initialized.
     */
    public final static int CTRL = 0x7f0b0001;
    
    public final static int FUNCTION = 0x7f0b0002;
    
    public final static int META = 0x7f0b0003;
    
    public final static int SHIFT = 0x7f0b0004;
    
    public final static int SYM = 0x7f0b0005;
    
    /**
     * aboutBtnClearCache sorts before about_auth_type because 'B' (66) has a lower code than '_'
     * (95). The same rule puts a camelCase name ahead of an underscored name with the same prefix,
     * as appName does before app_all further down.
     */
    public final static int aboutBtnClearCache = 0x7f0b0006;
    
    public final static int aboutBtnUpdateCache = 0x7f0b0007;
    
    public final static int about_auth_type = 0x7f0b0008;
    
    public final static int about_image_logo = 0x7f0b0009;
    
    public final static int about_info_panel = 0x7f0b000a;
    
    /**
     * A name that is a prefix of a longer one sorts first. So about_info_panel takes 0x7f0b000a,
     * this longer name takes the next value, 0x7f0b000b, and about_last_report_sent follows at
     * 0x7f0b000c.
     */
    public final static int about_info_panel_force_send_button = 0x7f0b000b;
    
    public final static int about_last_report_sent = 0x7f0b000c;
    
    public final static int about_last_update = 0x7f0b000d;
    
    public final static int about_pending_reports = 0x7f0b000e;
    
    public final static int accessibility_action_clickable_span = 0x7f0b000f;
    
    /**
     * The thirty-two custom-action names fill 0x7f0b0010 through 0x7f0b002f in text order, not
     * numeric order. After _0 and _1 come _10 through _19, then _2, then _20 through _29, then _3,
     * _30 and _31, and finally _4 through _9.
     */
    public final static int accessibility_custom_action_0 = 0x7f0b0010;
    
    public final static int accessibility_custom_action_1 = 0x7f0b0011;
    
    /**
     * You cannot get an action's id by adding its index to accessibility_custom_action_0. Action
     * 10 is 0x7f0b0012, which is 0x10 plus 2, not 0x10 plus 10. The sum 0x10 + 10 gives
     * 0x7f0b001a, which belongs to action 18. Code that maps an index to an id has to name each
     * field in turn.
     */
    public final static int accessibility_custom_action_10 = 0x7f0b0012;
    
    public final static int accessibility_custom_action_11 = 0x7f0b0013;
    
    public final static int accessibility_custom_action_12 = 0x7f0b0014;
    
    public final static int accessibility_custom_action_13 = 0x7f0b0015;
    
    public final static int accessibility_custom_action_14 = 0x7f0b0016;
    
    public final static int accessibility_custom_action_15 = 0x7f0b0017;
    
    public final static int accessibility_custom_action_16 = 0x7f0b0018;
    
    public final static int accessibility_custom_action_17 = 0x7f0b0019;
    
    public final static int accessibility_custom_action_18 = 0x7f0b001a;
    
    public final static int accessibility_custom_action_19 = 0x7f0b001b;
    
    /**
     * accessibility_custom_action_2 takes 0x7f0b001c, twelve steps above
     * accessibility_custom_action_0. The ten names _10 through _19 sort between _1 and _2, so _0,
     * _1 and those ten use up the twelve values before it.
     */
    public final static int accessibility_custom_action_2 = 0x7f0b001c;
    
    public final static int accessibility_custom_action_20 = 0x7f0b001d;
    
    public final static int accessibility_custom_action_21 = 0x7f0b001e;
    
    public final static int accessibility_custom_action_22 = 0x7f0b001f;
    
    public final static int accessibility_custom_action_23 = 0x7f0b0020;
    
    public final static int accessibility_custom_action_24 = 0x7f0b0021;
    
    public final static int accessibility_custom_action_25 = 0x7f0b0022;
    
    public final static int accessibility_custom_action_26 = 0x7f0b0023;
    
    public final static int accessibility_custom_action_27 = 0x7f0b0024;
    
    public final static int accessibility_custom_action_28 = 0x7f0b0025;
    
    public final static int accessibility_custom_action_29 = 0x7f0b0026;
    
    public final static int accessibility_custom_action_3 = 0x7f0b0027;
    
    public final static int accessibility_custom_action_30 = 0x7f0b0028;
    
    public final static int accessibility_custom_action_31 = 0x7f0b0029;
    
    public final static int accessibility_custom_action_4 = 0x7f0b002a;
    
    public final static int accessibility_custom_action_5 = 0x7f0b002b;
    
    public final static int accessibility_custom_action_6 = 0x7f0b002c;
    
    public final static int accessibility_custom_action_7 = 0x7f0b002d;
    
    public final static int accessibility_custom_action_8 = 0x7f0b002e;
    
    /**
     * accessibility_custom_action_9 closes the group at 0x7f0b002f. Counting 0x2f minus 0x10, plus
     * one, gives the thirty-two names. account_appbar_layout then continues the one-step sequence
     * at 0x7f0b0030.
     */
    public final static int accessibility_custom_action_9 = 0x7f0b002f;
    
    public final static int account_appbar_layout = 0x7f0b0030;
    
    public final static int account_collapsing_toolbar_layout = 0x7f0b0031;
    
    /**
     * This field has no initializer. It receives 0x7f0b0032 in the static block, and it and the
     * next two fields fill the slots between account_collapsing_toolbar_layout (0x7f0b0031) and
     * account_not_eligible_btn_fb_login (0x7f0b0035). It is not a constant variable, so every read
     * fetches the field at runtime. The first such read also initializes the class if that has not
     * happened yet.
     */
    public final static int account_msisdn_btn_next;
    
    /**
     * This field is assigned 0x7f0b0033 in the static block. A blank final cannot be a case label
     * in a switch, or an annotation element value, because both need a value known at compile
     * time. The initialized fields around it have no such limit.
     */
    public final static int account_msisdn_edt_msisdn;
    
    /**
     * This field takes 0x7f0b0034, the last of the three slots, so the declared order and the
     * assigned numbers still agree. The next initialized field starts again at 0x7f0b0035.
     */
    public final static int account_msisdn_il_msisdn;
    
    /**
     * The literal 0x7f0b0035 is 0x7f0b0031 plus one for each of the three blank finals declared
     * just above, plus one for this field. So the run has no break once the static-block values
     * are counted in.
     */
    public final static int account_not_eligible_btn_fb_login = 0x7f0b0035;
    
    public final static int account_send_sms_link = 0x7f0b0036;
    
    /**
     * account_sms_btn_next and account_sms_edt_input get 0x7f0b0037 and 0x7f0b0038 in the static
     * block. They sit between account_send_sms_link at 0x7f0b0036 and account_sms_txt_status at
     * 0x7f0b0039.
     */
    public final static int account_sms_btn_next;
    
    public final static int account_sms_edt_input;
    
    public final static int account_sms_txt_status = 0x7f0b0039;
    
    /**
     * action0 comes before every action_ name because the digit '0' (48) has a lower code than '_'
     * (95).
     */
    public final static int action0 = 0x7f0b003a;
    
    public final static int action_archive = 0x7f0b003b;
    
    public final static int action_bar = 0x7f0b003c;
    
    public final static int action_bar_activity_content = 0x7f0b003d;
    
    public final static int action_bar_container = 0x7f0b003e;
    
    public final static int action_bar_root = 0x7f0b003f;
    
    public final static int action_bar_spinner = 0x7f0b0040;
    
    public final static int action_bar_subtitle = 0x7f0b0041;
    
    public final static int action_bar_title = 0x7f0b0042;
    
    public final static int action_bookmark = 0x7f0b0043;
    
    public final static int action_container = 0x7f0b0044;
    
    public final static int action_context_bar = 0x7f0b0045;
    
    public final static int action_delete = 0x7f0b0046;
    
    public final static int action_divider = 0x7f0b0047;
    
    public final static int action_image = 0x7f0b0048;
    
    public final static int action_menu_divider = 0x7f0b0049;
    
    public final static int action_menu_presenter = 0x7f0b004a;
    
    public final static int action_mode_bar = 0x7f0b004b;
    
    public final static int action_mode_bar_stub = 0x7f0b004c;
    
    public final static int action_mode_close_button = 0x7f0b004d;
    
    public final static int action_search = 0x7f0b004e;
    
    public final static int action_share = 0x7f0b004f;
    
    public final static int action_text = 0x7f0b0050;
    
    /**
     * actionbar_customtitle_progressbar comes after action_text, not before it. At the seventh
     * character, 'b' (98) ranks above '_' (95).
     */
    public final static int actionbar_customtitle_progressbar = 0x7f0b0051;
    
    public final static int actionbar_customtitle_textview = 0x7f0b0052;
    
    public final static int actions = 0x7f0b0053;
    
    public final static int activity_account_actionbutton = 0x7f0b0054;
    
    public final static int activity_account_forgot_password_link = 0x7f0b0055;
    
    public final static int activity_account_header_text = 0x7f0b0056;
    
    public final static int activity_account_headline = 0x7f0b0057;
    
    public final static int activity_account_password = 0x7f0b0058;
    
    public final static int activity_account_password_layout = 0x7f0b0059;
    
    public final static int activity_account_signupbutton = 0x7f0b005a;
    
    public final static int activity_account_toolbar = 0x7f0b005b;
    
    public final static int activity_account_username = 0x7f0b005c;
    
    public final static int activity_basedrawer_drawer = 0x7f0b005d;
    
    public final static int activity_basedrawer_leftdrawer = 0x7f0b005e;
    
    public final static int activity_basedrawer_viewcontent = 0x7f0b005f;
    
    public final static int activity_chooser_view_content = 0x7f0b0060;
    
    public final static int activity_test_fragment_linearlayout = 0x7f0b0061;
    
    public final static int activity_webview_placeholder = 0x7f0b0062;
    
    public final static int activity_webview_progress = 0x7f0b0063;
    
    public final static int activity_webview_webview = 0x7f0b0064;
    
    public final static int activity_wizard_indicator = 0x7f0b0065;
    
    public final static int activity_wizard_indicatorpane = 0x7f0b0066;
    
    public final static int activity_wizard_textview_skip = 0x7f0b0067;
    
    public final static int activity_wizard_viewpager = 0x7f0b0068;
    
    public final static int add = 0x7f0b0069;
    
    public final static int adjust_height = 0x7f0b006a;
    
    public final static int adjust_width = 0x7f0b006b;
    
    public final static int alertTitle = 0x7f0b006c;
    
    public final static int all = 0x7f0b006d;
    
    public final static int always = 0x7f0b006e;
    
    public final static int ampm_hitspace = 0x7f0b006f;
    
    public final static int ampm_label = 0x7f0b0070;
    
    public final static int animator = 0x7f0b0071;
    
    public final static int answer_textview = 0x7f0b0072;
    
    public final static int appName = 0x7f0b0073;
    
    public final static int app_all = 0x7f0b0074;
    
    public final static int app_card = 0x7f0b0075;
    
    public final static int app_filter_button = 0x7f0b0076;
    
    public final static int app_filter_label = 0x7f0b0077;
    
    public final static int app_icon = 0x7f0b0078;
    
    public final static int app_install = 0x7f0b0079;
    
    /**
     * Prefix order repeats here. app_install at 0x7f0b0079 is followed by app_install_less and
     * app_install_more at 0x7f0b007a and 0x7f0b007b. app_size (0x7f0b007f to 0x7f0b0081) and
     * app_update (0x7f0b0083 to 0x7f0b0085) follow the same pattern.
     */
    public final static int app_install_less = 0x7f0b007a;
    
    public final static int app_install_more = 0x7f0b007b;
    
    public final static int app_list = 0x7f0b007c;
    
    public final static int app_name = 0x7f0b007d;
    
    public final static int app_package = 0x7f0b007e;
    
    public final static int app_size = 0x7f0b007f;
    
    public final static int app_size_less = 0x7f0b0080;
    
    public final static int app_size_more = 0x7f0b0081;
    
    public final static int app_store = 0x7f0b0082;
    
    public final static int app_update = 0x7f0b0083;
    
    public final static int app_update_less = 0x7f0b0084;
    
    public final static int app_update_more = 0x7f0b0085;
    
    public final static int app_version = 0x7f0b0086;
    
    /**
     * apps_storage_percentage takes 0x7f0b0087, right after app_version at 0x7f0b0086. At the
     * fourth character 's' (115) ranks above '_' (95), so every apps_ name comes after all the
     * app_ names.
     */
    public final static int apps_storage_percentage = 0x7f0b0087;
    
    public final static int apps_storage_progress = 0x7f0b0088;
    
    public final static int apps_storage_total = 0x7f0b0089;
    
    public final static int apps_storage_used = 0x7f0b008a;
    
    public final static int async = 0x7f0b008b;
    
    public final static int auth_sponsored_complement_app_bar_layout = 0x7f0b008c;
    
    public final static int auth_sponsored_complement_btn_continue = 0x7f0b008d;
    
    public final static int auth_sponsored_complement_collapsing_toolbar_layout = 0x7f0b008e;
    
    public final static int auth_sponsored_complement_edt_birth_date = 0x7f0b008f;
    
    public final static int auth_sponsored_complement_edt_cpf = 0x7f0b0090;
    
    public final static int auth_sponsored_complement_img_dots_anim = 0x7f0b0091;
    
    public final static int auth_sponsored_complement_img_user_avatar = 0x7f0b0092;
    
    public final static int auth_sponsored_complement_layout_birth_date = 0x7f0b0093;
    
    public final static int auth_sponsored_complement_layout_cpf = 0x7f0b0094;
    
    public final static int auth_sponsored_complement_spn_genre = 0x7f0b0095;
    
    public final static int auth_sponsored_complement_toolbar = 0x7f0b0096;
    
    public final static int auth_sponsored_complement_txt_subtitle = 0x7f0b0097;
    
    public final static int auth_sponsored_complement_txt_title = 0x7f0b0098;
    
    public final static int auth_sponsored_intro_app_bar_layout = 0x7f0b0099;
    
    public final static int auth_sponsored_intro_btn_i_agree = 0x7f0b009a;
    
    public final static int auth_sponsored_intro_container_bottom = 0x7f0b009b;
    
    public final static int auth_sponsored_intro_toolbar = 0x7f0b009c;
    
    public final static int auth_sponsored_intro_txt_terms = 0x7f0b009d;
    
    public final static int auth_sponsored_success_img_phone = 0x7f0b009e;
    
    public final static int auth_type_btn_account = 0x7f0b009f;
    
    public final static int auth_type_btn_account_claro = 0x7f0b00a0;
    
    public final static int auth_type_btn_account_claro_pos = 0x7f0b00a1;
    
    public final static int auth_type_btn_fb_login = 0x7f0b00a2;
    
    public final static int auth_type_img_close = 0x7f0b00a3;
    
    public final static int auth_type_txt_choose_or = 0x7f0b00a4;
    
    public final static int auto = 0x7f0b00a5;
    
    public final static int automatic = 0x7f0b00a6;
    
    public final static int barrier = 0x7f0b00a7;
    
    public final static int beginning = 0x7f0b00a8;
    
    public final static int blocking = 0x7f0b00a9;
    
    public final static int bottom = 0x7f0b00aa;
    
    public final static int box_count = 0x7f0b00ab;
    
    public final static int browser_actions_header_text = 0x7f0b00ac;
    
    public final static int browser_actions_menu_item_icon = 0x7f0b00ad;
    
    public final static int browser_actions_menu_item_text = 0x7f0b00ae;
    
    public final static int browser_actions_menu_items = 0x7f0b00af;
    
    public final static int browser_actions_menu_view = 0x7f0b00b0;
    
    public final static int btn = 0x7f0b00b1;
    
    public final static int btn_abrir = 0x7f0b00b2;
    
    public final static int btn_disconnect = 0x7f0b00b3;
    
    public final static int btn_left = 0x7f0b00b4;
    
    public final static int btn_right = 0x7f0b00b5;
    
    public final static int button = 0x7f0b00b6;
    
    public final static int buttonPanel = 0x7f0b00b7;
    
    public final static int button_circular_reveal_mask = 0x7f0b00b8;
    
    public final static int cancel = 0x7f0b00b9;
    
    public final static int cancel_action = 0x7f0b00ba;
    
    public final static int cancel_button = 0x7f0b00bb;
    
    public final static int caption = 0x7f0b00bc;
    
    public final static int center = 0x7f0b00bd;
    
    public final static int center_horizontal = 0x7f0b00be;
    
    public final static int center_vertical = 0x7f0b00bf;
    
    public final static int center_view = 0x7f0b00c0;
    
    public final static int chains = 0x7f0b00c1;
    
    public final static int checkbox = 0x7f0b00c2;
    
    public final static int checked = 0x7f0b00c3;
    
    public final static int chronometer = 0x7f0b00c4;
    
    public final static int clamp = 0x7f0b00c5;
    
    public final static int clip_horizontal = 0x7f0b00c6;
    
    public final static int clip_vertical = 0x7f0b00c7;
    
    public final static int collapseActionView = 0x7f0b00c8;
    
    public final static int color = 0x7f0b00c9;
    
    public final static int com_facebook_body_frame = 0x7f0b00ca;
    
    public final static int com_facebook_button_xout = 0x7f0b00cb;
    
    public final static int com_facebook_device_auth_instructions = 0x7f0b00cc;
    
    public final static int com_facebook_fragment_container = 0x7f0b00cd;
    
    public final static int com_facebook_login_fragment_progress_bar = 0x7f0b00ce;
    
    public final static int com_facebook_smart_instructions_0 = 0x7f0b00cf;
    
    public final static int com_facebook_smart_instructions_or = 0x7f0b00d0;
    
    public final static int com_facebook_tooltip_bubble_view_bottom_pointer = 0x7f0b00d1;
    
    public final static int com_facebook_tooltip_bubble_view_text_body = 0x7f0b00d2;
    
    public final static int com_facebook_tooltip_bubble_view_top_pointer = 0x7f0b00d3;
    
    public final static int comp_home_bottom_sheet_image = 0x7f0b00d4;
    
    public final static int comp_home_bottom_sheet_ok_btn = 0x7f0b00d5;
    
    public final static int comp_home_bottom_sheet_step = 0x7f0b00d6;
    
    public final static int comp_home_bottom_sheet_text = 0x7f0b00d7;
    
    public final static int comp_home_bottom_sheet_title = 0x7f0b00d8;
    
    public final static int confirmation_code = 0x7f0b00d9;
    
    public final static int container = 0x7f0b00da;
    
    public final static int container_animation = 0x7f0b00db;
    
    public final static int content = 0x7f0b00dc;
    
    public final static int contentPanel = 0x7f0b00dd;
    
    public final static int coordinator = 0x7f0b00de;
    
    public final static int custom = 0x7f0b00df;
    
    public final static int customPanel = 0x7f0b00e0;
    
    public final static int dark = 0x7f0b00e1;
    
    public final static int dataBinding = 0x7f0b00e2;
    
    public final static int date_picker_day = 0x7f0b00e3;
    
    public final static int date_picker_header = 0x7f0b00e4;
    
    public final static int date_picker_month = 0x7f0b00e5;
    
    public final static int date_picker_month_and_day = 0x7f0b00e6;
    
    public final static int date_picker_year = 0x7f0b00e7;
    
    public final static int day_picker_selected_date_layout = 0x7f0b00e8;
    
    public final static int decor_content_parent = 0x7f0b00e9;
    
    public final static int default_activity_button = 0x7f0b00ea;
    
    public final static int design_bottom_sheet = 0x7f0b00eb;
    
    public final static int design_menu_item_action_area = 0x7f0b00ec;
    
    public final static int design_menu_item_action_area_stub = 0x7f0b00ed;
    
    public final static int design_menu_item_text = 0x7f0b00ee;
    
    public final static int design_navigation_view = 0x7f0b00ef;
    
    public final static int dialog_button = 0x7f0b00f0;
    
    public final static int dialog_operator_claro = 0x7f0b00f1;
    
    public final static int dimensions = 0x7f0b00f2;
    
    public final static int direct = 0x7f0b00f3;
    
    public final static int disableHome = 0x7f0b00f4;
    
    public final static int display_always = 0x7f0b00f5;
    
    public final static int done_background = 0x7f0b00f6;
    
    public final static int drawer_header_arrow = 0x7f0b00f7;
    
    public final static int drawer_header_info_container = 0x7f0b00f8;
    
    public final static int drawer_header_user_icon = 0x7f0b00f9;
    
    public final static int drawer_header_user_msisdn = 0x7f0b00fa;
    
    public final static int drawer_header_user_name = 0x7f0b00fb;
    
    public final static int drawer_main_navigation = 0x7f0b00fc;
    
    public final static int drawer_navigation_view = 0x7f0b00fd;
    
    public final static int drawer_secondary_items = 0x7f0b00fe;
    
    public final static int drop = 0x7f0b00ff;
    
    public final static int edit_query = 0x7f0b0100;
    
    public final static int end = 0x7f0b0101;
    
    public final static int end_padder = 0x7f0b0102;
    
    public final static int enterAlways = 0x7f0b0103;
    
    public final static int enterAlwaysCollapsed = 0x7f0b0104;
    
    public final static int et_filter = 0x7f0b0105;
    
    public final static int exitUntilCollapsed = 0x7f0b0106;
    
    public final static int exo_artwork = 0x7f0b0107;
    
    public final static int exo_buffering = 0x7f0b0108;
    
    public final static int exo_content_frame = 0x7f0b0109;
    
    public final static int exo_controller = 0x7f0b010a;
    
    public final static int exo_controller_placeholder = 0x7f0b010b;
    
    public final static int exo_duration = 0x7f0b010c;
    
    public final static int exo_error_message = 0x7f0b010d;
    
    public final static int exo_ffwd = 0x7f0b010e;
    
    public final static int exo_next = 0x7f0b010f;
    
    public final static int exo_overlay = 0x7f0b0110;
    
    public final static int exo_pause = 0x7f0b0111;
    
    public final static int exo_play = 0x7f0b0112;
    
    public final static int exo_position = 0x7f0b0113;
    
    public final static int exo_prev = 0x7f0b0114;
    
    public final static int exo_progress = 0x7f0b0115;
    
    public final static int exo_repeat_toggle = 0x7f0b0116;
    
    public final static int exo_rew = 0x7f0b0117;
    
    public final static int exo_shuffle = 0x7f0b0118;
    
    public final static int exo_shutter = 0x7f0b0119;
    
    public final static int exo_subtitles = 0x7f0b011a;
    
    public final static int exo_track_selection_view = 0x7f0b011b;
    
    public final static int expand_activities_button = 0x7f0b011c;
    
    public final static int expandable = 0x7f0b011d;
    
    public final static int expandable_list_view = 0x7f0b011e;
    
    public final static int expandable_toggle_button = 0x7f0b011f;
    
    public final static int expanded_menu = 0x7f0b0120;
    
    public final static int faq_item_container = 0x7f0b0121;
    
    public final static int faq_recycler_view = 0x7f0b0122;
    
    public final static int fill = 0x7f0b0123;
    
    public final static int fill_horizontal = 0x7f0b0124;
    
    public final static int fill_vertical = 0x7f0b0125;
    
    public final static int filled = 0x7f0b0126;
    
    public final static int filter = 0x7f0b0127;
    
    public final static int fit = 0x7f0b0128;
    
    public final static int fixed = 0x7f0b0129;
    
    public final static int fixed_height = 0x7f0b012a;
    
    public final static int fixed_width = 0x7f0b012b;
    
    public final static int forever = 0x7f0b012c;
    
    public final static int fragment_about_featurestitle = 0x7f0b012d;
    
    public final static int fragment_about_tvtermsofuse = 0x7f0b012e;
    
    public final static int fragment_about_tvversion = 0x7f0b012f;
    
    public final static int fragment_container_view_tag = 0x7f0b0130;
    
    public final static int fragment_faq_loading_layout = 0x7f0b0131;
    
    public final static int fragment_faq_progress = 0x7f0b0132;
    
    public final static int fragment_history_menu_bottom = 0x7f0b0133;
    
    public final static int fragment_home_actionbutton = 0x7f0b0134;
    
    public final static int fragment_home_detailedstatus = 0x7f0b0135;
    
    public final static int fragment_home_finder = 0x7f0b0136;
    
    public final static int fragment_home_finderlayout = 0x7f0b0137;
    
    public final static int fragment_home_loader = 0x7f0b0138;
    
    public final static int fragment_home_resumedstatus = 0x7f0b0139;
    
    public final static int fragment_home_status_img = 0x7f0b013a;
    
    public final static int fragment_home_wave_first = 0x7f0b013b;
    
    public final static int fragment_home_wave_second = 0x7f0b013c;
    
    public final static int fragment_home_wave_third = 0x7f0b013d;
    
    public final static int fragment_map_fab = 0x7f0b013e;
    
    public final static int fragment_map_fragmentcontainer = 0x7f0b013f;
    
    public final static int fragment_settings_listview = 0x7f0b0140;
    
    public final static int fragment_termsofuse_webview = 0x7f0b0141;
    
    public final static int fragment_termsofuse_webview_placeholder = 0x7f0b0142;
    
    public final static int fragment_wizard_permission_button = 0x7f0b0143;
    
    public final static int fragment_wizard_permission_image_container = 0x7f0b0144;
    
    public final static int fragment_wizard_permission_imageview_phone = 0x7f0b0145;
    
    public final static int fragment_wizard_permission_textview_text = 0x7f0b0146;
    
    public final static int fragment_wizard_permission_textview_title = 0x7f0b0147;
    
    public final static int fragment_wizard_phone_background_layout = 0x7f0b0148;
    
    public final static int fragment_wizard_phone_image_container = 0x7f0b0149;
    
    public final static int fragment_wizard_phone_imageview_phone = 0x7f0b014a;
    
    public final static int fragment_wizard_phone_page_textview_text = 0x7f0b014b;
    
    public final static int fragment_wizard_phone_page_textview_title = 0x7f0b014c;
    
    public final static int fragment_wizard_phone_page_wizard_button = 0x7f0b014d;
    
    public final static int fromBottom = 0x7f0b014e;
    
    public final static int ghost_view = 0x7f0b014f;
    
    public final static int gone = 0x7f0b0150;
    
    public final static int group_divider = 0x7f0b0151;
    
    public final static int groups = 0x7f0b0152;
    
    public final static int home = 0x7f0b0153;
    
    public final static int homeAsUp = 0x7f0b0154;
    
    public final static int home_connect_hint = 0x7f0b0155;
    
    public final static int home_covid_btn = 0x7f0b0156;
    
    public final static int home_covid_disclaimer = 0x7f0b0157;
    
    public final static int home_covid_subtitle = 0x7f0b0158;
    
    public final static int home_covid_text = 0x7f0b0159;
    
    public final static int home_covid_title = 0x7f0b015a;
    
    /**
     * This field gets 0x7f0b015b in the static block, between home_covid_title at 0x7f0b015a and
     * horizontal at 0x7f0b015c. Its value is known only at runtime, so code that stores or
     * compares it must read the field, not copy the number. A switch that needs this value must
     * use an if test instead of a case label.
     */
    public final static int homolog_version_enable;
    
    public final static int horizontal = 0x7f0b015c;
    
    public final static int hour_space = 0x7f0b015d;
    
    public final static int hours = 0x7f0b015e;
    
    public final static int hybrid = 0x7f0b015f;
    
    public final static int ib_share = 0x7f0b0160;
    
    public final static int icon = 0x7f0b0161;
    
    public final static int icon_group = 0x7f0b0162;
    
    public final static int icon_only = 0x7f0b0163;
    
    public final static int iconics_tag_id = 0x7f0b0164;
    
    public final static int ifRoom = 0x7f0b0165;
    
    public final static int image = 0x7f0b0166;
    
    /**
     * imageView gets 0x7f0b0167 in the static block, and imageView2 has its initializer on the
     * next declaration. The two names differ only in a trailing digit but have adjacent, distinct
     * values, and only imageView2 is inlined into the classes that use it.
     */
    public final static int imageView;
    
    public final static int imageView2 = 0x7f0b0168;
    
    public final static int img_custom_notification = 0x7f0b0169;
    
    public final static int inbox_collapsing_toolbar = 0x7f0b016a;
    
    public final static int inbox_item_caption = 0x7f0b016b;
    
    public final static int inbox_item_caption_left = 0x7f0b016c;
    
    public final static int inbox_item_caption_right = 0x7f0b016d;
    
    public final static int inbox_item_category = 0x7f0b016e;
    
    public final static int inbox_item_gallery = 0x7f0b016f;
    
    public final static int inbox_item_image = 0x7f0b0170;
    
    public final static int inbox_item_image_double = 0x7f0b0171;
    
    public final static int inbox_item_image_left = 0x7f0b0172;
    
    public final static int inbox_item_image_right = 0x7f0b0173;
    
    public final static int inbox_item_image_single = 0x7f0b0174;
    
    public final static int inbox_item_layout = 0x7f0b0175;
    
    public final static int inbox_item_logo = 0x7f0b0176;
    
    public final static int inbox_item_message = 0x7f0b0177;
    
    public final static int inbox_item_selected = 0x7f0b0178;
    
    public final static int inbox_item_title = 0x7f0b0179;
    
    public final static int inbox_tabs = 0x7f0b017a;
    
    public final static int inbox_toolbar = 0x7f0b017b;
    
    public final static int inbox_viewpager = 0x7f0b017c;
    
    public final static int info = 0x7f0b017d;
    
    public final static int infowindow_cluster_title = 0x7f0b017e;
    
    public final static int infowindow_pin_snippet = 0x7f0b017f;
    
    public final static int infowindow_pin_title = 0x7f0b0180;
    
    public final static int inline = 0x7f0b0181;
    
    public final static int invisible = 0x7f0b0182;
    
    public final static int italic = 0x7f0b0183;
    
    public final static int item = 0x7f0b0184;
    
    public final static int item_touch_helper_previous_elevation = 0x7f0b0185;
    
    public final static int ivArrowLeft = 0x7f0b0186;
    
    public final static int ivArrowRight = 0x7f0b0187;
    
    public final static int ivCarouselAppIcon = 0x7f0b0188;
    
    public final static int ivImageCenter = 0x7f0b0189;
    
    public final static int ivImageLeft = 0x7f0b018a;
    
    public final static int ivImageRight = 0x7f0b018b;
    
    /**
     * The three blank finals declared from here get 0x7f0b018c, 0x7f0b018d and 0x7f0b018e, in
     * declaration order. Names that differ only by an underscore or a suffix still map to distinct
     * values. The underscored name comes first because '_' (95) ranks below 'p' (112). labeled
     * then resumes at 0x7f0b018f.
     */
    public final static int jw_player;
    
    public final static int jwplayer;
    
    public final static int jwplayerrenew;
    
    public final static int labeled = 0x7f0b018f;
    
    public final static int large = 0x7f0b0190;
    
    public final static int largeIcon = 0x7f0b0191;
    
    public final static int largeLabel = 0x7f0b0192;
    
    public final static int left = 0x7f0b0193;
    
    public final static int light = 0x7f0b0194;
    
    public final static int line1 = 0x7f0b0195;
    
    public final static int line3 = 0x7f0b0196;
    
    public final static int listMode = 0x7f0b0197;
    
    public final static int list_item = 0x7f0b0198;
    
    public final static int listview_background_shape = 0x7f0b0199;
    
    public final static int llCenterItemLayout = 0x7f0b019a;
    
    public final static int llLeftItemLayout = 0x7f0b019b;
    
    public final static int llRightItemLayout = 0x7f0b019c;
    
    public final static int loader = 0x7f0b019d;
    
    public final static int lv_traces = 0x7f0b019e;
    
    public final static int lynx_view = 0x7f0b019f;
    
    public final static int map_search_layout = 0x7f0b01a0;
    
    public final static int map_search_layout_container = 0x7f0b01a1;
    
    public final static int map_search_listview = 0x7f0b01a2;
    
    public final static int map_search_progress = 0x7f0b01a3;
    
    public final static int map_search_text = 0x7f0b01a4;
    
    public final static int masked = 0x7f0b01a5;
    
    public final static int mbhCloseImage = 0x7f0b01a6;
    
    public final static int mbhWebView = 0x7f0b01a7;
    
    public final static int mbhWebViewTitle = 0x7f0b01a8;
    
    public final static int media_actions = 0x7f0b01a9;
    
    public final static int mediacontroller_progress = 0x7f0b01aa;
    
    public final static int menu_account_close = 0x7f0b01ab;
    
    public final static int menu_badge = 0x7f0b01ac;
    
    public final static int menu_badge_icon = 0x7f0b01ad;
    
    public final static int menu_close = 0x7f0b01ae;
    
    public final static int menu_webview_close = 0x7f0b01af;
    
    public final static int message = 0x7f0b01b0;
    
    public final static int middle = 0x7f0b01b1;
    
    public final static int mini = 0x7f0b01b2;
    
    public final static int minutes = 0x7f0b01b3;
    
    public final static int minutes_space = 0x7f0b01b4;
    
    public final static int mirror = 0x7f0b01b5;
    
    public final static int month_text_view = 0x7f0b01b6;
    
    public final static int mtrl_child_content_container = 0x7f0b01b7;
    
    public final static int mtrl_internal_children_alpha_tag = 0x7f0b01b8;
    
    public final static int multiply = 0x7f0b01b9;
    
    public final static int navigation_header_container = 0x7f0b01ba;
    
    public final static int navigation_item_about = 0x7f0b01bb;
    
    public final static int navigation_item_faq = 0x7f0b01bc;
    
    public final static int navigation_item_home = 0x7f0b01bd;
    
    public final static int navigation_item_hotspot_map = 0x7f0b01be;
    
    public final static int navigation_item_networks = 0x7f0b01bf;
    
    public final static int navigation_item_settings = 0x7f0b01c0;
    
    public final static int navigation_item_terms_of_use = 0x7f0b01c1;
    
    public final static int navigation_item_wizard = 0x7f0b01c2;
    
    public final static int net_home_jwplayer = 0x7f0b01c3;
    
    public final static int net_home_network_available_tutorial_btn = 0x7f0b01c4;
    
    public final static int net_home_player_close = 0x7f0b01c5;
    
    public final static int net_home_player_container = 0x7f0b01c6;
    
    public final static int network_empty_status = 0x7f0b01c7;
    
    public final static int network_empty_status_img = 0x7f0b01c8;
    
    public final static int network_empty_status_progress = 0x7f0b01c9;
    
    public final static int network_empty_view = 0x7f0b01ca;
    
    public final static int network_list = 0x7f0b01cb;
    
    public final static int network_list_connected_indicator = 0x7f0b01cc;
    
    public final static int network_list_connected_status = 0x7f0b01cd;
    
    public final static int network_list_empty_action_button = 0x7f0b01ce;
    
    public final static int network_list_item_container = 0x7f0b01cf;
    
    public final static int network_list_ssid_desc = 0x7f0b01d0;
    
    public final static int network_list_ssid_icon = 0x7f0b01d1;
    
    public final static int network_list_ssid_name = 0x7f0b01d2;
    
    public final static int network_list_swipe_refresh = 0x7f0b01d3;
    
    public final static int network_list_warning_button = 0x7f0b01d4;
    
    public final static int network_list_warning_container = 0x7f0b01d5;
    
    public final static int network_list_warning_layout = 0x7f0b01d6;
    
    public final static int never = 0x7f0b01d7;
    
    public final static int never_display = 0x7f0b01d8;
    
    public final static int none = 0x7f0b01d9;
    
    public final static int normal = 0x7f0b01da;
    
    public final static int notification_background = 0x7f0b01db;
    
    public final static int notification_main_column = 0x7f0b01dc;
    
    public final static int notification_main_column_container = 0x7f0b01dd;
    
    public final static int off = 0x7f0b01de;
    
    public final static int ok = 0x7f0b01df;
    
    public final static int on = 0x7f0b01e0;
    
    public final static int onAttachStateChangeListener = 0x7f0b01e1;
    
    public final static int onDateChanged = 0x7f0b01e2;
    
    public final static int one = 0x7f0b01e3;
    
    public final static int open_graph = 0x7f0b01e4;
    
    public final static int outline = 0x7f0b01e5;
    
    public final static int packed = 0x7f0b01e6;
    
    public final static int page = 0x7f0b01e7;
    
    public final static int parallax = 0x7f0b01e8;
    
    public final static int parent = 0x7f0b01e9;
    
    public final static int parentPanel = 0x7f0b01ea;
    
    public final static int parent_matrix = 0x7f0b01eb;
    
    public final static int percent = 0x7f0b01ec;
    
    public final static int pin = 0x7f0b01ed;
    
    public final static int place_autocomplete_clear_button = 0x7f0b01ee;
    
    public final static int place_autocomplete_powered_by_google = 0x7f0b01ef;
    
    public final static int place_autocomplete_prediction_primary_text = 0x7f0b01f0;
    
    public final static int place_autocomplete_prediction_secondary_text = 0x7f0b01f1;
    
    public final static int place_autocomplete_progress = 0x7f0b01f2;
    
    public final static int place_autocomplete_search_button = 0x7f0b01f3;
    
    public final static int place_autocomplete_search_input = 0x7f0b01f4;
    
    public final static int place_autocomplete_separator = 0x7f0b01f5;
    
    /**
     * play_current gets 0x7f0b01f6 in the static block. It fills the one slot between
     * place_autocomplete_separator at 0x7f0b01f5 and popIn at 0x7f0b01f7.
     */
    public final static int play_current;
    
    public final static int popIn = 0x7f0b01f7;
    
    public final static int preference_checkbox_checkbox = 0x7f0b01f8;
    
    public final static int preference_checkbox_summary = 0x7f0b01f9;
    
    public final static int preference_checkbox_title = 0x7f0b01fa;
    
    public final static int preference_checkbox_widget_frame = 0x7f0b01fb;
    
    /**
     * progress_bar gets 0x7f0b01fc in the static block, one below progress_circular. A class that
     * compares it with a neighbouring constant compares a runtime read with an inlined literal.
     * The result is the same as long as both come from the same build of this class.
     */
    public final static int progress_bar;
    
    public final static int progress_circular = 0x7f0b01fd;
    
    public final static int progress_horizontal = 0x7f0b01fe;
    
    public final static int question_textview = 0x7f0b01ff;
    
    public final static int radio = 0x7f0b0200;
    
    public final static int rating_actionbutton = 0x7f0b0201;
    
    public final static int rating_content_layout = 0x7f0b0202;
    
    public final static int rating_dislike_button = 0x7f0b0203;
    
    public final static int rating_finish_button = 0x7f0b0204;
    
    public final static int rating_finish_button_share = 0x7f0b0205;
    
    public final static int rating_finish_headline = 0x7f0b0206;
    
    public final static int rating_finish_link_left = 0x7f0b0207;
    
    public final static int rating_finish_link_right = 0x7f0b0208;
    
    public final static int rating_finish_links_layout = 0x7f0b0209;
    
    public final static int rating_finish_text = 0x7f0b020a;
    
    public final static int rating_layout_container = 0x7f0b020b;
    
    public final static int rating_like_button = 0x7f0b020c;
    
    public final static int rating_opinion_button = 0x7f0b020d;
    
    public final static int rating_opinion_edit_email = 0x7f0b020e;
    
    public final static int rating_opinion_edit_opinion = 0x7f0b020f;
    
    public final static int rating_opinion_options_layout = 0x7f0b0210;
    
    public final static int rating_ratingbar = 0x7f0b0211;
    
    public final static int recovery_button_next = 0x7f0b0212;
    
    public final static int recovery_content_container = 0x7f0b0213;
    
    public final static int recovery_cpf_cnpj = 0x7f0b0214;
    
    public final static int recovery_input_layout_cpf_cnpj = 0x7f0b0215;
    
    public final static int recovery_sent_email = 0x7f0b0216;
    
    public final static int registration_bithdate = 0x7f0b0217;
    
    public final static int registration_cellphone = 0x7f0b0218;
    
    public final static int registration_cpf_cnpj = 0x7f0b0219;
    
    public final static int registration_date_picker = 0x7f0b021a;
    
    public final static int registration_email = 0x7f0b021b;
    
    public final static int registration_header = 0x7f0b021c;
    
    public final static int registration_input_layout_birthdate = 0x7f0b021d;
    
    public final static int registration_input_layout_cellphone = 0x7f0b021e;
    
    public final static int registration_input_layout_cpf_cnpj = 0x7f0b021f;
    
    public final static int registration_input_layout_email = 0x7f0b0220;
    
    public final static int registration_input_layout_login = 0x7f0b0221;
    
    public final static int registration_input_layout_net_id = 0x7f0b0222;
    
    public final static int registration_input_layout_password = 0x7f0b0223;
    
    public final static int registration_login = 0x7f0b0224;
    
    public final static int registration_net_id = 0x7f0b0225;
    
    public final static int registration_optin = 0x7f0b0226;
    
    public final static int registration_password = 0x7f0b0227;
    
    public final static int registration_signon = 0x7f0b0228;
    
    public final static int registration_tou_accept = 0x7f0b0229;
    
    public final static int registration_tou_link = 0x7f0b022a;
    
    /**
     * The seven blank finals declared from here up to renewal_play get 0x7f0b022b through
     * 0x7f0b0231 in the static block. That run begins one above registration_tou_link
     * (0x7f0b022a), so all seven sit between two initialized fields.
     */
    public final static int renew_connection_activity_partner_indicator_text;
    
    public final static int renew_connection_activity_status;
    
    public final static int renew_connection_activity_status_text;
    
    public final static int renew_connection_activity_wait_text;
    
    public final static int renew_connection_icon;
    
    public final static int renew_connection_video_load_progress_bar;
    
    public final static int renewal_play;
    
    /**
     * repeat is the one initialized field between two runs of blank finals. Its 0x7f0b0232 is one
     * above renewal_play's 0x7f0b0231 and one below reward_activity_advertising_text's 0x7f0b0233.
     */
    public final static int repeat = 0x7f0b0232;
    
    /**
     * The five reward_ blank finals get 0x7f0b0233 through 0x7f0b0237 in the static block, and
     * right resumes the initialized fields at 0x7f0b0238.
     */
    public final static int reward_activity_advertising_text;
    
    public final static int reward_activity_partner_indicator_text;
    
    public final static int reward_activity_status_text;
    
    public final static int reward_activity_wait_text;
    
    public final static int reward_video_load_progress_bar;
    
    public final static int right = 0x7f0b0238;
    
    public final static int right_icon = 0x7f0b0239;
    
    public final static int right_side = 0x7f0b023a;
    
    public final static int satellite = 0x7f0b023b;
    
    public final static int save_image_matrix = 0x7f0b023c;
    
    public final static int save_non_transition_alpha = 0x7f0b023d;
    
    public final static int save_scale_type = 0x7f0b023e;
    
    public final static int scale = 0x7f0b023f;
    
    public final static int screen = 0x7f0b0240;
    
    public final static int scroll = 0x7f0b0241;
    
    public final static int scrollIndicatorDown = 0x7f0b0242;
    
    public final static int scrollIndicatorUp = 0x7f0b0243;
    
    public final static int scrollView = 0x7f0b0244;
    
    public final static int scrollable = 0x7f0b0245;
    
    public final static int search_badge = 0x7f0b0246;
    
    public final static int search_bar = 0x7f0b0247;
    
    public final static int search_button = 0x7f0b0248;
    
    public final static int search_close_btn = 0x7f0b0249;
    
    public final static int search_edit_frame = 0x7f0b024a;
    
    public final static int search_go_btn = 0x7f0b024b;
    
    public final static int search_mag_icon = 0x7f0b024c;
    
    public final static int search_plate = 0x7f0b024d;
    
    public final static int search_src_text = 0x7f0b024e;
    
    public final static int search_voice_btn = 0x7f0b024f;
    
    public final static int seconds = 0x7f0b0250;
    
    public final static int seconds_space = 0x7f0b0251;
    
    public final static int select_dialog_listview = 0x7f0b0252;
    
    public final static int selected = 0x7f0b0253;
    
    public final static int separator = 0x7f0b0254;
    
    public final static int separator_seconds = 0x7f0b0255;
    
    public final static int shortcut = 0x7f0b0256;
    
    public final static int showCustom = 0x7f0b0257;
    
    public final static int showHome = 0x7f0b0258;
    
    public final static int showTitle = 0x7f0b0259;
    
    public final static int slide = 0x7f0b025a;
    
    public final static int small = 0x7f0b025b;
    
    public final static int smallLabel = 0x7f0b025c;
    
    public final static int smsauth_appbar_layout = 0x7f0b025d;
    
    public final static int smsauth_collapsing_toolbar_layout = 0x7f0b025e;
    
    public final static int smsauth_fragment_container = 0x7f0b025f;
    
    public final static int smsauth_headline = 0x7f0b0260;
    
    /**
     * smsauth_toolbar gets 0x7f0b0261 in the static block, between smsauth_headline at 0x7f0b0260
     * and snackbar_action at 0x7f0b0262. It is the last blank final declared in the class.
     */
    public final static int smsauth_toolbar;
    
    public final static int snackbar_action = 0x7f0b0262;
    
    public final static int snackbar_text = 0x7f0b0263;
    
    public final static int snap = 0x7f0b0264;
    
    public final static int snapMargins = 0x7f0b0265;
    
    public final static int sp_filter = 0x7f0b0266;
    
    public final static int spacer = 0x7f0b0267;
    
    public final static int spherical_view = 0x7f0b0268;
    
    public final static int split_action_bar = 0x7f0b0269;
    
    public final static int spread = 0x7f0b026a;
    
    public final static int spread_inside = 0x7f0b026b;
    
    public final static int src_atop = 0x7f0b026c;
    
    public final static int src_in = 0x7f0b026d;
    
    public final static int src_over = 0x7f0b026e;
    
    public final static int standard = 0x7f0b026f;
    
    public final static int start = 0x7f0b0270;
    
    public final static int status_bar_latest_event_content = 0x7f0b0271;
    
    public final static int stretch = 0x7f0b0272;
    
    public final static int submenuarrow = 0x7f0b0273;
    
    public final static int submit_area = 0x7f0b0274;
    
    public final static int surface_view = 0x7f0b0275;
    
    public final static int survey_description = 0x7f0b0276;
    
    public final static int survey_negative = 0x7f0b0277;
    
    public final static int survey_neutral = 0x7f0b0278;
    
    public final static int survey_option_multiple = 0x7f0b0279;
    
    public final static int survey_option_multiple_description = 0x7f0b027a;
    
    public final static int survey_option_multiple_layout = 0x7f0b027b;
    
    public final static int survey_option_single = 0x7f0b027c;
    
    public final static int survey_option_single_description = 0x7f0b027d;
    
    public final static int survey_option_single_layout = 0x7f0b027e;
    
    public final static int survey_options = 0x7f0b027f;
    
    public final static int survey_positive = 0x7f0b0280;
    
    public final static int survey_text = 0x7f0b0281;
    
    public final static int survey_title = 0x7f0b0282;
    
    public final static int swap = 0x7f0b0283;
    
    public final static int tabMode = 0x7f0b0284;
    
    public final static int tag_accessibility_actions = 0x7f0b0285;
    
    public final static int tag_accessibility_clickable_spans = 0x7f0b0286;
    
    public final static int tag_accessibility_heading = 0x7f0b0287;
    
    public final static int tag_accessibility_pane_title = 0x7f0b0288;
    
    public final static int tag_screen_reader_focusable = 0x7f0b0289;
    
    public final static int tag_state_description = 0x7f0b028a;
    
    public final static int tag_transition_group = 0x7f0b028b;
    
    public final static int tag_unhandled_key_event_manager = 0x7f0b028c;
    
    public final static int tag_unhandled_key_listeners = 0x7f0b028d;
    
    public final static int terrain = 0x7f0b028e;
    
    public final static int text = 0x7f0b028f;
    
    public final static int text2 = 0x7f0b0290;
    
    public final static int textSpacerNoButtons = 0x7f0b0291;
    
    public final static int textSpacerNoTitle = 0x7f0b0292;
    
    public final static int textStart = 0x7f0b0293;
    
    public final static int textWatcher = 0x7f0b0294;
    
    public final static int text_input_password_toggle = 0x7f0b0295;
    
    public final static int textinput_counter = 0x7f0b0296;
    
    public final static int textinput_error = 0x7f0b0297;
    
    public final static int textinput_helper_text = 0x7f0b0298;
    
    public final static int texture_view = 0x7f0b0299;
    
    public final static int thinWorm = 0x7f0b029a;
    
    public final static int time = 0x7f0b029b;
    
    public final static int time_current = 0x7f0b029c;
    
    public final static int time_display = 0x7f0b029d;
    
    public final static int time_display_background = 0x7f0b029e;
    
    public final static int time_picker = 0x7f0b029f;
    
    public final static int time_picker_dialog = 0x7f0b02a0;
    
    public final static int time_picker_header = 0x7f0b02a1;
    
    /**
     * The title names show every ordering rule at once. title (0x7f0b02a2) comes first as the
     * shortest prefix. titleDividerNoCustom follows because 'D' (68) ranks below '_' (95). Then
     * come title_homolog_version and title_template, ordered by 'h' before 't'.
     */
    public final static int title = 0x7f0b02a2;
    
    public final static int titleDividerNoCustom = 0x7f0b02a3;
    
    public final static int title_homolog_version = 0x7f0b02a4;
    
    public final static int title_template = 0x7f0b02a5;
    
    /**
     * When an id from this table appears in decimal, subtract 2131427328 (0x7f0b0000) to get its
     * position in declaration order. toolbar prints as 2131428006, which is position 678, or
     * 0x2a6.
     */
    public final static int toolbar = 0x7f0b02a6;
    
    public final static int top = 0x7f0b02a7;
    
    public final static int topPanel = 0x7f0b02a8;
    
    public final static int touch_outside = 0x7f0b02a9;
    
    public final static int transition_current_scene = 0x7f0b02aa;
    
    public final static int transition_layout_save = 0x7f0b02ab;
    
    public final static int transition_position = 0x7f0b02ac;
    
    public final static int transition_scene_layoutid_cache = 0x7f0b02ad;
    
    public final static int transition_transform = 0x7f0b02ae;
    
    public final static int tvCarouselContent = 0x7f0b02af;
    
    public final static int tvCarouselTitle = 0x7f0b02b0;
    
    public final static int tvCenterTitleText = 0x7f0b02b1;
    
    public final static int tvLeftTitleText = 0x7f0b02b2;
    
    public final static int tvRightTitleText = 0x7f0b02b3;
    
    public final static int tv_spinner_trace_level = 0x7f0b02b4;
    
    public final static int tv_trace = 0x7f0b02b5;
    
    public final static int unchecked = 0x7f0b02b6;
    
    public final static int uniform = 0x7f0b02b7;
    
    public final static int unknown = 0x7f0b02b8;
    
    public final static int unlabeled = 0x7f0b02b9;
    
    public final static int up = 0x7f0b02ba;
    
    public final static int useLogo = 0x7f0b02bb;
    
    public final static int user_button_logout = 0x7f0b02bc;
    
    public final static int user_button_registration = 0x7f0b02bd;
    
    public final static int user_button_retry = 0x7f0b02be;
    
    public final static int user_fail_layout = 0x7f0b02bf;
    
    public final static int user_progress_layout = 0x7f0b02c0;
    
    public final static int user_success_layout = 0x7f0b02c1;
    
    public final static int user_txt_name = 0x7f0b02c2;
    
    public final static int user_txt_telephone = 0x7f0b02c3;
    
    public final static int vas_vast_adchoices_button = 0x7f0b02c4;
    
    public final static int vas_vast_video_control_buttons = 0x7f0b02c5;
    
    public final static int vas_vast_video_view = 0x7f0b02c6;
    
    public final static int vertical = 0x7f0b02c7;
    
    public final static int view_last_item_divider = 0x7f0b02c8;
    
    public final static int view_list_divider = 0x7f0b02c9;
    
    public final static int view_offset_helper = 0x7f0b02ca;
    
    public final static int visible = 0x7f0b02cb;
    
    public final static int visible_removing_fragment_view_tag = 0x7f0b02cc;
    
    public final static int when_playing = 0x7f0b02cd;
    
    public final static int wide = 0x7f0b02ce;
    
    public final static int withText = 0x7f0b02cf;
    
    public final static int wizard_bottom = 0x7f0b02d0;
    
    public final static int worm = 0x7f0b02d1;
    
    public final static int wrap = 0x7f0b02d2;
    
    /**
     * wrap_content follows wrap (0x7f0b02d2) by the prefix rule. zoom, on the next declaration,
     * then ends the table.
     */
    public final static int wrap_content = 0x7f0b02d3;
    
    /**
     * zoom holds the highest value, 0x7f0b02d4, which is 724 above ALT. With ALT at 0, that
     * accounts for 725 fields, initialized fields and blank finals together.
     */
    public final static int zoom = 0x7f0b02d4;
    
    static {
        // The static initializer runs once, when the class is initialized. Only after it finishes
        // do the 25 blank-final fields hold their values. Each blank final must be assigned
        // exactly once in this block. Leaving one out, or assigning one twice, is a compile error.
        // No assignment reads another field, so the order of these lines does not affect the
        // result. Here they follow ascending value.
        account_msisdn_btn_next = 0x7f0b0032;
        account_msisdn_edt_msisdn = 0x7f0b0033;
        account_msisdn_il_msisdn = 0x7f0b0034;
        account_sms_btn_next = 0x7f0b0037;
        account_sms_edt_input = 0x7f0b0038;
        // This assignment fills the single slot 0x7f0b015b, between home_covid_title and
        // horizontal, matching where homolog_version_enable is declared.
        homolog_version_enable = 0x7f0b015b;
        imageView = 0x7f0b0167;
        jw_player = 0x7f0b018c;
        jwplayer = 0x7f0b018d;
        jwplayerrenew = 0x7f0b018e;
        play_current = 0x7f0b01f6;
        progress_bar = 0x7f0b01fc;
        // These seven assignments run from 0x7f0b022b to 0x7f0b0231 in the same order the fields
        // are declared. So renew_connection_activity_partner_indicator_text gets the lowest value
        // and renewal_play the highest.
        renew_connection_activity_partner_indicator_text = 0x7f0b022b;
        renew_connection_activity_status = 0x7f0b022c;
        renew_connection_activity_status_text = 0x7f0b022d;
        renew_connection_activity_wait_text = 0x7f0b022e;
        renew_connection_icon = 0x7f0b022f;
        renew_connection_video_load_progress_bar = 0x7f0b0230;
        renewal_play = 0x7f0b0231;
        // These five assignments give the reward_ fields 0x7f0b0233 through 0x7f0b0237, leaving
        // 0x7f0b0232 to the initialized field repeat.
        reward_activity_advertising_text = 0x7f0b0233;
        reward_activity_partner_indicator_text = 0x7f0b0234;
        reward_activity_status_text = 0x7f0b0235;
        reward_activity_wait_text = 0x7f0b0236;
        reward_video_load_progress_bar = 0x7f0b0237;
        // This is the last assignment. After it every blank final holds its value. Until the
        // initializer has run, the JVM blocks other threads from reading any of these fields.
        smsauth_toolbar = 0x7f0b0261;
    }
    
}
