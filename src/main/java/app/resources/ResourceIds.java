/*
 * Integer IDs for view and resource names, one constant per name, with no behaviour beyond holding
 * values. Most are compile-time constants, which are inlined where they are used. The keypad
 * button and linear-row IDs are blank finals assigned in the static initializer, so they are read
 * from this class at run time and can't be used as switch case labels.
 */
package app.resources;

/**
 * Declared final, so it can't be subclassed; it has no explicit constructor, so the default public
 * one still allows instances.
 */
public final class ResourceIds {

  /**
   * Values rise in the string order of the names throughout the class, so all values here are
   * distinct and comparing by value identifies a single name.
   */
  public static final int accessibility_action_clickable_span = 0x7f0a000f;

  /**
   * The custom-action names follow string order, so _1 is followed by _10 through _19 before _2.
   * The values go up by one along that order: _1 is 0x7f0a0011, _10 is 0x7f0a0012, _19 is
   * 0x7f0a001b and _2 is 0x7f0a001c.
   */
  public static final int accessibility_custom_action_0 = 0x7f0a0010;

  public static final int accessibility_custom_action_1 = 0x7f0a0011;

  public static final int accessibility_custom_action_10 = 0x7f0a0012;

  public static final int accessibility_custom_action_11 = 0x7f0a0013;

  public static final int accessibility_custom_action_12 = 0x7f0a0014;

  public static final int accessibility_custom_action_13 = 0x7f0a0015;

  public static final int accessibility_custom_action_14 = 0x7f0a0016;

  public static final int accessibility_custom_action_15 = 0x7f0a0017;

  public static final int accessibility_custom_action_16 = 0x7f0a0018;

  public static final int accessibility_custom_action_17 = 0x7f0a0019;

  public static final int accessibility_custom_action_18 = 0x7f0a001a;

  public static final int accessibility_custom_action_19 = 0x7f0a001b;

  public static final int accessibility_custom_action_2 = 0x7f0a001c;

  public static final int accessibility_custom_action_20 = 0x7f0a001d;

  public static final int accessibility_custom_action_21 = 0x7f0a001e;

  public static final int accessibility_custom_action_22 = 0x7f0a001f;

  public static final int accessibility_custom_action_23 = 0x7f0a0020;

  public static final int accessibility_custom_action_24 = 0x7f0a0021;

  public static final int accessibility_custom_action_25 = 0x7f0a0022;

  public static final int accessibility_custom_action_26 = 0x7f0a0023;

  public static final int accessibility_custom_action_27 = 0x7f0a0024;

  public static final int accessibility_custom_action_28 = 0x7f0a0025;

  public static final int accessibility_custom_action_29 = 0x7f0a0026;

  public static final int accessibility_custom_action_3 = 0x7f0a0027;

  public static final int accessibility_custom_action_30 = 0x7f0a0028;

  public static final int accessibility_custom_action_31 = 0x7f0a0029;

  public static final int accessibility_custom_action_4 = 0x7f0a002a;

  public static final int accessibility_custom_action_5 = 0x7f0a002b;

  public static final int accessibility_custom_action_6 = 0x7f0a002c;

  public static final int accessibility_custom_action_7 = 0x7f0a002d;

  public static final int accessibility_custom_action_8 = 0x7f0a002e;

  /**
   * The custom-action run covers suffixes 0 to 31: 32 constants with consecutive values from
   * 0x7f0a0010 to 0x7f0a002f.
   */
  public static final int accessibility_custom_action_9 = 0x7f0a002f;

  /**
   * No constant in this class takes a value from 0x7f0a0030 to 0x7f0a0033, so values alone don't
   * show how many names lie between two constants.
   */
  public static final int action_bar = 0x7f0a0034;

  public static final int action_bar_activity_content = 0x7f0a0035;

  public static final int action_bar_container = 0x7f0a0036;

  public static final int action_bar_root = 0x7f0a0037;

  public static final int action_bar_spinner = 0x7f0a0038;

  public static final int action_bar_subtitle = 0x7f0a0039;

  public static final int action_bar_title = 0x7f0a003a;

  public static final int action_container = 0x7f0a003b;

  public static final int action_context_bar = 0x7f0a003c;

  public static final int action_divider = 0x7f0a003d;

  public static final int action_image = 0x7f0a003e;

  public static final int action_menu_divider = 0x7f0a003f;

  public static final int action_menu_presenter = 0x7f0a0040;

  public static final int action_mode_bar = 0x7f0a0041;

  public static final int action_mode_bar_stub = 0x7f0a0042;

  public static final int action_mode_close_button = 0x7f0a0043;

  public static final int action_text = 0x7f0a0044;

  public static final int actions = 0x7f0a0045;

  public static final int activity_chooser_view_content = 0x7f0a0046;

  public static final int add = 0x7f0a0047;

  public static final int alertTitle = 0x7f0a004a;

  public static final int async = 0x7f0a005a;

  public static final int blocking = 0x7f0a0065;

  /**
   * Declared without an initializer; each such field must be assigned exactly once in the static
   * block below, or compilation fails.
   */
  public static final int btnKey0;

  public static final int btnKey1;

  public static final int btnKey2;

  public static final int btnKey3;

  public static final int btnKey4;

  public static final int btnKey5;

  public static final int btnKey6;

  public static final int btnKey7;

  public static final int btnKey8;

  public static final int btnKey9;

  public static final int btnKeyDel;

  /**
   * The twelve keypad IDs (ten digits, Del and Own) get consecutive values from 0x7f0a0080 to
   * 0x7f0a008b in the static block.
   */
  public static final int btnKeyOwn;

  public static final int buttonPanel = 0x7f0a0092;

  public static final int checkbox = 0x7f0a00a3;

  public static final int checked = 0x7f0a00a4;

  public static final int chronometer = 0x7f0a00aa;

  public static final int content = 0x7f0a00bf;

  public static final int contentPanel = 0x7f0a00c0;

  public static final int custom = 0x7f0a00c9;

  public static final int customPanel = 0x7f0a00cb;

  public static final int decor_content_parent = 0x7f0a00d2;

  public static final int default_activity_button = 0x7f0a00d3;

  public static final int dialog_button = 0x7f0a00db;

  public static final int edit_query = 0x7f0a00f5;

  public static final int expand_activities_button = 0x7f0a00fd;

  public static final int expanded_menu = 0x7f0a00fe;

  public static final int forever = 0x7f0a0114;

  public static final int group_divider = 0x7f0a011c;

  public static final int home = 0x7f0a0129;

  public static final int icon = 0x7f0a012e;

  public static final int icon_group = 0x7f0a012f;

  public static final int image = 0x7f0a0134;

  public static final int info = 0x7f0a0154;

  public static final int italic = 0x7f0a0159;

  public static final int line1 = 0x7f0a0166;

  public static final int line3 = 0x7f0a0167;

  /**
   * These four row IDs and linearRootView are blank finals too. Their values 0x7f0a0169,
   * 0x7f0a016a and 0x7f0a016d to 0x7f0a016f fall between line3 and listMode, so they keep the name
   * order.
   */
  public static final int linearFirstRow;

  public static final int linearFourthRow;

  public static final int linearRootView;

  public static final int linearSecondRow;

  public static final int linearThirdRow;

  public static final int listMode = 0x7f0a0170;

  public static final int list_item = 0x7f0a0171;

  public static final int message = 0x7f0a019d;

  public static final int multiply = 0x7f0a01be;

  public static final int none = 0x7f0a01cd;

  public static final int normal = 0x7f0a01ce;

  public static final int notification_background = 0x7f0a01d0;

  public static final int notification_main_column = 0x7f0a01d1;

  public static final int notification_main_column_container = 0x7f0a01d2;

  public static final int off = 0x7f0a01d3;

  public static final int on = 0x7f0a01d4;

  public static final int parentPanel = 0x7f0a01dd;

  public static final int progress_circular = 0x7f0a01ec;

  public static final int progress_horizontal = 0x7f0a01ed;

  public static final int radio = 0x7f0a01ef;

  public static final int right_icon = 0x7f0a0208;

  public static final int right_side = 0x7f0a0209;

  public static final int screen = 0x7f0a0211;

  public static final int scrollIndicatorDown = 0x7f0a0213;

  public static final int scrollIndicatorUp = 0x7f0a0214;

  public static final int scrollView = 0x7f0a0215;

  public static final int search_badge = 0x7f0a0218;

  public static final int search_bar = 0x7f0a0219;

  public static final int search_button = 0x7f0a021a;

  public static final int search_close_btn = 0x7f0a021b;

  public static final int search_edit_frame = 0x7f0a021c;

  public static final int search_go_btn = 0x7f0a021d;

  public static final int search_mag_icon = 0x7f0a021e;

  public static final int search_plate = 0x7f0a021f;

  public static final int search_src_text = 0x7f0a0220;

  public static final int search_voice_btn = 0x7f0a0221;

  public static final int select_dialog_listview = 0x7f0a0222;

  public static final int shortcut = 0x7f0a0228;

  public static final int spacer = 0x7f0a0236;

  public static final int split_action_bar = 0x7f0a0239;

  public static final int src_atop = 0x7f0a023e;

  public static final int src_in = 0x7f0a023f;

  public static final int src_over = 0x7f0a0240;

  public static final int submenuarrow = 0x7f0a024b;

  public static final int submit_area = 0x7f0a024c;

  public static final int tabMode = 0x7f0a0255;

  /**
   * The tag_ constants skip 0x7f0a025a to 0x7f0a025c and 0x7f0a025e, which is another gap with no
   * name here.
   */
  public static final int tag_accessibility_actions = 0x7f0a0256;

  public static final int tag_accessibility_clickable_spans = 0x7f0a0257;

  public static final int tag_accessibility_heading = 0x7f0a0258;

  public static final int tag_accessibility_pane_title = 0x7f0a0259;

  public static final int tag_screen_reader_focusable = 0x7f0a025d;

  public static final int tag_transition_group = 0x7f0a025f;

  public static final int tag_unhandled_key_event_manager = 0x7f0a0260;

  public static final int tag_unhandled_key_listeners = 0x7f0a0261;

  public static final int text = 0x7f0a0267;

  public static final int text2 = 0x7f0a0268;

  public static final int textSpacerNoButtons = 0x7f0a026a;

  public static final int textSpacerNoTitle = 0x7f0a026b;

  public static final int time = 0x7f0a027b;

  public static final int title = 0x7f0a027c;

  public static final int titleDividerNoCustom = 0x7f0a027d;

  public static final int title_template = 0x7f0a027e;

  public static final int topPanel = 0x7f0a0283;

  public static final int unchecked = 0x7f0a02ce;

  public static final int uniform = 0x7f0a02cf;

  public static final int up = 0x7f0a02d1;

  /**
   * Last name in string order, and it holds the largest value in the class.
   */
  public static final int wrap_content = 0x7f0a02fc;

  static {
    // Runs once when the class is initialised; the assignments follow name order, and each blank
    // final above gets exactly one.
    btnKey0 = 0x7f0a0080;
    btnKey1 = 0x7f0a0081;
    btnKey2 = 0x7f0a0082;
    btnKey3 = 0x7f0a0083;
    btnKey4 = 0x7f0a0084;
    btnKey5 = 0x7f0a0085;
    btnKey6 = 0x7f0a0086;
    btnKey7 = 0x7f0a0087;
    btnKey8 = 0x7f0a0088;
    btnKey9 = 0x7f0a0089;
    btnKeyDel = 0x7f0a008a;
    btnKeyOwn = 0x7f0a008b;
    linearFirstRow = 0x7f0a0169;
    linearFourthRow = 0x7f0a016a;
    linearRootView = 0x7f0a016d;
    linearSecondRow = 0x7f0a016e;
    linearThirdRow = 0x7f0a016f;
  }
}
