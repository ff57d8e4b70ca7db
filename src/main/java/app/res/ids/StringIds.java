/*
 * Maps names to int identifiers whose high half is always 0x7f11. Some are compile-time constants
 * and others are blank finals filled in by the static block. Values rise in declaration order.
 */
package app.res.ids;

@SuppressWarnings({"unused", "WeakerAccess"})
public final class StringIds {

  public static final int abc_action_bar_home_description = 0x7f110001;
  // This is a blank final; the static block sets it to 0x7f110002, between 0x7f110001 and
  // 0x7f110003 on either side.
  public static final int abc_action_bar_up_description;
  public static final int abc_action_menu_overflow_description = 0x7f110003;
  public static final int abc_action_mode_done = 0x7f110004;
  public static final int abc_activity_chooser_view_see_all = 0x7f110005;
  public static final int abc_activitychooserview_choose_application = 0x7f110006;
  public static final int abc_capital_off = 0x7f110007;
  public static final int abc_capital_on = 0x7f110008;
  // This group of ten blank finals takes 0x7f110009 through 0x7f110012 in order, all assigned in
  // the static block.
  public static final int abc_menu_alt_shortcut_label;
  public static final int abc_menu_ctrl_shortcut_label;
  public static final int abc_menu_delete_shortcut_label;
  public static final int abc_menu_enter_shortcut_label;
  public static final int abc_menu_function_shortcut_label;
  public static final int abc_menu_meta_shortcut_label;
  public static final int abc_menu_shift_shortcut_label;
  public static final int abc_menu_space_shortcut_label;
  public static final int abc_menu_sym_shortcut_label;
  public static final int abc_prepend_shortcut_label;
  public static final int abc_search_hint = 0x7f110013;
  public static final int abc_searchview_description_clear = 0x7f110014;
  public static final int abc_searchview_description_query = 0x7f110015;
  public static final int abc_searchview_description_search;
  public static final int abc_searchview_description_submit = 0x7f110017;
  public static final int abc_searchview_description_voice = 0x7f110018;
  public static final int abc_shareactionprovider_share_with = 0x7f110019;
  public static final int abc_shareactionprovider_share_with_application = 0x7f11001a;
  public static final int abc_toolbar_collapse_description = 0x7f11001b;
  public static final int search_menu_title = 0x7f11026f;
  public static final int status_bar_notification_info_overflow = 0x7f110286;

  static {
    // Runs once at class initialization, before the first read of any blank final, and sets each
    // one once.
    abc_action_bar_up_description = 0x7f110002;
    abc_menu_alt_shortcut_label = 0x7f110009;
    abc_menu_ctrl_shortcut_label = 0x7f11000a;
    abc_menu_delete_shortcut_label = 0x7f11000b;
    abc_menu_enter_shortcut_label = 0x7f11000c;
    abc_menu_function_shortcut_label = 0x7f11000d;
    abc_menu_meta_shortcut_label = 0x7f11000e;
    abc_menu_shift_shortcut_label = 0x7f11000f;
    abc_menu_space_shortcut_label = 0x7f110010;
    abc_menu_sym_shortcut_label = 0x7f110011;
    abc_prepend_shortcut_label = 0x7f110012;
    abc_searchview_description_search = 0x7f110016;
  }
}
