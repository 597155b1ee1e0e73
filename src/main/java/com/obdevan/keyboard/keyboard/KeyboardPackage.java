/*
 * Works out which host app this keyboard build runs inside and exposes behavior flags for that
 * host. The constructor matches the app's package name against a fixed list to get PACKAGE_ID,
 * derives the cached Settings2 flags from the ID group arrays, and reads a symbol version from
 * manifest meta-data. getInstance keeps one such object, built from the application context. Most
 * checks compare PACKAGE_ID or return a cached flag, but isPolarisAppRunning and isPsyNet look at
 * the app currently receiving input, and the English-only flag changes only when updateCache is
 * called.
 */
package com.obdevan.keyboard.keyboard;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.obdevan.keyboard.keyboard.config.KeyboardConfig;
import com.obdevan.keyboard.keyboard.data.KeyboardStateManager;
import com.obdevan.keyboard.util.LocaleUtil;

import java.util.List;

public class KeyboardPackage {

	public static final int PKG_DDAY = 0;
	public static final int PKG_BEEN_TOGETHER = 1;
	public static final int PKG_DESIGN_KEYBOARD = 2;
	public static final int PKG_PHONEKUKI = 3;
	public static final int PKG_POLARIS_OFFICE = 4;
	public static final int PKG_DEV_THEME = 5;
	public static final int PKG_TRANSLATOR = 6;
	public static final int PKG_SDK = -1;
	public static final String SDK_TYPE = "fineKeyboard";

	/**
	 * Flags filled once in the constructor; after construction only updateCache writes to them,
	 * and it writes only isEnglishOlnyMode.
	 */
	static class Settings2 {
		public boolean skipEnglishKeyboardSelection;
		public boolean useFirstPhotoThemeAsDefault;
		public boolean isEnglishOlnyMode;
		public boolean isMenuButtonOnRight;
		public boolean useDDayColorTheme;
	}
	
	/**
	 * The index of each entry is its PKG_ value, because findPackageId returns the matching index
	 * directly, so inserting or reordering entries shifts every ID.
	 */
	private static final String [] PACKAGE_NAMES = new String [] {
		"com.aboutjsp.thedaybefore"	// PKG_DDAY
	,	"net.tellezo.beentogether"	// PKG_BEEN_TOGETHER
	,	"com.obdevan.keyboard"	// PKG_DESIGN_KEYBOARD
	,	"com.brainpub.phonedecor"	// PKG_PHONEKUKI
	,	"com.infraware.office.link"	// PKG_POLARIS_OFFICE
	,	"com.obdevan.dev.theme"	// PKG_DEV_THEME
	, 	"com.translate.talkingtranslator"	// PKG_TRANSLATOR
	};
	
	
	private static final int [] SKIP_ENGLISH_IDS = new int[] {
			PKG_DDAY
		,	PKG_BEEN_TOGETHER
		,	PKG_POLARIS_OFFICE
	};

	/**
	 * The constructor tests these groups against PACKAGE_ID with isInPackageIds to set the
	 * matching Settings2 flags.
	 */
	private static final int [] DDAY_COLOR_THEME_IDS = new int[] {
			PKG_DDAY
		,	PKG_BEEN_TOGETHER
	};
	
	private static final int [] FIRST_PHOTO_THEME_IDS = new int[] {
			PKG_DDAY
		,	PKG_BEEN_TOGETHER
		,	PKG_POLARIS_OFFICE
	};
	
	private static final int [] MENU_BUTTON_RIGHT_IDS = new int[] {
			PKG_DDAY
	};
	
	
	
	/**
	 * One of the PKG_ indexes 0 to 6, or PKG_SDK (-1) when the host package is not in
	 * PACKAGE_NAMES.
	 */
	public final int PACKAGE_ID;
	/**
	 * 0 when the manifest meta-data is missing or cannot be read.
	 */
	public final int SYMBOL_VER;
	public String PACKAGE_NAME;

	/**
	 * Linear scan; a null or empty group matches nothing.
	 */
	private boolean isInPackageIds(int[] ids) {
		if(ids==null || ids.length==0) return false;
		for(int i=0, n= ids.length; i<n; i++) {
			if(ids[i] == PACKAGE_ID) return true;
		}
		return false;
	}
	
	
	private static KeyboardPackage instance = null;
	private Context context;
	private Settings2 settings = null;

	private KeyboardPackage(Context context) {
		// Must be assigned before the flag lookups below, because isInPackageIds compares against
		// PACKAGE_ID.
		this.PACKAGE_ID = findPackageId(context);

		this.context = context;
		
		// PACKAGE_NAME stays null if this call throws.
		try {
			this.PACKAGE_NAME = context.getPackageName();
		} catch (Exception e) {
		}
		
		settings = new Settings2();
		// Set for every host, whatever its group.
		settings.skipEnglishKeyboardSelection = true;
		settings.isMenuButtonOnRight = isInPackageIds(MENU_BUTTON_RIGHT_IDS);
		settings.useFirstPhotoThemeAsDefault = isInPackageIds(FIRST_PHOTO_THEME_IDS);
		settings.useDDayColorTheme = isInPackageIds(DDAY_COLOR_THEME_IDS);
		// Stays false until updateCache runs.
		settings.isEnglishOlnyMode = false;

		int symbolVer = 0;
		try {
			PackageManager packageManager = context.getPackageManager();
			ApplicationInfo info = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			// An app without a meta-data bundle has a null metaData, so the exception is caught
			// and symbolVer keeps its 0.
			symbolVer = info.metaData.getInt("com.obdevan.keyboard.symbolver", 0);
			Log.e("DDIME", "symbolVersion:"+symbolVer);
		} catch (Exception e) {
			e.printStackTrace();
		}
		SYMBOL_VER = symbolVer;
	}

	/**
	 * The lock makes concurrent first calls build a single object, and using the application
	 * context keeps the singleton from holding on to an activity.
	 */
	public static KeyboardPackage getInstance(Context context) {
		synchronized (KeyboardPackage.class) {
			if (instance == null) {
				instance = new KeyboardPackage(context.getApplicationContext());
			}
		}
		return instance;
	}

	/**
	 * Falls back to 23 when the application info cannot be read.
	 */
	public static int getTargetSdkVersion(Context context) {
		try {
			return context.getApplicationContext().getApplicationInfo().targetSdkVersion;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return 23;
	}

	/**
	 * Only the screen density decides the result: density 2.0 gives 0, density 3.0 gives 0.6, and
	 * any failure reading metrics gives 0.
	 */
	public float getBrainPubThemeButtonHPaddingMultipler() {
		float r = 0f;
		
		try { 
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			if( dm.density <= 2.0f ) {
				r = 0f;
			}  else {
				r = 0.6f;
			}
		} catch (Exception e) {
		}
		
		return r;
	}
	
	public boolean isDesignedThemeSupported() {
		return true;
	}
	
	
	
	public boolean isDDayKeyboard() {
		return (PACKAGE_ID == PKG_DDAY);
	}

	public boolean isMenuButtonOnRight() {
		return settings.isMenuButtonOnRight;
	}
	
	public boolean isBeenTogetherKeyboard() {
		return (PACKAGE_ID == PKG_BEEN_TOGETHER);
	}

	public boolean isObdeVan() {
		return (PACKAGE_ID == PKG_DESIGN_KEYBOARD);
	}
	
	public boolean useFirstPhotoThemeAsDefault() {
		return settings.useFirstPhotoThemeAsDefault;
	}
	public boolean isEnglishOlnyMode() {
		return settings.isEnglishOlnyMode;
	}
	
	public boolean isPhoneKukiKeyboard() {
		return (PACKAGE_ID == PKG_PHONEKUKI);
	}
	
	public boolean isPolarisKeyboard() {
		return (PACKAGE_ID == PKG_POLARIS_OFFICE);
	}
	
	/**
	 * Compares, ignoring case, the package name that KeyboardStateManager reports for the app
	 * being typed into; any exception yields false.
	 */
	public boolean isPolarisAppRunning() {
		boolean b = false;
		try {
			KeyboardStateManager sm = KeyboardStateManager.createInstance(context);
			String pkgName = sm.getInputAppPackageName();
			b = "com.infraware.office.link".equalsIgnoreCase(pkgName);
		
		} catch (Exception e) {
			e.printStackTrace();
		}
		return b;
	}
	
	public boolean isPsyNet() {
		boolean b = false;
		
		try {
			KeyboardStateManager sm = KeyboardStateManager.createInstance(context);
			String pkgName = sm.getInputAppPackageName();
			if( "kr.co.psynet".equalsIgnoreCase(pkgName)) {
				b = true;
			} else {
				b = false;
			}
		} catch( Exception e ) {
			e.printStackTrace();
		}
		
		return b;
		
	}
	

	public boolean isDevThemeKeyboard() {
		return (PACKAGE_ID == PKG_DEV_THEME);
	}
	
	/**
	 * True for exactly three hosts: PKG_DESIGN_KEYBOARD, PKG_PHONEKUKI and PKG_DEV_THEME.
	 */
	public boolean isOwnKeyboard() {
		return (this.isObdeVan() || this.isPhoneKukiKeyboard() || this.isDevThemeKeyboard());
	}

	/** 디자인 키보드이면서 한국어 로케일일 때 true */
	public boolean isRCashMode() {
		if (!isObdeVan())
			return false;

		return LocaleUtil.isKoreanLocale();
	}

	/** 3rd party 앱에서 제공된 SDK 사용시 MODE   */
	public boolean isSdkFor3rdParty() {
		return (PACKAGE_ID == PKG_SDK);
	}

	public boolean isTranslatorKeyboard() { return (PACKAGE_ID == PKG_TRANSLATOR); }

	public boolean skipEnglishKeyboardSelection() {
		return settings.skipEnglishKeyboardSelection;
	}

	/**
	 * An empty enabled-language list means English only: size 0 gives true, size 1 gives false.
	 * Call this again after the language settings change, or the flag keeps its old value.
	 */
	public void updateCache() {
		List<String> set = KeyboardConfig.getInstance(context).getEnabledLanguageSet();
		Settings2 settings = this.settings;
		settings.isEnglishOlnyMode = (set.size() == 0);
	}
	

	public boolean useDDayColorTheme() {
		return settings.useDDayColorTheme;
	}
	
	/**
	 * Example: if the host package equals PACKAGE_NAMES[2], this returns 2, which is
	 * PKG_DESIGN_KEYBOARD; no match or an exception gives PKG_SDK.
	 */
	private int findPackageId(Context context) {
		try {
			String pkgName = context.getPackageName();
			for(int i=0; i<PACKAGE_NAMES.length; i++) {
				if(TextUtils.equals(PACKAGE_NAMES[i], pkgName)) {
					return i;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return PKG_SDK;
	}


}
