/*
 * Keeps the keyboard's settings and one-time UI flags in one process-wide instance, backed by a
 * key/value store reached through PrefDB. The int, long and string getters fall back to the
 * platform default SharedPreferences when PrefDB has no entry, and copy that value (or the
 * caller's default) into PrefDB, so the first read fixes the value later reads see; getBoolean
 * copies only keys the old store really holds. The constructor runs upgradePatch before it loads
 * the in-memory first-run flags, so migrated values are written before they are read. Font size,
 * multitap delay, top number key, sub key, the decoded theme and the font are cached in fields,
 * and updateCache clears part of that cache. Higher-level getters combine stored values with
 * package checks, screen orientation, permissions and calendar days to choose defaults.
 */
package com.obdevan.keyboard.keyboard.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.Toast;

import com.obdevan.keyboard.activity.util.NotificationHelper;
import com.obdevan.keyboard.core.CoreManager;
import com.obdevan.keyboard.finead.FineADKeyboardManager;
import com.obdevan.keyboard.keyboard.ImeCommon;
import com.obdevan.keyboard.keyboard.KeyboardSdkApi;
import com.obdevan.keyboard.keyboard.config.theme.Theme;
import com.obdevan.keyboard.keyboard.config.theme.ThemePresets;
import com.obdevan.keyboard.keyboard.data.KBDFont;
import com.obdevan.keyboard.keyboard.data.KeyboardLayout;
import com.obdevan.keyboard.keyboard.data.SymbolTable;
import com.obdevan.keyboard.keyboard.KeyboardEnvironment;
import com.obdevan.keyboard.keyboard.KeyboardPackage;
import com.obdevan.keyboard.keyboard.theme.OldThemeDescript;
import com.obdevan.keyboard.keyboard.theme.ThemeDescript;
import com.obdevan.keyboard.keyboard.theme.ThemeHistory;
import com.obdevan.keyboard.keyboard.theme.ThemeManager;
import com.obdevan.keyboard.keyboard.view.KeySizeLevels;
import com.obdevan.keyboard.keyboard.view.ToastHelper;
import com.obdevan.keyboard.util.CircleDrawable;
import com.obdevan.keyboard.util.VibrationHelper;
import com.obdevan.keyboard.util.LogUtil;
import com.obdevan.keyboard.util.ResourceLoader;
import com.obdevan.keyboard.util.ScreenMetrics;
import com.obdevan.keyboard.util.StringUtil;
import com.obdevan.keyboard.util.LocaleUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class KeyboardConfig {
	/**
	 * Lazily created singleton; getInstance guards its creation with a lock on the class object.
	 */
	private static KeyboardConfig instance;

	/**
	 * Application context handed over by getInstance; used for PrefDB, the old preferences,
	 * resources and package checks.
	 */
	protected Context context;
	/**
	 * Resource loader built once in the constructor; used for string arrays, the default font name
	 * and the logo title.
	 */
	protected ResourceLoader resources;
	public static final String KEY_KEYBOARD_LANGUAGES = "libkbd_option_keyboard_language";

	/**
	 * Decoded theme held in memory; getTheme fills it lazily and setCurrentThemeInfo releases the
	 * previous one before replacing it.
	 */
	private Theme theme;
    /**
     * Stores a layout id string, not a VAL_KOREAN_IME_* number; getKoreanImeId and setKoreanImeId
     * translate through KeyboardLayout.korKeyboardLayoutData.
     */
    public static final String KEY_KOREAN_IME = "libkbd_option_keyboard_kind";
    public static final int VAL_KOREAN_IME_NONE = -1;
	public static final int VAL_KOREAN_IME_CHONJIYIN = 0;
	public static final int VAL_KOREAN_IME_SMART_CHONJIYIN = 1;
	public static final int VAL_KOREAN_IME_NARAGUL = 2;
	public static final int VAL_KOREAN_IME_SKY = 3;
	public static final int VAL_KOREAN_IME_QWERTY = 4;
	public static final int VAL_KOREAN_IME_SINGLEVOWEL = 5;
	public static final int VAL_KOREAN_IME_CHONJIYIN_CENTER = 6;
	public static final int VAL_KOREAN_IME_CHONJIYIN_PLUS = 7;
	public static final int VAL_KOREAN_IME_NARAGUL_CENTER = 8;
	public static final int VAL_KOREAN_IME_SKY_CENTER = 9;
	/**
	 * Stores one entry of the libkbd_eng_keyboard_kind_values array; the VAL_ENGLISH_IME_* numbers
	 * are indexes into that array.
	 */
	public static final String KEY_ENGLISH_IME = "libkbd_option_eng_keyboard_kind";
	public static final int VAL_ENGLISH_IME_NONE = -1;
	public static final int VAL_ENGLISH_IME_QWERTY = 0;
	public static final int VAL_ENGLISH_IME_ABC = 1;

	public static final int ENTER_KEY_NONE = 0;
	public static final int ENTER_KEY_MENU = 1;
	public static final int ENTER_KEY_THEME = 2;
	/**
	 * ENTER_KEY_DEFAULT and ENTER_KEY_FAVORITE share the value 3, so a stored 3 is labelled as
	 * favorite by getEnterKeyString.
	 */
	public static final int ENTER_KEY_DEFAULT = 3;
	public static final int ENTER_KEY_FAVORITE = 3;
	public static final int ENTER_KEY_POPULAR = 4;
	public static final int ENTER_KEY_TRANSLATION = 5;
	public static final int ENTER_KEY_HANJA = 6;
	public static final int ENTER_KEY_VOICE = 7;
	public static final int ENTER_KEY_HANDWRITE = 8;
	public static final int ENTER_KEY_MEMO = 9;
	public static final int ENTER_KEY_WEBSEARCH = 10;
	public static final int ENTER_KEY_EDIT = 11;

	public static final int SPACE_KEY_NONE = 0;
	public static final int SPACE_KEY_MENU = 1;
	/**
	 * SPACE_KEY_DEFAULT and SPACE_KEY_TEXT share the value 2, which getSpaceKey returns when
	 * nothing is stored.
	 */
	public static final int SPACE_KEY_DEFAULT = 2;
	public static final int SPACE_KEY_TEXT = 2;
	public static final int SPACE_KEY_THEME = 3;
	public static final int SPACE_KEY_FAVORITE = 4;
	public static final int SPACE_KEY_POPULAR = 5;
	public static final int SPACE_KEY_TRANSLATION = 6;
	public static final int SPACE_KEY_HANJA = 7;
	public static final int SPACE_KEY_VOICE = 8;
	public static final int SPACE_KEY_HANDWRITE = 9;
	public static final int SPACE_KEY_MEMO = 10;
	public static final int SPACE_KEY_WEBSEARCH = 11;

	/**
	 * TOP_MENU_DEFAULT and TOP_MENU_NEWS share 0; the default written on first read comes from
	 * getDefaultTopMenu, not from this constant.
	 */
	public static final int TOP_MENU_DEFAULT = 0;
	public static final int TOP_MENU_NEWS = 0;
	public static final int TOP_MENU_WEATHER = 1;
	public static final int TOP_MENU_NAVI = 2;
	public static final int TOP_MENU_SENTENCE = 3;

	/**
	 * Values for the top-right slot; getTopRightFunctionDefault chooses only between NONE and
	 * CASH.
	 */
	public static final int TOP_RIGHT_FUNCTION_NONE = -1;
	public static final int TOP_RIGHT_FUNCTION_CASH = 0;
	public static final int TOP_RIGHT_FUNCTION_FAVORITE = 1;
	public static final int TOP_RIGHT_FUNCTION_EDIT = 2;
	public static final int TOP_RIGHT_FUNCTION_TRANSLATION = 3;
	public static final int TOP_RIGHT_FUNCTION_CALCULATOR = 4;

	public static final int ONEHAND_NONE = 0;
	public static final int ONEHAND_RIGHT_HAND = 1;
	public static final int ONEHAND_LEFT_HAND = 2;

	/**
	 * Inclusive level ranges; the size, padding and central padding getters and setters clamp into
	 * them, e.g. a stored 12 reads back as 9.
	 */
	public static final int KEYBOARD_SIZE_MIN = 0;
	public static final int KEYBOARD_SIZE_MAX = 9;
	public static final int KEYBOARD_PADDING_MIN = 0;
	public static final int KEYBOARD_PADDING_MAX = 9;
	public static final int KEYBOARD_CENTRAL_PADDING_MIN = 0;
	public static final int KEYBOARD_CENTRAL_PADDING_MAX = 9;

	public static final String KEY_KBD_OPACITY = "libkbd_option_keyboard_opacity";
	public static final String KEY_KBD_SIZE = "libkbd_option_keyboard_size";
	public static final String KEY_KBD_SIZE_LANDSCAPE = "KEY_KBD_SIZE_LANDSCAPE";
	public static final String KEY_FONT_SIZE = "KEY_FONT_SIZE";
	public static final String KEY_ENABLE_HEADER_MENU = "libkbd_option_enable_header_menu";
	public static final String KEY_IS_SHOWN_ONBOARDING = "KEY_SHOWN_ONBOARDING";
	public static final String KEY_2ND_NOTITYPE = "KEY_2ND_NOTITYPE";

	public static final String KEY_VIBRATOR_STRENGTH = "libkbd_option_vibrator_strength";
    public static final String KEY_MULTITAP_DELAY = "libkbd_option_multitap_delay";

    public static final String KEY_ENABLE_BUBBLE = "libkbd_option_enable_bubble";

    public static final String KEY_SOUND_TYPE = "libkbd_option_sound_kind";
	public static final String KEY_SOUND_VOLUMN = "libkbd_option_sound_volumn";

	public static final String KEY_FIRST_KEYWORD_LOG_SAVE = "libkbd_first_keyword_save_time"; 

	public static final String KEY_ENABLE_FULLSCREEN = "libkbd_option_enable_fullscreen";	

    public static final String KEY_AUTO_CAP = "libkbd_option_enable_autocap";

    public static final int KEY_LAUNCH_EVALUATE_CNT = 3;
	public static final String KEY_TEMP_PURCHASED_CHECK = "libkbd_option_temp_purchased_check";
	
	/**
	 * Tri-state cache for the top number key: 0 not read yet, 1 off, 2 on; updateCache resets it
	 * to 0.
	 */
	private int topNumberState = 0;
	/**
	 * In-memory mirrors of one-time flags, loaded by the constructor; each matching setter writes
	 * false to its store key once and then clears the field.
	 */
	private boolean emoticonFirstRun = true;
	private boolean textEmojiFirstRun = true;
	private boolean multiEmojiFirstRun = true;
	private boolean keyboardFirstRun = true;
	private boolean mainMenuFirstRun = true;
	private boolean mainMenuThemeFirstRun = true;
	private boolean multiMenuGuide = true;
	private boolean landscapeGuide = true;
	private boolean insiticonGuide = true;
	private boolean emojiButtonGuide = true;
	private boolean dotButtonGuide = true;
	private boolean symbolExtendsViewGuide = true;
	
	public static final String KEY_LAST_ANIMATE_CASHICON = "KEY_LAST_ANIMATE_CASHICON";		// 마지막으로 애니메이션 동작 시킨 시간
	public static final String KEY_IS_CLICK_CASHICON = "KEY_IS_CLICK_CASHICON";
	public static final String KEY_LAST_CLICK_CASHICON = "KEY_LAST_CLICK_CASHICON";			// 마지막으로 CashIcon클릭한 시간.
	public static final String KEY_SHOW_CASHICON_CNT = "KEY_SHOW_CASHICON_CNT";				// 지금까지 CashIcon 보여진 회수
	public static final String KEY_IS_UPDATE_USER = "KEY_IS_UPDATE_USER";	
	public static final String KEY_IS_CLICKED_DESIGN_THEME_TAB = "KEY_IS_CLICKED_DESIGN_THEME_TAB";	
	public static final String KEY_PROMOTION_NOTI_DISABLE_DATE = "KEY_PROMOTION_NOTI_DISABLE_DATE";
	public static final String KEY_AD_NOTI_DIABLE_DATE = "KEY_AD_NOTI_DIABLE_DATE";
	public static final String KEY_LASTEST_THEMEVERSION = "KEY_LASTEST_THEMEVERSION";

	public static final String KEY_KBD_SIZE_DEFAULT = "KEY_KBD_SIZE_DEFAULT";

	public static final String KEY_IS_FIRST_ENTER_PHOTO_THEME = "KEY_IS_FIRST_ENTER_PHOTO_THEME";
	/**
	 * More one-time flags loaded in the constructor; the nine after menuEditFirstRun are the ones
	 * hasNewSetting combines.
	 */
	private boolean menuEditFirstRun = true;
	private boolean fontSizeFirstRun = true;
	private boolean subKeyFirstRun = true;
	private boolean enterKeyFirstRun = true;
	private boolean spaceKeyFirstRun = true;
	private boolean topBarFirstRun = true;
	private boolean rightIconFirstRun = true;
	private boolean kbdSizeFirstRun = true;
	private boolean kbdFontFirstRun = true;
	private boolean kbdKorFirstRun = true;

	
	/**
	 * Scale factors indexed by FONT_SIZE_0 to FONT_SIZE_4; getFontSizeRate picks one, e.g. level 2
	 * gives 1.0f and level 4 gives 1.2f.
	 */
	private static final float[] fontSizeRates = {0.8f, 0.9f, 1.0f, 1.1f, 1.2f};

	/**
	 * Static, so the font chosen by setFont is shared process-wide, and updateCache does not clear
	 * it.
	 */
	private static KBDFont cachedFont = null;
	
	public static final int FONT_SIZE_0 = 0;
	public static final int FONT_SIZE_1 = 1;
	public static final int FONT_SIZE_2 = 2;
	public static final int FONT_SIZE_3 = 3;
	public static final int FONT_SIZE_4 = 4;

	public static final int SHOW_CASHICON_CNT = 3;		// 캐시 아이콘이 보여질수 있는 최대 횟수
	/**
	 * Target settings version for upgradePatch; a stored version at or above it skips migration
	 * entirely.
	 */
	static public final int PREV_VER = 2;
	
    /**
     * -1 marks not loaded; getFontSize reads the store on first use, and setFontSize and
     * updateCache keep it in step.
     */
    private int fontSizeCache = -1;
    
    /**
     * Created on the first call to getNewBadgeIcon and reused afterwards.
     */
    private Drawable newBadgeIcon = null;

	public static final String KEY_VERSION_INFO = "libkbd_option_version_info";

    public static final String KEY_LAST_CLIPBOARD = "KEY_LAST_CLIPBOARD";

	/**
	 * 0 marks not loaded; getMultitapDelay reloads while it is 0, and setMultitapDelay and
	 * updateCache refresh it.
	 */
	private long multitapDelayCache = 0;

	public static final String KEY_GOOGLE_AD_ID = "libkbd_option_google_adid";

	public static final String KEY_HEADER_TITLE = "libkbd_option_header_title";
	public static final String KEY_KEYBOARD_POINT = "ddkbd_option_point";
	public static final String KEY_ENABLE_RECOMMEND_INFO = "libkbd_option_use_recommend_info";
	public static final String KEY_ENABLE_HEADER_INFO = "libkbd_option_use_header_info";
	public static final String KEY_ENABLE_HEADER_NAVI = "libkbd_option_use_header_navi";

	public static final int KEYBOARD_POINT_DEFAULT = 1;

    /**
     * English IME value array, read from resources once per instance by getEnglishImeValues.
     */
    private String[] englishImeValues = null;

	public static final String KEY_OPTION_USE_NOTIFICATION_WINDOW = "libkbd_option_use_notification_window";
	public static final String KEY_OPTION_USE_NOTIFICATION_NEWS = "libkbd_option_use_notification_news";

	public static final String KEY_ENABLE_VIBRATOR = "libkbd_option_vibrator_onoff";
	public static final String KEY_ENABLE_SOUND = "libkbd_option_sound_onoff";

    public static final int DEF_MULTITAP_DELAY_MIN = 2;
    public static final int DEF_MULTITAP_DELAY_MAX = 15;

    public static final int DEF_VOLUME_MIN = 0;
    public static final int DEF_VOLUME_MAX = 100;

    public static final int DEF_VIBRATOR_MIN = 0;
    public static final int DEF_VIBRATOR_MAX = 100;
    /**
     * Default vibration strengths on the 0..100 scale; the weak-vibrator value 33 replaces 3 when
     * VibrationHelper reports a weak vibrator.
     */
    public static final int DEF_VIBRATOR_STRENGTH = 3;
    public static final int DEF_VIBRATOR_STRENGTH_FOR_WEAK_VIBRATOR = 33;

	public static final String KEY_IS_RUNNING_ONBOARDING = "KEY_IS_RUNNING_ONBOARDING";
	public static final String KEY_LAST_SELECTED_DESIGN_THEME_CATEGORY_ID = "LAST_SELECTED_DESIGN_THEME_CATEGORY_ID";
	/**
	 * Comma-separated language list last read or written; every getEnabledLanguageSet call
	 * refreshes it from the store.
	 */
	private String enabledLanguages = null;

	/**
	 * Drawables for private-use characters keyed by four lowercase hex digits; a null result is
	 * cached too, so a missing resource is looked up only once.
	 */
	private HashMap<String, Drawable> puaCharDrawables = new HashMap<String, Drawable>();

	public static final String KEY_EMOJI_SKINTONE = "libkbd_option_keyboard_skintone";
	public static final String KEY_RECENT_EMOJI = "libkbd_option_keyboard_recentemoji";
	public static final String KEY_RECENT_MULTI_EMOJI = "libkbd_option_keyboard_recentmultiemoji";

	public static final String KEY_LAUNCH_ACTIVITY_CNT = "libkbd_launch_activity_cnt";
	public static final String KEY_INSTRUCTION_CNT = "libkbd_instruction_cnt"; // 사용법보기 팝업을 노출하기 위한 갯수
	public static final String KEY_INSTRUCTION_LIMIT_CNT = "libkbd_instruction_limit_cnt";

	public static final String KEY_RECENT_SYMBOL = "libkbd_recent_symbols";
	public static final String KEY_ENABLE_NUMBER_KEY = "libkbd_option_enable_top_number";

	public static final String KEY_PREF_SETTING_VERSION = "libkbd_option_pref_version";

	public static final String KEY_ENABLE_DOUBLE_WHEN_DOUBLE_TOUCH = "libkbd_option_enable_double_touch_qwerty";
	public static final String KEY_ENABLE_DOUBLE_WHEN_LONG_TOUCH = "libkbd_option_enable_long_press_qwerty";

	public static final String KEY_DISABLE_EMOJI_KEY = "libkbd_option_hide_emoji_key";
	public static final String KEY_ENABLE_EMOJI_OLD = "libkbd_option_show_emoji_key";

	public static final String KEY_EVALUATE = "libkbd_option_evaluate";

	public static final String KEY_RECENT_THEME_ACTIVITY_TAB = "KEY_RECENT_THEME_ACTIVITY_TAB";
	public static final String KEY_LAST_SELECTED_SEARCH_OPTION = "KEY_LAST_SELECTED_SEARCH_OPTION";
	public static final String KEY_ENABLE_ADJUST_JAEUM_CONFLICT ="libkbd_option_enable_fix_consonant_conflict";

	public static final String KEY_ENABLE_CASHICON = "libkbd_option_enable_cashicon";

	public static final String KEY_AUTO_PERIOD = "libkbd_option_enable_autoperiod";
	public static final int COUNT_OF_WARNING_FOR_SEARCH = 1;
	
	public static final String KEY_RECENT_PHOTO_SEARCH_KEY ="libkbd_recent_photo_search_key";
	public static final String KEY_RECENT_EMOTEXT = "libkbd_option_keyboard_recentemotext";
	public static final String KEY_RECENT_GIF = "libkbd_option_keyborad_recent_gif";

    /**
     * Static cache of the libkbd_sound_values array, filled by getSoundValues on first use and
     * shared by all instances.
     */
    private static String[] soundValues;
    /**
     * Picks the landscape or portrait one-hand key from the current screen orientation, so each
     * orientation keeps its own mode.
     */
    private String getOneHandModeKey() {

        return oneHandModeKey(ScreenMetrics.getInstance(context).isLandscape());
    }

    /**
     * True while any of the nine settings-screen first-run flags is still set, so a single cleared
     * flag does not hide the others.
     */
    public boolean hasNewSetting(){

	    return fontSizeFirstRun || subKeyFirstRun || enterKeyFirstRun || spaceKeyFirstRun
			    || topBarFirstRun || rightIconFirstRun || kbdSizeFirstRun || kbdFontFirstRun
			    || kbdKorFirstRun;

    }
    public boolean isFirstTextEditRun() {
        return textEditFirstRun;
    }
    /**
     * Returns early once the flag is cleared, so the store is written at most once per instance.
     */
    public void setFirstTextEditRun() {
        if (!textEditFirstRun) return;

        final String key = "isFirstTextEditRun";
        setBoolean(key, false);
        textEditFirstRun = false;
    }
    /**
     * Loaded from isFirstTextEditRun in the constructor; declared here next to its accessors.
     */
    private boolean textEditFirstRun = true;
    private boolean oneHandFirstRun = true;

	public boolean isFirstOneHandRun() {
		return oneHandFirstRun;
	}
	public void setFirstOneHandRun() {
		if (!oneHandFirstRun) return;

		final String key = "isFirstOneHandRun";
		setBoolean(key, false);
		oneHandFirstRun = false;
	}
	public boolean isFirstMenuEditRun() {
		return menuEditFirstRun;
	}
	public void setFirstMenuEditRun() {
		if (!menuEditFirstRun) return;

		final String key = "isFirstMenuEditRun";
		setBoolean(key, false);
		menuEditFirstRun = false;
	}
	public boolean isFirstRunFontSize() {
		return fontSizeFirstRun;
	}
	/**
	 * Clears the flag only when KeyboardSdkApi.isRunning reports true; otherwise the flag stays
	 * set and a later call retries. The same gate guards the sub key, enter key, space key, top
	 * bar, right icon, size, font and Korean flags below.
	 */
	public void setFirstRunFontSize() {
		if(!fontSizeFirstRun) return;
		if(KeyboardSdkApi.isRunning(context)) {
			final String key = "isFirstRunFontSize";
			setBoolean(key, false);
			fontSizeFirstRun = false;
		}
	}
	public boolean isFirstRunSubKey() {
		return subKeyFirstRun;
	}
	public void setFirstRunSubKey() {
		if(!subKeyFirstRun) return;
		if(KeyboardSdkApi.isRunning(context)) {
			final String key = "isFirstRunSubKey";
			setBoolean(key, false);
			subKeyFirstRun = false;
		}
	}
	public boolean isFirstRunEnterKey() {
		return enterKeyFirstRun;
	}
	public void setFirstRunEnterKey() {
		if(!enterKeyFirstRun) return;
		if(KeyboardSdkApi.isRunning(context)) {
			final String key = "isFirstRunEnterKey";
			setBoolean(key, false);
			enterKeyFirstRun = false;
		}
	}
	public boolean isFirstRunSpaceKey() {
		return spaceKeyFirstRun;
	}
	public void setFirstRunSpaceKey() {
		if(!spaceKeyFirstRun) return;
		if(KeyboardSdkApi.isRunning(context)) {
			final String key = "isFirstRunSpaceKey";
			setBoolean(key, false);
			spaceKeyFirstRun = false;
		}
	}
	/**
	 * Stays true until both the top bar flag and the right icon flag are cleared, so clearing only
	 * one of them is not enough.
	 */
	public boolean isFirstRunTopBar() {
		return topBarFirstRun || rightIconFirstRun;
	}
	public void setFirstRunTopBar() {
		if(!topBarFirstRun) return;
		if(KeyboardSdkApi.isRunning(context)) {
			final String key = "isFirstRunTopBar";
			setBoolean(key, false);
			topBarFirstRun = false;
		}
	}
	public boolean isFirstRunRightIcon() {
		return rightIconFirstRun;
	}
	public void setFirstRunRightIcon() {
		if(!rightIconFirstRun) return;
		if(KeyboardSdkApi.isRunning(context)) {
			final String key = "isFirstRunRightIcon";
			setBoolean(key, false);
			rightIconFirstRun = false;
		}
	}
	public boolean isFirstRunKbdSize() {
		return kbdSizeFirstRun;
	}
	public void setFirstRunKbdSize() {
		if(!kbdSizeFirstRun) return;
		if(KeyboardSdkApi.isRunning(context)) {
			final String key = "isFirstRunKbdSize";
			setBoolean(key, false);
			kbdSizeFirstRun = false;
		}
	}
	public boolean isFirstRunKbdFont() {
		return kbdFontFirstRun;
	}
	public void setFirstRunKbdFont() {
		if(!kbdFontFirstRun) return;
		if(KeyboardSdkApi.isRunning(context)) {
			final String key = "isFirstRunKbdFont";
			setBoolean(key, false);
			kbdFontFirstRun = false;
		}
	}
	public boolean isFirstRunKbdKor() {
		return kbdKorFirstRun;
	}
	public void setFirstRunKbdKor() {
		if(!kbdKorFirstRun) return;
		if(KeyboardSdkApi.isRunning(context)) {
			final String key = "isFirstRunKbdKor";
			setBoolean(key, false);
			kbdKorFirstRun = false;
		}
	}

    /**
     * Reads the delay with a default of 5 and refreshes multitapDelayCache; because getInt
     * persists the default, a missing value is stored as 5 on first load.
     */
    private long loadMultitapDelay() {
		multitapDelayCache = getInt(KeyboardConfig.KEY_MULTITAP_DELAY, 5);
		return multitapDelayCache;
	}

	/**
	 * Runs stepwise migrations keyed on the stored version: version 0 runs both steps, version 1
	 * runs only the language step, and 2 or above returns at once. Each step also writes its own
	 * version number, so a failure part way leaves the last completed version for the next start.
	 */
	public void upgradePatch(){

        final int v = getInt(KEY_PREF_SETTING_VERSION, 0);
        if( v >= PREV_VER ) {// 이미 최신버전이면 업그레이드 하지 않음
            return;
        }

        // True only when version 1 was recorded, that is, the legacy step already ran on an
        // earlier start; it is passed to both steps.
        boolean doLegacyMigration = (v > 0);

        // Exceptions from either step are swallowed so that construction still completes.
        try {
            if (v < 1) {
                migrateLegacySettings(doLegacyMigration);
            }

            if( v < 2 ) {
                upgradeLanguage(doLegacyMigration);
            }

            // Reached only when both steps finish without throwing.
            setInt(KEY_PREF_SETTING_VERSION, PREV_VER);
        }
        catch(Exception e){ }
    }

    public String getEnterKeyString() {

        return getEnterKeyString(getEnterKey());
    }
	/**
	 * Maps an ENTER_KEY_* value to a localized label; ENTER_KEY_FAVORITE also covers the shared
	 * default 3, and any value not listed returns an empty string. A new ResourceLoader is created
	 * on every call.
	 */
	public String getEnterKeyString(int key) {

        ResourceLoader resource = ResourceLoader.createInstance(context);
        if(key == ENTER_KEY_MENU) {

            return resource.getString("libkbd_setting_enter_key_0");

        }else if(key == ENTER_KEY_THEME){

            return resource.getString("libkbd_setting_enter_key_1");

        }else if(key == ENTER_KEY_FAVORITE){

            return resource.getString("libkbd_setting_enter_key_2");

        }else if(key == ENTER_KEY_POPULAR){
            return resource.getString("libkbd_k_menu_icon_1");

        }else if(key == ENTER_KEY_TRANSLATION){
            return resource.getString("libkbd_str_translation");

        }else if(key == ENTER_KEY_HANJA){
            return resource.getString("libkbd_key_label_chinse");

        }else if(key == ENTER_KEY_VOICE){
            return resource.getString("libkbd_k_menu_icon_2");

        }else if(key == ENTER_KEY_HANDWRITE){
            return resource.getString("libkbd_setting_enter_key_7");

        }else if(key == ENTER_KEY_MEMO){
            return resource.getString("libkbd_str_memo");

        }else if(key == ENTER_KEY_WEBSEARCH){
            return resource.getString("libkbd_k_menu_icon_6");
        }else if (key == ENTER_KEY_NONE){
            return resource.getString("libkbd_setting_enter_key_none");

        }else if (key == ENTER_KEY_EDIT){
            return resource.getString("libkbd_setting_menu_edit");

        }
        return "";

    }

    public String getSpaceKeyString() {
        return  getSpaceKeyString(getSpaceKey());
    }

	/**
	 * Mirrors getEnterKeyString for SPACE_KEY_* values; from THEME on the space codes are one
	 * above the enter codes, e.g. SPACE_KEY_THEME is 3 while ENTER_KEY_THEME is 2, so the two code
	 * sets must not be mixed.
	 */
	public String getSpaceKeyString(int key) {

        ResourceLoader resource = ResourceLoader.createInstance(context);
        if(key == SPACE_KEY_MENU) {

            return resource.getString("libkbd_setting_enter_key_0");

        }else if(key == SPACE_KEY_TEXT){
            // SPACE_KEY_TEXT, which is also the default 2, is labelled with the menu-edit string.
            return resource.getString("libkbd_setting_menu_edit");
        }else if(key == SPACE_KEY_THEME){

            return resource.getString("libkbd_setting_enter_key_1");

        }else if(key == SPACE_KEY_FAVORITE){

            return resource.getString("libkbd_setting_enter_key_2");

        }else if(key == SPACE_KEY_POPULAR){
            return resource.getString("libkbd_k_menu_icon_1");

        }else if(key == SPACE_KEY_TRANSLATION){
            return resource.getString("libkbd_str_translation");

        }else if(key == SPACE_KEY_HANJA){

            return resource.getString("libkbd_key_label_chinse");

        }else if(key == SPACE_KEY_VOICE){
            return resource.getString("libkbd_k_menu_icon_2");

        }else if(key == SPACE_KEY_HANDWRITE){
            return resource.getString("libkbd_setting_enter_key_7");

        }else if(key == SPACE_KEY_MEMO){
            return resource.getString("libkbd_str_memo");

        }else if(key == SPACE_KEY_WEBSEARCH){
            return resource.getString("libkbd_k_menu_icon_6");
        }else if (key == SPACE_KEY_NONE){
           return resource.getString("libkbd_setting_enter_key_none");

        }
        // Values outside 0..11 fall through to an empty label.
        return "";

    }

    /**
     * @return int (0 ~ 100)
     */
    public int getKeytoneVolumeValue(){
    	// Stored on a 0..100 scale with 50 as default; getKeyToneVolume divides it by 100.
    	int volumnValue = getInt(KEY_SOUND_VOLUMN, 50);

    	return volumnValue;
    }
    /**
     * @param volumnValue  (0 ~ 100)
     */
    public void setKeytoneVolumeValue(int volumnValue){
    	setInt(KEY_SOUND_VOLUMN, volumnValue);
	}

    public int getKeytoneType() {
        return getKeytoneType(getString(KEY_SOUND_TYPE, null));
    }

    /**
     * String Type sound ley로 부터, Integer type 키음 종류를 얻을 때
     */
    public int getKeytoneType(String soundKey) {
        // A null argument falls back to the stored sound type. The result is that string's index
        // in the sound value array, e.g. a value equal to the third entry gives 2, and 0 when
        // nothing is stored or no entry matches.
        if (soundKey == null)
            soundKey = getString(KEY_SOUND_TYPE, null);
        if (soundKey != null) {
            String[] keytones = getSoundValues();
            if (keytones != null && keytones.length > 0) {
                for (int i = 0; i < keytones.length; i++) {
                    if (keytones[i].equals(soundKey))
                        return i;
                }
            }
        }
        return 0;
    }

	public void setKeytoneType(String type){
		setString(KEY_SOUND_TYPE, type);
	}

    /**
     * Loads the array on first use through the resource id looked up by name, then serves the
     * static copy.
     */
    private String[] getSoundValues() {
        if (soundValues == null)
            soundValues = context.getResources().getStringArray(resources.array.get("libkbd_sound_values"));
        return soundValues;
    }

    private String[] getEnglishImeValues() {
        if (englishImeValues == null)
            englishImeValues = context.getResources().getStringArray(resources.array.get("libkbd_eng_keyboard_kind_values"));
        return englishImeValues;
    }

    /**
     * Platform default SharedPreferences, read only as a fallback source for keys not yet present
     * in PrefDB.
     */
    public SharedPreferences getOldPreference() {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public int getShowCount(){
		return getInt(KeyboardConfig.KEY_INSTRUCTION_CNT, 0);
	}

	/**
	 * Creates the instance on the first call under a class lock, so concurrent first calls share
	 * one instance; context arguments on later calls are ignored.
	 */
	public static KeyboardConfig getInstance(Context context){
		synchronized(KeyboardConfig.class){
			if( instance == null ) {
				// Keeps the application context so the singleton does not hold a shorter-lived
				// activity or service context.
				instance = new KeyboardConfig(context.getApplicationContext());
			}
			return instance;
		}
	}

	/**
	 * Order matters: upgradePatch runs first so that migrated values exist before the first-run
	 * flags below are read.
	 */
	protected KeyboardConfig(Context context){
		this.context = context;

        this.resources = ResourceLoader.createInstance(this.context);

        upgradePatch();

		// Each one-time flag defaults to true, so a key absent from both stores reads as not yet
		// shown.
		emoticonFirstRun = getBoolean("libkbd_KEY_PREF_EMOTICON_BTN_FIRST_RUN", true);
		textEmojiFirstRun = getBoolean("libkbd_KEY_PREF_EMOTI_TEXT_PAN_FIRST_RUN", true);
		multiEmojiFirstRun = getBoolean("libkbd_KEY_PREF_EMOTI_MULTI_FIRST_RUN", true);
		keyboardFirstRun = getBoolean("libkbd_KEY_PREF_KBD_FIRST_RUN_1", true);

		mainMenuFirstRun = getBoolean("KEY_PREF_MAIN_MENU_RUN", true);
		mainMenuThemeFirstRun = getBoolean("KEY_PREF_MAIN_MENU_THEME_FIRST_RUN", true);
		multiMenuGuide = getBoolean("KEY_PREF_HAS_TO_MULTIMENU_GUIDE_3", true);
		landscapeGuide = getBoolean("KEY_PREF_HAS_TO_LANDSCAPE_GUIDE", true);
		insiticonGuide = getBoolean("KEY_PREF_HAS_TO_INSI_TICON_GUIDE", true);
		emojiButtonGuide = getBoolean("KEY_PREF_HAS_TO_EMOJI_BUTTON_GUIDE", true);
		dotButtonGuide = getBoolean("KEY_PREF_HAS_TO_DOT_BUTTON_GUIDE", true);
		symbolExtendsViewGuide = getBoolean("KEY_PREF_FIRST_SYMBOL_EXTENDS_VIEW_2", true);

		textEditFirstRun = getBoolean("isFirstTextEditRun", true);
		oneHandFirstRun = getBoolean("isFirstOneHandRun", true);
		menuEditFirstRun = getBoolean("isFirstMenuEditRun", true);
		fontSizeFirstRun = getBoolean("isFirstRunFontSize", true);
		subKeyFirstRun = getBoolean("isFirstRunSubKey", true);
		enterKeyFirstRun = getBoolean("isFirstRunEnterKey", true);
		spaceKeyFirstRun = getBoolean("isFirstRunSpaceKey", true);
		topBarFirstRun = getBoolean("isFirstRunTopBar", true);
		rightIconFirstRun = getBoolean("isFirstRunRightIcon", true);
		kbdSizeFirstRun = getBoolean("isFirstRunKbdSize", true);
		kbdFontFirstRun = getBoolean("isFirstRunKbdFont", true);
		kbdKorFirstRun = getBoolean("isFirstRunKbdKor", true);

		// Records the installed version name only when none was stored before.
		saveFirstInstallVersion();

		// A user counts as updated when the keyboard first-run flag was already cleared before
		// this start; rewritten on every construction.
		setBoolean("libkbd_KEY_PREF_IS_UPDATE_USER", !keyboardFirstRun);
	}

	/**
	 * Writes nothing if the package lookup fails; the next construction tries again because the
	 * key is still absent.
	 */
	private void saveFirstInstallVersion(){
		final String KEY_PREF_FIRST_INSTALL_VERSION = "KEY_PREF_FIRST_INSTALL_VERSION";
		if( getString(KEY_PREF_FIRST_INSTALL_VERSION, null) == null ){
			try {
				PackageManager packageManager = context.getPackageManager();
				PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
				String version = packageInfo.versionName;
				setString(KEY_PREF_FIRST_INSTALL_VERSION, version);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Defaults to ENTER_KEY_FAVORITE (3), which is also ENTER_KEY_DEFAULT; getInt persists it on
	 * first read.
	 */
	public int getEnterKey() {
        return getInt("KEY_ENTER_KEY", ENTER_KEY_FAVORITE);
    }
    public void setEnterKey(int key) {
        setInt("KEY_ENTER_KEY", key);
    }

    /**
     * Defaults to SPACE_KEY_TEXT (2), which is also SPACE_KEY_DEFAULT.
     */
    public int getSpaceKey() {
        return getInt("KEY_SPACE_KEY", SPACE_KEY_TEXT);
    }
    public void setSpaceKey(int key) {
        setInt("KEY_SPACE_KEY", key);
    }

    public int getSentenceMode(){
        return getInt("KEY_SENTENCE_MODE", 0);
    }
    public void setSentenceMode(int value) {
		setInt("KEY_SENTENCE_MODE", value);
	}

	public boolean isFirstMainMenuRun() {
		return mainMenuFirstRun;
	}
	public void setFirstMainMenuRun() {
		if (!mainMenuFirstRun) return;
		
		final String key = "KEY_PREF_MAIN_MENU_RUN";
		setBoolean(key, false);
		mainMenuFirstRun = false;
	}

	public boolean isFirstMainMenuThemeRun() {
		return mainMenuThemeFirstRun;
	}
	public void setFirstMainMenuThemeRun() {
		if (!mainMenuThemeFirstRun) return;

		final String key = "KEY_PREF_MAIN_MENU_THEME_FIRST_RUN";
		setBoolean(key, false);
		mainMenuThemeFirstRun = false;
	}

	public boolean isNewEmoticon() {
		return emoticonFirstRun;
	}

	public void setNoNewEmoticon() {
		if( !emoticonFirstRun ) return;

		final String key = "libkbd_KEY_PREF_EMOTICON_BTN_FIRST_RUN";
		setBoolean(key, false);
		emoticonFirstRun = false;
	}

	public boolean isNewTextEmoji() {
		return textEmojiFirstRun;
	}
	public void setNoNewTextEmoji() {
		if (!textEmojiFirstRun) return;

		final String key = "libkbd_KEY_PREF_EMOTI_TEXT_PAN_FIRST_RUN";
		setBoolean(key, false);
		textEmojiFirstRun = false;
	}
	public boolean isNewMultiEmoji() {
		return multiEmojiFirstRun;
	}
	public void setNoNewMultiEmoji() {
		if (!multiEmojiFirstRun) return;

		final String key = "libkbd_KEY_PREF_EMOTI_MULTI_FIRST_RUN";
		setBoolean(key, false);
		multiEmojiFirstRun = false;

	}

    /**
     * Reads an int stored as decimal text. When PrefDB has no entry, the old preferences value or
     * defVal is written into PrefDB first, so the default passed on the first read is the one
     * kept; later calls with another default get the stored value. Text that does not parse, or an
     * entry still missing after the copy, returns defVal.
     */
    public synchronized int getInt(String key, int defVal){

        PrefDB.Entry data = PrefDB.getInstance(context).getValue(key);
        if ( data == null ) {
            int v = getOldPreference().getInt(key, defVal);
            setInt(key, v);
            data = PrefDB.getInstance(context).getValue(key);
        }

        try {
            return Integer.parseInt(data.value);
        } catch (Exception e) {

            return defVal;
        }
    }
    /**
     * Ignores null or empty keys; the value is stored as its decimal string, the form getInt
     * parses.
     */
    public synchronized void setInt(String key, int value) {

        if( key == null || key.length() < 1 )return;

        PrefDB db = PrefDB.getInstance(context);
        db.setValue(key, String.valueOf(value));
    }


    /**
     * Same fallback and copy as getInt, without parsing; if the entry is still absent after the
     * copy, defVal is returned.
     */
    public String getString(String key, String defVal){

        PrefDB.Entry data = PrefDB.getInstance(context).getValue(key);
        if ( data == null ) {
            String v = getOldPreference().getString(key, defVal);
            setString(key, v);
            data = PrefDB.getInstance(context).getValue(key);
        }

        try {
            if(data!=null)
                return data.value;
            else
                return defVal;
        } catch (Exception e) {
            e.printStackTrace();
            return defVal;
        }

    }
    /**
     * Ignores null or empty keys; stores the value as given.
     */
    public synchronized void setString(String key, String value) {

        if( key == null || key.length() < 1 )return;

        PrefDB db = PrefDB.getInstance(context);
        db.setValue(key, value);
    }
    /**
     * Checks PrefDB only; a key held solely in the old preferences reports false until some getter
     * copies it over.
     */
    public synchronized boolean containsKey(String key){

        PrefDB db = PrefDB.getInstance(context);
        PrefDB.Entry data = db.getValue(key);
        if(data != null){
            return true;
        }
        return false;
    }

	/**
	 * Unlike getInt, copies from the old preferences only when that store holds the key, so
	 * reading an absent key does not persist the default. Values are stored as TRUE or FALSE; any
	 * other text reads as false.
	 */
	public synchronized boolean getBoolean(String key, boolean defVal){

        PrefDB.Entry data = PrefDB.getInstance(context).getValue(key);
        if ( data == null && getOldPreference().contains(key) ) {
            boolean v = getOldPreference().getBoolean(key, defVal);
            setBoolean(key, v);
            data = PrefDB.getInstance(context).getValue(key);
        }

        try {
			if(data!=null)
				return "TRUE".equals(data.value);
			else
				return defVal;
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
            return defVal;
        }
    }
    /**
     * Writes TRUE or FALSE, the only forms getBoolean tests against.
     */
    public synchronized void setBoolean(String key, boolean value) {

        if( key == null || key.length() < 1 )return;

        PrefDB db = PrefDB.getInstance(context);
        db.setValue(key, value ? "TRUE" : "FALSE");
    }

	/**
	 * Same copy-on-first-read behaviour as getInt, storing the long as decimal text; text that
	 * does not parse returns defVal.
	 */
	public synchronized long getLong(String key, long defVal){

        PrefDB.Entry data = PrefDB.getInstance(context).getValue(key);
        if ( data == null ) {
            long v = getOldPreference().getLong(key, defVal);
            setLong(key, v);
            data = PrefDB.getInstance(context).getValue(key);
        }

        try {
			return Long.parseLong(data.value);
        } catch (Exception e) {
			e.printStackTrace();
            return defVal;
        }
    }
    public synchronized void setLong(String key, long value) {

        if( key == null || key.length() < 1 )return;

        PrefDB db = PrefDB.getInstance(context);
        db.setValue(key, String.valueOf(value));
    }

    // The older library's (com.lantatix.ddaykbd KeyboardOptions) "don't show today" for its event pop-up.
    public void setPopupDenied(boolean deny) {
        setLong("ddkbd_option_set_event_popupdeny_date", deny ? Calendar.getInstance().getTimeInMillis() : 0);
    }

    /**
     * True only when the stored time falls on today's calendar day in the local time zone; 0 means
     * no denial was recorded.
     */
    public boolean isPopupDeniedToday() {
        long denyTime = getLong("ddkbd_option_set_event_popupdeny_date", 0);
        if (denyTime == 0) return false;
        Calendar denyDate = Calendar.getInstance();
        denyDate.setTimeInMillis(denyTime);
        Calendar nowDate = Calendar.getInstance();
        return nowDate.get(Calendar.DAY_OF_MONTH) == denyDate.get(Calendar.DAY_OF_MONTH)
                && nowDate.get(Calendar.MONTH) == denyDate.get(Calendar.MONTH)
                && nowDate.get(Calendar.YEAR) == denyDate.get(Calendar.YEAR);
    }

    /**
     * Stores the flag, forwards it to CoreManager, and shows the notification only when switching
     * to full.
     */
    public void setFullVersion(boolean full){
		setBoolean("KEY_INAPP_FULL", full);
        CoreManager.getInstance(context).setFullVersion(full);
		if( full ){
		    NotificationHelper.showNotification(context);
		}
	}
	public boolean getFullVersion(){
		return getBoolean("KEY_INAPP_FULL", false);
	}

	public boolean isCheckFullverion() {
		return getBoolean("KEY_CHECK_FULL", false);
	}

	public void setCheckFullverion(boolean check) {
		setBoolean("KEY_CHECK_FULL", check);
	}

	/**
	 * Parses the stored JSON descriptor; returns null when nothing usable is stored or parsing
	 * fails.
	 */
	public ThemeDescript getCurrentThemeInfo() {
		String json = getString("libkbd_option_theme_desc", "");
		if( !StringUtil.isNull(json) ){
            Gson gson = new Gson();
            try {
                return gson.fromJson(json, ThemeDescript.class);
            } catch(Exception e){
                e.printStackTrace();
            }
        }
		return null;
	}

	/**
	 * Ignores null. The JSON is saved before the theme is decoded, so if decoding throws, the new
	 * descriptor stays stored while the exception is only printed.
	 */
	public void setCurrentThemeInfo(ThemeDescript theme) {
		if (theme == null)
            return ;
        try {
			String themeDescString = new Gson().toJson(theme, ThemeDescript.class);

			if (themeDescString != null && themeDescString.length() > 0) {
				setString("libkbd_option_theme_desc", themeDescString);
			}

			final ThemeManager manager = ThemeManager.getInstace(context);
			// The previous decoded theme is released before the new one replaces it.
			if (this.theme != null)
				this.theme.release();

			this.theme = manager.decodeThemeDescript(theme);
        } catch (Exception e) {
            e.printStackTrace();
        }
		
	}

	/**
	 * Only the stored descriptor is cleared; the decoded theme held in the theme field is left in
	 * place.
	 */
	public void removeCurrentThemeInfo() {
		setString("libkbd_option_theme_desc", "");
	}
	
	/**
	 * Counts calls with a stored counter that starts at 1: the first four calls raise it to 5 and
	 * return false, and from the fifth call on it stays at 5 and the method returns true.
	 */
	public boolean ishowMultiMenuGuidePopupCnt() {
		final String KEY_LAUNCH_MULTIMENU_GUIDE_CNT = "KEY_LAUNCH_MULTIMENU_GUIDE_CNT";
		int cnt = getInt(KEY_LAUNCH_MULTIMENU_GUIDE_CNT, 1);
		
		if(cnt >= 5) {
			return true;
		} else {
			setInt(KEY_LAUNCH_MULTIMENU_GUIDE_CNT, cnt+1);
			return false;
		}
	}
	public boolean shouldShowMultiMenuGuidePopup() {
		return multiMenuGuide;
	}
	public void setStartMultiMenuPopupShown() {
		if (!multiMenuGuide) return;
		
		final String key = "KEY_PREF_HAS_TO_MULTIMENU_GUIDE_3";
		setBoolean(key, false);
		multiMenuGuide = false;
	}

	public boolean shouldShowLandscapeuidePopup() {
		return landscapeGuide;
	}
	public void setStartLandscapePopupShown() {
		if (!landscapeGuide) return;
		
		final String key = "KEY_PREF_HAS_TO_LANDSCAPE_GUIDE";
		setBoolean(key, false);
		landscapeGuide = false;
	}
	
	public boolean shouldShowInsiticonGuide() {
		return insiticonGuide;
	}
	public void setInsiticonGuideShown() {
		if (!insiticonGuide) return;
		
		final String key = "KEY_PREF_HAS_TO_INSI_TICON_GUIDE";
		setBoolean(key, false);
		insiticonGuide = false;		
	}

	public boolean shouldShowEmojiButtonGuide() {
		return emojiButtonGuide;
	}
	public void setEmojiButtonGuideShown() {
		if (!emojiButtonGuide) return;

		final String key = "KEY_PREF_HAS_TO_EMOJI_BUTTON_GUIDE";
		setBoolean(key, false);
		emojiButtonGuide = false;		
	}

	public boolean shouldShowDotButtonGuide() {
		return dotButtonGuide;
	}
	public void setDotButtonGuideShown() {
		if (!dotButtonGuide) return;

		final String key = "KEY_PREF_HAS_TO_DOT_BUTTON_GUIDE";
		setBoolean(key, false);
		dotButtonGuide = false;		
	}

	public boolean shouldShowNewBadgeForSymbolExtendsView() {
		return symbolExtendsViewGuide;
	}
	public void setSymbolExtendsViewShown() {
		if (!symbolExtendsViewGuide) return;

		final String key = "KEY_PREF_FIRST_SYMBOL_EXTENDS_VIEW_2";
		setBoolean(key, false);
		symbolExtendsViewGuide = false;
	}

	/**
	 * Cached after the first read; getInt persists the default FONT_SIZE_2 when nothing is stored.
	 */
	public int getFontSize(){
		if( fontSizeCache < 0 ){
			fontSizeCache =getInt(KEY_FONT_SIZE, FONT_SIZE_2);
		}
		return fontSizeCache;
	}
	public int getDefaultFontSize(){
		return FONT_SIZE_2;
	}
	/**
	 * Levels outside 0..4 are replaced by 2, e.g. setFontSize(7) stores 2, keeping the stored
	 * level within the five entries of fontSizeRates.
	 */
	public void setFontSize(int fontSize){
		LogUtil.e("KEY_FONT_SIZE","fontSize : "+fontSize);
		if(fontSize<FONT_SIZE_0 || fontSize >FONT_SIZE_4)
			fontSize = 2;
		setInt(KEY_FONT_SIZE, fontSize);

		fontSizeCache=fontSize;

	}
	public float getFontSizeRate(){
		return fontSizeRates[getFontSize()];
	}

	/**
	 * A fresh placeholder font with id -1 and the localized basic name; getFont returns it when
	 * nothing valid is stored.
	 */
	public KBDFont getDefaultFont() {
		KBDFont font = new KBDFont();
		font.name = resources.getString("libkbd_basic");
		font.id = -1;
		return font;
	}

	/**
	 * Returns the static cache when set; otherwise parses the stored JSON once and falls back to
	 * the default font on empty or malformed data, caching whichever is chosen.
	 */
	public KBDFont getFont() {
		KBDFont font = cachedFont;
		if (font != null)
			return font;

		String json = getString("KEY_FONT_TYPE", null);
		LogUtil.e("KBDFont", "getFont : " + json);
		try {
			if (!TextUtils.isEmpty(json))
				cachedFont = new Gson().fromJson(json, KBDFont.class);
		} catch (Exception e) {
			LogUtil.printStackTrace(e);
		}
		if (cachedFont == null)
			cachedFont = getDefaultFont();
		return cachedFont;
	}

	/**
	 * Updates the cache and stores font.toString(), which getFont later parses as KBDFont JSON; a
	 * null font throws before anything is stored.
	 */
	public void setFont(KBDFont font) {
		LogUtil.e("KBDFont", "setFont : " + font.toString());
		cachedFont = font;
		setString("KEY_FONT_TYPE", font.toString());
	}

	public boolean isAutocapEnabled(){
		return getBoolean(KeyboardConfig.KEY_AUTO_CAP, false);
	}
	public void setAutocapEnabled(boolean enabled){
		setBoolean(KeyboardConfig.KEY_AUTO_CAP, enabled);
	}

	public boolean isAutoAdjustJaeumConfilict(){
		return getBoolean(KeyboardConfig.KEY_ENABLE_ADJUST_JAEUM_CONFLICT, true);
	}
	public void setAutoAdjustJaeumConfilict(boolean enabled) {
		setBoolean(KeyboardConfig.KEY_ENABLE_ADJUST_JAEUM_CONFLICT, enabled);
	}
	public boolean isAutoPuncEnabled(){
		return getBoolean(KeyboardConfig.KEY_AUTO_PERIOD, false);
	}
	public void setAutoPuncEnabled(boolean enabled){
		setBoolean(KeyboardConfig.KEY_AUTO_PERIOD, enabled);
	}

	/**
	 * Returns false whenever FineADKeyboardManager disables bubbles, whatever the user chose;
	 * otherwise the stored flag, default on.
	 */
	public boolean isBubbleEnabled(){
        if (!FineADKeyboardManager.getInstance(context).isEnableBubble())
            return false;
		return getBoolean(KeyboardConfig.KEY_ENABLE_BUBBLE, true);
	}
	public void setBubbleEnabled(boolean enabled){
		setBoolean(KeyboardConfig.KEY_ENABLE_BUBBLE, enabled);
	}

	public boolean isCashIconEnabled() {
		return getBoolean(KEY_ENABLE_CASHICON, true);
	}
	
	/**
	 * 0 is the not-loaded marker, so a stored delay of 0 is read from the store again on every
	 * call.
	 */
	public long getMultitapDelay(){
        if( multitapDelayCache == 0 ) {
            return loadMultitapDelay();
        }
		return multitapDelayCache;
	}

	/**
	 * Stores and then reloads, so the cache matches what was written.
	 */
	public void setMultitapDelay(int delay) {
		setInt(KeyboardConfig.KEY_MULTITAP_DELAY, delay);
		loadMultitapDelay();
	}

	public boolean isVibratorEnabled(){
		return getBoolean(KeyboardConfig.KEY_ENABLE_VIBRATOR, true);
	}
	public void setVibratorEnabled(boolean enabled){
		setBoolean(KeyboardConfig.KEY_ENABLE_VIBRATOR, enabled);
	}

	/**
	 * Writes a default only when the stored strength is negative. The -1 probe is persisted by
	 * getInt on a first read and then replaced here, e.g. by 33 on a weak-vibrator device.
	 */
	public void checkVibratorDefaultValue() {
		int strength = getInt(KeyboardConfig.KEY_VIBRATOR_STRENGTH, -1);
		int defVal = VibrationHelper.isWeakVibrationNeed() ? DEF_VIBRATOR_STRENGTH_FOR_WEAK_VIBRATOR : DEF_VIBRATOR_STRENGTH;
		if (strength < 0)
			setInt(KeyboardConfig.KEY_VIBRATOR_STRENGTH, defVal);
	}

	/**
	 * Scales the 0..100 value to 0..1, e.g. 33 gives 0.33f; the literal defaults equal
	 * DEF_VIBRATOR_STRENGTH_FOR_WEAK_VIBRATOR and DEF_VIBRATOR_STRENGTH.
	 */
	public float getVibratorStrength(){
		return getInt(KeyboardConfig.KEY_VIBRATOR_STRENGTH, (VibrationHelper.isWeakVibrationNeed() ? 33 : 3)) / (float) 100;
	}

	public int getVibratorStrengthValue(){
		return getInt(KeyboardConfig.KEY_VIBRATOR_STRENGTH, (VibrationHelper.isWeakVibrationNeed() ? 33 : 3));
	}

	public void setVibratorStrengthValue(int value) {
		setInt(KeyboardConfig.KEY_VIBRATOR_STRENGTH, value);
	}

	/**
	 * Key tones default to off.
	 */
	public boolean isKeytoneEnabled(){
		return getBoolean(KeyboardConfig.KEY_ENABLE_SOUND, false);
	}

	public void setKeytoneEnabled(boolean enabled){
		setBoolean(KeyboardConfig.KEY_ENABLE_SOUND, enabled);
	}

	/**
	 * Converts the 0..100 volume to 0..1, e.g. the default 50 gives 0.5f.
	 */
	public float getKeyToneVolume(){
		return getKeytoneVolumeValue() / (float) 100;
	}

	public boolean getShouldEvaluate(){
		return getBoolean(KeyboardConfig.KEY_EVALUATE, true);
	}

	/**
	 * Takes no argument and stores false, turning off the evaluation flag that getShouldEvaluate
	 * reads.
	 */
	public void setShouldEvaluate(){
		setBoolean(KeyboardConfig.KEY_EVALUATE, false);
	}

    /**
     * Looks up the stored layout id in the Korean layout table and returns its imeId; a null or
     * unknown id gives -1, which equals VAL_KOREAN_IME_NONE.
     */
    public int getKoreanImeId() {

        int kbdId = -1;
        String kbdName = getString(KEY_KOREAN_IME, null);
        for(KeyboardLayout l : KeyboardLayout.korKeyboardLayoutData){
            if(l.layoutId.equals(kbdName)){
                return l.imeId;
            }
        }
        return kbdId;
    }

    /**
     * First sets the top number key default, but only when the user never stored it: on for QWERTY
     * and single-vowel layouts, off for the rest. Then stores the layout id of the first table
     * entry with this imeId; an imeId with no entry leaves the previous layout stored.
     */
    public void setKoreanImeId(int imeId) {

	    if(imeId == KeyboardConfig.VAL_KOREAN_IME_QWERTY || imeId == KeyboardConfig.VAL_KOREAN_IME_SINGLEVOWEL){
			if(!containsKey(KEY_ENABLE_NUMBER_KEY))
				setEnableTopNumberKey(true);

		}else{
            if (!containsKey(KEY_ENABLE_NUMBER_KEY))
                setEnableTopNumberKey(false);
		}

		for(KeyboardLayout l : KeyboardLayout.korKeyboardLayoutData){
			if(l.imeId == imeId) {
				setString(KEY_KOREAN_IME, l.layoutId);
				break;
			}
		}
    }

    /**
     * Returns the index of the stored value in the English value array; 0 (QWERTY) when the array
     * is empty, nothing is stored, or no entry matches.
     */
    public int getEnglishImeId() {

        int engId = 0;

        String[] engIme = getEnglishImeValues();

        if (engIme == null  || engIme.length <= 0)
            return engId;

        String eng = getString(KEY_ENGLISH_IME, null);
        if (eng == null) {

            return engId;
        }
        for (int i=0; i<engIme.length; i++) {
            if (engIme[i].equals(eng)) {
                engId = i;
                break;
            }
        }
        return engId;
    }

    /**
     * Does nothing when the value array is empty; an index outside the array becomes
     * VAL_ENGLISH_IME_NONE and is stored as an empty string.
     */
    public void setEnglishImeId(int id) {

        String[] engIme = getEnglishImeValues();
        if (engIme == null || engIme.length <= 0)
            return;

        if (id < 0 || id >= engIme.length)
            id = VAL_ENGLISH_IME_NONE;

        String engId = id >= 0 ? engIme[id] : "";
        setString(KEY_ENGLISH_IME, engId);

    }

	public String getHeaderTitleByUser(){

		return getString(KEY_HEADER_TITLE, null);
	}

	/**
	 * Navigation wins only when header navi is enabled and the package is not the DDay variant;
	 * otherwise news when header info is on, else the sentence menu.
	 */
	private int getDefaultTopMenu(){
        if( isHeaderNaviEnabled() && !KeyboardPackage.getInstance(context).isDDayKeyboard()){
            return TOP_MENU_NAVI;
        }
		if( isHeaderInfoEnabled() )
			return TOP_MENU_NEWS;
		else
			return TOP_MENU_SENTENCE;
	}

	/**
	 * Ignores null; an empty string is stored as given.
	 */
	public void setHeaderTitle(String newTitle){
        if (newTitle == null)
            return;

		setString(KeyboardConfig.KEY_HEADER_TITLE, newTitle);
	}

	/**
	 * Uses the user title only when the top menu is the sentence menu; otherwise, or when no user
	 * title is stored, falls back to a package-specific title or an empty string.
	 */
	public String getHeaderTitle(){

		String logoTitle = null;
		if( getTopMenu() == KeyboardConfig.TOP_MENU_SENTENCE ) {// 로고가 표시되는 상황

			logoTitle = getHeaderTitleByUser();
		}

		if( logoTitle == null ) {
			if(KeyboardPackage.getInstance(context).isObdeVan()){
				logoTitle = resources.getString("libkbd_design_keyboard_logo");
			} else if(KeyboardPackage.getInstance(context).isPhoneKukiKeyboard()){
				logoTitle = "Deco Keyboard";
			} else {
				logoTitle = "";
			}
		}
		return logoTitle;
	}

	/**
	 * On a call with no list stored, the _V1 marker key decides whether the locale default is
	 * written: a Korean locale gets ko, and the marker gets a timestamp so this runs once even
	 * when no list was written. An empty list returns an empty ArrayList; otherwise the text is
	 * split on commas, e.g. ko,en gives [ko, en].
	 */
	public ArrayList<String> getEnabledLanguageSet() {
        if ((enabledLanguages = getString(KEY_KEYBOARD_LANGUAGES, null)) == null) {

			if(TextUtils.isEmpty(getString(KEY_KEYBOARD_LANGUAGES+"_V1", null))){
				if(LocaleUtil.isKoreanLocale()){
					setString(KEY_KEYBOARD_LANGUAGES, "ko");
				}
				setString(KEY_KEYBOARD_LANGUAGES+"_V1", String.valueOf(System.currentTimeMillis()));
			}

			enabledLanguages = getString(KEY_KEYBOARD_LANGUAGES, null);
        }

        if (TextUtils.isEmpty(enabledLanguages))
            return new ArrayList<String>();

        String[] langs = enabledLanguages.split(",");
        ArrayList<String> layoutIds = new ArrayList<String>();
        for(String lang : langs){
            layoutIds.add(lang);
        }
        return layoutIds;
    }

    /**
     * Joins the codes with commas, e.g. [ko, en] becomes ko,en; an empty or null list stores an
     * empty string, which reads back as an empty list.
     */
    public void setEnabledLanguageSet(ArrayList<String> langs) {

        if (LocaleUtil.isEmpty(langs)) {
            setString(KEY_KEYBOARD_LANGUAGES, "");
            enabledLanguages = null;
        } else {
            StringBuilder builder = new StringBuilder();

            for (String lang : langs){
                if (builder.length() > 0)
                    builder.append(",");

                builder.append(lang);
            }
            enabledLanguages = builder.toString();
            setString(KEY_KEYBOARD_LANGUAGES, enabledLanguages);
        }
    }

    /**
     * Reads the store once, then answers from topNumberState until updateCache or the setter
     * changes it.
     */
    public boolean isEnableTopNumberKey() {
        if(topNumberState == 0){
            topNumberState = getBoolean(KEY_ENABLE_NUMBER_KEY, false) ? 2 : 1;
        }
        return topNumberState == 2;
    }
    /**
     * Updates the cache and the store together so isEnableTopNumberKey needs no reread.
     */
    public void setEnableTopNumberKey(boolean enable){
        topNumberState = enable ? 2 : 1;
        setBoolean(KEY_ENABLE_NUMBER_KEY, enable);
    }

    /**
     * Reads the mode for the current orientation; getInt persists the default ONEHAND_NONE on
     * first read.
     */
    public int getOneHandMode() {
		return getInt(getOneHandModeKey(), ONEHAND_NONE);
    }

    private String oneHandModeKey(boolean landscape) {
        return landscape ? "KEY_PREF_ONE_HAND_MODE_V2_LAND"
                : "KEY_PREF_ONE_HAND_MODE_V2";
    }

    /**
     * The recent hand is kept per orientation too, matching the two mode keys.
     */
    private String getOneHandRecentKey() {
        return ScreenMetrics.getInstance(context).isLandscape()
                ? "KEY_PREF_ONE_HAND_MODE_RECENT_LAND" : "KEY_PREF_ONE_HAND_MODE_RECENT";
    }
    public void setOneHandMode(int value ){//ONEHAND_NONE or ONEHAND_RIGHT_HAND or ONEHAND_LEFT_HAND 설정.

        setInt(getOneHandModeKey(), value);
		
		// Only hand modes are remembered, so toggleOneHandMode can restore the last hand used
		// after a switch to none.
		if (value != ONEHAND_NONE) {
			setOneHandRecent(value);
		}
	}
	
	/**
	 * From no one-hand mode switches to the recent hand for this orientation, right hand when none
	 * was recorded; from either hand switches back to none. Returns the mode now stored.
	 */
	public int toggleOneHandMode() {
        int newMode = getOneHandMode() == ONEHAND_NONE
                ? getOneHandRecent() : ONEHAND_NONE;

        setOneHandMode(newMode);
        return newMode;
    }
	/**
	 * Defaults to ONEHAND_RIGHT_HAND when no hand was recorded for the current orientation.
	 */
	private int getOneHandRecent() {
        return getInt(getOneHandRecentKey(), ONEHAND_RIGHT_HAND);
    }

    private void setOneHandRecent(int value) {
        setInt(getOneHandRecentKey(), value);
    }

	/**
	 * Same tri-state caching as the top number key; the sub key is enabled by default.
	 */
	public boolean getSubKeyEnable() {

		if(subKeyState == 0){
			subKeyState = getBoolean("KEY_SUB_KEY", true) ? 2 : 1;
		}
		return subKeyState == 2;
	}

    /**
     * 0 not read, 1 disabled, 2 enabled; reset to 0 by updateCache.
     */
    private int subKeyState = 0;
	public void setSubKeyEnable(boolean enable) {
		
		setBoolean("KEY_SUB_KEY", enable);
        subKeyState = enable ? 2 : 1;
	}

    /**
     * Flags that getKeyboardMenus uses to append the one-hand and font menus to a stored list
     * exactly once.
     */
    private boolean isOneHandNew() {
        return getBoolean("KEY_ONEHAND_NEW", true);
    }
    private void setOneHandNew(boolean one) {
        setBoolean("KEY_ONEHAND_NEW", one);
    }
    private boolean isFontNew() {
        return getBoolean("KEY_FONT_NEW", true);
    }
    private void setFontNew(boolean font) {
        setBoolean("KEY_FONT_NEW", font);
    }

	/**
	 * An empty stored value is replaced by the computed default and read back; stored text that is
	 * not an integer falls back to the default without being rewritten.
	 */
	public int getTopRightFunction() {
        int defaultVal = getTopRightFunctionDefault();

		String topRight = getString("KEY_TOP_RIGHT_FUNCTION", null);

		if(TextUtils.isEmpty(topRight)){
		    setTopRightFunction(defaultVal);//캐시 아이콘을 보여줄지 결정해야 함.(보여주기 전 상태)

		    return getInt("KEY_TOP_RIGHT_FUNCTION", defaultVal);
        }else{
            try{
                return Integer.valueOf(topRight);
            }catch(Exception e){
                LogUtil.printStackTrace(e);
            }
        }
        return defaultVal;
	}

    /**
     * The cash icon is the default only when the package is in cash mode, is the ObdeVan variant,
     * and the cash icon setting is on; otherwise NONE (-1).
     */
    public int getTopRightFunctionDefault(){
        int defaultVal = TOP_RIGHT_FUNCTION_NONE;
        if(KeyboardPackage.getInstance(context).isRCashMode() &&
                KeyboardPackage.getInstance(context).isObdeVan() &&
                isCashIconEnabled()) {
            defaultVal = TOP_RIGHT_FUNCTION_CASH;//캐시 아이콘
        }
        return defaultVal;
    }

	public void setTopRightFunction(int func) {
		setInt("KEY_TOP_RIGHT_FUNCTION", func);
	}

	public boolean isEnableKeyboardTopMenu() {
		return getBoolean("libkbd_option_enable_header_menu", true);
	}
	
	public void setEnableKeyboardTopMenu( boolean enable) {
		setBoolean("libkbd_option_enable_header_menu", enable);
	}

	/**
	 * Builds the default list from the package-specific JSON and then applies the voice-menu
	 * replacement.
	 */
	public ArrayList<Integer> getDefaultKeyboardMenus() {
		ArrayList<Integer> defaults = new Gson().fromJson(getDefaultMenuJson(), new TypeToken<List<Integer>>(){}.getType());
		return replaceAudioMenu(defaults);
	}

	/**
	 * Returns a JSON array of KBD_MENU_* ids in display order, e.g. the DDay list begins
	 * [1,2,3,5,9,...]; the other list also carries popular, memo and translation.
	 */
	private String getDefaultMenuJson() {
        if( KeyboardPackage.getInstance(context).isDDayKeyboard() ) return "[" +
                KBD_MENU_VOICE + "," +
                KBD_MENU_HAND + "," +
                KBD_MENU_HANJA + "," +
                KBD_MENU_FREQ_SENTENCE + "," +
                KBD_MENU_EDIT + "," +
                KBD_MENU_NEWS + "," +
                KBD_MENU_THEME + "," +
                KBD_MENU_NUMBER + "," +
                KBD_MENU_SETTING + "," +
                KBD_MENU_ONE_HAND + "," +
                KBD_MENU_FONT + "]";
		else
            return "[" +
                KBD_MENU_POPULAR + "," +
                KBD_MENU_VOICE + "," +
                KBD_MENU_HAND + "," +
                KBD_MENU_HANJA + "," +
                KBD_MENU_FREQ_SENTENCE + "," +
                KBD_MENU_EDIT + "," +
                KBD_MENU_MEMO + "," +
                KBD_MENU_TRANSLATION + "," +
                KBD_MENU_THEME + "," +
                KBD_MENU_NEWS + "," +
                KBD_MENU_NUMBER + "," +
                KBD_MENU_SETTING + "," +
                KBD_MENU_ONE_HAND + "," +
                KBD_MENU_FONT + "]";
	}


	/**
	 * Menu ids kept in the KEY_KBD_MENU JSON list; calculator (4) and app (14) appear in neither
	 * default list.
	 */
	public static final int KBD_MENU_POPULAR = 0;
	public static final int KBD_MENU_VOICE = 1;
	public static final int KBD_MENU_HAND = 2;
	public static final int KBD_MENU_HANJA = 3;
	public static final int KBD_MENU_CALCULATOR = 4;
	public static final int KBD_MENU_FREQ_SENTENCE = 5;
	public static final int KBD_MENU_MEMO = 6;
	public static final int KBD_MENU_TRANSLATION = 7;
	public static final int KBD_MENU_THEME = 8;
	public static final int KBD_MENU_EDIT = 9;
	public static final int KBD_MENU_NUMBER = 10;
	public static final int KBD_MENU_SETTING = 11;
	public static final int KBD_MENU_NEWS = 12;
	public static final int KBD_MENU_ONE_HAND = 13;
	public static final int KBD_MENU_APP = 14;
	public static final int KBD_MENU_FONT = 15;

	/**
	 * Parses the stored list, or the default JSON when none is stored. While the one-hand or font
	 * flag is still set, the missing id is appended and the list re-saved; each flag is cleared
	 * whether or not anything was added. Voice replacement runs last and is not saved.
	 */
	public ArrayList<Integer> getKeyboardMenus() {
		String menuListStr = getString("KEY_KBD_MENU", getDefaultMenuJson());
		ArrayList<Integer> menuList = new Gson().fromJson(menuListStr,  new TypeToken<List<Integer>>(){}.getType());
		if (isOneHandNew()) {
            if (!menuList.contains(KBD_MENU_ONE_HAND)) {
                menuList.add(KBD_MENU_ONE_HAND);
                setKeyboardMenus(menuList);
            }
            setOneHandNew(false);
		}
        if (isFontNew()) {
            if (!menuList.contains(KBD_MENU_FONT)) {
                menuList.add(KBD_MENU_FONT);
                setKeyboardMenus(menuList);
            }
            setFontNew(false);
        }
		menuList = replaceAudioMenu(menuList);
		return menuList;
	}

	/**
	 * Saves the list as a JSON array; serialization errors are logged and nothing is written.
	 */
	public void setKeyboardMenus(ArrayList<Integer> menus) {
		try {
			String menuList = new Gson().toJson(menus);

		    setString("KEY_KBD_MENU", menuList);
        } catch(Exception e){
            LogUtil.printStackTrace(e);
        }
		
	}
	
	/**
	 * Shadow is wanted when the key opacity is below 10 and the brightness is not negative, e.g.
	 * opacity 5 with brightness 0 gives true, while opacity 10 gives false.
	 */
	public boolean isDetermineEnableShadow(int alpha, int lightlevel){
		return lightlevel >= 0 && alpha < 10;
	}
	/**
	 * Only photo themes can get a shadow. With crop data the crop decides; without it the latest
	 * theme history's brightness and the current opacity decide, and true is used when there is no
	 * history. Any exception leaves false.
	 */
	public boolean isEnableShadow(Theme theme){
		
		boolean isEnableShadow = false;
		try{
			if(null!=theme && theme.isPhotoTheme())
			{
				if( null== theme.backgroundDrawable.getPhotoCropData()){
					ThemeHistory recentThemeHistory = ThemeHistoryDB.getInstance(context).getRecentHistory();
					if(null!=recentThemeHistory){
						isEnableShadow = isDetermineEnableShadow(getKeyboardOpacity(), recentThemeHistory.brightness);
					} else
						isEnableShadow = true;
				} else {
					isEnableShadow = theme.backgroundDrawable.getPhotoCropData().isEnableShadow();
				}
			}
		}catch(Exception e){
			LogUtil.printStackTrace(e);
		}
		return isEnableShadow; 
	}
	
	/**
	 * Defaults to true; only a photo theme with crop data can turn it off, and exceptions,
	 * including a null theme, leave true.
	 */
	public boolean isEnableButtonShadow(Theme theme){
		boolean isEnableButtonShadow = true;
		try{
			if(theme.isPhotoTheme())
			{
				if( null!= theme.backgroundDrawable.getPhotoCropData()){
					isEnableButtonShadow = theme.backgroundDrawable.getPhotoCropData().isEnableButtonShadow();
				}
			}
		}catch(Exception e){
			LogUtil.printStackTrace(e);
		}
		return isEnableButtonShadow;
	}
	
	/**
	 * Decodes the stored descriptor on first call. When nothing is stored or decoding yields null,
	 * a built-in preset is used and saved; the memory warning toast shows only when a stored
	 * descriptor failed to decode. An exception leaves the field null, so the next call tries
	 * again.
	 */
	public Theme getTheme() {

		if (this.theme == null) {
			Theme theme = null;

			try {
				final ThemeDescript themeDescript = getCurrentThemeInfo();
				if (themeDescript != null) {
					final ThemeManager manager = ThemeManager.getInstace(context);
					theme = manager.decodeThemeDescript(themeDescript);
				}

				if (theme == null) {
					theme = ThemePresets.createThemeAt(context, 32);
					if( themeDescript != null ) {
						showMemoryWarning(context);
					}
					// Saves the fallback so later starts decode it rather than failing again.
					setCurrentThemeInfo(theme);
				}
            } catch (Exception e) {
                e.printStackTrace();
            }
			
			this.theme = theme;
		}
		return this.theme;
	}

	private void showMemoryWarning(Context context) {
		try {
			ResourceLoader r = ResourceLoader.createInstance(context);
			ToastHelper.makeText(context.getApplicationContext(),
					r.string.get("libkbd_warning_memory_theme"),
					Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clears the cached top number, sub key and font size states so the next reads hit the store,
	 * and reloads the multitap delay at once; the decoded theme and font caches are left as they
	 * are.
	 */
	public void updateCache(){

		topNumberState = 0;
		subKeyState = 0;
		fontSizeCache = -1;

		loadMultitapDelay();
	}

	/**
	 * Circle drawable built with a fixed color on the first call.
	 */
	public Drawable getNewBadgeIcon() {
		if (newBadgeIcon == null)
			newBadgeIcon = new CircleDrawable(-438703);
		return newBadgeIcon;
	}

	/**
	 * Finds a drawable for a private-use character by its hex code, e.g. U+E001 maps to
	 * libkbd_pua_char_e001, loading through ImeCommon.mIme. When no drawable exists, the
	 * libkbd_badge drawable is returned instead, looked up on each call rather than cached.
	 */
	public Drawable getPUACharDrawable(char ch) {
		// Masks to 16 bits and formats four lowercase hex digits, matching the resource name
		// suffix.
		String code = String.format("%04x", ch & 0xffff).toLowerCase();
		Drawable drawable;
		if (puaCharDrawables.containsKey(code)) {
			drawable = puaCharDrawables.get(code);
		} else {
			drawable = ResourceLoader.createInstance(ImeCommon.mIme).getDrawable("libkbd_pua_char_" + code);
			puaCharDrawables.put(code, drawable);
		}
		// 해당 문자 이미지가 없으면 배지 이미지를 사용함
		return drawable == null ? ResourceLoader.createInstance(ImeCommon.mIme).getDrawable("libkbd_badge") : drawable;
	}
	
	/**
	 * NO_CLIPBOARD, compared ignoring case, and empty text both mean no saved clip and return
	 * null.
	 */
	public String getLastClipboard(){
		
		String value = getString(KEY_LAST_CLIPBOARD, "NO_CLIPBOARD");
		LogUtil.e(KEY_LAST_CLIPBOARD,"getLastClipboard");
		if(TextUtils.isEmpty(value) || "NO_CLIPBOARD".equalsIgnoreCase(value))
			return null;
		
		return value;
	}
	public void setLastClipboard(String lastClipboard){
		LogUtil.e(KEY_LAST_CLIPBOARD,"setLastClipboard");
		
		// Empty text is ignored, so the sentinel written by removeLastClipboard stays until real
		// text arrives.
		if(TextUtils.isEmpty(lastClipboard))
			return ;
		
		setString(KEY_LAST_CLIPBOARD, lastClipboard);
	}

    /**
     * Writes the sentinel instead of deleting the key, so the key stays present and getString does
     * not fall back to the old preferences.
     */
    public void removeLastClipboard(){
	    LogUtil.e(KEY_LAST_CLIPBOARD, "removeLastClipboard");
        setString(KEY_LAST_CLIPBOARD, "NO_CLIPBOARD");

    }

	public boolean isEnableDoubleWhenDoubleTouch() {
		return getBoolean(KEY_ENABLE_DOUBLE_WHEN_DOUBLE_TOUCH, false);
	}

	public void setEnableDoubleWhenDoubleTouch( boolean enable ) {

		setBoolean(KEY_ENABLE_DOUBLE_WHEN_DOUBLE_TOUCH, enable);		
	}

	public boolean isEnableDoubleWhenLongPress() {
		return getBoolean(KEY_ENABLE_DOUBLE_WHEN_LONG_TOUCH, false);
	}

	public void setEnableDoubleWhenLongPress( boolean enable ) {

		setBoolean(KEY_ENABLE_DOUBLE_WHEN_LONG_TOUCH, enable);		
	}

	/**
	 * False only when the stored disable time falls on today's local calendar day; the default 0
	 * maps to the epoch day, so nothing stored reads as enabled.
	 */
	public boolean isADNotibarEnable(){
		Calendar today = Calendar.getInstance();
		Calendar notidate = Calendar.getInstance();
		notidate.setTimeInMillis(getLong(KEY_AD_NOTI_DIABLE_DATE, 0));
		return !(notidate.get(Calendar.YEAR) == today.get(Calendar.YEAR) && notidate.get(Calendar.MONTH) == today.get(Calendar.MONTH) && notidate.get(Calendar.DAY_OF_MONTH) == today.get(Calendar.DAY_OF_MONTH));
	}
	public void setADNotiDisableDate(){
		setLong(KEY_AD_NOTI_DIABLE_DATE, System.currentTimeMillis());
	}
	/**
	 * Same day test as isADNotibarEnable, applied to the promotion notice key.
	 */
	public boolean isPromotionNotibarEnable(){
		Calendar today = Calendar.getInstance();
		Calendar notidate = Calendar.getInstance();
		notidate.setTimeInMillis(getLong(KEY_PROMOTION_NOTI_DISABLE_DATE, 0));
		return !(notidate.get(Calendar.YEAR) == today.get(Calendar.YEAR) && notidate.get(Calendar.MONTH) == today.get(Calendar.MONTH) && notidate.get(Calendar.DAY_OF_MONTH) == today.get(Calendar.DAY_OF_MONTH));
	}
	public void setPromotionNotiDisableDate(){
		setLong(KEY_PROMOTION_NOTI_DISABLE_DATE, System.currentTimeMillis());
	}

	/**
	 * The default comes from KeyboardEnvironment and is persisted by getInt on the first read.
	 */
	public int getKeyboardOpacity() {
		return getInt(KEY_KBD_OPACITY, KeyboardEnvironment.getDefaultKeyOpacity(context));
	}

	public void setKeyboardOpacity(int alpha) {
		setInt(KEY_KBD_OPACITY, alpha);
	}

	/**
	 * 헤더 메뉴 설정값을 반환함.
	 */
	public int getTopMenu(){
        // When the stored text is empty, writes getDefaultTopMenu first, so the default depends on
        // the header navi and info flags at that moment; the TOP_MENU_NEWS default below then acts
        // only as a parse fallback.
        if(TextUtils.isEmpty(getString("KEY_TOP_MENU",null))){

            setTopMenu(getDefaultTopMenu());
        }
		return getInt("KEY_TOP_MENU", TOP_MENU_NEWS);
    }

	public void setTopMenu( int menu) {
		setInt("KEY_TOP_MENU", menu);
	}

	/**
	 * Writes the portrait level; landscape needs the two-argument form.
	 */
	public void setKeyboardSizeLevel(int sizeLevel) {
		setKeyboardSizeLevel(Configuration.ORIENTATION_PORTRAIT, sizeLevel);
	}

	/**
	 * Reads the level for the orientation ScreenMetrics reports now.
	 */
	public int getKeyboardSizeLevel() {
		int o = ScreenMetrics.getInstance(context).isLandscape()
				? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT;
		return getKeyboardSizeLevel(o);
	}

	/**
	 * Decides the default once and stores it: 4 when a portrait size was already stored at that
	 * moment, else 3.
	 */
	public int getKeyboardSizeLevelDefault() {
		if (!containsKey(KEY_KBD_SIZE_DEFAULT))
			setInt(KEY_KBD_SIZE_DEFAULT, containsKey(sizeKey(Configuration.ORIENTATION_PORTRAIT)) ? 4 : 3);

		return getInt(KEY_KBD_SIZE_DEFAULT, 4);
	}

	/**
	 * The default is computed and stored before the size key is read, and getInt then persists it
	 * under the size key; the result is clamped to 0..9, e.g. a stored -2 reads as 0.
	 */
	public int getKeyboardSizeLevel(int orientation) {
		int level = getInt(sizeKey(orientation), getKeyboardSizeLevelDefault());

		if (level < KEYBOARD_SIZE_MIN) level = KEYBOARD_SIZE_MIN;
		else if (level > KEYBOARD_SIZE_MAX) level = KEYBOARD_SIZE_MAX;

		return level;
	}

	public void setKeyboardSizeLevel(int orientation, int level) {
        if (level < KEYBOARD_SIZE_MIN) level = KEYBOARD_SIZE_MIN;
        else if (level > KEYBOARD_SIZE_MAX) level = KEYBOARD_SIZE_MAX;

		setInt(sizeKey(orientation), level);
	}

	/**
	 * One-based form of the level, e.g. level 3 gives 4.
	 */
	public int getKeyboardSizeLevelValue(int orientation) {
		return getKeyboardSizeLevel(orientation) + 1;
	}

	/**
	 * Any orientation other than portrait, including an undefined one, uses the landscape key;
	 * paddingKey follows the same rule.
	 */
	private String sizeKey(int orientation) {
		return Configuration.ORIENTATION_PORTRAIT == orientation
				? KEY_KBD_SIZE
				: KEY_KBD_SIZE_LANDSCAPE;
	}

	private String paddingKey(int orientation) {
		return Configuration.ORIENTATION_PORTRAIT == orientation
				? "KEY_KBD_PADDING"
				: "KEY_KBD_PADDING_LANDSCAPE";
	}

    /**
     * Clamped to 0..9 with a default of 0; the orientation picks the portrait or landscape padding
     * key.
     */
    public int getKeyboardPaddingLevel(int orientation) {
		int level = getInt(paddingKey(orientation), getKeyboardPaddingDefaultLevel());

		if (level < KEYBOARD_PADDING_MIN)
			level = KEYBOARD_PADDING_MIN;
		else if (level > KEYBOARD_PADDING_MAX)
			level = KEYBOARD_PADDING_MAX;

		return level;
    }

	public int getKeyboardPaddingDefaultLevel() {
		return 0;
	}

	public void setKeyboardPaddingLevel(int orientation, int level) {
        if (level < KEYBOARD_PADDING_MIN) level = KEYBOARD_PADDING_MIN;
        else if (level > KEYBOARD_PADDING_MAX) level = KEYBOARD_PADDING_MAX;

		setInt(paddingKey(orientation), level);
    }
	/**
	 * Gathers size, horizontal padding and central padding for the current orientation into one
	 * KeySizeLevels.
	 */
	public KeySizeLevels getKeyboardSizeConfig() {
        int res = ScreenMetrics.getInstance(context).isLandscape()
                ? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT;

        KeySizeLevels conf = new KeySizeLevels();

        conf.sizeLevel = getKeyboardSizeLevel(res);
        conf.hPaddingLevel = getKeyboardPaddingLevel(res);
        conf.centerPaddingLevel = getKeyboardCentralPaddingLevel(res);

		return conf;
	}

    public int getKeyboardCentralPaddingLevel() {
        int res = ScreenMetrics.getInstance(context).isLandscape()
                ? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT;

        return getKeyboardCentralPaddingLevel(res);
    }

    public int getKeyboardCentralPaddingDefaultLevel() {
        return 0;
    }

	/**
	 * Central padding is stored only for landscape; every other orientation returns 0 without
	 * reading the store. The landscape value is clamped to 0..9.
	 */
	public int getKeyboardCentralPaddingLevel(int orientation) {

		int level = 0;

		if (orientation == Configuration.ORIENTATION_LANDSCAPE)
			level = getInt("KEY_KBD_CENTRAL_PADDING", getKeyboardCentralPaddingDefaultLevel());

		if(level < KEYBOARD_CENTRAL_PADDING_MIN)
			return KEYBOARD_CENTRAL_PADDING_MIN;

		if(level > KEYBOARD_CENTRAL_PADDING_MAX)
			return KEYBOARD_CENTRAL_PADDING_MAX;

		return level;
	}

	/**
	 * One-based form for the current orientation, so portrait gives 1.
	 */
	public int getKeyboardCentralPaddingLevelValue() {
        return getKeyboardCentralPaddingLevel() + 1;
	}

    /**
     * Writes the single landscape central padding key, clamped to 0..9.
     */
    public void setKeyboardCentralPaddingLevel(int level) {
        if (level < KEYBOARD_CENTRAL_PADDING_MIN) level = KEYBOARD_CENTRAL_PADDING_MIN;
        else if (level > KEYBOARD_CENTRAL_PADDING_MAX) level = KEYBOARD_CENTRAL_PADDING_MAX;

        setInt("KEY_KBD_CENTRAL_PADDING", level);
    }

	public void setRunningOnbaording(boolean isRunningOnBoarding) {
		setBoolean(KEY_IS_RUNNING_ONBOARDING, isRunningOnBoarding);
	}

	public long getPromotionNotiDisableDate() {
		return getLong(KEY_PROMOTION_NOTI_DISABLE_DATE, 0);
	}

	public boolean isRunningOnbaording() {
		return getBoolean(KEY_IS_RUNNING_ONBOARDING, false);
	}

	/**
	 * Returns the ids of fonts already clicked, parsed from JSON, or null when nothing is stored,
	 * the list is empty, or parsing fails.
	 */
	private ArrayList<Integer> getFontClickList(){
        try {
            String fontClick = getString("KEY_FONT_CLICK", null);
            if ( !TextUtils.isEmpty(fontClick) ) {
                ArrayList<Integer> fonts = new Gson().fromJson(fontClick,  new TypeToken<List<Integer>>(){}.getType());

                if ( fonts != null && !fonts.isEmpty() ) {
                    return fonts;
                }
            }
        } catch(Exception e) {
            LogUtil.printStackTrace(e);
        }
        return null;
    }
    /**
     * False when no list is stored; errors such as a null font are caught and also give false.
     */
    public boolean isFontClick(KBDFont kbdFont) {
        try {
            ArrayList<Integer> fonts = getFontClickList();
            if ( fonts != null ) {
                return fonts.contains(kbdFont.id);
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
        return false;
    }

    /**
     * Adds the font id once and re-saves the whole list as JSON.
     */
    public void setFontClick(KBDFont font) {

        ArrayList<Integer> fonts = getFontClickList();

        if (fonts == null) {
            fonts = new ArrayList<>();
        }
        if ( !fonts.contains(font.id) ) {
            fonts.add(font.id);
        }
        setString("KEY_FONT_CLICK", new Gson().toJson(fonts));

    }

	/**
	 * Writes ko only when no language list exists yet and either the locale is Korean or the store
	 * is an upgrade on a package other than the BeenTogether variant; then records version 2.
	 */
	private void upgradeLanguage(boolean versionUpgrade) {
        String currentLangs = getString(KEY_KEYBOARD_LANGUAGES, null);
        if (currentLangs == null) {

            if(LocaleUtil.isKoreanLocale()||(versionUpgrade&&!KeyboardPackage.getInstance(context).isBeenTogetherKeyboard())) {
                setString(KEY_KEYBOARD_LANGUAGES, "ko");
            }
        }

        setInt(KEY_PREF_SETTING_VERSION, 2);
    }

	/**
	 * Copies values from LegacySettings only for the DDay, BeenTogether and PhoneKuki packages;
	 * every package then gets version 1 recorded.
	 */
	private void migrateLegacySettings(boolean versionUpgrade) {
		KeyboardPackage packageInfo = KeyboardPackage.getInstance(context);

		if (packageInfo.isDDayKeyboard() || packageInfo.isBeenTogetherKeyboard() || packageInfo.isPhoneKukiKeyboard()) {

			LegacySettings settings = LegacySettings.getInstance(context);
			setInt(KEY_MULTITAP_DELAY, (int) settings.getMultitapDelay());
			setKeyboardSizeLevel(settings.getKeyboardSizeLevel());
			setBoolean(KEY_AUTO_CAP, settings.isAutocapEnabled());
			setBoolean(KEY_ENABLE_ADJUST_JAEUM_CONFLICT, settings.isAutoAdjustJaeumConfilict());
			setBoolean(KEY_AUTO_PERIOD, settings.isAutoPuncEnabled());
			setBoolean(KEY_ENABLE_BUBBLE, settings.isBubbleEnabled());
			setBoolean(KEY_ENABLE_VIBRATOR, settings.isVibratorEnabled());
			// Legacy fractions become the 0..100 scale, e.g. 0.5f gives 50; the cast truncates any
			// remainder.
			setInt(KEY_VIBRATOR_STRENGTH, (int) (settings.getVibratorStrength() * 100.0f));
			setBoolean(KEY_ENABLE_SOUND, settings.isKeytoneEnabled());
			setString(KEY_SOUND_TYPE, settings.getKeytoneType());
			setInt(KEY_SOUND_VOLUMN, (int) (settings.getKeyToneVolume() * 100.0f));
			// Legacy ime id, replaced below when the old keyboard-kind string names one of four
			// known layouts.
			int imeId = settings.getKoreanImeId();
			setKeyboardOpacity(settings.getKeyboardOpacity());
			setString(KEY_RECENT_EMOJI, settings.getRecentEmojiString());

			ThemeDescript theme = null;

			// Old layout names take priority over the legacy id, e.g. ko.qwerty selects
			// VAL_KOREAN_IME_QWERTY.
			String val = getString("ddkbd_option_keyboard_kind", null);
			if("ko.chonjiyin".equals(val)){
				imeId = VAL_KOREAN_IME_CHONJIYIN;
			}else if("ko.qwerty".equals(val)){
				imeId = VAL_KOREAN_IME_QWERTY;
			}else if("ko.singlevowel".equals(val)){
				imeId = VAL_KOREAN_IME_SINGLEVOWEL;
			}else if("ko.naragul".equals(val)){
				imeId = VAL_KOREAN_IME_NARAGUL;
			}
			// setKoreanImeId also sets the top number key default when the user never stored one.
			if(imeId != VAL_KOREAN_IME_NONE)
				setKoreanImeId(imeId);

			String json = getString("ddkbd_option_theme_desc", "");
			if (!StringUtil.isNull(json)) {
				Gson gson = new Gson();

				try {
					// Converts the old descriptor format and clears the old key so the conversion
					// does not repeat.
					theme = gson.fromJson(json, OldThemeDescript.class).toNewThemeDescript();
					setString("ddkbd_option_theme_desc", "");
				} catch(Exception e){
					e.printStackTrace();
				}

				if( theme != null ) {
					setCurrentThemeInfo(theme);
				}
			}
		}
		setInt(KEY_PREF_SETTING_VERSION, 1);
	}


    /**
     * Any mode other than Configuration.ORIENTATION_LANDSCAPE reads the portrait key.
     */
    public int getOneHandMode(int mode) {
        return getInt(oneHandModeKey(Configuration.ORIENTATION_LANDSCAPE == mode), ONEHAND_NONE);
    }

	/**
	 * Prefers the newer inverted key. When only the old key exists, its value, shown by default,
	 * is copied into the new key as its inverse, so this migration runs once.
	 */
	public boolean isEmojiEnabled(){
		if( containsKey(KEY_DISABLE_EMOJI_KEY) ) // 최신
			return !getBoolean(KEY_DISABLE_EMOJI_KEY, false);

		boolean show = getBoolean(KEY_ENABLE_EMOJI_OLD, true); // 과거에 있던것
		setBoolean(KEY_DISABLE_EMOJI_KEY, !show);
		return show;
	}

	public void setEnableEmoji(boolean show){
		setBoolean(KEY_DISABLE_EMOJI_KEY, !show);
	}

	public boolean isHeaderNaviEnabled() {
		return getBoolean(KEY_ENABLE_HEADER_NAVI, false);
	}

	public boolean isHeaderInfoEnabled() {
		return getBoolean(KEY_ENABLE_HEADER_INFO, true);
	}

	public void setHeaderInfoEnabled( boolean enabled ) {
		setBoolean(KEY_ENABLE_HEADER_INFO, enabled);
	}

	public boolean isRecommendInfoEnabled(){
		return getBoolean(KEY_ENABLE_RECOMMEND_INFO, true);
	}

	public void setRecommendInfoEabled( boolean isShow){
		setBoolean(KEY_ENABLE_RECOMMEND_INFO, isShow);
	}

	/**
	 * Caps the stored point at getMaxKeyboardPoint and writes the cap back, so the count never
	 * exceeds one point per day since the reference day.
	 */
	public int getKeyboardPoint(){
		int point = getInt(KeyboardConfig.KEY_KEYBOARD_POINT, KeyboardConfig.KEYBOARD_POINT_DEFAULT);
		int maxPoint = getMaxKeyboardPoint();
		if (point > maxPoint) {
			setInt(KeyboardConfig.KEY_KEYBOARD_POINT, maxPoint);
			point = maxPoint;
		}
		return point;
	}

	public int getShowLimitCount(){
		return getInt(KEY_INSTRUCTION_LIMIT_CNT, 3);
	}

	public void setShowLimitCount(int limitCnt) {
		setInt(KEY_INSTRUCTION_LIMIT_CNT, limitCnt);
	}

	/**
	 * Increments the shown count that getShowCount reads, not the limit value.
	 */
	public void addShowLimitCount(){
		int curCnt = getShowCount();
		curCnt++;
		setInt(KEY_INSTRUCTION_CNT, curCnt);
	}

	public void setNotibarPriorityMax(boolean max){
		setBoolean("KEY_NOTIBAR_PRIORITY", max);
	}

	public boolean isNotibarPriorityMax(){
		return getBoolean("KEY_NOTIBAR_PRIORITY", false);
	}

	/**
	 * True when the key holds non-empty text; an empty key returns false without reading the
	 * store.
	 */
	public boolean isSetKey(String key) {
		if(TextUtils.isEmpty(key))
			return false;

		return !TextUtils.isEmpty(getString(key, null));
	}

	public void setCustomKeyLabel(int id, String label) {
        setString(customKeyName(id), label);
	}

    public void setCustomKeyLabelChangeable(int id, boolean changeable) {
        setBoolean(customKeyName(id) + "_BOOL", changeable);
    }

	/**
	 * For id KEYCODE_PERIOD the stored value is an index into the symbol table. A non-numeric
	 * value returns null, and an index outside the table returns the raw stored string.
	 */
	public String getCustomKeyLabel(int id) {
		String data = getString(customKeyName(id), null);
        if (data != null && id == KeyEvent.KEYCODE_PERIOD) { // Symbol extends view
            try {
				List<String> symbols = SymbolTable.getSymbolTable(context);
                int num = LocaleUtil.countOf(symbols);
                int index = Integer.parseInt(data);
                if (index >= 0 && index < num)
                    return symbols.get(index);
            } catch (Exception e) {
				return null;
            }
        }
		return data;
	}

    public boolean isCustomKeyLabelChangeable(int id, boolean defaultVal) {
        return getBoolean(customKeyName(id) + "_BOOL", defaultVal);
    }

	/**
	 * Key name with the id as eight hex digits, e.g. id 56 (KEYCODE_PERIOD) gives
	 * CUSTOM_KEY_00000038; the changeable flag uses the same name plus _BOOL.
	 */
	private static String customKeyName(int id) {
		return "CUSTOM_KEY_" + String.format("%08x", id);
	}

	public boolean isTempPurchasedCheck() {
		return getBoolean(KEY_TEMP_PURCHASED_CHECK, false);
	}

	public void setTempPurchasedCheck(boolean check) {
		setBoolean(KEY_TEMP_PURCHASED_CHECK, check);
	}

    /**
     * Reads the extra symbol list from JSON through the singleton; null when nothing is stored or
     * parsing fails.
     */
    public synchronized List<String> getSymbolMoreTable() {
        try {
            Type listType = new TypeToken<List<String>>() {}.getType();

            KeyboardConfig prefUtil = KeyboardConfig.getInstance(context);
            String json = prefUtil.getString("libkbd_KEY_MORE_SYMBOL_V3", null);
            if (json == null || json.length() < 1)
                return null;

            Gson gson = new Gson();
            List<String> plainList = gson.fromJson(json, listType);

            return plainList;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Saves only a non-empty list; an empty or null list leaves the previous list in place.
     */
    public synchronized void setSymbolMoreTable(List<String> mSymoblList) {
        try {
            if (LocaleUtil.countOf(mSymoblList) > 0) {
                Gson gson = new Gson();
                String json = gson.toJson(mSymoblList);

                KeyboardConfig prefUtil = KeyboardConfig.getInstance(context);
                prefUtil.setString("libkbd_KEY_MORE_SYMBOL_V3", json);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	public int getWarningCountForSearchBan(){
		return getInt("KEY_PREF_COUNT_OF_WARNINGS_FOR_BAN_OF_SEARCH_PHOTO_THEME", 0);
	}
	public void setWarningCountForSearchBan(int count){
		setInt("KEY_PREF_COUNT_OF_WARNINGS_FOR_BAN_OF_SEARCH_PHOTO_THEME", count);
	}
	public void addWarningCountForSearchBan(){
		setWarningCountForSearchBan(getWarningCountForSearchBan() + 1);
	}
	/**
	 * -1 means no ban. Once more than 86,400,000 ms have passed since the ban started, the warning
	 * count and ban time are reset and search is allowed again; inside that window the result is
	 * false.
	 */
	public boolean isAvailableSearchPhotoTheme(){
		long disableSearchPhotoThemeTimestamp = getLong("KEY_PREF_AVAILABLE_PHOTO_THEME_SEARCH" ,-1);
		long currentTimestamp = Calendar.getInstance().getTimeInMillis();
		if(-1 == disableSearchPhotoThemeTimestamp){
			return true;
		} else if(currentTimestamp > (disableSearchPhotoThemeTimestamp + 24 * 60 * 60 *1000)){//24시간을 체크한다.
			setWarningCountForSearchBan(0);
			setLong("KEY_PREF_AVAILABLE_PHOTO_THEME_SEARCH", -1);
			return true;
		} else {
			return false;
		}
	}
	/**
	 * Starts a ban only once the warning count exceeds COUNT_OF_WARNING_FOR_SEARCH, that is from
	 * the second warning on; the stored time is the start that isAvailableSearchPhotoTheme
	 * measures from.
	 */
	public void disableSearchPhotoTheme(){
		if(getWarningCountForSearchBan() > COUNT_OF_WARNING_FOR_SEARCH){
			long currentTimestamp = Calendar.getInstance().getTimeInMillis();
			setLong("KEY_PREF_AVAILABLE_PHOTO_THEME_SEARCH",currentTimestamp);
		}
	}

    /**
     * True when the last add was in an earlier year, or earlier in the same year by day of year,
     * e.g. last add on day 40 and today day 41. A never-set 0 maps to the epoch year, so the first
     * add is allowed; errors also allow it.
     */
    private boolean canAddPointToday() {
        try {
            long t = getLong("ddkbd_option_point_add_date", 0);
            Calendar prevcal = Calendar.getInstance();
            prevcal.setTimeInMillis(t);
            Calendar cal = Calendar.getInstance();
            // 포인트는 하루에 한 번만 추가됨
            if (prevcal.get(Calendar.YEAR) < cal.get(Calendar.YEAR)
                    || (prevcal.get(Calendar.YEAR) == cal.get(Calendar.YEAR) && prevcal.get(Calendar.DAY_OF_YEAR) < cal.get(Calendar.DAY_OF_YEAR))) {
                return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    private void markPointAddDate() {

        setLong("ddkbd_option_point_add_date", System.currentTimeMillis());
    }


    /**
     * Starts from the capped value, so a point above the cap is first reduced, then adds one and
     * records now as the add time.
     */
    public void addKeyboardPoint() {
        if(!canAddPointToday()) return;
        final int curPoint = getKeyboardPoint();
        setInt(KEY_KEYBOARD_POINT, curPoint + 1);

        markPointAddDate();
    }

    /**
     * Counts whole days between now and a fixed reference day and adds one; the result is never
     * below 1, e.g. ten days and some hours after that day gives 11.
     */
    public int getMaxKeyboardPoint() {
        int maxPoint = 1;
        try {
            Calendar saveDay = Calendar.getInstance();
            saveDay.set(Calendar.YEAR, 2016);
            saveDay.set(Calendar.MONTH, Calendar.DECEMBER);
            saveDay.set(Calendar.DAY_OF_MONTH, 5);
            saveDay.set(Calendar.HOUR, 0);
            Calendar today = Calendar.getInstance();
            saveDay.set(Calendar.HOUR, 0);
            // Integer division drops the partial day.
            int i = (int) ((today.getTimeInMillis() - saveDay.getTimeInMillis()) / (1000 * 60 * 60 * 24));
            maxPoint = i + 1;
            if (maxPoint <= 0) {
                maxPoint = 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return maxPoint;
    }

    public boolean isShownOnboarding() {
		return getBoolean(KEY_IS_SHOWN_ONBOARDING, false);
	}
	public void setShownOnboarding(boolean shown) {
        setBoolean(KEY_IS_SHOWN_ONBOARDING, shown);

	}

	/**
	 * 최신 테마버전인지 확인함
	 */
	public boolean isNewThemeVersion(String latestVersion){
		try {
			return !TextUtils.isEmpty(latestVersion) && !latestVersion.equalsIgnoreCase(getString(KeyboardConfig.KEY_LASTEST_THEMEVERSION, null));
		} catch ( Exception e ) {
			LogUtil.printStackTrace(e);
		}
		return false;
	}
    /**
     * 최신테마 버젼 정보 저장
     */
    public void setLastThemeVersion(String timstamp){
        if(TextUtils.isEmpty(timstamp)) return;
        setString(KeyboardConfig.KEY_LASTEST_THEMEVERSION, timstamp);
    }

	/**
	 * Written by the constructor from the keyboard first-run flag on every construction.
	 */
	public boolean isUpdateUser() {
		return getBoolean("libkbd_KEY_PREF_IS_UPDATE_USER", false);

	}

	public boolean isShowSentenceWarningDialog() {
		return getBoolean("KEY_IS_SHOW_WARNING_SENTENCE", true);
	}

	public void setShowSentenceWarningDialog() {
		setBoolean("KEY_IS_SHOW_WARNING_SENTENCE", false);
	}

	public boolean isSetEnableLanguage() {
		return getBoolean("KEY_SET_LANGUAGE_ENABLED", false);
	}

	public void setSetEnableLanguage() {
		setBoolean("KEY_SET_LANGUAGE_ENABLED", true);
	}

    public void setLanguageButtonGuidShown(boolean shown) {
        setBoolean("KEY_PREF_LANGUAGE_KEY_GUIDE_SHOWN", shown);
    }
    public boolean isLanguageButtonGuidShown() {
        return getBoolean("KEY_PREF_LANGUAGE_KEY_GUIDE_SHOWN", false);
    }

    /**
     * Without the RECORD_AUDIO permission, swaps each voice entry for the app entry in a new list,
     * e.g. [0,1,2] becomes [0,14,2]; otherwise, or on error, returns the list it was given.
     */
    private ArrayList<Integer> replaceAudioMenu(ArrayList<Integer> menus) {
        try {
            if (!KeyboardEnvironment.isDefinedPermission(context, android.Manifest.permission.RECORD_AUDIO)) {
                if (menus.contains(KBD_MENU_VOICE)) {
                    ArrayList<Integer> newMenus = new ArrayList<Integer>();
                    for (int id : menus) {
                        if (id == KBD_MENU_VOICE)
                            newMenus.add(KBD_MENU_APP);
                        else
                            newMenus.add(id);
                    }
                    return newMenus;
                }

            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }

        return menus;
    }

}
