/*
 * Keeps a process-wide list of two languages, English first and Korean second, and persists which
 * ones are enabled. Korean's starting state comes from the enabled-language set in KeyboardConfig
 * when the single instance is first built. Changes made with setEnabled on the returned Language
 * objects reach storage only when save is called, which writes the enabled non-English codes back
 * to that set.
 */
package com.obdevan.keyboard.keyboard.data;

import android.content.Context;

import com.obdevan.keyboard.keyboard.config.KeyboardConfig;
import com.obdevan.keyboard.util.LocaleUtil;

import java.util.ArrayList;

public class LanguageManager {
	private Context appContext;

	private ArrayList<Language> languages;
	private static LanguageManager instance = null;

	
	
    private LanguageManager(Context context) {
		super();		
		appContext = context;
		loadLanguages();
	}
    

	private void loadLanguages() {
		languages = new ArrayList<Language>();
		// ENGLISH_DEF is a shared static object, so its enabled state is the same everywhere it is
		// held.
		languages.add(Language.ENGLISH_DEF);
		boolean isKoreanEnabled = LocaleUtil.isOneOf(Language.KOREAN_CODE, KeyboardConfig.getInstance(appContext).getEnabledLanguageSet());
		Language korean = new Language(Language.KOREAN_CODE, "한국어", "Korean", isKoreanEnabled);
		languages.add(korean);
		
	}

	
	/**
	 * Builds the single instance lazily under a class lock and stores the application context. The
	 * first caller's context therefore decides which application is used, and later context
	 * arguments are ignored.
	 */
	public static LanguageManager getInstance(Context context) {
		synchronized (LanguageManager.class) {
			if (instance == null) {
				instance = new LanguageManager(context.getApplicationContext());
			} 
			
			return instance;
		}
	}

	
	/**
	 * Returns null instead of throwing when the index is outside the list.
	 */
	public Language getAt(int i) {
		if (i >= 0 && i < getCount()) {
			return languages.get(i);
		}
		return null;
	}


	public int getCount(){
    	return LocaleUtil.countOf(languages);
    }


	public  String getEnabledLanguageNames() {
		StringBuilder sb = new StringBuilder();
		// English is always listed first, whatever its position in the list. Other enabled
		// languages follow with commas, e.g. "English,한국어" when Korean is enabled.
		sb.append(Language.ENGLISH_DEF.nameLocale);
    	for (Language lang : languages) {
    		if (lang.code.equals(Language.ENGLISH_DEF.code)) {
    			continue;
    		}
    		if (lang.isEnabled() == false) {
    			continue;
    		}
    		sb.append(",").append(lang.nameLocale);
    	}
    	return sb.toString();
    }


    public ArrayList<Language> getEnabledLanguages() {
    	ArrayList<Language> retList = new ArrayList<Language>();
    	for (Language lang : languages) {
    		if (lang.isEnabled()) {
    			retList.add(lang);
    		}
    	}
    	return retList;
    }
    
    public boolean isEnabledLanguage(String langCode) {
    	for (Language lang : languages) {
    		if (lang.code.equals(langCode) && lang.isEnabled()) {
    			return true;
    		}
    	}
    	return false;
    }


	public void save() {
		ArrayList<String> codes = new ArrayList<>();
    	for (Language lang : languages) {

			// English is left out because it is always enabled and is added again at load.
			if (lang.code.equals(Language.ENGLISH_DEF.code)) {
				continue;
			}
    		if (lang.isEnabled()) {
    			codes.add(lang.code);
    		}
    	}
		KeyboardConfig.getInstance(appContext).setEnabledLanguageSet(codes);

	}






}
