/*
 * Resolves the host app's resources by name at run time rather than through generated constants.
 * One process-wide instance, built from the application context, holds a ResourceTypeLookup per
 * resource type that turns a name into an identifier with Resources.getIdentifier. The getters and
 * inflate methods pass that identifier on to Resources or LayoutInflater. An unresolved name
 * yields 0, which getDrawable and inflateLayout turn into null, while getColor, getDimension and
 * getString let the resource exception through.
 */
package com.obdevan.keyboard.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ResourceLoader {

	private static ResourceLoader instance;
	private static Object lock = new Object();

	protected Context context;
	protected Resources resources;

	public ResourceTypeLookup id;
	public ResourceTypeLookup drawable;
	public ResourceTypeLookup string;
	public ResourceTypeLookup layout;
	public ResourceTypeLookup color;
	public ResourceTypeLookup dimen;
	public ResourceTypeLookup array;
	public ResourceTypeLookup raw;
	public ResourceTypeLookup style;
	public ResourceTypeLookup xml;
	public ResourceTypeLookup anim;
	public ResourceTypeLookup menu;
	public ResourceTypeLookup animator;

	protected ResourceLoader(Context context) {
		this.context = context;
		resources = this.context.getResources();

		String packageName = this.context.getPackageName();

		id = new ResourceTypeLookup("id", packageName, resources);

		drawable = new ResourceTypeLookup("drawable", packageName, resources);

		string = new ResourceTypeLookup("string", packageName, resources);

		layout = new ResourceTypeLookup("layout", packageName, resources);

		color = new ResourceTypeLookup("color", packageName, resources);

		dimen = new ResourceTypeLookup("dimen", packageName, resources);

		array = new ResourceTypeLookup("array", packageName, resources);

		raw = new ResourceTypeLookup("raw", packageName, resources);

		style = new ResourceTypeLookup("style", packageName, resources);

		xml = new ResourceTypeLookup("xml", packageName, resources);

		anim = new ResourceTypeLookup("anim", packageName, resources);

		menu = new ResourceTypeLookup("menu", packageName, resources);

		animator = new ResourceTypeLookup("animator", packageName, resources);

	}

	/**
	 * Only the first call's context is used, and later calls return the same instance whatever
	 * they pass. The lock makes concurrent first calls build a single instance.
	 */
	public static ResourceLoader createInstance(Context context) {
		synchronized (lock) {
			if (instance == null) {
				instance = new ResourceLoader(context.getApplicationContext());
			}
			return instance;
		}
	}

	/**
	 * The cast to T is unchecked, so asking for the wrong view type fails with a
	 * ClassCastException at the caller's assignment.
	 */
	public <T extends View> T findViewById(Activity activity, String name) {
		return (T) activity.findViewById(id.get(name));
	}

	public static class ResourceTypeLookup {
		private final String typeName;
		private final String packageName;
		private Resources resources;

		public ResourceTypeLookup(String typeName, String packageName,
								  Resources resources) {
			this.typeName = typeName;
			this.packageName = packageName;
			this.resources = resources;
		}

		/**
		 * Null or empty names return 0, and names are trimmed, so " logo " and "logo" resolve
		 * alike. getIdentifier also returns 0 when no resource of this type and package has the
		 * name.
		 */
		public int get(String name) {
			if (TextUtils.isEmpty(name))
				return 0;

			return resources.getIdentifier(name.trim(), typeName, packageName);
		}
	}

	public Drawable getApplicationIcon() {
		Drawable d = null;
		try {
			d = context.getPackageManager().getApplicationIcon(context.getPackageName());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return d;
	}

	/**
	 * Returns the icon resource id from the manifest's application entry, or 0 if the package
	 * lookup throws.
	 */
	public int getApplicationIconID() {
		try {
			String packageName = context.getPackageName();
			ApplicationInfo appinfo = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
			return appinfo.icon;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	public int getColor(String name) {
		return resources.getColor(color.get(name));
	}

	public Context getContext() {
		return context;
	}

	public int getDimension(String name) {
		return resources.getDimensionPixelSize(dimen.get(name));
	}

	public Drawable getDrawable(String name) {
		Drawable d = null;
		try {
			d = resources.getDrawable(drawable.get(name));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return d;
	}

	public String getString(String name) {
		return resources.getString(string.get(name));
	}

	private String fontColor = null;

	/**
	 * Loads a string and fills its $$FONT_COLOR$$ and $$APP_NAME$$ placeholders; "Open
	 * $$APP_NAME$$" becomes "Open " followed by the libkbd_app_name string.
	 */
	public String getStringWithAppName(String name) {
		String str = getString(name);

		// The colour text is read once and cached in fontColor. If libkbd_main_on_color cannot be
		// read as a string, the fixed fallback is cached instead.
		if (TextUtils.isEmpty(fontColor)) {
			try {
				fontColor = resources.getString(color.get("libkbd_main_on_color"));
			} catch (Exception e) {
				fontColor = "#FF7260EF";
				e.printStackTrace();
			}
		}

		// Each $ is escaped in the pattern, so the placeholder is matched literally.
		str = str.replaceAll("\\$\\$FONT_COLOR\\$\\$", fontColor);
		str = str.replaceAll("\\$\\$APP_NAME\\$\\$", getmAppName());

		return str;
	}

	public int getThemeColor() {
		return resources.getColor(color.get("libkbd_main_on_color"));
	}

	/**
	 * API 23 and up gets the _6 string, API 21 to 22 the _5 string, and older releases the plain
	 * one.
	 */
	public String getThemeCompleteString() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			return getString("libkbd_set_theme_done_6");
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			return getString("libkbd_set_theme_done_5");
		} else {
			return getString("libkbd_set_theme_done");
		}
	}

	public String getmAppName() {
		return getString("libkbd_app_name");
	}

	public View inflateLayout(String name) {
		return inflateLayout(layout.get(name));
	}

	public <T extends View> T findViewById(View v, String name) {
		return (T) v.findViewById(id.get(name));
	}

	public View inflateLayout(String name, ViewGroup vg) {
		return inflateLayout(layout.get(name), vg);
	}

	public View inflateLayout(String name, ViewGroup vg, boolean flag) {
		return inflateLayout(layout.get(name), vg, flag);
	}

	public View inflateLayout(int resId) {
		return inflateLayout(resId, null);
	}

	/**
	 * attachToRoot follows whether a parent was given, so a null parent yields a detached view.
	 */
	public View inflateLayout(int resId, ViewGroup vg) {
		return inflateLayout(resId, vg, vg != null);
	}

	/**
	 * Any inflation error, an unresolved id of 0 included, is printed and becomes a null return,
	 * so callers must check for null.
	 */
	public View inflateLayout(int resId, ViewGroup vg, boolean flag) {

		try {
			LayoutInflater li = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			return li.inflate(resId, vg, flag);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
