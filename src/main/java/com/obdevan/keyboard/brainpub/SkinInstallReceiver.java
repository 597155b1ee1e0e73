/*
 * Handles the theme-changed broadcast, which carries a "skinPath" extra. It first checks that the
 * path names an existing regular file. It then parses that file as a theme zip and stores the
 * result as the current theme in the keyboard configuration.
 */
package com.obdevan.keyboard.brainpub;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obdevan.keyboard.keyboard.config.KeyboardConfig;
import com.obdevan.keyboard.keyboard.theme.ThemeDescript;
import com.obdevan.keyboard.util.LogUtil;

import java.io.File;

public class SkinInstallReceiver extends BroadcastReceiver {
    public static final String ACTION_THEME_CHAGEND =  "com.brainpub.keyboard.ACTION_THEME_CHANGED";

    @Override
    public void onReceive(Context context, Intent intent) {

        if (ACTION_THEME_CHAGEND.equals(intent.getAction())) {
            String skinPath = intent.getStringExtra("skinPath");

            // This stays false when skinPath is null (the File constructor throws, and the catch
            // prints it), when the path does not exist, or when it is a directory.
            boolean bFile= false;

            try {
                File file = new File(skinPath);
                if (file.exists() && !file.isDirectory()) bFile = true;

            } catch (Exception e) {
                e.printStackTrace();
            }

            if (bFile) {
                ThemeDescript descript = ThemeDescript.fromBrainPubZipFile(context, skinPath);

                // If the zip cannot be parsed into a descriptor, the current theme is left
                // unchanged and nothing is logged.
                if (descript != null) {
                    KeyboardConfig.getInstance(context).setCurrentThemeInfo(descript);
                }
            } else {
                LogUtil.e("SkinInstallReceiver","Can't find theme file");
            }
        }
    }
}
