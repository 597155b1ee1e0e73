/*
 * Maps 1789 names to int identifiers, with no methods and no state beyond these static fields.
 * Fields are declared in character-code order of their names, and their values rise by exactly one
 * along that order, from ALT (2131361792) to year_setting_text (2131363580), so no two fields
 * share a value. Most fields are constant variables set at their declaration. The other 69 are
 * blank finals that get their values in the static block at the end, and those values fill the
 * gaps in the same run. Reading a constant field never runs that block; the first read of any
 * blank-final one runs it once, before the value is returned.
 */
package net.tellezo.beentogether;

/**
 * The class is final, so no subclass can add or hide ids. The constant fields are copied into
 * every class that reads them at compile time, so a changed value here reaches those callers only
 * after they are recompiled. The blank-final ones are read from this class at run time.
 */
public final class ResourceIds {
  /**
   * This is the smallest value in the table. Any field's value is ALT plus its zero-based position
   * in declaration order: AlphaSlideBar is ALT + 1 and year_setting_text is ALT + 1788. The run
   * has no unused value inside it, so a new name can only keep the one-step ordering if every
   * later value moves up by one.
   */
  public static final int ALT = 2131361792;

  /**
   * Comes after ALT because uppercase letters have lower codes than lowercase ones. The second
   * characters are 'L' (76) and 'l' (108), so the all-caps name sorts first and takes the smaller
   * value.
   */
  public static final int AlphaSlideBar = 2131361793;

  /**
   * BOTTOM_END precedes BOTTOM_START because 'E' comes before 'S'. The same start/end ordering
   * appears later with TOP_END (2131361812) and TOP_START (2131361813).
   */
  public static final int BOTTOM_END = 2131361794;

  public static final int BOTTOM_START = 2131361795;

  public static final int BrightnessSlideBar = 2131361796;

  public static final int CIRCLE = 2131361797;

  public static final int CTRL = 2131361798;

  /**
   * Mixed-case names in this leading block sort by their first differing character. For example,
   * CTRL (2131361798) comes before ColorPickerView (2131361799) because 'T' (84) is lower than 'o'
   * (111).
   */
  public static final int ColorPickerView = 2131361799;

  public static final int CropOverlayView = 2131361800;

  public static final int CropProgressBar = 2131361801;

  /**
   * All names that start with an uppercase letter sit in 2131361792 to 2131361813, which is 22
   * values. Every lowercase-initial name comes after them whatever its letters.
   */
  public static final int FLOWER = 2131361802;

  public static final int FUNCTION = 2131361803;

  public static final int ImageView_image = 2131361804;

  public static final int META = 2131361805;

  public static final int NO_DEBUG = 2131361806;

  public static final int SHIFT = 2131361807;

  public static final int SHOW_ALL = 2131361808;

  public static final int SHOW_PATH = 2131361809;

  public static final int SHOW_PROGRESS = 2131361810;

  public static final int SYM = 2131361811;

  public static final int TOP_END = 2131361812;

  public static final int TOP_START = 2131361813;

  /**
   * This is the first lowercase-initial name, so it gets 2131361814, one past TOP_START. It sorts
   * before "accelerate" because "ac_" and "acc" differ at the third character, and '_' (95) is
   * lower than 'c' (99).
   */
  public static final int ac_search = 2131361814;

  public static final int accelerate = 2131361815;

  public static final int accessibility_action_clickable_span = 2131361816;

  /**
   * These 32 indexes are ordered as strings, not as numbers. The order runs _0, _1, _10 to _19,
   * _2, _20 and on. So _0 is 2131361817 and _1 is 2131361818, but _10 follows _1 directly at
   * 2131361819.
   */
  public static final int accessibility_custom_action_0 = 2131361817;

  public static final int accessibility_custom_action_1 = 2131361818;

  public static final int accessibility_custom_action_10 = 2131361819;

  public static final int accessibility_custom_action_11 = 2131361820;

  public static final int accessibility_custom_action_12 = 2131361821;

  public static final int accessibility_custom_action_13 = 2131361822;

  public static final int accessibility_custom_action_14 = 2131361823;

  public static final int accessibility_custom_action_15 = 2131361824;

  public static final int accessibility_custom_action_16 = 2131361825;

  public static final int accessibility_custom_action_17 = 2131361826;

  public static final int accessibility_custom_action_18 = 2131361827;

  public static final int accessibility_custom_action_19 = 2131361828;

  /**
   * Because _10 to _19 sort ahead of it, _2 is _0 + 12 = 2131361829, not _0 + 2. Code that
   * computes one of these ids from a numeric index by adding to _0 gets the wrong field for every
   * index above 1.
   */
  public static final int accessibility_custom_action_2 = 2131361829;

  public static final int accessibility_custom_action_20 = 2131361830;

  public static final int accessibility_custom_action_21 = 2131361831;

  public static final int accessibility_custom_action_22 = 2131361832;

  public static final int accessibility_custom_action_23 = 2131361833;

  public static final int accessibility_custom_action_24 = 2131361834;

  public static final int accessibility_custom_action_25 = 2131361835;

  public static final int accessibility_custom_action_26 = 2131361836;

  public static final int accessibility_custom_action_27 = 2131361837;

  public static final int accessibility_custom_action_28 = 2131361838;

  public static final int accessibility_custom_action_29 = 2131361839;

  public static final int accessibility_custom_action_3 = 2131361840;

  public static final int accessibility_custom_action_30 = 2131361841;

  public static final int accessibility_custom_action_31 = 2131361842;

  /**
   * Index 4 comes after the whole _3x group: _3 is 2131361840, _30 and _31 follow at 2131361841
   * and 2131361842, and _4 lands at 2131361843.
   */
  public static final int accessibility_custom_action_4 = 2131361843;

  public static final int accessibility_custom_action_5 = 2131361844;

  public static final int accessibility_custom_action_6 = 2131361845;

  public static final int accessibility_custom_action_7 = 2131361846;

  public static final int accessibility_custom_action_8 = 2131361847;

  /**
   * This is the last of the 32 entries at 2131361848, which is _0 + 31. No index sorts after "9"
   * here, so the group ends with it.
   */
  public static final int accessibility_custom_action_9 = 2131361848;

  /**
   * Sorts ahead of every action_ name because '0' (48) is lower than '_' (95). It takes
   * 2131361849, the value right after accessibility_custom_action_9.
   */
  public static final int action0 = 2131361849;

  /**
   * The action_ names run from 2131361850 to 2131361882 in string order. Names that share a stem,
   * such as action_back and action_back_layout, keep the shorter one first because a prefix always
   * sorts before its extensions.
   */
  public static final int action_add_bookmark = 2131361850;

  public static final int action_add_home = 2131361851;

  public static final int action_back = 2131361852;

  public static final int action_back_layout = 2131361853;

  /**
   * action_bar is a prefix of the next six names, so it comes before action_bar_activity_content
   * and the other action_bar_ names. It therefore holds the smallest value among them, 2131361854.
   */
  public static final int action_bar = 2131361854;

  public static final int action_bar_activity_content = 2131361855;

  public static final int action_bar_container = 2131361856;

  public static final int action_bar_root = 2131361857;

  public static final int action_bar_spinner = 2131361858;

  public static final int action_bar_subtitle = 2131361859;

  public static final int action_bar_title = 2131361860;

  public static final int action_btn_home_layout = 2131361861;

  public static final int action_btn_more_layout = 2131361862;

  public static final int action_btn_pageinfo_layout = 2131361863;

  public static final int action_comment = 2131361864;

  public static final int action_comment_layout = 2131361865;

  public static final int action_container = 2131361866;

  public static final int action_context_bar = 2131361867;

  public static final int action_divider = 2131361868;

  public static final int action_done = 2131361869;

  public static final int action_done_all = 2131361870;

  public static final int action_forward = 2131361871;

  public static final int action_forward_layout = 2131361872;

  public static final int action_image = 2131361873;

  public static final int action_menu_divider = 2131361874;

  public static final int action_menu_presenter = 2131361875;

  public static final int action_mode_bar = 2131361876;

  public static final int action_mode_bar_stub = 2131361877;

  public static final int action_mode_close_button = 2131361878;

  public static final int action_page_find = 2131361879;

  public static final int action_setting = 2131361880;

  public static final int action_setting_layout = 2131361881;

  public static final int action_text = 2131361882;

  /**
   * Comes after every action_ name because at the seventh character 's' (115) is higher than '_'
   * (95). So it gets 2131361883, one past action_text.
   */
  public static final int actions = 2131361883;

  /**
   * The name differs from "actions" at the fifth character, 'v' against 'o'. So it follows the
   * whole action block, at 2131361884.
   */
  public static final int activity_bar = 2131361884;

  public static final int activity_chooser_view_content = 2131361885;

  public static final int activity_main = 2131361886;

  public static final int activity_nav = 2131361887;

  /**
   * Sorts before ad_border because 'T' (84) is lower than '_' (95). An uppercase letter after a
   * shared prefix always puts a name ahead of the same prefix followed by an underscore.
   */
  public static final int adTogether_view = 2131361888;

  public static final int ad_border = 2131361889;

  /**
   * Comes after ad_border since '_' (95) is lower than 'd' (100). That puts "add" and all add_
   * names in a separate run starting at 2131361890.
   */
  public static final int add = 2131361890;

  public static final int add_anniBtn = 2131361891;

  public static final int add_home_icon = 2131361892;

  public static final int add_home_icon_text = 2131361893;

  public static final int adfit_binder = 2131361894;

  public static final int adfit_dev_arg1 = 2131361895;

  public static final int adfit_dev_arg2 = 2131361896;

  public static final int adfit_private = 2131361897;

  public static final int adjust_height = 2131361898;

  public static final int adjust_width = 2131361899;

  public static final int admob_view_id = 2131361900;

  /**
   * The advanced_ names fill 2131361901 to 2131361920, twenty values. The checkbox names come
   * first because 'c' sorts before 'l' and 's' in the words that follow the prefix.
   */
  public static final int advanced_checkbox_clear_cookies_exit = 2131361901;

  public static final int advanced_checkbox_clear_history_exit = 2131361902;

  public static final int advanced_checkbox_cookies_permission = 2131361903;

  public static final int advanced_checkbox_de_temp_file = 2131361904;

  public static final int advanced_checkbox_image_block = 2131361905;

  public static final int advanced_checkbox_incognito_cookies_permission = 2131361906;

  public static final int advanced_checkbox_start_tab = 2131361907;

  public static final int advanced_clear_cache_layout = 2131361908;

  public static final int advanced_clear_cookies_exit_layout = 2131361909;

  public static final int advanced_clear_cookies_layout = 2131361910;

  public static final int advanced_clear_history_exit_layout = 2131361911;

  public static final int advanced_clear_history_layout = 2131361912;

  public static final int advanced_cookies_permission_layout = 2131361913;

  public static final int advanced_del_temp_file_layout = 2131361914;

  public static final int advanced_image_block_layout = 2131361915;

  public static final int advanced_incognito_cookies_permission_layout = 2131361916;

  public static final int advanced_lay_version = 2131361917;

  public static final int advanced_setting_sync_layout = 2131361918;

  public static final int advanced_setting_version_txt = 2131361919;

  public static final int advanced_start_tab_layout = 2131361920;

  /**
   * Follows the advanced_ run because "adva" and "advi" differ at 'a' against 'i'. It therefore
   * takes 2131361921.
   */
  public static final int adview = 2131361921;

  public static final int alertTitle = 2131361922;

  public static final int aligned = 2131361923;

  public static final int all = 2131361924;

  public static final int alphaSlideBarFrame = 2131361925;

  public static final int always = 2131361926;

  public static final int amazonad_view_id = 2131361927;

  public static final int animateToEnd = 2131361928;

  public static final int animateToStart = 2131361929;

  public static final int anni_date = 2131361930;

  public static final int anni_title_edit = 2131361931;

  public static final int anniversary_date = 2131361932;

  public static final int anniversary_list = 2131361933;

  public static final int anniversary_name = 2131361934;

  public static final int asConfigured = 2131361935;

  public static final int async = 2131361936;

  public static final int auto = 2131361937;

  public static final int autoComplete = 2131361938;

  public static final int autoCompleteToEnd = 2131361939;

  public static final int autoCompleteToStart = 2131361940;

  /**
   * This is the last constant before the first blank final. Its value 2131361941 leaves 2131361942
   * to 2131361945 for the four names below, which the static block assigns.
   */
  public static final int back = 2131361941;

  /**
   * This is a blank final with no value here. The static block gives it 2131361942, which is back
   * + 1. Because it is not a constant expression, it cannot label a switch case or serve as an
   * annotation argument.
   */
  public static final int back_blur_btn;

  /**
   * This is a blank final set to 2131361943 during class initialization. It keeps its place in the
   * run between back_blur_btn and back_layout.
   */
  public static final int back_blur_seekbar;

  /**
   * This is a blank final holding 2131361944 once the static block has run. Unlike "back" just
   * above, reading it forces this class to initialize first.
   */
  public static final int back_layout;

  /**
   * This is a blank final holding 2131361945. It is the last of the four blank finals in a row
   * that start at back_blur_btn; bad_count resumes the constant fields at 2131361946.
   */
  public static final int background;

  /**
   * This constant sits at ALT + 154. The four blank finals above count toward that offset even
   * though their values are written elsewhere.
   */
  public static final int bad_count = 2131361946;

  public static final int balloonView = 2131361947;

  public static final int bar_back_btn_icon = 2131361948;

  /**
   * This is a blank final set to 2131361949 in the static block. The constant bar_back_btn_icon
   * (2131361948) comes before it because 'b' sorts before 'c'.
   */
  public static final int bar_color_box;

  /**
   * This is a blank final holding 2131361950. bar_search_btn_icon follows as a constant at
   * 2131361951, so constant and blank-final fields with the same prefix interleave purely by name.
   */
  public static final int bar_layout;

  public static final int bar_search_btn_icon = 2131361951;

  public static final int barcode_image_view = 2131361952;

  public static final int barrier = 2131361953;

  public static final int baseline = 2131361954;

  /**
   * This is a blank final holding 2131361955. It sorts after baseline because 'a' (in "bas") is
   * lower than 't' (in "bat").
   */
  public static final int battery_optimization_btn;

  /**
   * This is a blank final holding 2131361956. Declaring a value here as well as in the static
   * block would be a compile error, because a final field can be assigned only once.
   */
  public static final int been_txt;

  public static final int beginning = 2131361957;

  public static final int blocking = 2131361958;

  public static final int bookmark_empty_layout = 2131361959;

  public static final int bookmark_icon = 2131361960;

  public static final int bookmark_icon_text = 2131361961;

  public static final int bottom = 2131361962;

  /**
   * Sorts before bottom_bar_check because 'M' (77) is lower than '_' (95). It is a blank final
   * holding 2131361963; its counterpart topMessage is also a blank final, at 2131363401.
   */
  public static final int bottomMessage;

  /**
   * This is a blank final holding 2131361964. bottom_lay follows at 2131361965 as a constant,
   * because "bar" sorts before "lay".
   */
  public static final int bottom_bar_check;

  public static final int bottom_lay = 2131361965;

  /**
   * bottom_separator_0 to bottom_separator_2 hold 2131361966 to 2131361968. bottom_separator_N
   * equals bottom_separator_0 + N, because single digits sort the same way as strings and as
   * numbers.
   */
  public static final int bottom_separator_0 = 2131361966;

  public static final int bottom_separator_1 = 2131361967;

  public static final int bottom_separator_2 = 2131361968;

  public static final int bounce = 2131361969;

  public static final int box_count = 2131361970;

  public static final int brightnessSlideBarFrame = 2131361971;

  public static final int browser_actions_header_text = 2131361972;

  public static final int browser_actions_menu_item_icon = 2131361973;

  public static final int browser_actions_menu_item_text = 2131361974;

  public static final int browser_actions_menu_items = 2131361975;

  public static final int browser_actions_menu_view = 2131361976;

  /**
   * The bt_ names come before btn because '_' (95) is lower than 'n' (110). They fill 2131361977
   * to 2131362004 before any btn name appears.
   */
  public static final int bt_change = 2131361977;

  public static final int bt_close = 2131361978;

  public static final int bt_copy = 2131361979;

  public static final int bt_delete = 2131361980;

  public static final int bt_down = 2131361981;

  public static final int bt_edit = 2131361982;

  public static final int bt_end = 2131361983;

  public static final int bt_front = 2131361984;

  public static final int bt_kbd = 2131361985;

  public static final int bt_left = 2131361986;

  public static final int bt_menu = 2131361987;

  public static final int bt_next = 2131361988;

  public static final int bt_next_click = 2131361989;

  /**
   * bt_ok (2131361990), btnOk (2131362028) and btn_ok (2131362097) are three separate fields.
   * Picking the wrong one still compiles and yields a different id.
   */
  public static final int bt_ok = 2131361990;

  public static final int bt_paste = 2131361991;

  public static final int bt_perm = 2131361992;

  public static final int bt_right = 2131361993;

  public static final int bt_save = 2131361994;

  public static final int bt_send = 2131361995;

  public static final int bt_setting = 2131361996;

  public static final int bt_share = 2131361997;

  public static final int bt_start = 2131361998;

  public static final int bt_start_click = 2131361999;

  public static final int bt_trans = 2131362000;

  public static final int bt_trans_full = 2131362001;

  public static final int bt_trans_voice = 2131362002;

  public static final int bt_up = 2131362003;

  public static final int bt_write_memo = 2131362004;

  /**
   * btn0 to btn9 are consecutive, so btnN = btn0 + N = 2131362005 + N. For example, btn7 is
   * 2131362012.
   */
  public static final int btn0 = 2131362005;

  public static final int btn1 = 2131362006;

  public static final int btn2 = 2131362007;

  public static final int btn3 = 2131362008;

  public static final int btn4 = 2131362009;

  public static final int btn5 = 2131362010;

  public static final int btn6 = 2131362011;

  public static final int btn7 = 2131362012;

  public static final int btn8 = 2131362013;

  public static final int btn9 = 2131362014;

  /**
   * The btn names fall into three groups in this order: digits, then uppercase continuations, then
   * the underscore group. The codes are '9' 57, 'B' 66 and '_' 95, so btn9 is followed by btnBack,
   * and btnSwitch is followed by btn_activate.
   */
  public static final int btnBack = 2131362015;

  public static final int btnCancel = 2131362016;

  public static final int btnCancelEdit = 2131362017;

  public static final int btnClear = 2131362018;

  public static final int btnClose = 2131362019;

  public static final int btnDelete = 2131362020;

  public static final int btnDeleteAll = 2131362021;

  public static final int btnDeleteArea = 2131362022;

  public static final int btnEdit = 2131362023;

  public static final int btnExpandKeyboard1 = 2131362024;

  public static final int btnExpandKeyboard2 = 2131362025;

  public static final int btnHome = 2131362026;

  public static final int btnNegative = 2131362027;

  public static final int btnOk = 2131362028;

  public static final int btnOneHandLeft = 2131362029;

  public static final int btnOneHandNormal = 2131362030;

  public static final int btnOneHandRight = 2131362031;

  public static final int btnPencil = 2131362032;

  /**
   * btnPencilColor0 to btnPencilColor4 take 2131362033 to 2131362037, and btnPencilWeight0 to
   * btnPencilWeight2 continue at 2131362038 to 2131362040. Color sorts before Weight because 'C'
   * is lower than 'W'.
   */
  public static final int btnPencilColor0 = 2131362033;

  public static final int btnPencilColor1 = 2131362034;

  public static final int btnPencilColor2 = 2131362035;

  public static final int btnPencilColor3 = 2131362036;

  public static final int btnPencilColor4 = 2131362037;

  public static final int btnPencilWeight0 = 2131362038;

  public static final int btnPencilWeight1 = 2131362039;

  public static final int btnPencilWeight2 = 2131362040;

  public static final int btnPositive = 2131362041;

  public static final int btnReload = 2131362042;

  public static final int btnReset = 2131362043;

  public static final int btnSave = 2131362044;

  public static final int btnSearch = 2131362045;

  public static final int btnSearchCancel = 2131362046;

  public static final int btnSelectAll = 2131362047;

  public static final int btnSend = 2131362048;

  public static final int btnSpace = 2131362049;

  public static final int btnSwitch = 2131362050;

  public static final int btn_activate = 2131362051;

  public static final int btn_add_freq = 2131362052;

  public static final int btn_app = 2131362053;

  /**
   * btn_back holds 2131362054, while btnBack just above holds 2131362015. Java names are
   * case-sensitive and ignore underscores only in neither sense, so each spelling is its own
   * field.
   */
  public static final int btn_back = 2131362054;

  public static final int btn_bottom = 2131362055;

  public static final int btn_camera = 2131362056;

  public static final int btn_cancel = 2131362057;

  public static final int btn_center = 2131362058;

  public static final int btn_clear = 2131362059;

  public static final int btn_close = 2131362060;

  public static final int btn_copy = 2131362061;

  public static final int btn_del = 2131362062;

  public static final int btn_delete = 2131362063;

  public static final int btn_dic = 2131362064;

  public static final int btn_edit = 2131362065;

  public static final int btn_enter = 2131362066;

  public static final int btn_enter_icon = 2131362067;

  public static final int btn_first = 2131362068;

  public static final int btn_gallery = 2131362069;

  public static final int btn_go_draw = 2131362070;

  public static final int btn_go_emoji = 2131362071;

  public static final int btn_go_emoticon = 2131362072;

  public static final int btn_go_gif = 2131362073;

  public static final int btn_go_keyboard = 2131362074;

  public static final int btn_go_multi_emoticon = 2131362075;

  public static final int btn_group = 2131362076;

  /**
   * btn_home (2131362077) and btnHome (2131362026) are two separate fields. Using one where the
   * other is expected still compiles but passes a different id.
   */
  public static final int btn_home = 2131362077;

  public static final int btn_icon_1 = 2131362078;

  public static final int btn_icon_2 = 2131362079;

  public static final int btn_install = 2131362080;

  public static final int btn_item = 2131362081;

  public static final int btn_key_back = 2131362082;

  public static final int btn_keyboard = 2131362083;

  public static final int btn_keyboard_icon = 2131362084;

  public static final int btn_label_bad = 2131362085;

  public static final int btn_label_good = 2131362086;

  public static final int btn_last = 2131362087;

  public static final int btn_left = 2131362088;

  public static final int btn_memo = 2131362089;

  public static final int btn_menu_left = 2131362090;

  public static final int btn_menu_right = 2131362091;

  public static final int btn_more = 2131362092;

  public static final int btn_myfavorite = 2131362093;

  public static final int btn_mysentence = 2131362094;

  public static final int btn_news = 2131362095;

  public static final int btn_next = 2131362096;

  public static final int btn_ok = 2131362097;

  public static final int btn_one_day_off = 2131362098;

  public static final int btn_pageinfo = 2131362099;

  public static final int btn_paste = 2131362100;

  public static final int btn_report_picture = 2131362101;

  public static final int btn_right = 2131362102;

  public static final int btn_save = 2131362103;

  public static final int btn_search = 2131362104;

  public static final int btn_select = 2131362105;

  public static final int btn_select_all = 2131362106;

  public static final int btn_select_category = 2131362107;

  public static final int btn_select_cut = 2131362108;

  public static final int btn_sentence_bad = 2131362109;

  public static final int btn_sentence_good = 2131362110;

  public static final int btn_sentence_input = 2131362111;

  public static final int btn_sentence_next = 2131362112;

  public static final int btn_sentence_nickname = 2131362113;

  public static final int btn_sentence_prev = 2131362114;

  public static final int btn_sentence_write = 2131362115;

  public static final int btn_sentence_write_2 = 2131362116;

  public static final int btn_setting = 2131362117;

  public static final int btn_settings = 2131362118;

  public static final int btn_space = 2131362119;

  public static final int btn_space_icon = 2131362120;

  public static final int btn_test = 2131362121;

  public static final int btn_top = 2131362122;

  public static final int btn_trans = 2131362123;

  public static final int btn_trans_delete = 2131362124;

  public static final int btn_voice_rec = 2131362125;

  /**
   * Follows every btn name since "bu" sorts after "bt". button1 to button6 then take button + N,
   * so button3 is 2131362126 + 3 = 2131362129.
   */
  public static final int button = 2131362126;

  public static final int button1 = 2131362127;

  public static final int button2 = 2131362128;

  public static final int button3 = 2131362129;

  public static final int button4 = 2131362130;

  public static final int button5 = 2131362131;

  public static final int button6 = 2131362132;

  /**
   * Comes after button6 because 'P' (80) is higher than the digit '6' (54). It holds 2131362133.
   */
  public static final int buttonPanel = 2131362133;

  public static final int cancel_action = 2131362134;

  public static final int cancel_button = 2131362135;

  public static final int categoryListView = 2131362136;

  public static final int cb_check = 2131362137;

  public static final int cb_check_bg = 2131362138;

  public static final int cb_function = 2131362139;

  public static final int cb_news = 2131362140;

  public static final int cb_option = 2131362141;

  public static final int cb_priority = 2131362142;

  /**
   * centerCrop and centerInside come before center_horizontal because 'C' and 'I' are lower than
   * '_'. That splits the center names into a mixed-case group followed by an underscore group.
   */
  public static final int center = 2131362143;

  public static final int centerCrop = 2131362144;

  public static final int centerInside = 2131362145;

  public static final int center_horizontal = 2131362146;

  /**
   * This is a blank final holding 2131362147, placed between the constants center_horizontal
   * (2131362146) and center_vertical (2131362148). Reading it triggers this class's static block
   * if that block has not run yet.
   */
  public static final int center_table;

  public static final int center_vertical = 2131362148;

  public static final int cfv_gif_log = 2131362149;

  public static final int cfv_gif_recommend = 2131362150;

  public static final int chain = 2131362151;

  public static final int chains = 2131362152;

  public static final int checkIndicator = 2131362153;

  public static final int checkbox = 2131362154;

  public static final int checked = 2131362155;

  public static final int chip = 2131362156;

  public static final int chip_group = 2131362157;

  public static final int chk_download = 2131362158;

  public static final int chronometer = 2131362159;

  /**
   * The chub_ names are ordered first by the word after the prefix, so chub_layout_ comes before
   * chub_list_. The whole chub_ run spans 2131362160 to 2131362281.
   */
  public static final int chub_layout_cpiad_item_icon_iv = 2131362160;

  public static final int chub_layout_cpiad_item_title_tv = 2131362161;

  public static final int chub_list_row_card_content1_ad_choices = 2131362162;

  public static final int chub_list_row_card_content1_cta_btn = 2131362163;

  public static final int chub_list_row_card_content1_fb_media = 2131362164;

  public static final int chub_list_row_card_content1_tag_tv = 2131362165;

  public static final int chub_list_row_card_content1_text_layout = 2131362166;

  public static final int chub_list_row_card_content1_text_layout2 = 2131362167;

  public static final int chub_list_row_card_content1_thumb_iv = 2131362168;

  public static final int chub_list_row_card_content1_title_tv = 2131362169;

  public static final int chub_list_row_card_content1_title_tv2 = 2131362170;

  public static final int chub_list_row_card_content2_container = 2131362171;

  /**
   * The numbered chub_list_row_card_content3_ names are grouped by kind, then by index. Each kind
   * holds eight entries, ad_choices_1 to ad_choices_8 first, so kind entry k = first entry of that
   * kind + k − 1.
   */
  public static final int chub_list_row_card_content3_ad_choices_1 = 2131362172;

  public static final int chub_list_row_card_content3_ad_choices_2 = 2131362173;

  public static final int chub_list_row_card_content3_ad_choices_3 = 2131362174;

  public static final int chub_list_row_card_content3_ad_choices_4 = 2131362175;

  public static final int chub_list_row_card_content3_ad_choices_5 = 2131362176;

  public static final int chub_list_row_card_content3_ad_choices_6 = 2131362177;

  public static final int chub_list_row_card_content3_ad_choices_7 = 2131362178;

  public static final int chub_list_row_card_content3_ad_choices_8 = 2131362179;

  /**
   * The container group starts at 2131362180, so container_5 is 2131362180 + 4 = 2131362184. Each
   * following kind starts eight values later; cta_btn_1 is 2131362188.
   */
  public static final int chub_list_row_card_content3_container_1 = 2131362180;

  public static final int chub_list_row_card_content3_container_2 = 2131362181;

  public static final int chub_list_row_card_content3_container_3 = 2131362182;

  public static final int chub_list_row_card_content3_container_4 = 2131362183;

  public static final int chub_list_row_card_content3_container_5 = 2131362184;

  public static final int chub_list_row_card_content3_container_6 = 2131362185;

  public static final int chub_list_row_card_content3_container_7 = 2131362186;

  public static final int chub_list_row_card_content3_container_8 = 2131362187;

  public static final int chub_list_row_card_content3_cta_btn_1 = 2131362188;

  public static final int chub_list_row_card_content3_cta_btn_2 = 2131362189;

  public static final int chub_list_row_card_content3_cta_btn_3 = 2131362190;

  public static final int chub_list_row_card_content3_cta_btn_4 = 2131362191;

  public static final int chub_list_row_card_content3_cta_btn_5 = 2131362192;

  public static final int chub_list_row_card_content3_cta_btn_6 = 2131362193;

  public static final int chub_list_row_card_content3_cta_btn_7 = 2131362194;

  public static final int chub_list_row_card_content3_cta_btn_8 = 2131362195;

  public static final int chub_list_row_card_content3_fb_media_1 = 2131362196;

  public static final int chub_list_row_card_content3_fb_media_2 = 2131362197;

  public static final int chub_list_row_card_content3_fb_media_3 = 2131362198;

  public static final int chub_list_row_card_content3_fb_media_4 = 2131362199;

  public static final int chub_list_row_card_content3_fb_media_5 = 2131362200;

  public static final int chub_list_row_card_content3_fb_media_6 = 2131362201;

  public static final int chub_list_row_card_content3_fb_media_7 = 2131362202;

  public static final int chub_list_row_card_content3_fb_media_8 = 2131362203;

  /**
   * tag_tv_1 to tag_tv_8 hold 2131362204 to 2131362211. That is 2131362164 + 40, five groups of
   * eight past the first ad_choices entry.
   */
  public static final int chub_list_row_card_content3_tag_tv_1 = 2131362204;

  public static final int chub_list_row_card_content3_tag_tv_2 = 2131362205;

  public static final int chub_list_row_card_content3_tag_tv_3 = 2131362206;

  public static final int chub_list_row_card_content3_tag_tv_4 = 2131362207;

  public static final int chub_list_row_card_content3_tag_tv_5 = 2131362208;

  public static final int chub_list_row_card_content3_tag_tv_6 = 2131362209;

  public static final int chub_list_row_card_content3_tag_tv_7 = 2131362210;

  public static final int chub_list_row_card_content3_tag_tv_8 = 2131362211;

  public static final int chub_list_row_card_content3_thumb_iv_1 = 2131362212;

  public static final int chub_list_row_card_content3_thumb_iv_2 = 2131362213;

  public static final int chub_list_row_card_content3_thumb_iv_3 = 2131362214;

  public static final int chub_list_row_card_content3_thumb_iv_4 = 2131362215;

  public static final int chub_list_row_card_content3_thumb_iv_5 = 2131362216;

  public static final int chub_list_row_card_content3_thumb_iv_6 = 2131362217;

  public static final int chub_list_row_card_content3_thumb_iv_7 = 2131362218;

  public static final int chub_list_row_card_content3_thumb_iv_8 = 2131362219;

  /**
   * title_fb_ comes before title_tv_ because 'f' is lower than 't'. The title_fb_ group takes
   * 2131362220 to 2131362227, and the title_tv_ group follows from 2131362228.
   */
  public static final int chub_list_row_card_content3_title_fb_1 = 2131362220;

  public static final int chub_list_row_card_content3_title_fb_2 = 2131362221;

  public static final int chub_list_row_card_content3_title_fb_3 = 2131362222;

  public static final int chub_list_row_card_content3_title_fb_4 = 2131362223;

  public static final int chub_list_row_card_content3_title_fb_5 = 2131362224;

  public static final int chub_list_row_card_content3_title_fb_6 = 2131362225;

  public static final int chub_list_row_card_content3_title_fb_7 = 2131362226;

  public static final int chub_list_row_card_content3_title_fb_8 = 2131362227;

  public static final int chub_list_row_card_content3_title_tv_1 = 2131362228;

  public static final int chub_list_row_card_content3_title_tv_2 = 2131362229;

  public static final int chub_list_row_card_content3_title_tv_3 = 2131362230;

  public static final int chub_list_row_card_content3_title_tv_4 = 2131362231;

  public static final int chub_list_row_card_content3_title_tv_5 = 2131362232;

  public static final int chub_list_row_card_content3_title_tv_6 = 2131362233;

  public static final int chub_list_row_card_content3_title_tv_7 = 2131362234;

  public static final int chub_list_row_card_content3_title_tv_8 = 2131362235;

  public static final int chub_list_row_search_btn = 2131362236;

  public static final int chub_list_row_searchbar_container = 2131362237;

  public static final int chub_list_row_searchbar_et = 2131362238;

  /**
   * The web_content1 variant repeats the kind-by-index layout with six entries per kind instead of
   * eight. ad_choices_1 is 2131362239 and cta_btn_1 is 2131362239 + 6 = 2131362245.
   */
  public static final int chub_list_row_web_content1_ad_choices_1 = 2131362239;

  public static final int chub_list_row_web_content1_ad_choices_2 = 2131362240;

  public static final int chub_list_row_web_content1_ad_choices_3 = 2131362241;

  public static final int chub_list_row_web_content1_ad_choices_4 = 2131362242;

  public static final int chub_list_row_web_content1_ad_choices_5 = 2131362243;

  public static final int chub_list_row_web_content1_ad_choices_6 = 2131362244;

  public static final int chub_list_row_web_content1_cta_btn_1 = 2131362245;

  public static final int chub_list_row_web_content1_cta_btn_2 = 2131362246;

  public static final int chub_list_row_web_content1_cta_btn_3 = 2131362247;

  public static final int chub_list_row_web_content1_cta_btn_4 = 2131362248;

  public static final int chub_list_row_web_content1_cta_btn_5 = 2131362249;

  public static final int chub_list_row_web_content1_cta_btn_6 = 2131362250;

  public static final int chub_list_row_web_content1_fb_media_1 = 2131362251;

  public static final int chub_list_row_web_content1_fb_media_2 = 2131362252;

  public static final int chub_list_row_web_content1_fb_media_3 = 2131362253;

  public static final int chub_list_row_web_content1_fb_media_4 = 2131362254;

  public static final int chub_list_row_web_content1_fb_media_5 = 2131362255;

  public static final int chub_list_row_web_content1_fb_media_6 = 2131362256;

  public static final int chub_list_row_web_content1_tag_tv_1 = 2131362257;

  public static final int chub_list_row_web_content1_tag_tv_2 = 2131362258;

  public static final int chub_list_row_web_content1_tag_tv_3 = 2131362259;

  public static final int chub_list_row_web_content1_tag_tv_4 = 2131362260;

  public static final int chub_list_row_web_content1_tag_tv_5 = 2131362261;

  public static final int chub_list_row_web_content1_tag_tv_6 = 2131362262;

  public static final int chub_list_row_web_content1_thumb_iv_1 = 2131362263;

  public static final int chub_list_row_web_content1_thumb_iv_2 = 2131362264;

  public static final int chub_list_row_web_content1_thumb_iv_3 = 2131362265;

  public static final int chub_list_row_web_content1_thumb_iv_4 = 2131362266;

  public static final int chub_list_row_web_content1_thumb_iv_5 = 2131362267;

  public static final int chub_list_row_web_content1_thumb_iv_6 = 2131362268;

  public static final int chub_list_row_web_content1_title_fb_1 = 2131362269;

  public static final int chub_list_row_web_content1_title_fb_2 = 2131362270;

  public static final int chub_list_row_web_content1_title_fb_3 = 2131362271;

  public static final int chub_list_row_web_content1_title_fb_4 = 2131362272;

  public static final int chub_list_row_web_content1_title_fb_5 = 2131362273;

  public static final int chub_list_row_web_content1_title_fb_6 = 2131362274;

  public static final int chub_list_row_web_content1_title_tv_1 = 2131362275;

  public static final int chub_list_row_web_content1_title_tv_2 = 2131362276;

  public static final int chub_list_row_web_content1_title_tv_3 = 2131362277;

  public static final int chub_list_row_web_content1_title_tv_4 = 2131362278;

  public static final int chub_list_row_web_content1_title_tv_5 = 2131362279;

  public static final int chub_list_row_web_content1_title_tv_6 = 2131362280;

  /**
   * Comes after every web_content1 name because '1' (49) is lower than '2' (50). It is the last
   * chub_ name, at 2131362281.
   */
  public static final int chub_list_row_web_content2_container = 2131362281;

  /**
   * All chubui_ names come after all chub_ names, since at the fifth character '_' (95) is lower
   * than 'u' (117). This run starts at 2131362282.
   */
  public static final int chubui_activity_contentshub_listview = 2131362282;

  public static final int chubui_activity_contentshub_progress = 2131362283;

  public static final int chubui_activity_recomapp_container1 = 2131362284;

  public static final int chubui_activity_recomapp_header_company_tv = 2131362285;

  public static final int chubui_activity_recomapp_header_description_tv = 2131362286;

  public static final int chubui_activity_recomapp_header_iv = 2131362287;

  public static final int chubui_activity_recomapp_header_num_tv = 2131362288;

  public static final int chubui_activity_recomapp_header_rl = 2131362289;

  public static final int chubui_activity_recomapp_header_title_tv = 2131362290;

  public static final int chubui_activity_recomapp_main = 2131362291;

  public static final int chubui_activity_recomapp_titlebar = 2131362292;

  public static final int chubui_layout_recomapp_item_container1 = 2131362293;

  public static final int chubui_layout_recomapp_item_container2 = 2131362294;

  public static final int chubui_layout_recomapp_item_container3 = 2131362295;

  public static final int chubui_layout_recomapp_item_icon_iv1 = 2131362296;

  public static final int chubui_layout_recomapp_item_icon_iv2 = 2131362297;

  public static final int chubui_layout_recomapp_item_icon_iv3 = 2131362298;

  public static final int chubui_layout_recomapp_item_title_tv1 = 2131362299;

  public static final int chubui_layout_recomapp_item_title_tv2 = 2131362300;

  public static final int chubui_layout_recomapp_item_title_tv3 = 2131362301;

  public static final int chubui_layout_web_search_news_listview = 2131362302;

  public static final int chubui_layout_web_search_news_progress = 2131362303;

  /**
   * chubui_list_row_web_content1_container_1 to _6 hold 2131362304 to 2131362309. These are
   * separate from the chub_list_row_web_content1_ names of the same shape, which sit more than
   * forty values earlier.
   */
  public static final int chubui_list_row_web_content1_container_1 = 2131362304;

  public static final int chubui_list_row_web_content1_container_2 = 2131362305;

  public static final int chubui_list_row_web_content1_container_3 = 2131362306;

  public static final int chubui_list_row_web_content1_container_4 = 2131362307;

  public static final int chubui_list_row_web_content1_container_5 = 2131362308;

  public static final int chubui_list_row_web_content1_container_6 = 2131362309;

  /**
   * circle holds 2131362310, while CIRCLE at the top of the table holds 2131361797. The two names
   * differ only in case, so they are two distinct fields.
   */
  public static final int circle = 2131362310;

  public static final int circle_square = 2131362311;

  public static final int clear_text = 2131362312;

  public static final int clip_horizontal = 2131362313;

  public static final int clip_vertical = 2131362314;

  public static final int clipboard_container = 2131362315;

  public static final int close_btn = 2131362316;

  public static final int collapseActionView = 2131362317;

  public static final int color = 2131362318;

  public static final int colorPickerViewFrame = 2131362319;

  public static final int color_box = 2131362320;

  public static final int color_indicator = 2131362321;

  public static final int color_panel = 2131362322;

  public static final int colored_label = 2131362323;

  public static final int com_facebook_device_auth_instructions = 2131362324;

  public static final int com_facebook_fragment_container = 2131362325;

  public static final int com_facebook_login_fragment_progress_bar = 2131362326;

  public static final int com_facebook_smart_instructions_0 = 2131362327;

  public static final int com_facebook_smart_instructions_or = 2131362328;

  public static final int confirm_button = 2131362329;

  public static final int confirmation_code = 2131362330;

  public static final int container = 2131362331;

  public static final int container_freq = 2131362332;

  public static final int content = 2131362333;

  public static final int contentArea = 2131362334;

  public static final int contentPanel = 2131362335;

  public static final int content_frame = 2131362336;

  public static final int content_freq = 2131362337;

  public static final int content_relative_layout = 2131362338;

  public static final int coordinator = 2131362339;

  public static final int cos = 2131362340;

  public static final int cpv_photo_edit_button_color = 2131362341;

  public static final int cpv_photo_edit_font_color = 2131362342;

  /**
   * Sorts before crop_image_menu_crop because 'I' (73) is lower than '_' (95). The six
   * crop_image_menu_ names follow at 2131362344 to 2131362349.
   */
  public static final int cropImageView = 2131362343;

  public static final int crop_image_menu_crop = 2131362344;

  public static final int crop_image_menu_flip = 2131362345;

  public static final int crop_image_menu_flip_horizontally = 2131362346;

  public static final int crop_image_menu_flip_vertically = 2131362347;

  public static final int crop_image_menu_rotate_left = 2131362348;

  public static final int crop_image_menu_rotate_right = 2131362349;

  public static final int cursor_view = 2131362350;

  public static final int custom = 2131362351;

  public static final int customPanel = 2131362352;

  public static final int custom_top_view = 2131362353;

  public static final int cut = 2131362354;

  public static final int cv_list_item_color = 2131362355;

  public static final int dark = 2131362356;

  /**
   * This is a blank final holding 2131362357. The constant date_picker_actions follows at
   * 2131362358 because a name always sorts before its own extensions.
   */
  public static final int date_picker;

  public static final int date_picker_actions = 2131362358;

  /**
   * This is a blank final holding 2131362359. Like every field in the static block, it gets its
   * value on first initialization of the class and cannot be used where Java requires a constant
   * expression.
   */
  public static final int date_text;

  public static final int date_view = 2131362360;

  /**
   * This is a blank final holding 2131362361. day_bar_container comes right after it as a constant
   * at 2131362362.
   */
  public static final int day_bar;

  public static final int day_bar_container = 2131362362;

  /**
   * This name and the five below it, ending at day_txt, are consecutive blank finals holding
   * 2131362363 to 2131362368. The static block assigns all six.
   */
  public static final int day_end_txt;

  public static final int day_layout;

  public static final int day_setting_text;

  public static final int day_start_txt;

  public static final int day_text_box;

  public static final int day_txt;

  /**
   * Comes after every day_ name because "da" sorts before "dd". It resumes the constant fields at
   * 2131362369.
   */
  public static final int ddayviewcontainer = 2131362369;

  public static final int decelerate = 2131362370;

  public static final int decelerateAndComplete = 2131362371;

  public static final int decor_content_parent = 2131362372;

  public static final int def_bottom_menu_bar = 2131362373;

  public static final int default_activity_button = 2131362374;

  public static final int deltaRelative = 2131362375;

  public static final int design_bottom_sheet = 2131362376;

  public static final int design_menu_item_action_area = 2131362377;

  public static final int design_menu_item_action_area_stub = 2131362378;

  public static final int design_menu_item_text = 2131362379;

  public static final int design_navigation_view = 2131362380;

  public static final int detail_text = 2131362381;

  public static final int detailtextview = 2131362382;

  public static final int dgv_wobble_tag = 2131362383;

  public static final int dialog_button = 2131362384;

  public static final int dialog_content_view = 2131362385;

  public static final int dialog_edit_text = 2131362386;

  public static final int dimensions = 2131362387;

  public static final int dir_empty_layout = 2131362388;

  public static final int dir_icon = 2131362389;

  public static final int dir_list_layout = 2131362390;

  public static final int dir_list_view = 2131362391;

  public static final int dir_name = 2131362392;

  public static final int dir_progress_layout = 2131362393;

  public static final int direct = 2131362394;

  public static final int disableHome = 2131362395;

  public static final int disablePostScroll = 2131362396;

  public static final int dragDown = 2131362397;

  public static final int dragEnd = 2131362398;

  public static final int dragLeft = 2131362399;

  public static final int dragRight = 2131362400;

  public static final int dragStart = 2131362401;

  public static final int dragUp = 2131362402;

  public static final int drawView = 2131362403;

  public static final int drawer_layout = 2131362404;

  public static final int drop = 2131362405;

  public static final int dropdown_menu = 2131362406;

  /**
   * In the ease names, the shorter name comes first when one is a prefix of another. So easeIn
   * (2131362407) precedes easeInOut (2131362408), and easeOut follows at 2131362409.
   */
  public static final int easeIn = 2131362407;

  public static final int easeInOut = 2131362408;

  public static final int easeOut = 2131362409;

  /**
   * editText (2131362410), edit_query (2131362411) and edittext (2131362412) are ordered by the
   * fifth character: 'T' 84, then '_' 95, then 't' 116. Confusing the two text spellings still
   * compiles and gives a value two apart.
   */
  public static final int editText = 2131362410;

  public static final int edit_query = 2131362411;

  public static final int edittext = 2131362412;

  public static final int emojiKeyView = 2131362413;

  /**
   * emoji_0 to emoji_6 hold 2131362414 to 2131362420, so emoji_N = emoji_0 + N for N up to 6.
   */
  public static final int emoji_0 = 2131362414;

  public static final int emoji_1 = 2131362415;

  public static final int emoji_2 = 2131362416;

  public static final int emoji_3 = 2131362417;

  public static final int emoji_4 = 2131362418;

  public static final int emoji_5 = 2131362419;

  public static final int emoji_6 = 2131362420;

  public static final int empty_view = 2131362421;

  public static final int end = 2131362422;

  /**
   * This is a blank final holding 2131362423, placed between the constants end (2131362422) and
   * end_padder (2131362424).
   */
  public static final int end_date;

  public static final int end_padder = 2131362424;

  public static final int enterAlways = 2131362425;

  public static final int enterAlwaysCollapsed = 2131362426;

  public static final int etDetail = 2131362427;

  public static final int etEmail = 2131362428;

  public static final int et_edit = 2131362429;

  public static final int et_memo = 2131362430;

  public static final int et_nickname = 2131362431;

  public static final int et_org = 2131362432;

  public static final int et_org_dic = 2131362433;

  public static final int et_search = 2131362434;

  public static final int et_sentence = 2131362435;

  public static final int et_title = 2131362436;

  public static final int et_trans = 2131362437;

  public static final int et_trans_dic = 2131362438;

  /**
   * This is a blank final holding 2131362439. It is the only blank final among the e-names, and
   * exitUntilCollapsed follows as a constant at 2131362440.
   */
  public static final int example_text;

  public static final int exitUntilCollapsed = 2131362440;

  public static final int expand_activities_button = 2131362441;

  public static final int expanded_menu = 2131362442;

  public static final int fade = 2131362443;

  public static final int favicon1 = 2131362444;

  public static final int fb_btn_install = 2131362445;

  public static final int fb_tv_desc = 2131362446;

  public static final int fb_tv_title = 2131362447;

  public static final int filepath_slash_txt = 2131362448;

  public static final int filepath_txt = 2131362449;

  public static final int fill = 2131362450;

  public static final int fill_horizontal = 2131362451;

  public static final int fill_vertical = 2131362452;

  public static final int filled = 2131362453;

  public static final int filter_chip = 2131362454;

  public static final int fitCenter = 2131362455;

  public static final int fitToContents = 2131362456;

  public static final int fit_image = 2131362457;

  public static final int fixed = 2131362458;

  public static final int fl_bg = 2131362459;

  public static final int fl_bt = 2131362460;

  public static final int fl_header_root = 2131362461;

  public static final int fl_icon = 2131362462;

  public static final int fl_photo_list = 2131362463;

  public static final int fl_root = 2131362464;

  public static final int flip = 2131362465;

  /**
   * font_setting_btn, font_setting_text and font_size_seekbar are three consecutive blank finals
   * at 2131362466 to 2131362468. "setting" sorts before "size" because 'e' is lower than 'i'.
   */
  public static final int font_setting_btn;

  public static final int font_setting_text;

  public static final int font_size_seekbar;

  public static final int forever = 2131362469;

  public static final int free = 2131362470;

  public static final int freq_container = 2131362471;

  public static final int freq_sentence_view = 2131362472;

  /**
   * This is a blank final holding 2131362473. It sorts after freq_sentence_view because "fre" and
   * "fro" differ at 'e' against 'o'.
   */
  public static final int from_date;

  public static final int fsv_text = 2131362474;

  public static final int fullscreen_view = 2131362475;

  public static final int ghost_view = 2131362476;

  public static final int ghost_view_holder = 2131362477;

  public static final int giffyIcon = 2131362478;

  public static final int glide_custom_view_target_tag = 2131362479;

  public static final int gone = 2131362480;

  public static final int good_count = 2131362481;

  public static final int graph = 2131362482;

  public static final int graph_wrap = 2131362483;

  public static final int gridView = 2131362484;

  public static final int group_divider = 2131362485;

  public static final int groups = 2131362486;

  public static final int guideText = 2131362487;

  public static final int guide_clipboard = 2131362488;

  public static final int guide_freqsentence = 2131362489;

  public static final int guide_img = 2131362490;

  public static final int guide_txt = 2131362491;

  public static final int guide_view = 2131362492;

  public static final int handwrite = 2131362493;

  public static final int handwrite_candidate = 2131362494;

  public static final int hangul = 2131362495;

  public static final int hanja = 2131362496;

  /**
   * This is a blank final holding 2131362497. heart_layout follows as a constant at 2131362498.
   */
  public static final int heart;

  public static final int heart_layout = 2131362498;

  public static final int hideable = 2131362499;

  public static final int history_empty_layout = 2131362500;

  public static final int home = 2131362501;

  public static final int homeAsUp = 2131362502;

  public static final int honorRequest = 2131362503;

  public static final int horizontal = 2131362504;

  public static final int hotOrNewBadge = 2131362505;

  public static final int ib_addhome = 2131362506;

  public static final int ib_bookmark = 2131362507;

  public static final int ib_capture = 2131362508;

  public static final int ib_copy = 2131362509;

  public static final int ib_download = 2131362510;

  public static final int ib_incognito = 2131362511;

  public static final int ib_pagesearch = 2131362512;

  public static final int ib_qr = 2131362513;

  public static final int ib_share = 2131362514;

  public static final int ib_tab = 2131362515;

  public static final int icon = 2131362516;

  public static final int icon_bad = 2131362517;

  public static final int icon_good = 2131362518;

  public static final int icon_group = 2131362519;

  public static final int icon_img = 2131362520;

  public static final int icon_only = 2131362521;

  public static final int ifRoom = 2131362522;

  public static final int ignore = 2131362523;

  public static final int ignoreRequest = 2131362524;

  /**
   * imageView (2131362526) sorts before image_preview because 'V' (86) is lower than '_' (95).
   * image_view (2131362528) is a different field two values later.
   */
  public static final int image = 2131362525;

  public static final int imageView = 2131362526;

  public static final int image_preview = 2131362527;

  public static final int image_view = 2131362528;

  public static final int image_view_crop = 2131362529;

  public static final int image_view_logo = 2131362530;

  public static final int image_view_state_aspect_ratio = 2131362531;

  public static final int image_view_state_rotate = 2131362532;

  public static final int image_view_state_scale = 2131362533;

  public static final int imgOneHandLeft = 2131362534;

  public static final int imgOneHandNormal = 2131362535;

  public static final int imgOneHandRight = 2131362536;

  public static final int inc_clipboard = 2131362537;

  public static final int inc_freq_setnece = 2131362538;

  public static final int inc_handwrite = 2131362539;

  public static final int inc_option_menu_layout = 2131362540;

  public static final int inc_sentence = 2131362541;

  public static final int inc_voicerec = 2131362542;

  public static final int indicator_renewal = 2131362543;

  public static final int info = 2131362544;

  public static final int inline = 2131362545;

  public static final int invisible = 2131362546;

  public static final int isb_bar = 2131362547;

  public static final int isb_central_padding = 2131362548;

  public static final int isb_height = 2131362549;

  public static final int isb_padding = 2131362550;

  public static final int isb_photo_edit_blur = 2131362551;

  public static final int isb_photo_edit_bright = 2131362552;

  public static final int isb_photo_edit_font = 2131362553;

  public static final int isb_photo_edit_opacity = 2131362554;

  public static final int isb_photo_edit_speed = 2131362555;

  public static final int isb_value = 2131362556;

  public static final int italic = 2131362557;

  /**
   * The item_ indexes sort as strings. item_10 follows item_1 directly at 2131362559, so item_2 is
   * item_1 + 2 = 2131362560, and item_9 ends the group at 2131362567.
   */
  public static final int item_1 = 2131362558;

  public static final int item_10 = 2131362559;

  public static final int item_2 = 2131362560;

  public static final int item_3 = 2131362561;

  public static final int item_4 = 2131362562;

  public static final int item_5 = 2131362563;

  public static final int item_6 = 2131362564;

  public static final int item_7 = 2131362565;

  public static final int item_8 = 2131362566;

  public static final int item_9 = 2131362567;

  public static final int item_check = 2131362568;

  public static final int item_image = 2131362569;

  public static final int item_root = 2131362570;

  public static final int item_title = 2131362571;

  public static final int item_touch_helper_previous_elevation = 2131362572;

  /**
   * Sorts after item_touch_helper_previous_elevation because "ite" and "itm" differ at 'e' against
   * 'm'. The two names are separate fields, 2131362571 for item_title against 2131362573 here.
   */
  public static final int itme_root = 2131362573;

  public static final int ivPencil = 2131362574;

  public static final int iv_activate_icon = 2131362575;

  public static final int iv_ad = 2131362576;

  public static final int iv_app = 2131362577;

  public static final int iv_back = 2131362578;

  public static final int iv_bg = 2131362579;

  public static final int iv_bg_off = 2131362580;

  public static final int iv_bg_on = 2131362581;

  public static final int iv_bookmarks_img = 2131362582;

  public static final int iv_bookmarks_star = 2131362583;

  public static final int iv_btnExpandKeyboard1 = 2131362584;

  public static final int iv_btnExpandKeyboard2 = 2131362585;

  public static final int iv_btnOneHandLeft = 2131362586;

  public static final int iv_btnOneHandRight = 2131362587;

  public static final int iv_btn_icon_1 = 2131362588;

  public static final int iv_btn_icon_2 = 2131362589;

  public static final int iv_cash = 2131362590;

  public static final int iv_check = 2131362591;

  public static final int iv_close = 2131362592;

  public static final int iv_color_theme_background = 2131362593;

  public static final int iv_def_photo_1 = 2131362594;

  public static final int iv_def_photo_2 = 2131362595;

  public static final int iv_def_photo_3 = 2131362596;

  public static final int iv_delete = 2131362597;

  public static final int iv_design_theme_search = 2131362598;

  public static final int iv_dk_made = 2131362599;

  public static final int iv_download = 2131362600;

  public static final int iv_flag = 2131362601;

  public static final int iv_floating_go_top = 2131362602;

  public static final int iv_gif = 2131362603;

  public static final int iv_gif_mark = 2131362604;

  public static final int iv_history_img = 2131362605;

  public static final int iv_history_star = 2131362606;

  public static final int iv_icon = 2131362607;

  public static final int iv_keyword = 2131362608;

  public static final int iv_list_item_color = 2131362609;

  public static final int iv_list_item_text = 2131362610;

  public static final int iv_logo = 2131362611;

  public static final int iv_main = 2131362612;

  public static final int iv_more = 2131362613;

  public static final int iv_new = 2131362614;

  public static final int iv_photo_crop = 2131362615;

  public static final int iv_photo_recommend_back = 2131362616;

  public static final int iv_radio = 2131362617;

  public static final int iv_refresh = 2131362618;

  public static final int iv_sentence_input = 2131362619;

  public static final int iv_sentence_nickname = 2131362620;

  public static final int iv_sentence_write = 2131362621;

  public static final int iv_sentence_write_2 = 2131362622;

  public static final int iv_setting = 2131362623;

  public static final int iv_shield_off = 2131362624;

  public static final int iv_shield_on = 2131362625;

  public static final int iv_switch_off = 2131362626;

  public static final int iv_switch_on = 2131362627;

  public static final int iv_tag = 2131362628;

  public static final int iv_tail = 2131362629;

  public static final int iv_tail_right = 2131362630;

  public static final int iv_title = 2131362631;

  public static final int iv_tmon_logo = 2131362632;

  public static final int iv_trans_voice = 2131362633;

  public static final int iv_voice = 2131362634;

  public static final int iv_warning = 2131362635;

  public static final int iv_write_icon = 2131362636;

  public static final int jumpToEnd = 2131362637;

  public static final int jumpToStart = 2131362638;

  public static final int kbd_body_container = 2131362639;

  public static final int kbd_body_parent = 2131362640;

  public static final int kbd_preview = 2131362641;

  /**
   * The zero-padded two-digit suffixes make string order match numeric order. So key_NN = key_00 +
   * NN: key_13 is 2131362642 + 13 = 2131362655, and key_20 is 2131362662.
   */
  public static final int key_00 = 2131362642;

  public static final int key_01 = 2131362643;

  public static final int key_02 = 2131362644;

  public static final int key_03 = 2131362645;

  public static final int key_04 = 2131362646;

  public static final int key_05 = 2131362647;

  public static final int key_06 = 2131362648;

  public static final int key_07 = 2131362649;

  public static final int key_08 = 2131362650;

  public static final int key_09 = 2131362651;

  public static final int key_10 = 2131362652;

  public static final int key_11 = 2131362653;

  public static final int key_12 = 2131362654;

  public static final int key_13 = 2131362655;

  public static final int key_14 = 2131362656;

  public static final int key_15 = 2131362657;

  public static final int key_16 = 2131362658;

  public static final int key_17 = 2131362659;

  public static final int key_18 = 2131362660;

  public static final int key_19 = 2131362661;

  public static final int key_20 = 2131362662;

  /**
   * The word-suffixed key_ names come after key_20 because letters sort above digits. They run
   * from key_emoticon at 2131362663 to key_voice at 2131362666.
   */
  public static final int key_emoticon = 2131362663;

  public static final int key_hanja = 2131362664;

  public static final int key_sentence = 2131362665;

  public static final int key_voice = 2131362666;

  /**
   * Precedes keyboard_preview_dummy because 'L' (76) is lower than '_' (95). It holds 2131362667.
   */
  public static final int keyboardLinearLayout = 2131362667;

  public static final int keyboard_preview_dummy = 2131362668;

  public static final int keyboard_view_clipboard = 2131362669;

  public static final int keyboard_view_container = 2131362670;

  public static final int keyboard_view_overlay = 2131362671;

  public static final int keyboardbackground = 2131362672;

  public static final int keyboardheader = 2131362673;

  public static final int keyboardheaderview = 2131362674;

  public static final int keyboardview = 2131362675;

  public static final int keyboardview_emoji = 2131362676;

  public static final int keyboardview_more_popup = 2131362677;

  public static final int keyboardviewcontainer = 2131362678;

  public static final int keyword_container = 2131362679;

  public static final int label = 2131362680;

  public static final int labelView = 2131362681;

  public static final int labeled = 2131362682;

  public static final int largeLabel = 2131362683;

  public static final int last = 2131362684;

  public static final int lav_icon = 2131362685;

  public static final int lav_photo_crop_progress = 2131362686;

  public static final int lav_tab = 2131362687;

  /**
   * Comes before every other lay_ name because uppercase 'I' (73) is lower than any lowercase
   * letter. It starts the lay_ run at 2131362688.
   */
  public static final int lay_Incognito = 2131362688;

  public static final int lay_add_home = 2131362689;

  public static final int lay_advanced = 2131362690;

  public static final int lay_advanced_icon = 2131362691;

  public static final int lay_bookmark = 2131362692;

  public static final int lay_borwser_mode_txt = 2131362693;

  public static final int lay_browser_mode = 2131362694;

  public static final int lay_browser_mode_icon = 2131362695;

  public static final int lay_btn_group = 2131362696;

  public static final int lay_btn_group_line = 2131362697;

  public static final int lay_capture = 2131362698;

  public static final int lay_copy = 2131362699;

  public static final int lay_down_src = 2131362700;

  public static final int lay_down_src_icon = 2131362701;

  public static final int lay_down_src_txt = 2131362702;

  public static final int lay_download = 2131362703;

  public static final int lay_download_title = 2131362704;

  public static final int lay_history_bookmark_space = 2131362705;

  public static final int lay_history_bookmark_title = 2131362706;

  public static final int lay_homepage = 2131362707;

  public static final int lay_homepage_icon = 2131362708;

  public static final int lay_homepage_txt = 2131362709;

  public static final int lay_list_item = 2131362710;

  public static final int lay_main_back_btn = 2131362711;

  public static final int lay_main_btn_grp = 2131362712;

  public static final int lay_main_search_btn = 2131362713;

  /**
   * lay_none1 to lay_none6 hold 2131362714 to 2131362719, so lay_noneN = lay_none1 + N − 1.
   */
  public static final int lay_none1 = 2131362714;

  public static final int lay_none2 = 2131362715;

  public static final int lay_none3 = 2131362716;

  public static final int lay_none4 = 2131362717;

  public static final int lay_none5 = 2131362718;

  public static final int lay_none6 = 2131362719;

  public static final int lay_option_menu = 2131362720;

  public static final int lay_option_menu_btn = 2131362721;

  public static final int lay_option_menu_outside = 2131362722;

  public static final int lay_pageinfo_normal_layout = 2131362723;

  public static final int lay_pageinfo_title = 2131362724;

  public static final int lay_pagesearch = 2131362725;

  public static final int lay_qr = 2131362726;

  public static final int lay_qrcode_list_title = 2131362727;

  public static final int lay_sap_advanced_title = 2131362728;

  public static final int lay_sap_applist_title_img = 2131362729;

  public static final int lay_sap_applist_title_img_layout = 2131362730;

  public static final int lay_sap_empty_txt = 2131362731;

  public static final int lay_sap_list_group_icon = 2131362732;

  public static final int lay_sap_radio_list_item_icon = 2131362733;

  public static final int lay_sap_radio_list_item_txt = 2131362734;

  public static final int lay_sap_search_action_bar = 2131362735;

  public static final int lay_sap_search_address_bar = 2131362736;

  public static final int lay_search_del_btn = 2131362737;

  public static final int lay_search_engine = 2131362738;

  public static final int lay_search_engine_icon = 2131362739;

  public static final int lay_search_engine_txt = 2131362740;

  public static final int lay_search_tab_bookmark_img = 2131362741;

  public static final int lay_search_tab_bookmark_title_txt = 2131362742;

  public static final int lay_search_tab_bookmarks = 2131362743;

  public static final int lay_search_tab_history = 2131362744;

  public static final int lay_search_tab_history_img = 2131362745;

  public static final int lay_search_tab_history_title_txt = 2131362746;

  public static final int lay_search_tab_space = 2131362747;

  public static final int lay_setting_download_title = 2131362748;

  public static final int lay_setting_filepath_layout = 2131362749;

  public static final int lay_setting_filepath_list = 2131362750;

  public static final int lay_setting_filepath_scroll = 2131362751;

  public static final int lay_setting_notibar = 2131362752;

  public static final int lay_setting_title = 2131362753;

  public static final int lay_share = 2131362754;

  public static final int lay_suggestion_list_space = 2131362755;

  public static final int lay_tab = 2131362756;

  public static final int lay_tab_bookmark_img = 2131362757;

  public static final int lay_tab_bookmark_title_txt = 2131362758;

  public static final int lay_tab_bookmarks = 2131362759;

  public static final int lay_tab_history = 2131362760;

  public static final int lay_tab_history_img = 2131362761;

  public static final int lay_tab_history_title_txt = 2131362762;

  public static final int lay_tab_icon_layout = 2131362763;

  public static final int layer_more = 2131362764;

  public static final int layer_more1_bottom = 2131362765;

  public static final int layer_more1_top = 2131362766;

  public static final int layer_more2_bottom = 2131362767;

  public static final int layer_more2_top = 2131362768;

  public static final int layer_more_bg = 2131362769;

  public static final int layout = 2131362770;

  public static final int layout_2_buttons_crop = 2131362771;

  public static final int layout_aspect_ratio = 2131362772;

  public static final int layout_gif_mark1 = 2131362773;

  public static final int layout_gif_mark2 = 2131362774;

  public static final int layout_gif_mark3 = 2131362775;

  public static final int layout_report_button = 2131362776;

  public static final int layout_rotate_wheel = 2131362777;

  public static final int layout_scale_wheel = 2131362778;

  public static final int left = 2131362779;

  public static final int left_img = 2131362780;

  /**
   * This is a blank final holding 2131362781. The matching right_radio is also a blank final, at
   * 2131363101.
   */
  public static final int left_radio;

  public static final int light = 2131362782;

  public static final int line1 = 2131362783;

  public static final int line3 = 2131362784;

  /**
   * line_base (2131362785) and line_img (2131362786) are consecutive blank finals, between the
   * constants line3 and linear.
   */
  public static final int line_base;

  public static final int line_img;

  public static final int linear = 2131362787;

  public static final int listMode = 2131362788;

  public static final int list_bookmarks = 2131362789;

  public static final int list_bookmarks_lay1 = 2131362790;

  public static final int list_bookmarks_lay2 = 2131362791;

  public static final int list_bookmarks_lay3 = 2131362792;

  public static final int list_child_position = 2131362793;

  public static final int list_download = 2131362794;

  public static final int list_download_lay2 = 2131362795;

  public static final int list_group_position = 2131362796;

  public static final int list_history = 2131362797;

  public static final int list_history_lay1 = 2131362798;

  public static final int list_history_lay2 = 2131362799;

  public static final int list_history_lay3 = 2131362800;

  public static final int list_item = 2131362801;

  public static final int list_lay1 = 2131362802;

  public static final int list_lay2 = 2131362803;

  public static final int listview = 2131362804;

  public static final int ll_1_button = 2131362805;

  public static final int ll_2_button = 2131362806;

  public static final int ll_2buttons_parent = 2131362807;

  public static final int ll_actionbar = 2131362808;

  public static final int ll_activate = 2131362809;

  public static final int ll_ad_container = 2131362810;

  public static final int ll_audio = 2131362811;

  public static final int ll_bg = 2131362812;

  public static final int ll_bg_function = 2131362813;

  /**
   * ll_bg, ll_bg_function and ll_bg_news run 2131362812 to 2131362814. As elsewhere, the bare
   * prefix comes first and its extensions follow in letter order.
   */
  public static final int ll_bg_news = 2131362814;

  public static final int ll_category = 2131362815;

  public static final int ll_category_bg = 2131362816;

  public static final int ll_check = 2131362817;

  public static final int ll_content = 2131362818;

  public static final int ll_contents = 2131362819;

  public static final int ll_crop_btn = 2131362820;

  public static final int ll_custom_toast_parent = 2131362821;

  public static final int ll_default_menu = 2131362822;

  public static final int ll_delete = 2131362823;

  public static final int ll_design_down_cnt = 2131362824;

  public static final int ll_divider = 2131362825;

  public static final int ll_edit = 2131362826;

  public static final int ll_event = 2131362827;

  public static final int ll_function = 2131362828;

  public static final int ll_function_category = 2131362829;

  public static final int ll_header = 2131362830;

  public static final int ll_item = 2131362831;

  public static final int ll_link_target = 2131362832;

  public static final int ll_list = 2131362833;

  public static final int ll_main = 2131362834;

  public static final int ll_main_contents = 2131362835;

  public static final int ll_main_title = 2131362836;

  public static final int ll_more = 2131362837;

  public static final int ll_navicontainer = 2131362838;

  public static final int ll_news = 2131362839;

  public static final int ll_news_category = 2131362840;

  public static final int ll_news_contents = 2131362841;

  public static final int ll_noti_root = 2131362842;

  public static final int ll_notice = 2131362843;

  public static final int ll_option = 2131362844;

  public static final int ll_option_menu = 2131362845;

  public static final int ll_overlay_header = 2131362846;

  public static final int ll_padding = 2131362847;

  public static final int ll_photo_edit = 2131362848;

  public static final int ll_photo_edit_button_color_picker = 2131362849;

  public static final int ll_photo_edit_button_shadow = 2131362850;

  public static final int ll_photo_edit_font_color_picker = 2131362851;

  public static final int ll_photo_edit_font_shadow = 2131362852;

  public static final int ll_photo_edit_menu = 2131362853;

  public static final int ll_photo_edit_white_black = 2131362854;

  public static final int ll_photo_list_parent = 2131362855;

  public static final int ll_priority = 2131362856;

  public static final int ll_root = 2131362857;

  public static final int ll_select_bar = 2131362858;

  public static final int ll_storage = 2131362859;

  public static final int ll_sub_title = 2131362860;

  public static final int ll_test_keyboard = 2131362861;

  public static final int ll_theme_color_title = 2131362862;

  public static final int ll_theme_design_category = 2131362863;

  public static final int ll_theme_design_item = 2131362864;

  public static final int ll_theme_download = 2131362865;

  public static final int ll_theme_my_title = 2131362866;

  public static final int ll_theme_photo_search_title = 2131362867;

  public static final int ll_theme_reapply_parent = 2131362868;

  public static final int ll_theme_select_tab = 2131362869;

  public static final int ll_theme_share = 2131362870;

  public static final int ll_title = 2131362871;

  public static final int ll_tmon_logo = 2131362872;

  public static final int ll_under_line = 2131362873;

  public static final int ll_version = 2131362874;

  public static final int ll_view_root = 2131362875;

  public static final int lottie_layer_name = 2131362876;

  public static final int lv_list = 2131362877;

  public static final int main_frame = 2131362878;

  public static final int main_layout = 2131362879;

  public static final int main_menu_view = 2131362880;

  public static final int masked = 2131362881;

  public static final int media_actions = 2131362882;

  public static final int menuEditPanel = 2131362883;

  public static final int menuPanel = 2131362884;

  public static final int menu_back_image = 2131362885;

  public static final int menu_crop = 2131362886;

  public static final int menu_etc = 2131362887;

  public static final int menu_frame = 2131362888;

  public static final int menu_icon = 2131362889;

  public static final int menu_list = 2131362890;

  public static final int menu_loader = 2131362891;

  public static final int menu_my = 2131362892;

  public static final int menu_open_browser = 2131362893;

  public static final int menu_settings = 2131362894;

  public static final int menu_share = 2131362895;

  public static final int menu_view = 2131362896;

  public static final int message = 2131362897;

  public static final int method_label = 2131362898;

  public static final int mic_icon = 2131362899;

  public static final int mic_title = 2131362900;

  public static final int middle = 2131362901;

  public static final int mini = 2131362902;

  public static final int month_grid = 2131362903;

  public static final int month_navigation_bar = 2131362904;

  public static final int month_navigation_fragment_toggle = 2131362905;

  public static final int month_navigation_next = 2131362906;

  public static final int month_navigation_previous = 2131362907;

  /**
   * This is a blank final holding 2131362908. day_setting_text (2131362365) and year_setting_text
   * (2131363580) are blank finals too, so none of the three can be a switch case label.
   */
  public static final int month_setting_text;

  public static final int month_title = 2131362909;

  public static final int motion_base = 2131362910;

  public static final int move_filepath_btn = 2131362911;

  public static final int mtrl_calendar_day_selector_frame = 2131362912;

  public static final int mtrl_calendar_days_of_week = 2131362913;

  public static final int mtrl_calendar_frame = 2131362914;

  public static final int mtrl_calendar_main_pane = 2131362915;

  public static final int mtrl_calendar_months = 2131362916;

  public static final int mtrl_calendar_selection_frame = 2131362917;

  public static final int mtrl_calendar_text_input_frame = 2131362918;

  public static final int mtrl_calendar_year_selector_frame = 2131362919;

  public static final int mtrl_card_checked_layer_id = 2131362920;

  public static final int mtrl_child_content_container = 2131362921;

  public static final int mtrl_internal_children_alpha_tag = 2131362922;

  public static final int mtrl_picker_fullscreen = 2131362923;

  public static final int mtrl_picker_header = 2131362924;

  public static final int mtrl_picker_header_selection_text = 2131362925;

  public static final int mtrl_picker_header_title_and_selection = 2131362926;

  public static final int mtrl_picker_header_toggle = 2131362927;

  public static final int mtrl_picker_text_input_date = 2131362928;

  public static final int mtrl_picker_text_input_range_end = 2131362929;

  public static final int mtrl_picker_text_input_range_start = 2131362930;

  public static final int mtrl_picker_title_text = 2131362931;

  public static final int multipleIndicatorView = 2131362932;

  public static final int multiply = 2131362933;

  public static final int my_toolbar = 2131362934;

  public static final int nameEdit = 2131362935;

  /**
   * name_layout (2131362936) and name_text_box (2131362937) are blank finals. name_text_color_btn,
   * right after them, is a constant at 2131362938.
   */
  public static final int name_layout;

  public static final int name_text_box;

  public static final int name_text_color_btn = 2131362938;

  public static final int native_ad_media = 2131362939;

  public static final int native_banner_ad_container = 2131362940;

  public static final int navigation_header_container = 2131362941;

  public static final int never = 2131362942;

  public static final int new_badge = 2131362943;

  public static final int new_badge_multi = 2131362944;

  public static final int new_badge_text = 2131362945;

  public static final int next_txt = 2131362946;

  public static final int noDataView = 2131362947;

  public static final int noRecentKeyword = 2131362948;

  public static final int noScroll = 2131362949;

  public static final int noThemeView = 2131362950;

  public static final int none = 2131362951;

  public static final int normal = 2131362952;

  public static final int not_show = 2131362953;

  public static final int noti_background = 2131362954;

  public static final int notification_background = 2131362955;

  public static final int notification_main_column = 2131362956;

  public static final int notification_main_column_container = 2131362957;

  public static final int nsv_color_theme = 2131362958;

  /**
   * This is a blank final holding 2131362959, between the constants
   * notification_main_column_container and nsv_color_theme in name order.
   */
  public static final int num_text;

  public static final int off = 2131362960;

  public static final int on = 2131362961;

  public static final int onTouch = 2131362962;

  public static final int open_btn = 2131362963;

  public static final int open_graph = 2131362964;

  public static final int outline = 2131362965;

  public static final int oval = 2131362966;

  public static final int overlay_bottom = 2131362967;

  public static final int overlay_content = 2131362968;

  public static final int overlay_top = 2131362969;

  public static final int overlay_top_border = 2131362970;

  public static final int packed = 2131362971;

  public static final int page = 2131362972;

  public static final int pageIndicatorView = 2131362973;

  public static final int page_find_icon = 2131362974;

  public static final int page_find_icon_text = 2131362975;

  public static final int pageinfo_btn_add = 2131362976;

  public static final int pageinfo_btn_deleteAll = 2131362977;

  public static final int pageinfo_close = 2131362978;

  public static final int pageinfo_empty_btn_add = 2131362979;

  public static final int pageinfo_empty_layout = 2131362980;

  public static final int pageinfo_empty_txt = 2131362981;

  public static final int pageinfo_favicon_img = 2131362982;

  public static final int pageinfo_item_image = 2131362983;

  public static final int pageinfo_item_img_layout = 2131362984;

  public static final int pageinfo_item_title = 2131362985;

  public static final int pageinfo_linear_container = 2131362986;

  public static final int pageinfo_progress_layout = 2131362987;

  /**
   * pager (2131362988) and pager_tab (2131362989) are consecutive blank finals, placed between the
   * constants pageinfo_progress_layout and panPencil.
   */
  public static final int pager;

  public static final int pager_tab;

  public static final int panPencil = 2131362990;

  public static final int panSearch = 2131362991;

  public static final int pan_nick_name = 2131362992;

  public static final int parallax = 2131362993;

  public static final int parent = 2131362994;

  public static final int parentPanel = 2131362995;

  public static final int parentRelative = 2131362996;

  public static final int parent_matrix = 2131362997;

  public static final int pass1 = 2131362998;

  public static final int pass2 = 2131362999;

  public static final int pass3 = 2131363000;

  public static final int pass4 = 2131363001;

  public static final int pass_guide = 2131363002;

  public static final int password_toggle = 2131363003;

  public static final int path = 2131363004;

  public static final int pathRelative = 2131363005;

  public static final int pb_loading = 2131363006;

  public static final int pb_progress = 2131363007;

  public static final int peekHeight = 2131363008;

  public static final int percent = 2131363009;

  /**
   * period_word_customize_layout sorts before period_word_customize_layout2 because it is a prefix
   * of it. The three period_word_customize_ blank finals hold 2131363010 to 2131363012.
   */
  public static final int period_word_customize_layout;

  public static final int period_word_customize_layout2;

  public static final int period_word_customize_switch;

  /**
   * This constant is followed by the blank finals person1_img and person1_name. The person2_ trio
   * repeats the same pattern three values higher, so person2_X = person1_X + 3; person2_img is
   * 2131363014 + 3 = 2131363017.
   */
  public static final int person1_group = 2131363013;

  public static final int person1_img;

  public static final int person1_name;

  public static final int person2_group = 2131363016;

  public static final int person2_img;

  public static final int person2_name;

  public static final int pev_photo = 2131363019;

  public static final int photo_icon = 2131363020;

  public static final int photo_title = 2131363021;

  public static final int pin = 2131363022;

  public static final int popupWindow = 2131363023;

  public static final int popup_container = 2131363024;

  public static final int position = 2131363025;

  public static final int postLayout = 2131363026;

  public static final int preview = 2131363027;

  public static final int preview_mask = 2131363028;

  public static final int preview_view = 2131363029;

  /**
   * This is a blank final holding 2131363030. All the progress_ names after it are constants from
   * 2131363031 to 2131363036.
   */
  public static final int progress;

  public static final int progress_bar = 2131363031;

  public static final int progress_circular = 2131363032;

  public static final int progress_heart = 2131363033;

  public static final int progress_horizontal = 2131363034;

  public static final int progress_indicator = 2131363035;

  public static final int progress_total = 2131363036;

  public static final int purchase_btn = 2131363037;

  public static final int qr_list_empty_layout = 2131363038;

  public static final int qr_list_progress_layout = 2131363039;

  public static final int qrcode_auto_focus = 2131363040;

  public static final int qrcode_date_txt = 2131363041;

  public static final int qrcode_decode = 2131363042;

  public static final int qrcode_decode_failed = 2131363043;

  public static final int qrcode_decode_succeeded = 2131363044;

  public static final int qrcode_del_layout = 2131363045;

  public static final int qrcode_favicon_img = 2131363046;

  public static final int qrcode_favicon_layout = 2131363047;

  public static final int qrcode_history_view = 2131363048;

  public static final int qrcode_launch_product_query = 2131363049;

  public static final int qrcode_list_layout = 2131363050;

  public static final int qrcode_list_view = 2131363051;

  public static final int qrcode_quit = 2131363052;

  public static final int qrcode_restart_preview = 2131363053;

  public static final int qrcode_result_txt = 2131363054;

  public static final int qrcode_return_scan_result = 2131363055;

  public static final int qrcode_text_layout = 2131363056;

  public static final int radio = 2131363057;

  public static final int radioAdult = 2131363058;

  public static final int radioBtnOne = 2131363059;

  public static final int radioBtnTwo = 2131363060;

  public static final int radioEtc = 2131363061;

  public static final int radioGroup = 2131363062;

  public static final int radioGroupType = 2131363063;

  public static final int radioLicense = 2131363064;

  public static final int radioSpam = 2131363065;

  public static final int ratio = 2131363066;

  /**
   * The ratio suffixes sort as strings, so 16_9 (2131363067) comes before 3_4, 4_3 and 9_16. That
   * order follows the first character, '1' < '3' < '4' < '9'.
   */
  public static final int ratio_16_9 = 2131363067;

  public static final int ratio_3_4 = 2131363068;

  public static final int ratio_4_3 = 2131363069;

  public static final int ratio_9_16 = 2131363070;

  public static final int rb_photo_edit_menu_blur = 2131363071;

  public static final int rb_photo_edit_menu_bright = 2131363072;

  public static final int rb_photo_edit_menu_button_font = 2131363073;

  public static final int rb_photo_edit_menu_gif = 2131363074;

  public static final int rb_photo_edit_repeat_1 = 2131363075;

  public static final int rb_photo_edit_repeat_3 = 2131363076;

  public static final int rb_photo_edit_repeat_infinite = 2131363077;

  public static final int rb_search_all = 2131363078;

  public static final int rb_search_gif = 2131363079;

  public static final int rb_search_photo = 2131363080;

  public static final int rb_select = 2131363081;

  public static final int recentKeyword = 2131363082;

  public static final int recentKeywordList = 2131363083;

  public static final int recentKeywordMenu = 2131363084;

  public static final int recentSymbolListView = 2131363085;

  public static final int rectangle = 2131363086;

  public static final int rectangles = 2131363087;

  /**
   * recyclerView (2131363088) and recyclerview (2131363089) differ only in the case of one letter.
   * Each is its own field, one value apart.
   */
  public static final int recyclerView = 2131363088;

  public static final int recyclerview = 2131363089;

  public static final int restart = 2131363090;

  /**
   * This is a blank final holding 2131363091, between the constants restart and result_view.
   */
  public static final int result_text;

  public static final int result_view = 2131363092;

  public static final int reverse = 2131363093;

  public static final int reverseSawtooth = 2131363094;

  public static final int rg_photo_edit_menu = 2131363095;

  public static final int rg_photo_edit_repeat_count = 2131363096;

  public static final int rg_search_title = 2131363097;

  public static final int right = 2131363098;

  public static final int right_icon = 2131363099;

  public static final int right_img = 2131363100;

  /**
   * This is a blank final holding 2131363101, between the constants right_img (2131363100) and
   * right_side (2131363102).
   */
  public static final int right_radio;

  public static final int right_side = 2131363102;

  public static final int rl_bot_background = 2131363103;

  public static final int rl_kbd_menual_btn = 2131363104;

  public static final int rl_keyword = 2131363105;

  public static final int rl_keyword_more = 2131363106;

  public static final int rl_photo_crop_progress = 2131363107;

  public static final int rl_photo_edit_blur = 2131363108;

  public static final int rl_photo_edit_bright = 2131363109;

  public static final int rl_photo_edit_button_color_parent = 2131363110;

  public static final int rl_photo_edit_color_picker = 2131363111;

  public static final int rl_photo_edit_gif = 2131363112;

  public static final int rl_promotion = 2131363113;

  public static final int rl_renewal_parent = 2131363114;

  public static final int rl_renewal_root = 2131363115;

  public static final int rl_search_title_checkbox = 2131363116;

  public static final int rl_search_title_recommend = 2131363117;

  public static final int rl_test_keyboard_hide = 2131363118;

  public static final int rl_theme_function = 2131363119;

  public static final int rl_theme_photo_search_result_text = 2131363120;

  public static final int rl_theme_recommend_title = 2131363121;

  public static final int rl_title_search_image = 2131363122;

  public static final int root = 2131363123;

  public static final int rotate_scroll_wheel = 2131363124;

  public static final int rounded = 2131363125;

  public static final int rv_ad_container = 2131363126;

  public static final int rv_list = 2131363127;

  public static final int rv_photo_edit_button_color = 2131363128;

  public static final int rv_photo_edit_font_color = 2131363129;

  public static final int sap_alert_popup_bg = 2131363130;

  public static final int sap_applist_dialog_positive_btn = 2131363131;

  public static final int sap_applist_grid = 2131363132;

  public static final int sap_browser_more_expand = 2131363133;

  public static final int sap_capture_all = 2131363134;

  public static final int sap_capture_current = 2131363135;

  public static final int sap_capture_title = 2131363136;

  public static final int sap_common_dialog_positive_btn = 2131363137;

  public static final int sap_common_dialog_txt = 2131363138;

  public static final int sap_down_bottom_layout = 2131363139;

  public static final int sap_download_empty_layout = 2131363140;

  public static final int sap_download_empty_txt = 2131363141;

  public static final int sap_download_filename = 2131363142;

  public static final int sap_download_filesize = 2131363143;

  public static final int sap_download_list_item_checkbox_layout = 2131363144;

  public static final int sap_download_list_item_extension_txt = 2131363145;

  public static final int sap_download_list_item_fileicon_layout = 2131363146;

  public static final int sap_download_list_layout = 2131363147;

  public static final int sap_download_select_all_btn = 2131363148;

  public static final int sap_download_select_cnt_txt = 2131363149;

  public static final int sap_download_share_btn_layout = 2131363150;

  public static final int sap_his_list_copy_link_tab = 2131363151;

  public static final int sap_his_list_delete_tab = 2131363152;

  public static final int sap_his_list_modify_tab = 2131363153;

  public static final int sap_his_list_new_tab = 2131363154;

  public static final int sap_longtab_copy_link = 2131363155;

  public static final int sap_longtab_download = 2131363156;

  public static final int sap_longtab_new_tab = 2131363157;

  public static final int sap_longtab_open = 2131363158;

  public static final int sap_longtab_title = 2131363159;

  public static final int sap_pageinfo_item_top_layout = 2131363160;

  public static final int sap_qrcode_back_btn = 2131363161;

  public static final int sap_radio_list_title = 2131363162;

  public static final int sap_radio_list_view = 2131363163;

  public static final int sap_radio_positive_btn = 2131363164;

  public static final int sap_radio_top_layout = 2131363165;

  public static final int sap_res_btn_can = 2131363166;

  public static final int sap_res_btn_ok = 2131363167;

  public static final int sap_set_down_folder_prev_btn_layout = 2131363168;

  public static final int sap_set_down_mkdir_btn_layout = 2131363169;

  public static final int sap_set_down_save_btn_layout = 2131363170;

  public static final int sap_setting_down_title_back_btn = 2131363171;

  public static final int sap_title_back_btn = 2131363172;

  public static final int sap_title_delete_btn = 2131363173;

  public static final int sap_title_txt = 2131363174;

  public static final int sap_toast_txt = 2131363175;

  public static final int sap_web_bottom_action_layout = 2131363176;

  public static final int sap_web_bottom_top_dev_line = 2131363177;

  public static final int sap_web_confirm_dialog_negative_btn = 2131363178;

  public static final int sap_web_confirm_dialog_positive_btn = 2131363179;

  public static final int sap_web_confirm_dialog_txt = 2131363180;

  public static final int sap_web_download_top_line = 2131363181;

  public static final int sap_web_edit_1_del_layout = 2131363182;

  public static final int sap_web_edit_1_edit = 2131363183;

  public static final int sap_web_edit_1_layout = 2131363184;

  public static final int sap_web_edit_2_del_layout = 2131363185;

  public static final int sap_web_edit_2_edit = 2131363186;

  public static final int sap_web_edit_2_layout = 2131363187;

  public static final int sap_web_edit_dialog_negative_btn = 2131363188;

  public static final int sap_web_edit_dialog_positive_btn = 2131363189;

  public static final int sap_web_edit_dialog_title_txt = 2131363190;

  public static final int sap_web_error_error_code_txt = 2131363191;

  public static final int sap_web_error_reason_txt = 2131363192;

  public static final int sap_web_error_title_layout = 2131363193;

  public static final int sap_web_error_url_txt = 2131363194;

  public static final int save_non_transition_alpha = 2131363195;

  public static final int save_overlay_view = 2131363196;

  public static final int sawtooth = 2131363197;

  public static final int sb_photo_edit_button_color_bright = 2131363198;

  public static final int sb_photo_edit_font_bright = 2131363199;

  public static final int scale = 2131363200;

  public static final int scale_down = 2131363201;

  public static final int scale_scroll_wheel = 2131363202;

  public static final int screen = 2131363203;

  public static final int scroll = 2131363204;

  public static final int scrollIndicatorDown = 2131363205;

  public static final int scrollIndicatorUp = 2131363206;

  /**
   * scrollView (2131363207), scrollView1 (2131363208) and scrollview (2131363210) are three
   * separate fields. scrollable falls between them because 'a' sorts below 'v'.
   */
  public static final int scrollView = 2131363207;

  public static final int scrollView1 = 2131363208;

  public static final int scrollable = 2131363209;

  public static final int scrollview = 2131363210;

  public static final int search = 2131363211;

  public static final int searchKeyView = 2131363212;

  public static final int search_area = 2131363213;

  public static final int search_badge = 2131363214;

  public static final int search_bar = 2131363215;

  public static final int search_button = 2131363216;

  public static final int search_close_btn = 2131363217;

  public static final int search_edit_frame = 2131363218;

  public static final int search_go_btn = 2131363219;

  public static final int search_mag_icon = 2131363220;

  public static final int search_pager = 2131363221;

  public static final int search_plate = 2131363222;

  public static final int search_src_text = 2131363223;

  public static final int search_voice_btn = 2131363224;

  public static final int seekBarPrefBarContainer = 2131363225;

  public static final int seekBarPrefSeekBar = 2131363226;

  public static final int seekBarPrefUnitsLeft = 2131363227;

  public static final int seekBarPrefUnitsRight = 2131363228;

  public static final int seekBarPrefValue = 2131363229;

  /**
   * seekbar (2131363230) and seekbar_text (2131363232) are blank finals. The constant
   * seekbar_container sits between them at 2131363231 because 'c' sorts before 't'.
   */
  public static final int seekbar;

  public static final int seekbar_container = 2131363231;

  public static final int seekbar_text;

  public static final int sel_indicator = 2131363233;

  public static final int selectIndicator = 2131363234;

  public static final int select_dialog_listview = 2131363235;

  public static final int selected = 2131363236;

  public static final int sentence_content = 2131363237;

  public static final int sentence_detail_container = 2131363238;

  public static final int sentence_list_container = 2131363239;

  public static final int sentencelist = 2131363240;

  /**
   * The setting_ names mix both kinds. setting_checkbox_notibar (2131363243) and setting_frame
   * (2131363248) are constants, while the nine others, from setting_appsettings_btn to
   * setting_widgethelp_btn, are blank finals that fill 2131363241 to 2131363251 around them.
   */
  public static final int setting_appsettings_btn;

  public static final int setting_bottom_btn;

  public static final int setting_checkbox_notibar = 2131363243;

  public static final int setting_date_btn;

  public static final int setting_delete_btn;

  public static final int setting_display_btn;

  public static final int setting_faq_btn;

  public static final int setting_frame = 2131363248;

  public static final int setting_theme_btn;

  public static final int setting_top_btn;

  public static final int setting_widgethelp_btn;

  /**
   * shadow_1 (2131363252) and shadow_2 (2131363253) are blank finals with shadow_N = shadow_1 + N
   * − 1. shortcut resumes the constants at 2131363254.
   */
  public static final int shadow_1;

  public static final int shadow_2;

  public static final int shortcut = 2131363254;

  public static final int showCustom = 2131363255;

  public static final int showHome = 2131363256;

  public static final int showTitle = 2131363257;

  public static final int show_always = 2131363258;

  /**
   * show_days (2131363259) and show_period (2131363261) are blank finals. show_on_touch is a
   * constant between them, because 'd' < 'o' < 'p'.
   */
  public static final int show_days;

  public static final int show_on_touch = 2131363260;

  public static final int show_period;

  public static final int side_menu = 2131363262;

  public static final int side_title = 2131363263;

  public static final int side_title_1 = 2131363264;

  public static final int sin = 2131363265;

  public static final int skipCollapsed = 2131363266;

  public static final int sl_list = 2131363267;

  public static final int sl_org = 2131363268;

  public static final int sl_trans = 2131363269;

  public static final int slide = 2131363270;

  public static final int smallLabel = 2131363271;

  public static final int snackbar_action = 2131363272;

  public static final int snackbar_text = 2131363273;

  public static final int snap = 2131363274;

  public static final int snapMargins = 2131363275;

  public static final int sp_org_lang = 2131363276;

  public static final int sp_trans_lang = 2131363277;

  public static final int space_edit_view = 2131363278;

  public static final int spacer = 2131363279;

  public static final int spline = 2131363280;

  public static final int split_action_bar = 2131363281;

  public static final int spread = 2131363282;

  public static final int spread_inside = 2131363283;

  public static final int square = 2131363284;

  public static final int src_atop = 2131363285;

  public static final int src_in = 2131363286;

  public static final int src_over = 2131363287;

  public static final int standard = 2131363288;

  public static final int start = 2131363289;

  public static final int startHorizontal = 2131363290;

  public static final int startVertical = 2131363291;

  /**
   * start_one (2131363292) takes the smaller value because 'o' sorts before 'z'. start_zero
   * follows at 2131363293; both are blank finals.
   */
  public static final int start_one;

  public static final int start_zero;

  public static final int state_aspect_ratio = 2131363294;

  public static final int state_rotate = 2131363295;

  public static final int state_scale = 2131363296;

  public static final int staticLayout = 2131363297;

  public static final int staticPostLayout = 2131363298;

  public static final int status_bar_latest_event_content = 2131363299;

  public static final int status_view = 2131363300;

  public static final int stop = 2131363301;

  public static final int stretch = 2131363302;

  public static final int sub_sentence = 2131363303;

  public static final int submenuarrow = 2131363304;

  public static final int submit_area = 2131363305;

  public static final int suggestionIcon = 2131363306;

  public static final int suggestion_list_layout = 2131363307;

  public static final int suggestion_list_view = 2131363308;

  public static final int sv_root = 2131363309;

  public static final int sw_photo_edit_button_shadow = 2131363310;

  public static final int sw_photo_edit_font_shadow = 2131363311;

  public static final int sw_photo_edit_white_black = 2131363312;

  public static final int swap = 2131363313;

  public static final int switchContainer = 2131363314;

  public static final int switchFix = 2131363315;

  public static final int symbolEditPanel = 2131363316;

  public static final int symbolHeader = 2131363317;

  public static final int symbolList = 2131363318;

  public static final int symbol_extends_view = 2131363319;

  /**
   * This is a blank final holding 2131363320. It is the only blank final among the s-names after
   * start_zero, and tabMode resumes at 2131363321.
   */
  public static final int systemfont_checkbox;

  public static final int tabMode = 2131363321;

  /**
   * tab_0 to tab_4 hold 2131363322 to 2131363326, so tab_N = tab_0 + N.
   */
  public static final int tab_0 = 2131363322;

  public static final int tab_1 = 2131363323;

  public static final int tab_2 = 2131363324;

  public static final int tab_3 = 2131363325;

  public static final int tab_4 = 2131363326;

  public static final int tab_button_seperator = 2131363327;

  public static final int tab_content = 2131363328;

  public static final int tab_label = 2131363329;

  public static final int tabs = 2131363330;

  public static final int tag_accessibility_actions = 2131363331;

  public static final int tag_accessibility_clickable_spans = 2131363332;

  public static final int tag_accessibility_heading = 2131363333;

  public static final int tag_accessibility_pane_title = 2131363334;

  public static final int tag_holder_id = 2131363335;

  public static final int tag_object_id = 2131363336;

  public static final int tag_position = 2131363337;

  public static final int tag_screen_reader_focusable = 2131363338;

  public static final int tag_transition_group = 2131363339;

  public static final int tag_unhandled_key_event_manager = 2131363340;

  public static final int tag_unhandled_key_listeners = 2131363341;

  public static final int test_checkbox_android_button_tint = 2131363342;

  public static final int test_checkbox_app_button_tint = 2131363343;

  /**
   * text is followed directly by text1 to text6, so textN = text + N; text4 is 2131363344 + 4 =
   * 2131363348.
   */
  public static final int text = 2131363344;

  public static final int text1 = 2131363345;

  public static final int text2 = 2131363346;

  public static final int text3 = 2131363347;

  public static final int text4 = 2131363348;

  public static final int text5 = 2131363349;

  public static final int text6 = 2131363350;

  public static final int textEnd = 2131363351;

  public static final int textSpacerNoButtons = 2131363352;

  public static final int textSpacerNoTitle = 2131363353;

  public static final int textStart = 2131363354;

  /**
   * textView0 is 2131363356 and textViewN = textView0 + N holds up to textView6. textView8 follows
   * textView6 directly, so it is 2131363363, one below the value the formula gives.
   */
  public static final int textView = 2131363355;

  public static final int textView0 = 2131363356;

  public static final int textView1 = 2131363357;

  public static final int textView2 = 2131363358;

  public static final int textView3 = 2131363359;

  public static final int textView4 = 2131363360;

  public static final int textView5 = 2131363361;

  public static final int textView6 = 2131363362;

  public static final int textView8 = 2131363363;

  public static final int textView9 = 2131363364;

  public static final int text_for_load = 2131363365;

  public static final int text_for_title = 2131363366;

  public static final int text_input_end_icon = 2131363367;

  public static final int text_input_start_icon = 2131363368;

  /**
   * text_view (2131363369), textView (2131363355) and textview (2131363375) are three separate
   * fields. Their order follows the codes 'V' < '_' < 'v'.
   */
  public static final int text_view = 2131363369;

  public static final int text_view_rotate = 2131363370;

  public static final int text_view_scale = 2131363371;

  public static final int textinput_counter = 2131363372;

  public static final int textinput_error = 2131363373;

  public static final int textinput_helper_text = 2131363374;

  public static final int textview = 2131363375;

  public static final int themePager = 2131363376;

  public static final int theme_author = 2131363377;

  public static final int theme_centerback_img = 2131363378;

  public static final int theme_check = 2131363379;

  public static final int theme_image = 2131363380;

  public static final int theme_name = 2131363381;

  public static final int theme_panel = 2131363382;

  public static final int theme_preview = 2131363383;

  public static final int theme_price = 2131363384;

  public static final int theme_thumb = 2131363385;

  /**
   * This is a blank final holding 2131363386, between the constants theme_thumb and thinWorm.
   */
  public static final int themes_text;

  public static final int thinWorm = 2131363387;

  public static final int time = 2131363388;

  public static final int time_view = 2131363389;

  public static final int title = 2131363390;

  public static final int titleDividerNoCustom = 2131363391;

  public static final int title_template = 2131363392;

  public static final int title_text = 2131363393;

  /**
   * This is a blank final holding 2131363394, between the constants title_text (2131363393) and
   * toggle (2131363395).
   */
  public static final int today_txt;

  public static final int toggle = 2131363395;

  public static final int toggleButton = 2131363396;

  public static final int toggleButtonImg = 2131363397;

  public static final int toolbar = 2131363398;

  public static final int toolbar_title = 2131363399;

  public static final int top = 2131363400;

  /**
   * This is a blank final holding 2131363401. It sorts before topPanel because 'M' is lower than
   * 'P'.
   */
  public static final int topMessage;

  public static final int topPanel = 2131363402;

  public static final int touch_outside = 2131363403;

  public static final int transitionToEnd = 2131363404;

  public static final int transitionToStart = 2131363405;

  public static final int transition_current_scene = 2131363406;

  public static final int transition_layout_save = 2131363407;

  public static final int transition_position = 2131363408;

  public static final int transition_scene_layoutid_cache = 2131363409;

  public static final int transition_transform = 2131363410;

  /**
   * This is a blank final holding 2131363411. It follows transition_transform because at the sixth
   * character "s" in "transp" ('p' 112) sorts above "transi" ('i' 105).
   */
  public static final int transparent_checkbox;

  public static final int triangle = 2131363412;

  public static final int tvContent = 2131363413;

  public static final int tvDetailLength = 2131363414;

  public static final int tvMenu = 2131363415;

  public static final int tvTitle = 2131363416;

  public static final int tv_activate_0 = 2131363417;

  public static final int tv_activate_1 = 2131363418;

  public static final int tv_activate_2 = 2131363419;

  public static final int tv_activate_title = 2131363420;

  public static final int tv_addhome = 2131363421;

  public static final int tv_audio_title = 2131363422;

  public static final int tv_badge = 2131363423;

  public static final int tv_banned_text = 2131363424;

  public static final int tv_bookmark = 2131363425;

  public static final int tv_bookmarks_title = 2131363426;

  public static final int tv_bookmarks_url = 2131363427;

  public static final int tv_browser_mode = 2131363428;

  public static final int tv_btn = 2131363429;

  public static final int tv_button_title = 2131363430;

  public static final int tv_capture = 2131363431;

  public static final int tv_cash = 2131363432;

  public static final int tv_category_name = 2131363433;

  public static final int tv_color_theme_name = 2131363434;

  public static final int tv_content = 2131363435;

  public static final int tv_copy = 2131363436;

  public static final int tv_copyright = 2131363437;

  public static final int tv_current = 2131363438;

  public static final int tv_desc = 2131363439;

  public static final int tv_design_down_cnt = 2131363440;

  public static final int tv_detail = 2131363441;

  public static final int tv_detail_install_completed = 2131363442;

  public static final int tv_dialog_title = 2131363443;

  public static final int tv_down_src = 2131363444;

  public static final int tv_download = 2131363445;

  public static final int tv_font_title = 2131363446;

  public static final int tv_gif_recommend = 2131363447;

  public static final int tv_gif_recommend_more = 2131363448;

  public static final int tv_good_choice = 2131363449;

  public static final int tv_group_expand = 2131363450;

  public static final int tv_group_title = 2131363451;

  public static final int tv_guide = 2131363452;

  public static final int tv_guide_title = 2131363453;

  public static final int tv_hint = 2131363454;

  public static final int tv_history_title = 2131363455;

  public static final int tv_history_url = 2131363456;

  public static final int tv_homepage = 2131363457;

  public static final int tv_icon = 2131363458;

  public static final int tv_incognito = 2131363459;

  public static final int tv_kbd_menual = 2131363460;

  public static final int tv_keyword = 2131363461;

  public static final int tv_left = 2131363462;

  public static final int tv_list_item_color_font = 2131363463;

  public static final int tv_multi = 2131363464;

  public static final int tv_name = 2131363465;

  public static final int tv_nickname_warning = 2131363466;

  public static final int tv_number = 2131363467;

  public static final int tv_otpion = 2131363468;

  public static final int tv_pagesearch = 2131363469;

  public static final int tv_photo_crop_progress = 2131363470;

  public static final int tv_photo_edit_bright_title = 2131363471;

  public static final int tv_photo_edit_font_size = 2131363472;

  public static final int tv_photo_edit_opacity = 2131363473;

  public static final int tv_photo_edit_speed_title = 2131363474;

  public static final int tv_photo_recommend_more = 2131363475;

  public static final int tv_photo_recommend_title = 2131363476;

  public static final int tv_price = 2131363477;

  public static final int tv_progress = 2131363478;

  public static final int tv_promotion_count = 2131363479;

  public static final int tv_qr = 2131363480;

  public static final int tv_register_date = 2131363481;

  public static final int tv_remove_history = 2131363482;

  public static final int tv_right = 2131363483;

  public static final int tv_search_engine = 2131363484;

  public static final int tv_select = 2131363485;

  public static final int tv_sentence = 2131363486;

  public static final int tv_share = 2131363487;

  public static final int tv_single = 2131363488;

  public static final int tv_size = 2131363489;

  public static final int tv_storage_title = 2131363490;

  public static final int tv_sub = 2131363491;

  public static final int tv_subtitle = 2131363492;

  public static final int tv_tab = 2131363493;

  public static final int tv_tab_count = 2131363494;

  public static final int tv_text = 2131363495;

  public static final int tv_theme_photo_clean_web_circumstances = 2131363496;

  public static final int tv_theme_photo_search_result_text = 2131363497;

  /**
   * tv_tilte (2131363498) and tv_title (2131363499) are two separate fields one value apart,
   * because "til" and "tit" differ at 'l' against 't'.
   */
  public static final int tv_tilte = 2131363498;

  public static final int tv_title = 2131363499;

  public static final int tv_title_install_completed = 2131363500;

  public static final int tv_today = 2131363501;

  public static final int tv_update = 2131363502;

  public static final int tv_version = 2131363503;

  public static final int tv_warning = 2131363504;

  public static final int twt_edit = 2131363505;

  public static final int twt_length = 2131363506;

  public static final int ucrop = 2131363507;

  public static final int ucrop_frame = 2131363508;

  public static final int ucrop_photobox = 2131363509;

  public static final int unchecked = 2131363510;

  public static final int underLinePencil = 2131363511;

  public static final int uniform = 2131363512;

  public static final int unknown = 2131363513;

  public static final int unlabeled = 2131363514;

  public static final int up = 2131363515;

  public static final int url = 2131363516;

  public static final int useLogo = 2131363517;

  public static final int vertical = 2131363518;

  public static final int viewLeftHand = 2131363519;

  /**
   * viewPager (2131363520) and viewpager (2131363531) differ only in one letter's case. Several
   * names sort between them, so their values are eleven apart.
   */
  public static final int viewPager = 2131363520;

  public static final int viewRightHand = 2131363521;

  public static final int view_2_buttons = 2131363522;

  public static final int view_badge = 2131363523;

  public static final int view_badge_left = 2131363524;

  public static final int view_badge_right = 2131363525;

  public static final int view_offset_helper = 2131363526;

  public static final int view_outline = 2131363527;

  public static final int view_overlay = 2131363528;

  public static final int view_popup_area = 2131363529;

  public static final int viewfinder_view = 2131363530;

  public static final int viewpager = 2131363531;

  public static final int visible = 2131363532;

  public static final int voice_icon = 2131363533;

  public static final int voice_rec_btn_set = 2131363534;

  public static final int vp_mode = 2131363535;

  public static final int vp_promotion = 2131363536;

  public static final int vp_renewal = 2131363537;

  /**
   * webView (2131363538) and webview (2131363547) are separate fields. The web_page_search_ names
   * fall between them because '_' sorts between 'V' and 'v'.
   */
  public static final int webView = 2131363538;

  public static final int web_page_search_btn_layout = 2131363539;

  public static final int web_page_search_down_btn = 2131363540;

  public static final int web_page_search_edit = 2131363541;

  public static final int web_page_search_layout = 2131363542;

  public static final int web_page_search_result_cancel_btn = 2131363543;

  public static final int web_page_search_result_layout = 2131363544;

  public static final int web_page_search_result_txt = 2131363545;

  public static final int web_page_search_up_btn = 2131363546;

  public static final int webview = 2131363547;

  public static final int webview_center = 2131363548;

  public static final int webview_content = 2131363549;

  public static final int webview_error_page = 2131363550;

  public static final int webview_navi_address = 2131363551;

  public static final int webview_navi_center = 2131363552;

  public static final int webview_navi_close_button = 2131363553;

  public static final int webview_navi_controls = 2131363554;

  public static final int webview_navi_title = 2131363555;

  public static final int webview_progress = 2131363556;

  public static final int webview_refresh_button = 2131363557;

  public static final int webview_underline = 2131363558;

  public static final int wide = 2131363559;

  public static final int widget_back = 2131363560;

  public static final int widget_back_img = 2131363561;

  public static final int widget_back_white = 2131363562;

  public static final int widget_day = 2131363563;

  public static final int widget_layout_1 = 2131363564;

  public static final int widget_layout_2 = 2131363565;

  public static final int widget_stub = 2131363566;

  public static final int withText = 2131363567;

  public static final int worm = 2131363568;

  public static final int wrap = 2131363569;

  public static final int wrap_content = 2131363570;

  public static final int wrapper_controls = 2131363571;

  public static final int wrapper_reset_rotate = 2131363572;

  public static final int wrapper_rotate_by_angle = 2131363573;

  public static final int wrapper_states = 2131363574;

  public static final int write_id = 2131363575;

  public static final int write_id_init = 2131363576;

  public static final int wv_ad = 2131363577;

  public static final int wv_dic = 2131363578;

  public static final int wv_event = 2131363579;

  /**
   * This is the largest value in the table, ALT + 1788. A new name that sorts after it can take
   * 2131363581 and keep the one-step ordering without moving any other value. It is a blank final,
   * assigned at the end of the static block.
   */
  public static final int year_setting_text;

  // These ids are assigned at class initialization, so they are not compile-time constants.
  static {
    // The static block runs once, when the class is first initialized. No assignment reads another
    // field, so the order of these lines does not change any value.
    back_blur_btn = 2131361942;
    // Each of the 69 blank finals must be assigned exactly once in this block. Deleting a line, or
    // adding a second assignment to the same name, is a compile error under Java's
    // definite-assignment rules.
    back_blur_seekbar = 2131361943;
    back_layout = 2131361944;
    background = 2131361945;
    // The values here rise in the same order as the declarations. A jump between neighbours
    // matches constants declared above with those values: 2131361945 to 2131361949 skips
    // bad_count, balloonView and bar_back_btn_icon.
    bar_color_box = 2131361949;
    bar_layout = 2131361950;
    battery_optimization_btn = 2131361955;
    been_txt = 2131361956;
    bottomMessage = 2131361963;
    bottom_bar_check = 2131361964;
    // This is the only assignment between 2131361964 and 2131362357. Every other field in that
    // range is a constant set at its declaration.
    center_table = 2131362147;
    date_picker = 2131362357;
    date_text = 2131362359;
    day_bar = 2131362361;
    day_end_txt = 2131362363;
    day_layout = 2131362364;
    day_setting_text = 2131362365;
    day_start_txt = 2131362366;
    day_text_box = 2131362367;
    // This ends six back-to-back assignments, day_end_txt to day_txt at 2131362363 to 2131362368.
    // That is the same contiguous run they occupy in the declarations.
    day_txt = 2131362368;
    end_date = 2131362423;
    example_text = 2131362439;
    font_setting_btn = 2131362466;
    font_setting_text = 2131362467;
    font_size_seekbar = 2131362468;
    from_date = 2131362473;
    // This is the assignment for heart, 2131362497. Until the block reaches this line, the field
    // holds zero. That matters only for code that runs during this class's own initialization.
    heart = 2131362497;
    left_radio = 2131362781;
    line_base = 2131362785;
    line_img = 2131362786;
    month_setting_text = 2131362908;
    name_layout = 2131362936;
    name_text_box = 2131362937;
    num_text = 2131362959;
    pager = 2131362988;
    pager_tab = 2131362989;
    period_word_customize_layout = 2131363010;
    period_word_customize_layout2 = 2131363011;
    period_word_customize_switch = 2131363012;
    // The person assignments come in pairs three values apart: person1_img 2131363014 and
    // person2_img 2131363017, then person1_name 2131363015 and person2_name 2131363018.
    person1_img = 2131363014;
    person1_name = 2131363015;
    person2_img = 2131363017;
    person2_name = 2131363018;
    progress = 2131363030;
    result_text = 2131363091;
    right_radio = 2131363101;
    seekbar = 2131363230;
    seekbar_text = 2131363232;
    // The nine setting_ assignments skip 2131363243 and 2131363248. Those two values belong to the
    // constants setting_checkbox_notibar and setting_frame.
    setting_appsettings_btn = 2131363241;
    setting_bottom_btn = 2131363242;
    setting_date_btn = 2131363244;
    setting_delete_btn = 2131363245;
    setting_display_btn = 2131363246;
    setting_faq_btn = 2131363247;
    setting_theme_btn = 2131363249;
    setting_top_btn = 2131363250;
    setting_widgethelp_btn = 2131363251;
    shadow_1 = 2131363252;
    shadow_2 = 2131363253;
    show_days = 2131363259;
    show_period = 2131363261;
    // start_one and start_zero get consecutive values here, 2131363292 and 2131363293, matching
    // their string order.
    start_one = 2131363292;
    start_zero = 2131363293;
    systemfont_checkbox = 2131363320;
    themes_text = 2131363386;
    today_txt = 2131363394;
    topMessage = 2131363401;
    transparent_checkbox = 2131363411;
    // This is the last assignment, and it gives year_setting_text the table's maximum value. Once
    // this line runs, every blank final holds its final value.
    year_setting_text = 2131363580;
  }
}
