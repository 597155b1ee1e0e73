/*
 * Base class a host app extends to supply custom top info, setting items and preferences. Each
 * getter returns null unless a subclass overrides it. getKeyboardConfigurator finds the subclass
 * through the application's "KeyboardConfigurator" meta-data and creates it reflectively through
 * its (Context) constructor.
 */
package com.obdevan.keyboard.api;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.Preference;

import java.lang.reflect.Constructor;
import java.util.List;

public abstract class KeyboardConfigurator {
	protected Context mContext;

	public CustomKeyboardTopInfo getKeyboardTopInfo() {
		return null;
	}

	public List<CustomSettingItem> getInfoCategorySettingItem() {
		return null;
	}

	public List<CustomSettingItem> getSocialCategorySettingItem() {
		return null;
	}

	public List<CustomSettingItem> getDisplayCategorySettingItem() {
		return null;
	}

	public List<CustomSettingItem> getHeaderCategorySettingItem() {
		return null;
	}


	public List<Preference> getInfoCategorySettingPreferences() {
		return null;
	}

	public List<Preference> getDisplayCategorySettingPreferences() {
		return null;
	}

	public KeyboardConfigurator(Context context) {
		mContext = context;
	}

	/**
	 * A name starting with "." gets the package name prefixed. For example, ".MyConfigurator" in
	 * package com.example.app becomes com.example.app.MyConfigurator. Missing meta-data, an
	 * unknown class or no (Context) constructor is caught, and null is returned.
	 */
	public static KeyboardConfigurator getKeyboardConfigurator(Context context) {
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle bundle = ai.metaData;
			String className = bundle.getString("KeyboardConfigurator");
			if(className.startsWith(".")){
				className = context.getPackageName() + className;
			}

			Class<?> c = Class.forName(className);
			Constructor<?> constructor = c.getConstructor(Context.class);
			return (KeyboardConfigurator)constructor.newInstance(context);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
