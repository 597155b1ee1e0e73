/*
 * Fetches the theme from a KeyboardConfig on a background thread and passes it to the callback on
 * the main thread, or passes null if getTheme throws.
 */
package com.obdevan.keyboard.util;

import android.os.AsyncTask;

import com.obdevan.keyboard.callback.ThemePostExecuteCallback;
import com.obdevan.keyboard.keyboard.config.KeyboardConfig;
import com.obdevan.keyboard.keyboard.config.theme.Theme;

public class GetThemeAsync extends AsyncTask<Void, Void, Theme> {
	
	private ThemePostExecuteCallback callback;
	private Theme theme;
	private KeyboardConfig themeProvider;

	public GetThemeAsync(KeyboardConfig themeProvider, ThemePostExecuteCallback callback){
		this.themeProvider = themeProvider;
    	this.callback = callback;
	}
	
	@Override
	protected Theme doInBackground(Void... params) {
		return loadTheme(params);
	}
	
	@Override
	protected void onPostExecute(Theme theme) {
		deliverTheme(theme);
	}

	protected Theme loadTheme(Void... params) {	
		try {
			// Any exception, including one from a null provider, leaves theme null, and that null
			// is still delivered, so a set callback also hears of the failure.
			theme = themeProvider.getTheme();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return theme;
	}
	
	protected void deliverTheme(Theme result) {
		super.onPostExecute(result);

		if(this.callback != null) {
			this.callback.onPostExecute(result);
		}
	}

}
