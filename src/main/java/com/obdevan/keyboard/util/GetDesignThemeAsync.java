/*
 * Loads a design theme with its decoding off the main thread. The constructor reads the theme
 * descriptor from the zip for the given index, doInBackground decodes it with ThemeManager, and
 * onPostExecute hands the resulting Theme to the callback on the main thread. If loading or
 * decoding fails, the error is printed and the callback receives null.
 */
package com.obdevan.keyboard.util;

import android.content.Context;
import android.os.AsyncTask;

import com.obdevan.keyboard.callback.ThemePostExecuteCallback;
import com.obdevan.keyboard.keyboard.config.theme.DesignThemeManager;
import com.obdevan.keyboard.keyboard.config.theme.Theme;
import com.obdevan.keyboard.keyboard.theme.ThemeDescript;
import com.obdevan.keyboard.keyboard.theme.ThemeManager;

public class GetDesignThemeAsync extends AsyncTask<Void, Void, Theme> {
	
	private ThemePostExecuteCallback callback;
	private Theme theme;
	private ThemeDescript themeDescript;
	private ThemeManager themeDecoder;
	private int themeIndex;


	public GetDesignThemeAsync(Context context, int index, ThemePostExecuteCallback callback){
		this.themeIndex = index;
    	this.callback = callback;
		loadThemeDescript(context);
	}
	
	/**
	 * This runs on the constructor's thread, so the zip is read before execute; a null context
	 * leaves both fields null, and decoding then fails into its catch and yields null.
	 */
	private void loadThemeDescript(Context context) {
		if(context != null) {
			try {
				themeDescript = ThemeDescript.fromZipFile(context, 1005, DesignThemeManager.getDesignThemeZipFilePath(themeIndex));
				themeDecoder = ThemeManager.getInstace(context);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	protected Theme doInBackground(Void... params) {
		return decodeTheme(params);
	}
	
	@Override
	protected void onPostExecute(Theme theme) {
		deliverTheme(theme);
	}

	protected Theme decodeTheme(Void... params) {
		try {
			theme = themeDecoder.decodeThemeDescript(themeDescript);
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
