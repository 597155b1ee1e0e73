/*
 * Reports whether this app's own input method is enabled and whether it is the current default,
 * and opens the system input-method settings screen or picker. One shared instance holds the
 * application context and this app's package name. isActivated checks the secure enabled-methods
 * setting against the InputMethodManager list through findEnabledInputMethod, and isRunning reads
 * the default-method setting; failures end up as false or null instead of an exception.
 */
package com.obdevan.keyboard.keyboard.view;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import java.util.List;

public class InputMethodHelper {

	private static Object lock = new Object();
	
	private static InputMethodHelper helper = null;

	private Context context;

	private String packageName;

	private InputMethodHelper(Context context)
	{
		this.context = context;

		this.packageName = context.getPackageName();
		if (TextUtils.isEmpty(packageName)) {
			packageName =context.getPackageName();
		}
	}

	/**
	 * Returns the first enabled input method whose package matches, ignoring case, or null when
	 * none matches or the service call fails.
	 */
	private InputMethodInfo findEnabledInputMethod(String packageName)
	{
		try {

			InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			List<InputMethodInfo> methods = imm.getEnabledInputMethodList();

			for (InputMethodInfo method : methods) {
				if (method.getPackageName().equalsIgnoreCase(packageName)) {
					return method;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * The first caller's context fixes the instance, and later contexts are ignored; only its
	 * application context is kept.
	 */
	public static InputMethodHelper getInstance(Context context) {
		synchronized (lock) {
			if (helper==null) {
				helper = new InputMethodHelper(context.getApplicationContext());
			}
			return helper;
		}
	}

	public void activateKeyboard()
	{
		Intent intent = new Intent();
		intent.setAction(android.provider.Settings.ACTION_INPUT_METHOD_SETTINGS);
		// Required because the stored context is not an activity, so the settings screen must
		// start in a new task.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public String getKeyboardPackageName()
    {
        return packageName;
    }

	public boolean isActivated()
    {
		try {

			String str = android.provider.Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ENABLED_INPUT_METHODS);

            // The setting is a colon-separated list of flattened component names; a null setting
            // throws here and the outer catch returns false.
            String[] array = str.split(":");
			for (String stringComponentName : array) {
                try {
                    // An entry that does not parse gives null, fails inside the inner catch, and
                    // the loop goes on to the next entry.
                    ComponentName componentName = ComponentName.unflattenFromString(stringComponentName);
                    if (componentName.getPackageName().equalsIgnoreCase(packageName)) { // findEnabledInputMethod 로 사용 중인 ime 정보가 있는지 확인
                        // The first matching entry decides the result: true only if the manager
                        // also lists that package as enabled.
                        if(findEnabledInputMethod(packageName) != null) {

                            return true;
                        }

                        return false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
			}
            
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;

	}

	public boolean isRunning()
    {
        try {
			String str = android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.DEFAULT_INPUT_METHOD);

			// A null or malformed default setting throws and falls through to false.
			ComponentName componentName = ComponentName.unflattenFromString(str);
            if (componentName.getPackageName().equalsIgnoreCase(packageName)) {
                return true;
            }
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

    public void showInputMethodPicker()
    {
		InputMethodManager imeManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (null!=imeManager) {
			imeManager.showInputMethodPicker();
		}
	}

}
