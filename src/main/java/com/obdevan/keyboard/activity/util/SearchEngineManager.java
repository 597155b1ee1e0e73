/*
 * Maps the integer search-engine ids to display names, locale-based engine lists and search URLs.
 * One shared instance keeps the first context it is given. Names are loaded once through
 * ResourceLoader when the instance is built. getSearchEngineByLocale chooses ids from the
 * resources locale, and mQueryUrl turns an id and a query into either a home page or a search URL.
 */
package com.obdevan.keyboard.activity.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.obdevan.keyboard.util.ResourceLoader;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;

public class SearchEngineManager {

	private static SearchEngineManager instance;

	public static final int POPUP_SEARCH = 0;
	public static final int NAVER = 1;
	public static final int DAUM = 2;
	public static final int GOOGLE = 3;
	public static final int BAIDU = 4;
	public static final int YAHOO = 5;
	public static final int MYWEB = 6;

	/**
	 * In each array, index 0 is the home page and index 1 is the query prefix that the encoded
	 * query is appended to.
	 */
	private static final String[] NAVER_URLS = {"https://m.naver.com", "https://m.search.naver.com/search.naver?query="};
	private static final String[] DAUM_URLS = {"https://m.daum.net", "https://m.search.daum.net/search?w=tot&q="};
	private static final String[] GOOGLE_URLS = {"https://google.co.kr", "https://google.co.kr/search?source=hp&q="};
	private static final String[] BAIDU_URLS = {"https://www.baidu.com/", "https://www.baidu.com/s?ie=utf-8&wd="};
	private static final String[] YAHOO_URLS = {"https://www.yahoo.co.jp/", "https://search.yahoo.co.jp/search?ei=UTF-8&p="};
	
	/**
	 * Indexed directly by the engine ids 0 to 5.
	 */
	private String[] searchNames = new String[6];
	
	private Context context = null;
	
	private SearchEngineManager(Context context){
		this.context = context;
		ResourceLoader res = ResourceLoader.createInstance(context);
		searchNames[POPUP_SEARCH] = res.getString("libkbd_str_search_popup");;
		searchNames[NAVER] = res.getString("libkbd_str_naver");
		searchNames[DAUM] = res.getString("libkbd_str_daum");
		searchNames[GOOGLE] = res.getString("libkbd_str_google");
		searchNames[BAIDU] = "Baidu";
		searchNames[YAHOO] = "Yahoo";
	}
	
	/**
	 * Contexts passed after the first call are ignored.
	 */
	public static SearchEngineManager getInstance(Context context){
		if(instance == null){
			instance = new SearchEngineManager(context);
		}
		
		return instance;
	}

	public int[] getSearchEngineByLocale(){
		ArrayList<Integer> engineIds = new ArrayList<>();
		Locale l = context.getResources().getConfiguration().locale;
		String lang = l.getLanguage();
		String country = l.getCountry();
		
		if("ko".equalsIgnoreCase(lang)){
			engineIds.add(NAVER);
			engineIds.add(DAUM);
			engineIds.add(GOOGLE);
		}else if("zh".equalsIgnoreCase(lang) && "cn".equalsIgnoreCase(country)){
			engineIds.add(BAIDU);
			engineIds.add(GOOGLE);
		}else if("ja".equalsIgnoreCase(lang)){
			engineIds.add(YAHOO);
			engineIds.add(GOOGLE);
		}else{
			engineIds.add(GOOGLE);
		}
		
		// Unboxes the list into an int array in the same order.
		int[] yourArray = new int[engineIds.size()];
		for (int i = 0; i < yourArray.length; i++) {
			yourArray[i] = engineIds.get(i);
		}
		
		return yourArray;
	}
	
	public String getSearchName(int index){
		return searchNames[index];
	}
	
	public String mQueryUrl(int engineType, String query) {
		String url = null;
		String q = null;
		try {
			// UTF-8 form encoding turns spaces into "+". If encoding throws, the exception is
			// logged and q falls back to an empty string.
			q = URLEncoder.encode(query, "utf-8");
		} catch (Exception e) {
			Log.w("SearchManager", e.getMessage(), new Throwable(e));
		}
		if (q == null) {
			q = "";
		}
		
		// A null or empty query selects the home page (index 0), and any other query selects the
		// search prefix (index 1).
		int index = TextUtils.isEmpty(query) ? 0 : 1;
        // Google is preset, so GOOGLE, POPUP_SEARCH, MYWEB and unknown ids all keep it when no
        // case below matches.
        url = GOOGLE_URLS[index];

        switch (engineType) {
			case NAVER :
				url = NAVER_URLS[index];
				break;
			case DAUM :
				url = DAUM_URLS[index];
				break;
			case BAIDU:
				url = BAIDU_URLS[index];
				break;
			case YAHOO:
				url = YAHOO_URLS[index];
				break;
        }

        if (index == 1) {
        	url += q;
        }
        
		return url;
	}
	
}
