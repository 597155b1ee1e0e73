/*
 * Lazily created singleton that sends analytics events to Firebase, alongside the event-name
 * constants callers pass as tags. writeLog builds a Bundle with the tag as the item id and an
 * optional value. sendLog then checks the GAActivation flag in FineADKeyboardManager's keyboard
 * configuration and, only when KeyboardPackage reports the app's own keyboard, logs the event on a
 * new background thread. The Firebase instance is created in the constructor only in that
 * own-keyboard case. writeLogException additionally trims the stack trace to a short value and
 * reports the exception through CrashNotifier.
 */
package com.obdevan.keyboard.util;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.obdevan.keyboard.finead.FineADKeyboardManager;
import com.obdevan.keyboard.keyboard.KeyboardPackage;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * <pre>
 * FirebaseAnalytics 관리
 *
 * </pre>
 */
public class FirebaseAnalyticsHelper {
	
	public static final String GA_ACTION_KEYBOARD_HEADER_CLICK_NEWS = "KEYBOARD_HEADER_CLICK_NEWS";
	
	/**
	 * Matches the literal key under which writeLog stores the optional value.
	 */
	public static String PARAM_VALUE = "value";
		
	/**
	 * Indexed by font size level 0 to 4, smallest to largest.
	 */
	private static String [] fontSizeEventIds = new String[] { 
		"FONT_SIZE_VERY_SMALL", "FONT_SIZE_SMALL", "FONT_SIZE_NORMAL","FONT_SIZE_BIG", "FONT_SIZE_VERY_BIG" };
	
	public static String getFontSizeEventID(int size){
		// getFontSizeEventID(2) returns FONT_SIZE_NORMAL; an index outside 0..4 throws, gets
		// logged, and yields null, so callers must handle a null event name.
		try { return fontSizeEventIds[size]; } catch(Exception e) { LogUtil.printStackTrace(e); return null; }
	} 
	
	// 테마
	public static String THEME_DESIGN =  "design"; 
	public static String THEME_COLOR =  "color"; 
	public static String THEME_PHOTO =  "photo"; 
	public static String THEME_GIF =  "gif"; 
	

	public static String SETTING_THEME =  "SETTING_THEME"; 
	public static String CLICK_MY_THEME_SAVE_GALLERY = "CLICK_MY_THEME_SAVE_GALLERY";
	public static String CLICK_MY_THEME_SHARE = "CLICK_MY_THEME_SHARE";
	
	// 문자 대치
	public static String CLICK_SYMBOL_EDIT =  "CLICK_SYMBOL_EDIT"; 
	public static String CLICK_SYMBOL_EDIT_SAVE =  "CLICK_SYMBOL_EDIT_SAVE"; 
	public static String CLICK_SYMBOL_EDIT_CANCEL =  "CLICK_SYMBOL_EDIT_CANCEL"; 
	public static String CLICK_SYMBOL_EDIT_INIT =  "CLICK_SYMBOL_EDIT_INIT"; 
	public static String CLICK_SYMBOL_AUTO_ON =  "CLICK_SYMBOL_AUTO_ON"; 
	public static String CLICK_SYMBOL_AUTO_OFF =  "CLICK_SYMBOL_AUTO_OFF"; 
	public static String CLICK_FUNCTION_AUTO_ON = "CLICK_FUNCTION_AUTO_ON";
	public static String CLICK_FUNCTION_AUTO_OFF = "CLICK_FUNCTION_AUTO_OFF";

	// 입력 추천
	public static String CUBE_CLIPBOARD_FREQ_SENTENCE = "CUBE_CLIPBOARD_FREQ_SENTENCE";
	public static String CUBE_POPULAR_SENTENCE = "CUBE_POPULAR_SENTENCE"; 	
	public static String SET_POPULAR_SENTENCE_NICK = "SET_POPULAR_SENTENCE_NICK"; 	
    public static String WRITE_POPULAR_SENTENCE = "WRITE_POPULAR_SENTENCE"; 	

	// 사진
	public static String CLICK_CROP_MENU_BUTTON_FONT = "CLICK_CROP_MENU_BUTTON_FONT"; 	
	public static String CLICK_CROP_BLACK_WHITE = "CLICK_CROP_BLACK_WHITE"; 	
	public static String CLICK_PHOTO_CAMERA = "CLICK_PHOTO_CAMERA"; 	
	public static String CLICK_PHOTO_GALLERY = "CLICK_PHOTO_GALLERY"; 	
	public static String CLICK_RECOMMEND_PHOTO = "CLICK_RECOMMEND_PHOTO"; 	
	public static String CLICK_RECOMMEND_GIF = "CLICK_RECOMMEND_GIF"; 	
	public static String CLICK_REPEAT_ONCE = "CLICK_REPEAT_ONCE";
	public static String CLICK_REPEAT_THREE = "CLICK_REPEAT_THREE";
	public static String CLICK_REPEAT_INFINITE = "CLICK_REPEAT_INFINITE";
	public static String CLICK_PROMOTION_PHOTO = "CLICK_PROMOTION_PHOTO"; 	
	public static String CLICK_PROMOTION_DESIGN = "CLICK_PROMOTION_DESIGN"; 	
	

	public static String SHOW_SELECT_THEME_MENUAL = "SHOW_SELECT_THEME_MENUAL"; 	
	public static String CLICK_SELET_THEME_MENUAL_NEXT = "CLICK_SELET_THEME_MENUAL_NEXT"; 	
	public static String INSTALL_NO_SELECT_THEME = "INSTALL_NO_SELECT_THEME"; 	
	
		
	public static String FIRSTRUN_MENU_HELPER_POPUP = "FIRSTRUN_MENU_HELPER_POPUP"; 	
	
	
	// 설정
	public static String SETTING_HEIGHT = "SETTING_HEIGHT"; 
	public static String SETTING_LAND_PADDING = "SETTING_LAND_PADDING"; 
	public static String SETTING_LAND_CENTRAL_PADDING = "SETTING_LAND_CENTRAL_PADDING"; 
	public static String SETTING_LAND_HEIGHT = "SETTING_LAND_HEIGHT"; 
	public static String SETTING_PORT_PADDING = "SETTING_PORT_PADDING"; 

	public static String CLICK_SETTING_FACEBOOK = "CLICK_SETTING_FACEBOOK";
	public static String CLICK_SETTING_INSTAGRAM = "CLICK_SETTING_INSTAGRAM";
	public static String CLICK_SETTING_KAKAO_PLUS = "CLICK_SETTING_KAKAO_PLUS";
	public static String CLICK_SETTING_YOUTUBE = "CLICK_SETTING_YOUTUBE";

	public static String CLICK_ONBOARDING_CLOSE = "CLICK_ONBOARDING_CLOSE"; 
	public static String CLICK_ONBOARDING_START = "CLICK_ONBOARDING_START"; 
	public static String CLICK_PERM_BACK = "CLICK_PERM_BACK"; 
	public static String CLICK_ONBOARDING_BACK = "CLICK_ONBOARDING_BACK";
	public static String CLICK_INSTALL_OPTION = "CLICK_INSTALL_OPTION";
	public static String CLICK_INSTALL_PERM = "CLICK_INSTALL_PERM"; 	
	public static String CLICK_INSTALL_COMPLETE = "CLICK_INSTALL_COMPLETE"; 	


	public static String SHOWN_ONBOARDING = "SHOWN_ONBOARDING";
	
	
	public static String SETTING_SUBKEY_ON =  "SETTING_SUBKEY_ON"; 
	public static String SETTING_SUBKEY_OFF =  "SETTING_SUBKEY_OFF"; 
	public static String SETTING_TOOLBAR_ON =  "SETTING_TOOLBAR_ON"; 
	public static String SETTING_TOOLBAR_OFF =  "SETTING_TOOLBAR_OFF"; 
	public static String SETTING_NEWSBAR_ON =  "SETTING_NEWSBAR_ON"; 
	public static String SETTING_NEWSBAR_OFF =  "SETTING_NEWSBAR_OFF";
	public static String SETTING_NUMBER_BAR_ON =  "SETTING_NUMBER_BAR_ON"; 	
	public static String SETTING_NUMBER_BAR_OFF =  "SETTING_NUMBER_BAR_OFF"; 	
	public static String SETTING_EMOJI_ON = "SETTING_EMOJI_ON";
	public static String SETTING_EMOJI_OFF = "SETTING_EMOJI_OFF";
	
    public static String SETTING_AUTO_PERIOD_ON =  "SETTING_AUTO_PERIOD_ON"; 
    public static String SETTING_AUTO_PERIOD_OFF =  "SETTING_AUTO_PERIOD_OFF"; 
    public static String SETTING_AUTO_CAP_ON =  "SETTING_AUTO_CAP_ON"; 
    public static String SETTING_AUTO_CAP_OFF =  "SETTING_AUTO_CAP_OFF"; 
    public static String SETTING_SYSTEM_VIBE =  "SETTING_SYSTEM_VIBE"; 
    
    public static String SETTING_EDIT_SYMBOL =  "SETTING_EDIT_SYMBOL"; 
    
    public static String SETTING_RECOMMEND_INFO_ON =  "SETTING_RECOMMEND_INFO_ON"; 
    public static String SETTING_RECOMMEND_INFO_OFF =  "SETTING_RECOMMEND_INFO_OFF";
    
    public static String SETTING_BUBBLE_ON =  "SETTING_BUBBLE_ON"; 
    public static String SETTING_BUBBLE_OFF =  "SETTING_BUBBLE_OFF";
    
    public static String SEND_RECOMMEND_MESSAGE = "SEND_RECOMMEND_MESSAGE";
    public static String SEND_RECOMMEND_KAKAO = "SEND_RECOMMEND_KAKAO";
    public static String SEND_RECOMMEND_GMAIL = "SEND_RECOMMEND_GMAIL";
    public static String SEND_RECOMMEND_LINE = "SEND_RECOMMEND_LINE";
    public static String SEND_RECOMMEND_BAND = "SEND_RECOMMEND_BAND";
    
    
	public static String ENTER_KEY_SET = "ENTER_KEY_SET";
	public static String SPACE_KEY_SET ="SPACE_KEY_SET";
	public static String TOP_MENU_SET = "TOP_MENU_SET";
	public static String TOP_RIGHT_MENU_SET = "TOP_RIGHT_MENU_SET";
	
	public static String LONGPRESS_ONE_HAND_LEFT ="LONGPRESS_ONE_HAND_LEFT";
	public static String LONGPRESS_ONE_HAND_RIGHT = "LONGPRESS_ONE_HAND_RIGHT";
	public static String LONGPRESS_ONE_HAND_NORMAL = "LONGPRESS_ONE_HAND_NORMAL";
	public static String LONGPRESS_ONE_HAND_LANG = "LONGPRESS_ONE_HAND_LANG";
	
	public static String CLICK_KEYWORD_LIST = "CLICK_KEYWORD_LIST";
	
	
    public static String CUBE_THEME = "CUBE_THEME";
    public static String CUBE_VOICE = "CUBE_VOICE";
    public static String CUBE_TRANSLATION = "CUBE_TRANSLATION";
    public static String CUBE_HANDWRITING = "CUBE_HANDWRITING";
    public static String CUBE_ONE_HAND = "CUBE_ONE_HAND";
    public static String CUBE_NUMBER_ON = "CUBE_NUMBER_ON";
    public static String CUBE_NUMBER_OFF = "CUBE_NUMBER_OFF";
    public static String CUBE_FONT = "CUBE_FONT";
    public static String CUBE_TEXT_EDIT = "CUBE_TEXT_EDIT";
    public static String CUBE_MEMO = "CUBE_MEMO";
    public static String CUBE_HANJA = "CUBE_HANJA";
    public static String CUBE_NEWS = "CUBE_NEWS";
    public static String CUBE_SETTING = "CUBE_SETTING";
	
	public static String SET_THEME_EXCEPTION = "SET_THEME_EXCEPTION";
	public static String GET_THEME_EXCEPTION = "GET_THEME_EXCEPTION";
	
	public static String CLICK_SELECT_KEYBOARD = "CLICK_SELECT_KEYBOARD";
	public static String CLICK_EDIT_KBD_MENU = "CLICK_EDIT_KBD_MENU";
	public static String CLICK_INIT_KBD_MENU = "CLICK_INIT_KBD_MENU";
	public static String CLICK_INIT_CANCEL_KBD_MENU = "CLICK_INIT_CANCEL_KBD_MENU";
	public static String CLICK_SELECT_KEYBOARD_BACK = "CLICK_SELECT_KEYBOARD_BACK";

	public static String INSTALL_INCOMPLETE_POPUP = "INSTALL_INCOMPLETE_POPUP";
	public static String INSTALL_INCOMPLETE_POPUP_RETURN = "INSTALL_INCOMPLETE_POPUP_RETURN";
	public static String INSTALL_INCOMPLETE_POPUP_NEXT = "INSTALL_INCOMPLETE_POPUP_NEXT";
	public static String INSTALL_INCOMPLETE_POPUP_FINISH = "INSTALL_INCOMPLETE_POPUP_FINISH";
	public static String INSTALL_COMPLETE_POPUP = "INSTALL_COMPLETE_POPUP";
	public static String CLICK_INSTALL_THEME_COMPLETE = "CLICK_INSTALL_THEME_COMPLETE";
	public static String SET_INSTALL_KOR_KEYBOARD = "SET_INSTALL_KOR_KEYBOARD";

	public static String FONT_SELECT_BASIC = "FONT_SELECT_BASIC";
	public static String FONT_SELECT_ETC = "FONT_SELECT_ETC";
	public static String FONT_DOWNLOAD_COMPLETE = "FONT_DOWNLOAD_COMPLETE";
	public static String FONT_DELETE_COMPLETE = "FONT_DELETE_COMPLETE";

	public static String NOTIBAR_DICTIONARY = "NOTIBAR_DICTIONARY";         // [사전기능 호출
	public static String NOTIBAR_WEB_SEARCH = "NOTIBAR_WEB_SEARCH";         // [간편 웹검색] 호출

	private Context context;
	/**
	 * The context from the first call is kept for the life of the singleton; contexts passed in
	 * later calls are ignored.
	 */
	public static FirebaseAnalyticsHelper getInstance(Context context){
		if(INSTANCE==null) INSTANCE = new FirebaseAnalyticsHelper(context);
		return INSTANCE;
	}

	private static FirebaseAnalyticsHelper INSTANCE;

	private FirebaseAnalytics firebaseAnalytics;

	private FirebaseAnalyticsHelper(Context context){

		// Kept for the FineADKeyboardManager lookup that sendLog does on every event.
		this.context = context;

		KeyboardPackage keyboardPackage = KeyboardPackage.getInstance(context);

		// This is decided once, so analytics stay off for the singleton's whole life when the
		// check is false.
		if(keyboardPackage.isOwnKeyboard()) {
			ownKeyboard = true;
		}
		if(ownKeyboard) {
			// Left null otherwise; sendLog checks ownKeyboard before touching it.
			firebaseAnalytics = FirebaseAnalytics.getInstance(this.context);
		}
	}

	/**
	 * Although it is declared after the constructor, field initializers run before the constructor
	 * body, so this false does not overwrite the constructor's assignment.
	 */
	private boolean ownKeyboard = false;


	public void writeLog(String tag){
		// Tag-only event: the null value means the bundle carries just the item id.
		writeLog(tag,null);
	}

	public void writeLogException(String tag, Exception e){
		try{
    		StringWriter sw = new StringWriter();
    		// Renders the full trace, including causes, into a string.
    		e.printStackTrace(new PrintWriter(sw));
    		String exceptionAsString = sw.toString();
    		// Keeps characters 0 through 98; if the trace text is shorter than 99 characters,
    		// substring throws, the catch below prints it, and both writeLog and CrashNotifier are
    		// skipped.
    		exceptionAsString = exceptionAsString.substring(0,99);
    		writeLog(tag,exceptionAsString);
    		CrashNotifier.sendCrash(e);
    	} catch (Exception e2){
    		// Failures here, including a null exception, are only printed and never rethrown.
    		e2.printStackTrace();
    	}
	}

	private void sendLog(String tag, Bundle bundle){

		try {

			// Any failure reading the configuration counts as disabled and drops the event.
			if(!FineADKeyboardManager.getInstance(context).getKeyboardConfiguration().GAActivation){
				LogUtil.e("FirebaseAnalyticsHelper","writeLog GAActivation is deactivated :::: return");
				return;
			}
		} catch (Exception e) {
			LogUtil.printStackTrace(e);
			return;
		}

		// Callers must pass a non-null bundle, because it is printed here before the null check
		// below.
		LogUtil.e("FirebaseAnalyticsHelper","writeLog : " + tag + " : " + bundle.toString());

		if(ownKeyboard) {
			if(!TextUtils.isEmpty(tag) && bundle != null) {
				// The tag serves as both the event name and the item_id parameter; for example,
				// tag SETTING_HEIGHT yields event SETTING_HEIGHT with item_id SETTING_HEIGHT.
				final String name = tag;
				final Bundle _bundle = bundle;
				// Each event gets a fresh thread, so the caller returns at once and any logEvent
				// failure is only logged on that thread.
				Thread t = new Thread() {
					@Override
					public void run() {
						try {
							// writeLog already stored the same tag under this key, so the value
							// stays unchanged.
							_bundle.putString(FirebaseAnalytics.Param.ITEM_ID, name);
							firebaseAnalytics.logEvent(name, _bundle);
							LogUtil.e("FirebaseAnalyticsHelper", "writeLog > logEvent");
						} catch (Exception e) {
							LogUtil.printStackTrace(e);
						}
					}
				};
				// The thread is neither kept nor joined, so events sent close together may reach
				// logEvent in any order.
				t.start();
			}
		}
	}
	
	public void writeLog(String tag, String value)
	{
		Bundle bundle = new Bundle();
		// An empty or null tag drops the event before anything is sent.
		if(TextUtils.isEmpty(tag)) return;
		bundle.putString(FirebaseAnalytics.Param.ITEM_ID, tag);
		// Empty or null values are omitted, so writeLog("CUBE_FONT", "") sends only the item id.
		if(!TextUtils.isEmpty(value)) {
			bundle.putString("value", value);
		}
		sendLog(tag, bundle);
	}
}
