/*
 * Maps names to fixed int identifiers, one public static final field each, and every value has the
 * high half 0x7f08. Some fields get their value in the declaration and the rest are blank finals
 * set in the static initializer below. Callers see the two kinds differently: initialized fields
 * are compile-time constants that javac copies into calling code, while blank finals are read from
 * this class at run time, and the first such read runs its initialization. The class has no
 * methods and no other state. Values rise in declaration order, with gaps between some runs.
 */
package app.res.ids;

/**
 * Turns off warnings about members nobody references and about access that could be narrower,
 * since most fields here are read by few or no callers.
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public final class DrawableIds {

  // This is a blank final, so it is not a constant expression. It cannot be a switch case label or
  // an annotation argument, and callers read its current value from the class. The Java compiler
  // rejects the class unless the static initializer assigns it exactly once.
  public static final int abc_ab_share_pack_mtrl_alpha;
  // Initialized here, so this is a constant expression that javac inlines into callers. Changing
  // the value means recompiling every class that uses it, or those classes keep the old number.
  public static final int abc_action_bar_item_background_material = 0x7f080007;
  public static final int abc_btn_borderless_material;
  public static final int abc_btn_check_material;
  // Declaration order follows the numbers even across the two kinds: 0x7f080009 and 0x7f08000a are
  // assigned in the static block, while the two fields after this one hold 0x7f08000b and
  // 0x7f08000c inline.
  public static final int abc_btn_check_material_anim;
  public static final int abc_btn_check_to_on_mtrl_000 = 0x7f08000b;
  public static final int abc_btn_check_to_on_mtrl_015 = 0x7f08000c;
  public static final int abc_btn_colored_material;
  public static final int abc_btn_default_mtrl_shape;
  public static final int abc_btn_radio_material;
  public static final int abc_btn_radio_material_anim;
  public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f080011;
  public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f080012;
  public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f080013;
  public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f080014;
  public static final int abc_cab_background_internal_bg;
  public static final int abc_cab_background_top_material;
  public static final int abc_cab_background_top_mtrl_alpha;
  public static final int abc_control_background_material = 0x7f080018;
  public static final int abc_dialog_material_background;
  public static final int abc_edit_text_material;
  public static final int abc_ic_ab_back_material;
  public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f08001c;
  public static final int abc_ic_clear_material = 0x7f08001d;
  public static final int abc_ic_commit_search_api_mtrl_alpha;
  public static final int abc_ic_go_search_api_material = 0x7f08001f;
  public static final int abc_ic_menu_copy_mtrl_am_alpha;
  public static final int abc_ic_menu_cut_mtrl_alpha;
  public static final int abc_ic_menu_overflow_material = 0x7f080022;
  public static final int abc_ic_menu_paste_mtrl_am_alpha;
  public static final int abc_ic_menu_selectall_mtrl_alpha;
  public static final int abc_ic_menu_share_mtrl_alpha;
  public static final int abc_ic_search_api_material = 0x7f080026;
  public static final int abc_ic_star_black_16dp = 0x7f080027;
  public static final int abc_ic_star_black_36dp = 0x7f080028;
  public static final int abc_ic_star_black_48dp = 0x7f080029;
  public static final int abc_ic_star_half_black_16dp = 0x7f08002a;
  public static final int abc_ic_star_half_black_36dp = 0x7f08002b;
  public static final int abc_ic_star_half_black_48dp = 0x7f08002c;
  public static final int abc_ic_voice_search_api_material = 0x7f08002d;
  public static final int abc_item_background_holo_dark = 0x7f08002e;
  public static final int abc_item_background_holo_light = 0x7f08002f;
  // Neighbours of different kinds still take consecutive values: this one is 0x7f080030 inline,
  // and the next gets 0x7f080031 in the static block.
  public static final int abc_list_divider_material = 0x7f080030;
  public static final int abc_list_divider_mtrl_alpha;
  public static final int abc_list_focused_holo = 0x7f080032;
  public static final int abc_list_longpressed_holo = 0x7f080033;
  public static final int abc_list_pressed_holo_dark = 0x7f080034;
  public static final int abc_list_pressed_holo_light = 0x7f080035;
  public static final int abc_list_selector_background_transition_holo_dark = 0x7f080036;
  public static final int abc_list_selector_background_transition_holo_light = 0x7f080037;
  public static final int abc_list_selector_disabled_holo_dark = 0x7f080038;
  public static final int abc_list_selector_disabled_holo_light = 0x7f080039;
  public static final int abc_list_selector_holo_dark = 0x7f08003a;
  public static final int abc_list_selector_holo_light = 0x7f08003b;
  public static final int abc_menu_hardkey_panel_mtrl_mult;
  public static final int abc_popup_background_mtrl_mult;
  public static final int abc_ratingbar_indicator_material;
  public static final int abc_ratingbar_material;
  public static final int abc_ratingbar_small_material;
  public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f080041;
  public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f080042;
  public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f080043;
  public static final int abc_scrubber_primary_mtrl_alpha = 0x7f080044;
  public static final int abc_scrubber_track_mtrl_alpha = 0x7f080045;
  public static final int abc_seekbar_thumb_material;
  public static final int abc_seekbar_tick_mark_material;
  public static final int abc_seekbar_track_material;
  public static final int abc_spinner_mtrl_am_alpha;
  public static final int abc_spinner_textfield_background_material;
  public static final int abc_switch_thumb_material;
  public static final int abc_switch_track_mtrl_alpha;
  public static final int abc_tab_indicator_material;
  public static final int abc_tab_indicator_mtrl_alpha = 0x7f08004e;
  public static final int abc_text_cursor_material;
  public static final int abc_text_select_handle_left_mtrl_dark;
  public static final int abc_text_select_handle_left_mtrl_light;
  public static final int abc_text_select_handle_middle_mtrl_dark;
  public static final int abc_text_select_handle_middle_mtrl_light;
  public static final int abc_text_select_handle_right_mtrl_dark;
  public static final int abc_text_select_handle_right_mtrl_light;
  public static final int abc_textfield_activated_mtrl_alpha;
  public static final int abc_textfield_default_mtrl_alpha;
  public static final int abc_textfield_search_activated_mtrl_alpha;
  public static final int abc_textfield_search_default_mtrl_alpha;
  public static final int abc_textfield_search_material;
  // This is the last value of the first unbroken run, 0x7f080006 through 0x7f08005b. The next
  // field jumps to 0x7f080062, and no field in the class holds the numbers in between.
  public static final int abc_vector_test = 0x7f08005b;
  public static final int btn_checkbox_checked_mtrl = 0x7f080062;
  public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f080063;
  public static final int btn_checkbox_unchecked_mtrl = 0x7f080064;
  public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f080065;
  public static final int btn_radio_off_mtrl = 0x7f08007c;
  public static final int btn_radio_off_to_on_mtrl_animation = 0x7f08007d;
  public static final int btn_radio_on_mtrl = 0x7f08007e;
  public static final int btn_radio_on_to_off_mtrl_animation = 0x7f08007f;
  // Another jump, from 0x7f08007f to 0x7f080322, starts a run that rises by one through
  // 0x7f08032d.
  public static final int notification_action_background = 0x7f080322;
  public static final int notification_bg = 0x7f080323;
  public static final int notification_bg_low = 0x7f080324;
  public static final int notification_bg_low_normal = 0x7f080325;
  public static final int notification_bg_low_pressed = 0x7f080326;
  public static final int notification_bg_normal = 0x7f080327;
  public static final int notification_bg_normal_pressed = 0x7f080328;
  public static final int notification_icon_background = 0x7f080329;
  public static final int notification_template_icon_bg = 0x7f08032a;
  public static final int notification_template_icon_low_bg = 0x7f08032b;
  public static final int notification_tile_bg = 0x7f08032c;
  public static final int notify_panel_notification_icon_bg = 0x7f08032d;
  // The last two values, 0x7f080338 and 0x7f080339, are the highest in the class; anything added
  // in numeric order goes after them.
  public static final int tooltip_frame_dark = 0x7f080338;
  public static final int tooltip_frame_light = 0x7f080339;

  static {
    // Runs once, when the class is initialized, before any caller can read a blank final. Each
    // assignment stands alone and reads no other field, so their order does not matter. Any blank
    // final added above needs its single assignment here.
    abc_ab_share_pack_mtrl_alpha = 0x7f080006;
    abc_btn_borderless_material = 0x7f080008;
    abc_btn_check_material = 0x7f080009;
    abc_btn_check_material_anim = 0x7f08000a;
    abc_btn_colored_material = 0x7f08000d;
    abc_btn_default_mtrl_shape = 0x7f08000e;
    abc_btn_radio_material = 0x7f08000f;
    abc_btn_radio_material_anim = 0x7f080010;
    abc_cab_background_internal_bg = 0x7f080015;
    abc_cab_background_top_material = 0x7f080016;
    abc_cab_background_top_mtrl_alpha = 0x7f080017;
    abc_dialog_material_background = 0x7f080019;
    abc_edit_text_material = 0x7f08001a;
    abc_ic_ab_back_material = 0x7f08001b;
    abc_ic_commit_search_api_mtrl_alpha = 0x7f08001e;
    abc_ic_menu_copy_mtrl_am_alpha = 0x7f080020;
    abc_ic_menu_cut_mtrl_alpha = 0x7f080021;
    abc_ic_menu_paste_mtrl_am_alpha = 0x7f080023;
    abc_ic_menu_selectall_mtrl_alpha = 0x7f080024;
    abc_ic_menu_share_mtrl_alpha = 0x7f080025;
    abc_list_divider_mtrl_alpha = 0x7f080031;
    abc_menu_hardkey_panel_mtrl_mult = 0x7f08003c;
    abc_popup_background_mtrl_mult = 0x7f08003d;
    abc_ratingbar_indicator_material = 0x7f08003e;
    abc_ratingbar_material = 0x7f08003f;
    abc_ratingbar_small_material = 0x7f080040;
    abc_seekbar_thumb_material = 0x7f080046;
    abc_seekbar_tick_mark_material = 0x7f080047;
    abc_seekbar_track_material = 0x7f080048;
    abc_spinner_mtrl_am_alpha = 0x7f080049;
    abc_spinner_textfield_background_material = 0x7f08004a;
    abc_switch_thumb_material = 0x7f08004b;
    abc_switch_track_mtrl_alpha = 0x7f08004c;
    abc_tab_indicator_material = 0x7f08004d;
    abc_text_cursor_material = 0x7f08004f;
    abc_text_select_handle_left_mtrl_dark = 0x7f080050;
    abc_text_select_handle_left_mtrl_light = 0x7f080051;
    abc_text_select_handle_middle_mtrl_dark = 0x7f080052;
    abc_text_select_handle_middle_mtrl_light = 0x7f080053;
    abc_text_select_handle_right_mtrl_dark = 0x7f080054;
    abc_text_select_handle_right_mtrl_light = 0x7f080055;
    abc_textfield_activated_mtrl_alpha = 0x7f080056;
    abc_textfield_default_mtrl_alpha = 0x7f080057;
    abc_textfield_search_activated_mtrl_alpha = 0x7f080058;
    abc_textfield_search_default_mtrl_alpha = 0x7f080059;
    // This is the final assignment in the block; the field it sets is also the last blank final
    // declared above.
    abc_textfield_search_material = 0x7f08005a;
  }
}
