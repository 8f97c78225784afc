/*
 * Maps names to fixed int identifiers. The class holds 770 public static final int fields and no
 * behaviour, and other code reads them as ViewIds.NAME. The values run from 2131361792 to
 * 2131362561. Fields are declared in the character-code order of their names, and each value is
 * one above the previous field's, so the range has no holes. Most fields are compile-time
 * constants, which javac copies into every class that reads them. Nine fields are left blank here
 * and get their values in the static initializer at the end. Reading one of those nine loads this
 * class, and none of them can serve as a switch case label.
 */
package app.resources2;

/**
 * The class is final, so it cannot be extended. It declares no constructor, so Java supplies a
 * public no-argument one; an instance can be created, but it carries no state because every field
 * is static. To map a value back to its field, subtract 2131361792 and count that many fields down
 * the declaration order, starting from zero.
 */
public final class ViewIds {
  /**
   * Smallest value in the class and the base of the run. The field at zero-based position p in
   * declaration order holds 2131361792 + p. In hexadecimal the base is 0x7F0A0000, so its low 16
   * bits are zero, and the last field, zxingScannerView, reaches 0x7F0A0301, an offset of 769.
   */
  public static final int ALT = 2131361792;

  /**
   * Every value is a literal, so adding a field does not renumber the others. A new value must
   * avoid the whole span from 2131361792 to 2131362561, because each number in it is already
   * taken. Here, position 1 gives 2131361792 + 1 = 2131361793.
   */
  public static final int BOTTOM_END = 2131361793;

  public static final int BOTTOM_START = 2131361794;

  /**
   * All-uppercase names come first because capital letters have lower character codes than
   * lowercase ones. The last of them, TOP_START at 2131361805, is followed directly by accelerate
   * at 2131361806.
   */
  public static final int CTRL = 2131361795;

  public static final int FUNCTION = 2131361796;

  public static final int META = 2131361797;

  public static final int NO_DEBUG = 2131361798;

  public static final int SHIFT = 2131361799;

  /**
   * SHOW_ALL, SHOW_PATH and SHOW_PROGRESS sit together at 2131361800 to 2131361802. They come
   * before SYM because their second letter, H, sorts below Y.
   */
  public static final int SHOW_ALL = 2131361800;

  public static final int SHOW_PATH = 2131361801;

  public static final int SHOW_PROGRESS = 2131361802;

  public static final int SYM = 2131361803;

  public static final int TOP_END = 2131361804;

  public static final int TOP_START = 2131361805;

  /**
   * First lowercase name, at position 14, so its value is 2131361792 + 14 = 2131361806.
   */
  public static final int accelerate = 2131361806;

  public static final int accessibility_action_clickable_span = 2131361807;

  /**
   * The numbered family covers suffixes 0 to 31, which is 32 values from 2131361808 to 2131361839.
   * It is ordered by characters, not by number: _0, _1, then _10 to _19, then _2, _20 to _29, _3,
   * _30, _31, and finally _4 to _9.
   */
  public static final int accessibility_custom_action_0 = 2131361808;

  public static final int accessibility_custom_action_1 = 2131361809;

  /**
   * The value 2131361810 is only two above _0 even though the suffix is ten, because _10 sorts
   * right after _1. Adding a suffix to the _0 value does not give the matching field: 2131361808 +
   * 10 lands on _18.
   */
  public static final int accessibility_custom_action_10 = 2131361810;

  public static final int accessibility_custom_action_11 = 2131361811;

  public static final int accessibility_custom_action_12 = 2131361812;

  public static final int accessibility_custom_action_13 = 2131361813;

  public static final int accessibility_custom_action_14 = 2131361814;

  public static final int accessibility_custom_action_15 = 2131361815;

  public static final int accessibility_custom_action_16 = 2131361816;

  public static final int accessibility_custom_action_17 = 2131361817;

  public static final int accessibility_custom_action_18 = 2131361818;

  public static final int accessibility_custom_action_19 = 2131361819;

  /**
   * Suffix 2 lands at 2131361820, twelve above _0. It follows _0, _1 and the ten entries _10 to
   * _19.
   */
  public static final int accessibility_custom_action_2 = 2131361820;

  public static final int accessibility_custom_action_20 = 2131361821;

  public static final int accessibility_custom_action_21 = 2131361822;

  public static final int accessibility_custom_action_22 = 2131361823;

  public static final int accessibility_custom_action_23 = 2131361824;

  public static final int accessibility_custom_action_24 = 2131361825;

  public static final int accessibility_custom_action_25 = 2131361826;

  public static final int accessibility_custom_action_26 = 2131361827;

  public static final int accessibility_custom_action_27 = 2131361828;

  public static final int accessibility_custom_action_28 = 2131361829;

  public static final int accessibility_custom_action_29 = 2131361830;

  public static final int accessibility_custom_action_3 = 2131361831;

  public static final int accessibility_custom_action_30 = 2131361832;

  public static final int accessibility_custom_action_31 = 2131361833;

  public static final int accessibility_custom_action_4 = 2131361834;

  public static final int accessibility_custom_action_5 = 2131361835;

  public static final int accessibility_custom_action_6 = 2131361836;

  public static final int accessibility_custom_action_7 = 2131361837;

  public static final int accessibility_custom_action_8 = 2131361838;

  /**
   * Last of the family, at 2131361839 = 2131361808 + 31, so the 32 entries fill that stretch
   * exactly. action0 follows at 2131361840.
   */
  public static final int accessibility_custom_action_9 = 2131361839;

  /**
   * The digit 0 sorts below every letter, which puts action0 ahead of actionDown, actionDownUp and
   * actionUp, at 2131361840 = 2131361792 + 48.
   */
  public static final int action0 = 2131361840;

  public static final int actionDown = 2131361841;

  public static final int actionDownUp = 2131361842;

  public static final int actionUp = 2131361843;

  /**
   * Underscore has a higher character code than any capital letter, so action_bar comes after
   * actionUp. Its value, 2131361844, is 2131361792 + 52.
   */
  public static final int action_bar = 2131361844;

  public static final int action_bar_activity_content = 2131361845;

  public static final int action_bar_container = 2131361846;

  public static final int action_bar_root = 2131361847;

  public static final int action_bar_spinner = 2131361848;

  public static final int action_bar_subtitle = 2131361849;

  public static final int action_bar_title = 2131361850;

  public static final int action_container = 2131361851;

  public static final int action_context_bar = 2131361852;

  public static final int action_divider = 2131361853;

  public static final int action_image = 2131361854;

  public static final int action_menu_divider = 2131361855;

  public static final int action_menu_presenter = 2131361856;

  public static final int action_mode_bar = 2131361857;

  public static final int action_mode_bar_stub = 2131361858;

  public static final int action_mode_close_button = 2131361859;

  public static final int action_text = 2131361860;

  /**
   * Lowercase s sorts above underscore, so actions comes after every action_ name, at 2131361861.
   */
  public static final int actions = 2131361861;

  public static final int activity_chooser_view_content = 2131361862;

  public static final int add = 2131361863;

  public static final int adjust_height = 2131361864;

  public static final int adjust_width = 2131361865;

  public static final int alertTitle = 2131361866;

  public static final int aligned = 2131361867;

  public static final int all = 2131361868;

  public static final int allStates = 2131361869;

  public static final int always = 2131361870;

  public static final int animateToEnd = 2131361871;

  public static final int animateToStart = 2131361872;

  public static final int animationView = 2131361873;

  public static final int antiClockwise = 2131361874;

  public static final int anticipate = 2131361875;

  /**
   * appBar, appBarLayout and appBarLayout2 take 2131361876, 2131361877 and 2131361878. A name that
   * is a prefix of another sorts first, so the longer name ending in 2 comes last.
   */
  public static final int appBar = 2131361876;

  public static final int appBarLayout = 2131361877;

  public static final int appBarLayout2 = 2131361878;

  public static final int appCompatImageButtonMarkAsRead = 2131361879;

  public static final int arc = 2131361880;

  public static final int asConfigured = 2131361881;

  public static final int async = 2131361882;

  public static final int auto = 2131361883;

  public static final int autoComplete = 2131361884;

  public static final int autoCompleteToEnd = 2131361885;

  public static final int autoCompleteToStart = 2131361886;

  public static final int automatic = 2131361887;

  public static final int barrier = 2131361888;

  public static final int baseline = 2131361889;

  public static final int beginOnFirstDraw = 2131361890;

  public static final int beginning = 2131361891;

  public static final int bestChoice = 2131361892;

  public static final int blocking = 2131361893;

  /**
   * bottom, bottomNavigation and bottom_navigation_container take 2131361894 to 2131361896. The
   * bare prefix sorts first, and N sorts below underscore.
   */
  public static final int bottom = 2131361894;

  public static final int bottomNavigation = 2131361895;

  public static final int bottom_navigation_container = 2131361896;

  public static final int bottom_navigation_item_icon = 2131361897;

  public static final int bottom_navigation_item_title = 2131361898;

  public static final int bottom_navigation_notification = 2131361899;

  public static final int bottom_navigation_small_container = 2131361900;

  public static final int bottom_navigation_small_item_icon = 2131361901;

  public static final int bottom_navigation_small_item_title = 2131361902;

  public static final int bounce = 2131361903;

  public static final int bounceBoth = 2131361904;

  public static final int bounceEnd = 2131361905;

  public static final int bounceStart = 2131361906;

  public static final int btnAboutTalsec = 2131361907;

  public static final int btnActivate = 2131361908;

  public static final int btnActivateManually = 2131361909;

  public static final int btnActivateWithQRCode = 2131361910;

  public static final int btnApprove = 2131361911;

  public static final int btnBack = 2131361912;

  public static final int btnButtonBottom = 2131361913;

  public static final int btnButtonTop = 2131361914;

  public static final int btnChangeDeviceName = 2131361915;

  public static final int btnConfirm = 2131361916;

  public static final int btnEnterManually = 2131361917;

  public static final int btnFeedback = 2131361918;

  public static final int btnGrant = 2131361919;

  /**
   * btnKey0 to btnKey9 take ten consecutive values, 2131361920 to 2131361929, so within this group
   * the digit equals the value minus 2131361920. btnKeyDel follows at 2131361930 and btnKeyOwn at
   * 2131361931.
   */
  public static final int btnKey0 = 2131361920;

  public static final int btnKey1 = 2131361921;

  public static final int btnKey2 = 2131361922;

  public static final int btnKey3 = 2131361923;

  public static final int btnKey4 = 2131361924;

  public static final int btnKey5 = 2131361925;

  public static final int btnKey6 = 2131361926;

  public static final int btnKey7 = 2131361927;

  public static final int btnKey8 = 2131361928;

  public static final int btnKey9 = 2131361929;

  public static final int btnKeyDel = 2131361930;

  public static final int btnKeyOwn = 2131361931;

  /**
   * btnOK comes after btnKeyOwn because O sorts above K, and its value is 2131361932.
   */
  public static final int btnOK = 2131361932;

  public static final int btnReject = 2131361933;

  public static final int btnRemoveDevice = 2131361934;

  public static final int btnSendFeedback = 2131361935;

  public static final int btnShowHide = 2131361936;

  /**
   * Declared without a value, as a blank final that the static initializer must set exactly once.
   * Its slot is position 145, value 2131361937, between btnShowHide at 2131361936 and buttonPanel
   * at 2131361938.
   */
  public static final int btnTalsecWeb;

  public static final int buttonPanel = 2131361938;

  public static final int cache_measures = 2131361939;

  public static final int cancel_action = 2131361940;

  public static final int cancel_button = 2131361941;

  /**
   * cardView2 follows cardView directly and comes before cardViewAccount, because the digit 2
   * sorts below capital A. The values are 2131361942, 2131361943 and 2131361944.
   */
  public static final int cardView = 2131361942;

  public static final int cardView2 = 2131361943;

  public static final int cardViewAccount = 2131361944;

  public static final int cardViewHeader = 2131361945;

  public static final int cardViewMenu = 2131361946;

  public static final int carryVelocity = 2131361947;

  public static final int center = 2131361948;

  public static final int centerCrop = 2131361949;

  public static final int centerInside = 2131361950;

  public static final int center_horizontal = 2131361951;

  public static final int center_vertical = 2131361952;

  public static final int chain = 2131361953;

  public static final int chains = 2131361954;

  public static final int checkbox = 2131361955;

  public static final int checked = 2131361956;

  /**
   * chip, chip1, chip2, chip3 and chip_group take 2131361957 to 2131361961 in that order, because
   * underscore sorts above the digits.
   */
  public static final int chip = 2131361957;

  public static final int chip1 = 2131361958;

  public static final int chip2 = 2131361959;

  public static final int chip3 = 2131361960;

  public static final int chip_group = 2131361961;

  public static final int chronometer = 2131361962;

  public static final int circle_center = 2131361963;

  public static final int circular = 2131361964;

  public static final int clear_text = 2131361965;

  public static final int clip_horizontal = 2131361966;

  public static final int clip_vertical = 2131361967;

  public static final int clockwise = 2131361968;

  public static final int closest = 2131361969;

  public static final int collapseActionView = 2131361970;

  public static final int collapsingToolbarLayout = 2131361971;

  public static final int confirm_button = 2131361972;

  public static final int constraint = 2131361973;

  public static final int constraintDialogRootView = 2131361974;

  public static final int constraintFirstPart = 2131361975;

  public static final int constraintHeader = 2131361976;

  public static final int constraintLayoutApprove = 2131361977;

  public static final int constraintLayoutButtons = 2131361978;

  public static final int constraintLayoutStatusInformation = 2131361979;

  public static final int constraintRootView = 2131361980;

  public static final int container = 2131361981;

  public static final int containerCheckStateGroup = 2131361982;

  public static final int content = 2131361983;

  public static final int contentPanel = 2131361984;

  public static final int contiguous = 2131361985;

  public static final int continuousVelocity = 2131361986;

  public static final int coordinator = 2131361987;

  /**
   * Blank final, set in the static initializer to 2131361988. That value lies between coordinator
   * at 2131361987 and coordinatorTransactionDetailRoot at 2131361989. It is not a compile-time
   * constant, so it cannot be a switch case label or an annotation element value, and each read
   * goes through the field at run time.
   */
  public static final int coordinatorRootView;

  public static final int coordinatorTransactionDetailRoot = 2131361989;

  public static final int cos = 2131361990;

  public static final int counterclockwise = 2131361991;

  public static final int currentState = 2131361992;

  public static final int custom = 2131361993;

  public static final int customKeyboard = 2131361994;

  public static final int customPanel = 2131361995;

  public static final int cut = 2131361996;

  public static final int dark = 2131361997;

  public static final int dataBinding = 2131361998;

  public static final int date_picker_actions = 2131361999;

  /**
   * The run crosses a round number here: date_picker_actions ends at 2131361999 and decelerate
   * takes 2131362000, which is position 208.
   */
  public static final int decelerate = 2131362000;

  public static final int decelerateAndComplete = 2131362001;

  public static final int decor_content_parent = 2131362002;

  public static final int default_activity_button = 2131362003;

  public static final int deltaRelative = 2131362004;

  public static final int dependency_ordering = 2131362005;

  public static final int design_bottom_sheet = 2131362006;

  public static final int design_menu_item_action_area = 2131362007;

  public static final int design_menu_item_action_area_stub = 2131362008;

  public static final int design_menu_item_text = 2131362009;

  public static final int design_navigation_view = 2131362010;

  public static final int dialog_button = 2131362011;

  public static final int dimensions = 2131362012;

  public static final int direct = 2131362013;

  public static final int disableHome = 2131362014;

  public static final int disableIntraAutoTransition = 2131362015;

  public static final int disablePostScroll = 2131362016;

  public static final int disableScroll = 2131362017;

  public static final int disjoint = 2131362018;

  public static final int dragAnticlockwise = 2131362019;

  public static final int dragClockwise = 2131362020;

  public static final int dragDown = 2131362021;

  public static final int dragEnd = 2131362022;

  public static final int dragLeft = 2131362023;

  public static final int dragRight = 2131362024;

  public static final int dragStart = 2131362025;

  public static final int dragUp = 2131362026;

  public static final int dropdown_menu = 2131362027;

  public static final int dynamic = 2131362028;

  public static final int easeIn = 2131362029;

  public static final int easeInOut = 2131362030;

  public static final int easeOut = 2131362031;

  public static final int east = 2131362032;

  public static final int editDescription = 2131362033;

  public static final int editDeviceName = 2131362034;

  public static final int editEmail = 2131362035;

  public static final int editUsername = 2131362036;

  public static final int edit_query = 2131362037;

  public static final int elastic = 2131362038;

  public static final int end = 2131362039;

  public static final int endToStart = 2131362040;

  public static final int end_padder = 2131362041;

  public static final int enterAlways = 2131362042;

  public static final int enterAlwaysCollapsed = 2131362043;

  public static final int exitUntilCollapsed = 2131362044;

  public static final int expand_activities_button = 2131362045;

  public static final int expanded_menu = 2131362046;

  public static final int fabContinue = 2131362047;

  public static final int fabScanQr = 2131362048;

  public static final int fade = 2131362049;

  public static final int fill = 2131362050;

  public static final int fill_horizontal = 2131362051;

  public static final int fill_vertical = 2131362052;

  public static final int filled = 2131362053;

  public static final int fingerprint_description = 2131362054;

  public static final int fingerprint_error = 2131362055;

  public static final int fingerprint_icon = 2131362056;

  public static final int fingerprint_subtitle = 2131362057;

  public static final int fitBottomStart = 2131362058;

  public static final int fitCenter = 2131362059;

  public static final int fitEnd = 2131362060;

  public static final int fitStart = 2131362061;

  public static final int fitToContents = 2131362062;

  public static final int fitXY = 2131362063;

  public static final int fixed = 2131362064;

  public static final int flip = 2131362065;

  public static final int floating = 2131362066;

  public static final int focusCrop = 2131362067;

  public static final int forever = 2131362068;

  public static final int fragment_container_view_tag = 2131362069;

  public static final int frost = 2131362070;

  public static final int ghost_view = 2131362071;

  public static final int ghost_view_holder = 2131362072;

  public static final int gone = 2131362073;

  public static final int graph = 2131362074;

  public static final int graph_wrap = 2131362075;

  public static final int group_divider = 2131362076;

  public static final int grouping = 2131362077;

  public static final int groups = 2131362078;

  /**
   * guideline, guideline2 to guideline5 and guidelineVerticalCenter occupy 2131362079 to
   * 2131362084. No guideline1 is declared, so the digit in a name cannot be used to work out a
   * value.
   */
  public static final int guideline = 2131362079;

  public static final int guideline2 = 2131362080;

  public static final int guideline3 = 2131362081;

  public static final int guideline4 = 2131362082;

  public static final int guideline5 = 2131362083;

  public static final int guidelineVerticalCenter = 2131362084;

  public static final int hardware = 2131362085;

  public static final int header_title = 2131362086;

  public static final int hideable = 2131362087;

  public static final int highlight = 2131362088;

  public static final int home = 2131362089;

  public static final int homeAsUp = 2131362090;

  public static final int honorRequest = 2131362091;

  public static final int horizontal = 2131362092;

  public static final int horizontal_only = 2131362093;

  public static final int icon = 2131362094;

  public static final int icon_group = 2131362095;

  public static final int icon_only = 2131362096;

  public static final int ifRoom = 2131362097;

  public static final int ignore = 2131362098;

  public static final int ignoreRequest = 2131362099;

  public static final int image = 2131362100;

  public static final int imgAccountLogo = 2131362101;

  public static final int imgBackground = 2131362102;

  public static final int imgChangePinMainIllu = 2131362103;

  public static final int imgChoosePinIllu = 2131362104;

  public static final int imgExpandIcon = 2131362105;

  public static final int imgHeaderLogo = 2131362106;

  public static final int imgIcon = 2131362107;

  public static final int imgIconAbout = 2131362108;

  public static final int imgIconChangePin = 2131362109;

  public static final int imgIconCheck = 2131362110;

  public static final int imgIconDeactivate = 2131362111;

  public static final int imgIconFeedback = 2131362112;

  public static final int imgIconHelp = 2131362113;

  public static final int imgIconLogin = 2131362114;

  public static final int imgIconPairedDevices = 2131362115;

  public static final int imgIconScan = 2131362116;

  /**
   * imgIllustration follows all the imgIcon names because, after imgI, c sorts below l. imgInfo
   * comes next because n sorts above l, giving 2131362117 and then 2131362118.
   */
  public static final int imgIllustration = 2131362117;

  public static final int imgInfo = 2131362118;

  public static final int imgLightbulb = 2131362119;

  public static final int imgLogo = 2131362120;

  public static final int imgMainIcon = 2131362121;

  public static final int imgMainImage = 2131362122;

  public static final int imgPinDot = 2131362123;

  public static final int imgPinInput = 2131362124;

  public static final int imgStatusIcon = 2131362125;

  public static final int imgStatusInfo = 2131362126;

  public static final int imgTalsecLogo = 2131362127;

  public static final int imgTimer = 2131362128;

  public static final int immediateStop = 2131362129;

  public static final int included = 2131362130;

  public static final int indicator = 2131362131;

  public static final int info = 2131362132;

  public static final int inputDescription = 2131362133;

  public static final int inputEmail = 2131362134;

  public static final int invisible = 2131362135;

  public static final int inward = 2131362136;

  public static final int italic = 2131362137;

  public static final int item_touch_helper_previous_elevation = 2131362138;

  public static final int jumpToEnd = 2131362139;

  public static final int jumpToStart = 2131362140;

  public static final int labeled = 2131362141;

  public static final int layout = 2131362142;

  /**
   * Blank final, set in the static initializer to 2131362143, which is 2131361792 + 351. It lies
   * between layout at 2131362142 and layoutRootView at 2131362144.
   */
  public static final int layoutRootCheckDevice;

  public static final int layoutRootView = 2131362144;

  public static final int layoutTalsecDark = 2131362145;

  public static final int left = 2131362146;

  public static final int leftToRight = 2131362147;

  public static final int legacy = 2131362148;

  public static final int light = 2131362149;

  /**
   * line1 and line3 are adjacent, at 2131362150 and 2131362151, with no line2 between them. linear
   * follows because digits sort below letters.
   */
  public static final int line1 = 2131362150;

  public static final int line3 = 2131362151;

  public static final int linear = 2131362152;

  public static final int linearFirstRow = 2131362153;

  public static final int linearFourthRow = 2131362154;

  public static final int linearHeaderSummary2 = 2131362155;

  public static final int linearProgress = 2131362156;

  public static final int linearRootView = 2131362157;

  public static final int linearSecondRow = 2131362158;

  public static final int linearThirdRow = 2131362159;

  public static final int listMode = 2131362160;

  public static final int list_item = 2131362161;

  /**
   * Blank final, set in the static initializer to 2131362162. It sits between list_item at
   * 2131362161 and lottieQr at 2131362163, because N sorts below Q.
   */
  public static final int lottieNfcAnim;

  public static final int lottieQr = 2131362163;

  public static final int lottie_layer_name = 2131362164;

  public static final int main_content = 2131362165;

  public static final int masked = 2131362166;

  public static final int match_constraint = 2131362167;

  public static final int match_parent = 2131362168;

  public static final int material_clock_display = 2131362169;

  public static final int material_clock_face = 2131362170;

  public static final int material_clock_hand = 2131362171;

  public static final int material_clock_period_am_button = 2131362172;

  public static final int material_clock_period_pm_button = 2131362173;

  public static final int material_clock_period_toggle = 2131362174;

  public static final int material_hour_text_input = 2131362175;

  public static final int material_hour_tv = 2131362176;

  public static final int material_label = 2131362177;

  public static final int material_minute_text_input = 2131362178;

  public static final int material_minute_tv = 2131362179;

  public static final int material_textinput_timepicker = 2131362180;

  public static final int material_timepicker_cancel_button = 2131362181;

  public static final int material_timepicker_container = 2131362182;

  public static final int material_timepicker_edit_text = 2131362183;

  public static final int material_timepicker_mode_button = 2131362184;

  public static final int material_timepicker_ok_button = 2131362185;

  public static final int material_timepicker_view = 2131362186;

  public static final int material_value_index = 2131362187;

  /**
   * The md_ names run in character order from 2131362188 to md_titleFrame at 2131362203, sixteen
   * values in all.
   */
  public static final int md_buttonDefaultNegative = 2131362188;

  public static final int md_buttonDefaultNeutral = 2131362189;

  public static final int md_buttonDefaultPositive = 2131362190;

  /**
   * md_content comes before its longer forms md_contentListViewFrame, md_contentRecyclerView and
   * md_contentScrollView. All four come before md_control because, after md_cont, e sorts below r.
   */
  public static final int md_content = 2131362191;

  public static final int md_contentListViewFrame = 2131362192;

  public static final int md_contentRecyclerView = 2131362193;

  public static final int md_contentScrollView = 2131362194;

  public static final int md_control = 2131362195;

  public static final int md_customViewFrame = 2131362196;

  public static final int md_icon = 2131362197;

  public static final int md_label = 2131362198;

  public static final int md_minMax = 2131362199;

  public static final int md_promptCheckbox = 2131362200;

  public static final int md_root = 2131362201;

  public static final int md_title = 2131362202;

  public static final int md_titleFrame = 2131362203;

  public static final int media_actions = 2131362204;

  public static final int message = 2131362205;

  public static final int middle = 2131362206;

  public static final int mini = 2131362207;

  public static final int month_grid = 2131362208;

  public static final int month_navigation_bar = 2131362209;

  public static final int month_navigation_fragment_toggle = 2131362210;

  public static final int month_navigation_next = 2131362211;

  public static final int month_navigation_previous = 2131362212;

  public static final int month_title = 2131362213;

  public static final int motion_base = 2131362214;

  public static final int mtrl_anchor_parent = 2131362215;

  public static final int mtrl_calendar_day_selector_frame = 2131362216;

  public static final int mtrl_calendar_days_of_week = 2131362217;

  public static final int mtrl_calendar_frame = 2131362218;

  public static final int mtrl_calendar_main_pane = 2131362219;

  public static final int mtrl_calendar_months = 2131362220;

  public static final int mtrl_calendar_selection_frame = 2131362221;

  public static final int mtrl_calendar_text_input_frame = 2131362222;

  public static final int mtrl_calendar_year_selector_frame = 2131362223;

  public static final int mtrl_card_checked_layer_id = 2131362224;

  public static final int mtrl_child_content_container = 2131362225;

  public static final int mtrl_internal_children_alpha_tag = 2131362226;

  public static final int mtrl_motion_snapshot_view = 2131362227;

  public static final int mtrl_picker_fullscreen = 2131362228;

  public static final int mtrl_picker_header = 2131362229;

  public static final int mtrl_picker_header_selection_text = 2131362230;

  public static final int mtrl_picker_header_title_and_selection = 2131362231;

  public static final int mtrl_picker_header_toggle = 2131362232;

  public static final int mtrl_picker_text_input_date = 2131362233;

  public static final int mtrl_picker_text_input_range_end = 2131362234;

  public static final int mtrl_picker_text_input_range_start = 2131362235;

  public static final int mtrl_picker_title_text = 2131362236;

  public static final int mtrl_view_tag_bottom_padding = 2131362237;

  public static final int multiply = 2131362238;

  public static final int nav_controller_view_tag = 2131362239;

  public static final int nav_host_fragment_container = 2131362240;

  public static final int navigation_bar_item_icon_view = 2131362241;

  public static final int navigation_bar_item_labels_group = 2131362242;

  public static final int navigation_bar_item_large_label_view = 2131362243;

  public static final int navigation_bar_item_small_label_view = 2131362244;

  public static final int navigation_header_container = 2131362245;

  public static final int navigation_help = 2131362246;

  public static final int nestedScrollViewTransactions = 2131362247;

  public static final int never = 2131362248;

  public static final int neverCompleteToEnd = 2131362249;

  public static final int neverCompleteToStart = 2131362250;

  public static final int noScroll = 2131362251;

  public static final int noState = 2131362252;

  public static final int none = 2131362253;

  public static final int normal = 2131362254;

  public static final int north = 2131362255;

  public static final int notification_background = 2131362256;

  public static final int notification_main_column = 2131362257;

  public static final int notification_main_column_container = 2131362258;

  public static final int off = 2131362259;

  public static final int on = 2131362260;

  public static final int onAttachStateChangeListener = 2131362261;

  public static final int onDateChanged = 2131362262;

  public static final int outline = 2131362263;

  public static final int outward = 2131362264;

  public static final int overshoot = 2131362265;

  public static final int packed = 2131362266;

  public static final int parallax = 2131362267;

  public static final int parent = 2131362268;

  public static final int parentPanel = 2131362269;

  public static final int parentRelative = 2131362270;

  public static final int parent_matrix = 2131362271;

  public static final int password_toggle = 2131362272;

  public static final int path = 2131362273;

  public static final int pathRelative = 2131362274;

  public static final int peekHeight = 2131362275;

  public static final int percent = 2131362276;

  public static final int pin = 2131362277;

  public static final int pinInput = 2131362278;

  public static final int position = 2131362279;

  public static final int postLayout = 2131362280;

  /**
   * progressBar, progressCircular, progressTransaction and progress_circular take 2131362281 to
   * 2131362284. The two circular names differ only in case and underscore, yet they are separate
   * fields with separate values.
   */
  public static final int progressBar = 2131362281;

  public static final int progressCircular = 2131362282;

  public static final int progressTransaction = 2131362283;

  public static final int progress_circular = 2131362284;

  public static final int progress_horizontal = 2131362285;

  public static final int qrDialogContainer = 2131362286;

  /**
   * radio comes first, then radioAlwaysAllow, radioGroup, radioNever and radioWifi, from
   * 2131362287 to 2131362291 in alphabetical order of the capitalised part.
   */
  public static final int radio = 2131362287;

  public static final int radioAlwaysAllow = 2131362288;

  public static final int radioGroup = 2131362289;

  public static final int radioNever = 2131362290;

  public static final int radioWifi = 2131362291;

  public static final int ratio = 2131362292;

  public static final int rectangles = 2131362293;

  /**
   * Blank final, set in the static initializer to 2131362294, which is position 502. It lies
   * between rectangles at 2131362293 and recyclerTransactionDetail at 2131362295.
   */
  public static final int recyclerCheckDevice;

  public static final int recyclerTransactionDetail = 2131362295;

  public static final int recyclerViewDevices = 2131362296;

  public static final int recyclerViewHelpItems = 2131362297;

  public static final int recyclerViewMessages = 2131362298;

  public static final int recyclerViewTransactions = 2131362299;

  public static final int relPinInput1Container = 2131362300;

  public static final int relativeChangePin = 2131362301;

  public static final int relativeGenerateOtp = 2131362302;

  public static final int relativeHeader = 2131362303;

  public static final int relativePinContainer = 2131362304;

  public static final int relativeRootView = 2131362305;

  public static final int relativeScanQrCode = 2131362306;

  public static final int restart = 2131362307;

  public static final int reverse = 2131362308;

  public static final int reverseSawtooth = 2131362309;

  public static final int right = 2131362310;

  public static final int rightToLeft = 2131362311;

  public static final int right_icon = 2131362312;

  public static final int right_side = 2131362313;

  public static final int rounded = 2131362314;

  public static final int roundedImageView = 2131362315;

  public static final int row_index_key = 2131362316;

  public static final int save_non_transition_alpha = 2131362317;

  public static final int save_overlay_view = 2131362318;

  public static final int sawtooth = 2131362319;

  public static final int scale = 2131362320;

  public static final int screen = 2131362321;

  public static final int scroll = 2131362322;

  public static final int scrollIndicatorDown = 2131362323;

  public static final int scrollIndicatorUp = 2131362324;

  /**
   * scrollView, scroll_view and scrollable differ only in the character after scroll: V,
   * underscore and a. Those character codes rise in that order, which gives 2131362325, 2131362326
   * and 2131362327.
   */
  public static final int scrollView = 2131362325;

  public static final int scroll_view = 2131362326;

  public static final int scrollable = 2131362327;

  public static final int search_badge = 2131362328;

  public static final int search_bar = 2131362329;

  public static final int search_button = 2131362330;

  public static final int search_close_btn = 2131362331;

  public static final int search_edit_frame = 2131362332;

  public static final int search_go_btn = 2131362333;

  public static final int search_mag_icon = 2131362334;

  public static final int search_plate = 2131362335;

  public static final int search_src_text = 2131362336;

  public static final int search_voice_btn = 2131362337;

  public static final int select_dialog_listview = 2131362338;

  public static final int selected = 2131362339;

  public static final int selection_type = 2131362340;

  public static final int sensitiveUserInput = 2131362341;

  public static final int sharedValueSet = 2131362342;

  public static final int sharedValueUnset = 2131362343;

  public static final int shortcut = 2131362344;

  public static final int showCustom = 2131362345;

  public static final int showHome = 2131362346;

  public static final int showTitle = 2131362347;

  public static final int sin = 2131362348;

  public static final int skipCollapsed = 2131362349;

  public static final int skipped = 2131362350;

  public static final int slide = 2131362351;

  public static final int snackbar_action = 2131362352;

  public static final int snackbar_text = 2131362353;

  public static final int snap = 2131362354;

  public static final int snapMargins = 2131362355;

  public static final int software = 2131362356;

  public static final int south = 2131362357;

  public static final int spacer = 2131362358;

  public static final int special_effects_controller_view_tag = 2131362359;

  public static final int spline = 2131362360;

  public static final int split_action_bar = 2131362361;

  public static final int spread = 2131362362;

  public static final int spread_inside = 2131362363;

  public static final int spring = 2131362364;

  public static final int square = 2131362365;

  public static final int src_atop = 2131362366;

  public static final int src_in = 2131362367;

  public static final int src_over = 2131362368;

  public static final int standard = 2131362369;

  public static final int start = 2131362370;

  public static final int startHorizontal = 2131362371;

  public static final int startToEnd = 2131362372;

  public static final int startVertical = 2131362373;

  public static final int staticLayout = 2131362374;

  public static final int staticPostLayout = 2131362375;

  public static final int status_bar_latest_event_content = 2131362376;

  public static final int stop = 2131362377;

  public static final int stretch = 2131362378;

  public static final int submenuarrow = 2131362379;

  public static final int submit_area = 2131362380;

  public static final int supportScrollUp = 2131362381;

  public static final int swipeRefreshLayout = 2131362382;

  public static final int switchFingerprint = 2131362383;

  public static final int switchHapticResponse = 2131362384;

  public static final int switchNfcAuth = 2131362385;

  public static final int switcherHint = 2131362386;

  public static final int switcherSubTitle = 2131362387;

  public static final int switcherTitle = 2131362388;

  public static final int tabMode = 2131362389;

  /**
   * The tag_ names take thirteen consecutive values, from 2131362390 to
   * tag_window_insets_animation_callback at 2131362402.
   */
  public static final int tag_accessibility_actions = 2131362390;

  public static final int tag_accessibility_clickable_spans = 2131362391;

  public static final int tag_accessibility_heading = 2131362392;

  public static final int tag_accessibility_pane_title = 2131362393;

  public static final int tag_on_apply_window_listener = 2131362394;

  public static final int tag_on_receive_content_listener = 2131362395;

  public static final int tag_on_receive_content_mime_types = 2131362396;

  public static final int tag_screen_reader_focusable = 2131362397;

  public static final int tag_state_description = 2131362398;

  public static final int tag_transition_group = 2131362399;

  public static final int tag_unhandled_key_event_manager = 2131362400;

  public static final int tag_unhandled_key_listeners = 2131362401;

  public static final int tag_window_insets_animation_callback = 2131362402;

  public static final int test_checkbox_android_button_tint = 2131362403;

  public static final int test_checkbox_app_button_tint = 2131362404;

  public static final int test_radiobutton_android_button_tint = 2131362405;

  public static final int test_radiobutton_app_button_tint = 2131362406;

  public static final int text = 2131362407;

  public static final int text2 = 2131362408;

  public static final int textEnd = 2131362409;

  public static final int textSpacerNoButtons = 2131362410;

  public static final int textSpacerNoTitle = 2131362411;

  public static final int textStart = 2131362412;

  public static final int textTop = 2131362413;

  /**
   * textView123 sorts before textWatcher because V is below W, and both sort before
   * text_input_end_icon because underscore is above either capital.
   */
  public static final int textView123 = 2131362414;

  public static final int textWatcher = 2131362415;

  public static final int text_input_end_icon = 2131362416;

  public static final int text_input_error_icon = 2131362417;

  public static final int text_input_start_icon = 2131362418;

  public static final int textinput_counter = 2131362419;

  public static final int textinput_error = 2131362420;

  public static final int textinput_helper_text = 2131362421;

  public static final int textinput_placeholder = 2131362422;

  public static final int textinput_prefix_text = 2131362423;

  public static final int textinput_suffix_text = 2131362424;

  /**
   * tilDeviceName and tilUsername take 2131362425 and 2131362426. They precede time at 2131362427
   * because, after ti, l sorts below m.
   */
  public static final int tilDeviceName = 2131362425;

  public static final int tilUsername = 2131362426;

  public static final int time = 2131362427;

  public static final int title = 2131362428;

  public static final int titleDividerNoCustom = 2131362429;

  public static final int title_template = 2131362430;

  public static final int toggle = 2131362431;

  /**
   * Blank final, set in the static initializer to 2131362432, which is 2131361792 + 640.
   */
  public static final int toolbar;

  /**
   * Blank final, set in the static initializer to 2131362433. Together with toolbar it forms one
   * of two adjacent pairs that are both assigned late; txtNfcSubText and txtNfcTitle are the
   * other.
   */
  public static final int toolbarConnectCard;

  public static final int top = 2131362434;

  public static final int topPanel = 2131362435;

  public static final int touch_outside = 2131362436;

  public static final int transitionToEnd = 2131362437;

  public static final int transitionToStart = 2131362438;

  public static final int transition_current_scene = 2131362439;

  public static final int transition_layout_save = 2131362440;

  public static final int transition_position = 2131362441;

  public static final int transition_scene_layoutid_cache = 2131362442;

  public static final int transition_transform = 2131362443;

  public static final int triangle = 2131362444;

  /**
   * The txt names span 2131362445 to txtWrongQrCode at 2131362509, which is 65 values.
   */
  public static final int txtAccountName = 2131362445;

  public static final int txtAcronym = 2131362446;

  public static final int txtCheckStateGroupDescription = 2131362447;

  public static final int txtCheckStateGroupTitle = 2131362448;

  public static final int txtConsentDescription = 2131362449;

  public static final int txtContent = 2131362450;

  public static final int txtContextHelp = 2131362451;

  public static final int txtControlCodeArrival = 2131362452;

  public static final int txtCustomToolbarTitle = 2131362453;

  public static final int txtDescription = 2131362454;

  public static final int txtDeviceName = 2131362455;

  public static final int txtDeviceNameTitle = 2131362456;

  public static final int txtErrorText = 2131362457;

  public static final int txtFailureInformation = 2131362458;

  public static final int txtFeedbackDiagnosticInfo = 2131362459;

  public static final int txtFingerprintsSubtitle = 2131362460;

  public static final int txtFingerprintsTitle = 2131362461;

  public static final int txtFooter = 2131362462;

  public static final int txtFpMessage = 2131362463;

  public static final int txtGenerating = 2131362464;

  public static final int txtHapticResponseSubtitle = 2131362465;

  public static final int txtHapticResponseTitle = 2131362466;

  public static final int txtHeaderDescription = 2131362467;

  public static final int txtHeaderSummary = 2131362468;

  public static final int txtHeaderSummary2Alias = 2131362469;

  public static final int txtHeaderSummary2Label = 2131362470;

  public static final int txtHeaderSummary2Value = 2131362471;

  public static final int txtHeaderTitle = 2131362472;

  public static final int txtHelpItem = 2131362473;

  public static final int txtHint = 2131362474;

  public static final int txtLabel = 2131362475;

  public static final int txtLoading = 2131362476;

  public static final int txtMenuAboutText = 2131362477;

  public static final int txtMenuChangePin = 2131362478;

  public static final int txtMenuCheckText = 2131362479;

  public static final int txtMenuDeactivateText = 2131362480;

  public static final int txtMenuFeedbackText = 2131362481;

  public static final int txtMenuGenerateOTP = 2131362482;

  public static final int txtMenuHelpText = 2131362483;

  public static final int txtMenuPairedDevicesText = 2131362484;

  public static final int txtMenuScanQR = 2131362485;

  public static final int txtMenuTitle = 2131362486;

  public static final int txtMessages = 2131362487;

  public static final int txtNfcAuthSubtext = 2131362488;

  public static final int txtNfcAuthTitle = 2131362489;

  /**
   * Blank final, set in the static initializer to 2131362490. It comes before txtNfcTitle because
   * S sorts below T.
   */
  public static final int txtNfcSubText;

  /**
   * Blank final, set in the static initializer to 2131362491, one above txtNfcSubText.
   */
  public static final int txtNfcTitle;

  /**
   * txtOTP follows txtNfcTitle because O sorts above N, and takes 2131362492.
   */
  public static final int txtOTP = 2131362492;

  public static final int txtPairedDate = 2131362493;

  public static final int txtPcName = 2131362494;

  public static final int txtPinInput = 2131362495;

  public static final int txtProgress = 2131362496;

  public static final int txtProgressText = 2131362497;

  public static final int txtStatusInfoDesc = 2131362498;

  public static final int txtStatusInfoTitle = 2131362499;

  public static final int txtSubtitle = 2131362500;

  public static final int txtTalsecInfo = 2131362501;

  public static final int txtText = 2131362502;

  public static final int txtTitle = 2131362503;

  public static final int txtTransactions = 2131362504;

  public static final int txtUpdateBar = 2131362505;

  public static final int txtValidity = 2131362506;

  public static final int txtValue = 2131362507;

  public static final int txtVersion = 2131362508;

  public static final int txtWrongQrCode = 2131362509;

  public static final int unchecked = 2131362510;

  public static final int uniform = 2131362511;

  public static final int unlabeled = 2131362512;

  public static final int up = 2131362513;

  public static final int upperBar = 2131362514;

  public static final int useLogo = 2131362515;

  public static final int vertical = 2131362516;

  public static final int vertical_only = 2131362517;

  public static final int view = 2131362518;

  public static final int viewAbout = 2131362519;

  public static final int viewAccount = 2131362520;

  public static final int viewCheck = 2131362521;

  public static final int viewCheckStateGroupDivider = 2131362522;

  public static final int viewDeactivate = 2131362523;

  public static final int viewDeviceName = 2131362524;

  public static final int viewDivider = 2131362525;

  /**
   * viewDivider through viewDivider8 take ten values, 2131362525 to 2131362534. The unnumbered
   * name comes first, so viewDividerN equals 2131362526 + N for N from 0 to 8.
   */
  public static final int viewDivider0 = 2131362526;

  public static final int viewDivider1 = 2131362527;

  public static final int viewDivider2 = 2131362528;

  public static final int viewDivider3 = 2131362529;

  public static final int viewDivider4 = 2131362530;

  public static final int viewDivider5 = 2131362531;

  public static final int viewDivider6 = 2131362532;

  public static final int viewDivider7 = 2131362533;

  public static final int viewDivider8 = 2131362534;

  public static final int viewFeedback = 2131362535;

  public static final int viewFingerprints = 2131362536;

  public static final int viewHapticResponse = 2131362537;

  public static final int viewHeaderContainer = 2131362538;

  public static final int viewHelp = 2131362539;

  public static final int viewNfcAuth = 2131362540;

  public static final int viewPager = 2131362541;

  public static final int viewPairedDevices = 2131362542;

  public static final int viewTransactionSeparator = 2131362543;

  public static final int view_offset_helper = 2131362544;

  public static final int view_transition = 2131362545;

  public static final int view_tree_lifecycle_owner = 2131362546;

  public static final int view_tree_saved_state_registry_owner = 2131362547;

  public static final int view_tree_view_model_store_owner = 2131362548;

  public static final int visible = 2131362549;

  public static final int visible_removing_fragment_view_tag = 2131362550;

  public static final int west = 2131362551;

  public static final int wide = 2131362552;

  public static final int withText = 2131362553;

  public static final int withinBounds = 2131362554;

  public static final int wrap = 2131362555;

  public static final int wrap_content = 2131362556;

  public static final int wrap_content_constrained = 2131362557;

  public static final int x_left = 2131362558;

  public static final int x_right = 2131362559;

  public static final int zero_corner_chip = 2131362560;

  /**
   * Largest value, 2131362561 = 2131361792 + 769. It closes a run of 770 values, which matches the
   * 770 fields declared. The first value past the range is 2131362562.
   */
  public static final int zxingScannerView = 2131362561;

  // These ids are assigned at class initialization rather than as compile-time constants.
  static {
    // Each line here gives a blank final its one required value, and the compiler rejects the
    // class if any of the nine is left unset or set twice. None of these lines reads another
    // field, so their order inside the block does not matter. This one fills position 145:
    // 2131361792 + 145 = 2131361937.
    btnTalsecWeb = 2131361937;
    // Fills position 196: 2131361792 + 196 = 2131361988.
    coordinatorRootView = 2131361988;
    // Fills position 351: 2131361792 + 351 = 2131362143, the slot between layout and
    // layoutRootView.
    layoutRootCheckDevice = 2131362143;
    // Fills position 370: 2131361792 + 370 = 2131362162.
    lottieNfcAnim = 2131362162;
    // Fills position 502: 2131361792 + 502 = 2131362294.
    recyclerCheckDevice = 2131362294;
    // Fills position 640: 2131361792 + 640 = 2131362432.
    toolbar = 2131362432;
    // Fills position 641, one past toolbar: 2131362433.
    toolbarConnectCard = 2131362433;
    // Fills position 698: 2131361792 + 698 = 2131362490.
    txtNfcSubText = 2131362490;
    // Fills position 699, one past txtNfcSubText: 2131362491. This is the largest value set in
    // this block.
    txtNfcTitle = 2131362491;
  }
}
