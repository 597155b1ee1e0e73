package net.tellezo.beentogether.data;

public class PreferenceKeys {
    public static final String PREF_THEME = "keySelectedTheme";                // selected theme
    public static final String PREF_SHOW_PERIOD = "keyShowPeriod";          // show period
    public static final String PREF_START_ZERO = "keyStartZero";            // start day from zero
    public static final String PREF_TRANSPARENT_WIDGET = "keyTransparentWidget";    // widget transparent
    public static final String PREF_THEME_BACK = "keyUseThemeBack";         // use theme background
    public static final String PREF_BEEN_LABEL = "keyBeenLabel";            // text for "been together"
    public static final String PREF_TODAY_LABEL = "keyTodayLabel";          // text for "today"
    public static final String PREF_START_DATE = "keyStartDate";            // start date
    public static final String PREF_NAME_1 = "keyName1";                      // text for "name1"
    public static final String PREF_NAME_2 = "keyName2";                      // text for "name2"
    public static final String PREF_CHANGE_HEART = "keyChangeHeart";            // heart type
    public static final String PREF_BLUR_RADIUS = "blurRadius";             // blur radius
    public static final String PREF_NAME_TEXT_COLOR = "keyNameTextColor";   // text color for names and labels
    public static final String PREF_BAR_COLOR = "keyBarColor";              // color for bars
    public static final String PREF_DAY_TEXT_COLOR = "keyDayTextColor";     // text color for days number
    public static final String PREF_FONT_SIZE = "keyFontSize";              // text size for labels
    public static final String PREF_SYS_FONT = "keyFont";                   // use system font
    public static final String PREF_SHOW_BOTTOM_BAR = "keyShowBottomBar";   // show bottom bar

    public static final String PREF_PASSWORD_LOCK = "keyPasswordLock";
    public static final String PREF_PASSWORD_KEY = "keyPssKey";

    public static final String PREF_CUR_SAVE = "keyCurSave";

    public static final String PREF_WIDGET = "keyPref_";



    public static final String PREF_ANNIVERSARY_NUM = "keyAnniversaryNum";
    public static final String PREF_ANNIVERSARY_DATE = "keyAnniversaryDateList";
    public static final String PREF_ANNIVERSARY_NAME = "keyAnniversaryNameList";

    public static final String PREF_NOTIFICATION = "keyNotification"; // notification
}
