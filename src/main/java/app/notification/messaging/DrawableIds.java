/*
 * Holds named int constants for drawable-style names, with no methods and no instance state.
 * Callers read each value directly as a static field. Most fields are set from literals where they
 * are declared, so they are compile-time constants. Two fields, ic_close_inbox and
 * ic_notification_small, are set in the static block at the end, so reading them goes through
 * class initialization. Values rise strictly from one field to the next in declaration order, so
 * no two fields share a number.
 */
package app.notification.messaging;

/**
 * Declared final, so it cannot be subclassed, and every member is static, so nothing here depends
 * on an instance. Code reads a value as DrawableIds.name, for example DrawableIds.notification_bg,
 * which yields 2131231101.
 */
public final class DrawableIds {
  /**
   * A static final int with a literal initializer is a constant expression, so javac copies its
   * value into each class that reads it. If one of these numbers changes, every reader must be
   * recompiled, or it keeps using the old number it was compiled against.
   */
  public static final int abc_ab_share_pack_mtrl_alpha = 2131230727;

  /**
   * Values in this abc_ block run one apart from 2131230727 up to 2131230812, so each name here
   * maps to a distinct number. Lookups that compare ids with == or switch on them stay
   * unambiguous.
   */
  public static final int abc_action_bar_item_background_material = 2131230728;

  public static final int abc_btn_borderless_material = 2131230729;

  public static final int abc_btn_check_material = 2131230730;

  public static final int abc_btn_check_material_anim = 2131230731;

  public static final int abc_btn_check_to_on_mtrl_000 = 2131230732;

  public static final int abc_btn_check_to_on_mtrl_015 = 2131230733;

  public static final int abc_btn_colored_material = 2131230734;

  public static final int abc_btn_default_mtrl_shape = 2131230735;

  public static final int abc_btn_radio_material = 2131230736;

  public static final int abc_btn_radio_material_anim = 2131230737;

  public static final int abc_btn_radio_to_on_mtrl_000 = 2131230738;

  public static final int abc_btn_radio_to_on_mtrl_015 = 2131230739;

  public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230740;

  public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230741;

  public static final int abc_cab_background_internal_bg = 2131230742;

  public static final int abc_cab_background_top_material = 2131230743;

  public static final int abc_cab_background_top_mtrl_alpha = 2131230744;

  public static final int abc_control_background_material = 2131230745;

  public static final int abc_dialog_material_background = 2131230746;

  public static final int abc_edit_text_material = 2131230747;

  public static final int abc_ic_ab_back_material = 2131230748;

  public static final int abc_ic_arrow_drop_right_black_24dp = 2131230749;

  public static final int abc_ic_clear_material = 2131230750;

  public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230751;

  public static final int abc_ic_go_search_api_material = 2131230752;

  public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230753;

  public static final int abc_ic_menu_cut_mtrl_alpha = 2131230754;

  public static final int abc_ic_menu_overflow_material = 2131230755;

  public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230756;

  public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230757;

  public static final int abc_ic_menu_share_mtrl_alpha = 2131230758;

  public static final int abc_ic_search_api_material = 2131230759;

  public static final int abc_ic_star_black_16dp = 2131230760;

  public static final int abc_ic_star_black_36dp = 2131230761;

  public static final int abc_ic_star_black_48dp = 2131230762;

  public static final int abc_ic_star_half_black_16dp = 2131230763;

  public static final int abc_ic_star_half_black_36dp = 2131230764;

  public static final int abc_ic_star_half_black_48dp = 2131230765;

  public static final int abc_ic_voice_search_api_material = 2131230766;

  public static final int abc_item_background_holo_dark = 2131230767;

  public static final int abc_item_background_holo_light = 2131230768;

  /**
   * The list-divider and list-selector entries follow the same one-step pattern as the rest of the
   * block: abc_list_divider_material is 2131230769 and abc_list_selector_holo_light is 2131230780,
   * twelve fields and twelve consecutive values.
   */
  public static final int abc_list_divider_material = 2131230769;

  public static final int abc_list_divider_mtrl_alpha = 2131230770;

  public static final int abc_list_focused_holo = 2131230771;

  public static final int abc_list_longpressed_holo = 2131230772;

  public static final int abc_list_pressed_holo_dark = 2131230773;

  public static final int abc_list_pressed_holo_light = 2131230774;

  public static final int abc_list_selector_background_transition_holo_dark = 2131230775;

  public static final int abc_list_selector_background_transition_holo_light = 2131230776;

  public static final int abc_list_selector_disabled_holo_dark = 2131230777;

  public static final int abc_list_selector_disabled_holo_light = 2131230778;

  public static final int abc_list_selector_holo_dark = 2131230779;

  public static final int abc_list_selector_holo_light = 2131230780;

  public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230781;

  public static final int abc_popup_background_mtrl_mult = 2131230782;

  public static final int abc_ratingbar_indicator_material = 2131230783;

  public static final int abc_ratingbar_material = 2131230784;

  public static final int abc_ratingbar_small_material = 2131230785;

  public static final int abc_scrubber_control_off_mtrl_alpha = 2131230786;

  public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230787;

  public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230788;

  public static final int abc_scrubber_primary_mtrl_alpha = 2131230789;

  public static final int abc_scrubber_track_mtrl_alpha = 2131230790;

  public static final int abc_seekbar_thumb_material = 2131230791;

  public static final int abc_seekbar_tick_mark_material = 2131230792;

  public static final int abc_seekbar_track_material = 2131230793;

  public static final int abc_spinner_mtrl_am_alpha = 2131230794;

  public static final int abc_spinner_textfield_background_material = 2131230795;

  public static final int abc_switch_thumb_material = 2131230796;

  public static final int abc_switch_track_mtrl_alpha = 2131230797;

  public static final int abc_tab_indicator_material = 2131230798;

  public static final int abc_tab_indicator_mtrl_alpha = 2131230799;

  public static final int abc_text_cursor_material = 2131230800;

  public static final int abc_text_select_handle_left_mtrl_dark = 2131230801;

  public static final int abc_text_select_handle_left_mtrl_light = 2131230802;

  public static final int abc_text_select_handle_middle_mtrl_dark = 2131230803;

  public static final int abc_text_select_handle_middle_mtrl_light = 2131230804;

  public static final int abc_text_select_handle_right_mtrl_dark = 2131230805;

  public static final int abc_text_select_handle_right_mtrl_light = 2131230806;

  public static final int abc_textfield_activated_mtrl_alpha = 2131230807;

  public static final int abc_textfield_default_mtrl_alpha = 2131230808;

  public static final int abc_textfield_search_activated_mtrl_alpha = 2131230809;

  public static final int abc_textfield_search_default_mtrl_alpha = 2131230810;

  public static final int abc_textfield_search_material = 2131230811;

  public static final int abc_vector_test = 2131230812;

  /**
   * The numbering is not contiguous. abc_vector_test is 2131230812 and avd_hide_password is
   * 2131230816, so three values between them belong to no field. No code in this class steps
   * through the range, so gaps have no effect here. A caller that iterates from the first to the
   * last value would hit numbers with no name.
   */
  public static final int avd_hide_password = 2131230816;

  public static final int avd_show_password = 2131230817;

  public static final int background_border_black = 2131230819;

  public static final int background_survey_custom_button = 2131230827;

  public static final int background_survey_custom_dialog = 2131230828;

  public static final int bg_survey_custom = 2131230835;

  /**
   * The btn_checkbox_ and btn_radio_ fields come in pairs of a state and a transition, all eight
   * one apart from 2131230839 to 2131230846. Each pair member is a separate constant, so a caller
   * needs both to cover a state and its change.
   */
  public static final int btn_checkbox_checked_mtrl = 2131230839;

  public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230840;

  public static final int btn_checkbox_unchecked_mtrl = 2131230841;

  public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230842;

  public static final int btn_radio_off_mtrl = 2131230843;

  public static final int btn_radio_off_to_on_mtrl_animation = 2131230844;

  public static final int btn_radio_on_mtrl = 2131230845;

  public static final int btn_radio_on_to_off_mtrl_animation = 2131230846;

  public static final int carousal_card_item_background = 2131230848;

  public static final int carousal_card_item_foreground = 2131230849;

  public static final int common_full_open_on_phone = 2131230878;

  /**
   * The sign-in button fields vary only by suffix (dark or light, icon or text, focused, normal,
   * background, disabled). Each suffix has its own value, 2131230879 through 2131230896, so
   * picking the wrong suffix gives a different, still valid-looking number rather than an error.
   */
  public static final int common_google_signin_btn_icon_dark = 2131230879;

  public static final int common_google_signin_btn_icon_dark_focused = 2131230880;

  public static final int common_google_signin_btn_icon_dark_normal = 2131230881;

  public static final int common_google_signin_btn_icon_dark_normal_background = 2131230882;

  public static final int common_google_signin_btn_icon_disabled = 2131230883;

  public static final int common_google_signin_btn_icon_light = 2131230884;

  public static final int common_google_signin_btn_icon_light_focused = 2131230885;

  public static final int common_google_signin_btn_icon_light_normal = 2131230886;

  public static final int common_google_signin_btn_icon_light_normal_background = 2131230887;

  public static final int common_google_signin_btn_text_dark = 2131230888;

  public static final int common_google_signin_btn_text_dark_focused = 2131230889;

  public static final int common_google_signin_btn_text_dark_normal = 2131230890;

  public static final int common_google_signin_btn_text_dark_normal_background = 2131230891;

  public static final int common_google_signin_btn_text_disabled = 2131230892;

  public static final int common_google_signin_btn_text_light = 2131230893;

  public static final int common_google_signin_btn_text_light_focused = 2131230894;

  public static final int common_google_signin_btn_text_light_normal = 2131230895;

  public static final int common_google_signin_btn_text_light_normal_background = 2131230896;

  public static final int design_bottom_navigation_item_background = 2131230900;

  public static final int design_fab_background = 2131230901;

  public static final int design_ic_visibility = 2131230902;

  public static final int design_ic_visibility_off = 2131230903;

  public static final int design_password_eye = 2131230904;

  public static final int design_snackbar_background = 2131230905;

  public static final int googleg_disabled_color_18 = 2131230941;

  public static final int googleg_standard_color_18 = 2131230942;

  /**
   * The ic_..._inbox fields are spread with gaps, for example ic_archive_inbox 2131230952 and
   * ic_back_inbox 2131230955. Two members of this group, ic_close_inbox and ic_notification_small,
   * are assigned later in the static block instead of here.
   */
  public static final int ic_archive_inbox = 2131230952;

  public static final int ic_back_inbox = 2131230955;

  public static final int ic_bookmark_inbox = 2131230957;

  public static final int ic_cancel_black_24dp = 2131230958;

  public static final int ic_carousal_left_arrow = 2131230959;

  public static final int ic_carousal_right_icon = 2131230960;

  /**
   * Blank final: it has no initializer, so Java requires exactly one assignment in the static
   * initializer below. Until that runs, the field reads as 0. Because it is not a constant
   * expression, it cannot be used as a switch case label, unlike its neighbours.
   */
  public static final int ic_close_inbox;

  public static final int ic_delete_inbox = 2131230981;

  public static final int ic_inbox_alert = 2131230997;

  public static final int ic_inbox_highlight = 2131230998;

  public static final int ic_launcher_foreground = 2131231000;

  public static final int ic_mtrl_chip_checked_black = 2131231001;

  public static final int ic_mtrl_chip_checked_circle = 2131231002;

  public static final int ic_mtrl_chip_close_circle = 2131231003;

  public static final int ic_notification_image = 2131231008;

  public static final int ic_notification_inbox = 2131231009;

  /**
   * Same blank-final arrangement as ic_close_inbox. Its value comes from the static block, and
   * readers fetch it at run time rather than having it copied in at compile time.
   */
  public static final int ic_notification_small;

  public static final int ic_search_inbox = 2131231015;

  public static final int ic_selected_inbox = 2131231016;

  public static final int ic_share_inbox = 2131231018;

  /**
   * From mtrl_snackbar_background at 2131231097, values again run one apart through
   * notify_panel_notification_icon_bg at 2131231111.
   */
  public static final int mtrl_snackbar_background = 2131231097;

  public static final int mtrl_tabs_default_indicator = 2131231098;

  public static final int navigation_empty_icon = 2131231099;

  /**
   * The twelve notification_ and notify_ fields from here down hold 2131231100 to 2131231111 with
   * no gaps. Background, pressed and low variants are separate values that a caller has to pick
   * between explicitly.
   */
  public static final int notification_action_background = 2131231100;

  public static final int notification_bg = 2131231101;

  public static final int notification_bg_low = 2131231102;

  public static final int notification_bg_low_normal = 2131231103;

  public static final int notification_bg_low_pressed = 2131231104;

  public static final int notification_bg_normal = 2131231105;

  public static final int notification_bg_normal_pressed = 2131231106;

  public static final int notification_icon_background = 2131231107;

  public static final int notification_template_icon_bg = 2131231108;

  public static final int notification_template_icon_low_bg = 2131231109;

  public static final int notification_tile_bg = 2131231110;

  public static final int notify_panel_notification_icon_bg = 2131231111;

  /**
   * tooltip_frame_dark and tooltip_frame_light close the table. tooltip_frame_light, at
   * 2131231128, is the largest value in the class.
   */
  public static final int tooltip_frame_dark = 2131231127;

  public static final int tooltip_frame_light = 2131231128;

  // Assigned here so these two are not compile-time constants and are not inlined by callers
  static {
    // Runs once when DrawableIds is first initialized, before any reader sees the field.
    // 2131230965 falls between ic_carousal_right_icon (2131230960) and ic_delete_inbox
    // (2131230981), keeping the rising order.
    ic_close_inbox = 2131230965;
    // 2131231012 sits between ic_notification_inbox (2131231009) and ic_search_inbox (2131231015),
    // so every value stays distinct even though this field is assigned apart from its neighbours.
    ic_notification_small = 2131231012;
  }
}
