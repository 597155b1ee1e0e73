/*
 * Each new instance loads a string dictionary for the device's default locale through
 * XmlLocalizationLoader, and getString looks ids up in it.
 */
package com.nordenor.android.sdk.install.localization;

import com.nordenor.android.sdk.util.AdLog;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

public class LocalizedStrings {

	/**
	 * Static, so every instance reads the map the latest constructor loaded; if loading throws,
	 * the previous map stays, starting empty, and getString returns null for any id.
	 */
	private static Map<String, String> strings = new HashMap<String, String>();

	/** Name of the fallback locale */
	private static String defaultLocale = "default";

	public LocalizedStrings() {
		try {
			strings = new XmlLocalizationLoader().load();
		} catch (IOException e) {
			AdLog.error(getClass().getSimpleName(), e.getMessage(), e);
        } catch (XmlPullParserException e) {
			AdLog.error(getClass().getSimpleName(), e.getMessage(), e);
        }
    }

    public String getString(String id) {
        return strings.get(id);
    }

}
