/*
 * Single-method callback that receives a Theme through onPostExecute.
 */
package com.obdevan.keyboard.callback;

import com.obdevan.keyboard.keyboard.config.theme.Theme;

public interface ThemePostExecuteCallback {
    void onPostExecute(Theme theme);
}
