package com.lantatix.ddaykbd;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.obdevan.keyboard.util.ResourceLoader;

/** The older keyboard options screen: the preferences of xml/ddkbd_settings, set up by subclasses. */
public class SettingActivityCommon extends PreferenceActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(ResourceLoader.createInstance(this).xml.get("ddkbd_settings"));
		setupPreferences();
	}

	public void setupPreferences() {
	}
}
