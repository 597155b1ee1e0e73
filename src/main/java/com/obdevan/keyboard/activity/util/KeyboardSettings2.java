/*
 * Keeps the keyboard's language, dictionary and search-engine choices in a private
 * SharedPreferences file named after the package plus "_util". getInstance must run first, because
 * it fills the static context, prefs and shared editor that every getter and setter reads.
 * Language getters turn a stored or locale-derived code into LangData through LangDataManager.
 * Setters commit synchronously and return the commit result.
 */
package com.obdevan.keyboard.activity.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.obdevan.keyboard.activity.util.data.LangData;

import java.util.Locale;

public class KeyboardSettings2 {

	private static SharedPreferences prefs;
	private static SharedPreferences.Editor prefsEditor;
    private static Context context;
    private static KeyboardSettings2 instance;

	private KeyboardSettings2(){}

	/**
	 * Each call replaces the static context even when the instance exists, but prefs and the
	 * editor are built only on the first call, so later contexts never change which file is used.
	 */
	public static KeyboardSettings2 getInstance(Context context){
		KeyboardSettings2.context = context;
		if(instance == null){
			instance = new KeyboardSettings2();
		}
		if(prefs == null) {
			prefs = context.getSharedPreferences(KeyboardSettings2.context.getPackageName() + "_util", Context.MODE_PRIVATE);
		}
		if(prefsEditor == null) {
			prefsEditor = prefs.edit();
		}
		return instance;
	}

	public static final boolean IS_GOOGLE_MARKET = true;


/*----------------------------------> 언어 < ----------------------------------*/
	private static final String KEY_MY_LANG = "KEY_MY_LANG";
	private static final String KEY_TRANSLATE_LANG = "KEY_TRANSLATE_LANG";

	public LangData getMyLang(){;
		LangData myLang = null;
		String myLangCode = prefs.getString(KEY_MY_LANG, null);

        // TextUtils.isEmpty sends both a missing and an empty stored code to the device-locale
        // fallback.
        if(!TextUtils.isEmpty(myLangCode)) {
            myLang = LangDataManager.getInstance(context).getByLangCode(myLangCode);
		}else{
			Locale l = Locale.getDefault();
			String langCode = l.getLanguage();
			String country = l.getCountry();
			// Only Chinese keeps the country, so zh with CN gives "zh_CN", while for example
			// Korean gives just "ko".
			if("zh".equalsIgnoreCase(langCode)){
				langCode += "_"+country;
			}

			myLang = LangDataManager.getInstance(context).getByLangCode(langCode);

        }
		
		return myLang;
	}
	
	public boolean setMyLang(String langCode){
		prefsEditor.putString(KEY_MY_LANG, langCode);
		return prefsEditor.commit();
	}

	public LangData getTranslateLang(){
		String langCode = prefs.getString(KEY_TRANSLATE_LANG, null);

		// Unlike getMyLang, only a missing value falls back, so a stored empty string is passed on
		// as is. For example, an "en" device defaults to "es", and any other device defaults to
		// "en".
		if(langCode == null){
			if("en".equalsIgnoreCase(Locale.getDefault().getLanguage())){
				langCode = "es";
			}else{
				langCode = "en";
			}
		}

		return LangDataManager.getInstance(context).getByLangCode(langCode);
	}

	public boolean setTranslateLang(String langCode){
		prefsEditor.putString(KEY_TRANSLATE_LANG, langCode);
		return prefsEditor.commit();
	}
	
	
/*----------------------------------> 사전 < ----------------------------------*/
	private static final String KEY_DIC = "KEY_DIC";

	public int getDic(){
		int dic = prefs.getInt(KEY_DIC, 0);
		// a stored value of 6 is migrated to 2
		if(dic == 6){
			dic = 2;
			// The migrated value is written back, so later reads find 2 directly.
			setDic(dic);
		}

		return dic;
	}

	public boolean setDic(int dic){
		prefsEditor.putInt(KEY_DIC, dic);
		return prefsEditor.commit();
	}


/*----------------------------------> 검색엔진 < ----------------------------------*/
	private static final String KEY_SEARCH = "KEY_SEARCH";

	public int getSearch(){
		int search = prefs.getInt(KEY_SEARCH, SearchEngineManager.POPUP_SEARCH);
		// The unset default (POPUP_SEARCH) and MYWEB are mapped for the return only and are not
		// stored. Korean gives NAVER and anything else gives GOOGLE, judged by the resources
		// locale rather than Locale.getDefault.
		if(search == SearchEngineManager.POPUP_SEARCH || search == SearchEngineManager.MYWEB){
			String lang = context.getResources().getConfiguration().locale.getLanguage();
		if("ko".equalsIgnoreCase(lang)){
				search = SearchEngineManager.NAVER;
			} else {
				search = SearchEngineManager.GOOGLE;
			}
		}

		return search;
	}

	public boolean setSearch(int search){
		prefsEditor.putInt(KEY_SEARCH, search);
		return prefsEditor.commit();
	}
}
